package com.zaldetec.pokemon.op.tom.gui.util;

import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File dialogs for one file type. The arguments are keys of the global bundle (global.*) or of
 * the forms bundle; the extension key's text is the extension, e.g. ".tdf".
 */
public class FileChooser {

	private static String text(String key) {
		return key.startsWith("global.") ? GlobalI18N.globalI18N.getString(key) : FormsConstants.formsI18N.getString(key);
	}

	private static String extension(String key) {
		return text(key).trim().replaceFirst("^\\*?\\.", "");
	}

	private static JFileChooser create(String directory, String ext, String nameKey) {
		JFileChooser fc = new JFileChooser(directory);
		fc.setFileFilter(new FileNameExtensionFilter(nameKey == null ? "*." + ext : text(nameKey), ext));
		return fc;
	}

	/**
	 * Asks for a file to write; the extension is appended when missing.
	 * 
	 * @param titleKey Key of the dialog title.
	 * @param extensionKey Key of the extension.
	 * @param nameKey Key of the file type description.
	 * @param directory The folder shown first, or null for the default one.
	 * @param defaultName The file name proposed without extension, or null.
	 * @param confirmOverwrite If set, the user must confirm replacing an existing file.
	 * @return The file, or null on cancel.
	 */
	public static File getFileToSave(String titleKey, String extensionKey, String nameKey, String directory,
			String defaultName, boolean confirmOverwrite) {
		String ext = extension(extensionKey);
		JFileChooser fc = create(directory, ext, nameKey);
		fc.setDialogTitle(text(titleKey));
		if (defaultName != null)
			fc.setSelectedFile(new File(fc.getCurrentDirectory(), defaultName + "." + ext));
		while (fc.showSaveDialog(Utils.getRootFrame()) == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			if (!f.getName().toLowerCase().endsWith("." + ext.toLowerCase()))
				f = new File(f.getPath() + "." + ext);
			if (!confirmOverwrite || !f.exists() || Utils.showConfirm(Utils.getRootFrame(),
					GlobalI18N.globalI18N.getString("global.i18n.util.filechooser.overwrite", f.getName()),
					GlobalI18N.globalI18N.getString("global.i18n.util.filechooser.overwrite.title")))
				return f;
		}
		return null;
	}

	/**
	 * Asks for a file to write in the default folder; the extension is appended when missing.
	 * 
	 * @param titleKey Key of the dialog title.
	 * @param extensionKey Key of the extension.
	 * @param confirmOverwrite If set, the user must confirm replacing an existing file.
	 * @return The file, or null on cancel.
	 */
	public static File getFileToSave(String titleKey, String extensionKey, boolean confirmOverwrite) {
		return getFileToSave(titleKey, extensionKey, null, null, null, confirmOverwrite);
	}

	/**
	 * Asks for a file to read, starting in the install folder.
	 * 
	 * @param extensionKey Key of the extension.
	 * @param nameKey Key of the file type description.
	 * @return The file, or null on cancel.
	 */
	public static File getFileToOpen(String extensionKey, String nameKey) {
		JFileChooser fc = create(ConfigConstants.getInstallDirectory(), extension(extensionKey), nameKey);
		return fc.showOpenDialog(Utils.getRootFrame()) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}
}
