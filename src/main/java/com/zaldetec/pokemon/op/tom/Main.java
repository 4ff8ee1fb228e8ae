package com.zaldetec.pokemon.op.tom;

import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.SaveManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.io.File;
import java.util.TimerTask;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Starts the program: the working directory is the install directory, whose data folder holds the
 * profiles, the players database and the reports.
 */
public class Main {

    /**
     * The font size the platform gives labels, in points.
     */
    public static int systemFontSize;

    public static void main(String[] args) {
        ConfigConstants.setInstallDirectory(new File(System.getProperty("user.dir")));
        systemFontSize = UIManager.getFont("Label.font").getSize();
        // Registers the save manager with the pipe before any tournament opens.
        SaveManager.getInstance();
        AbstractApplicationManager.setDefaultManager(new ApplicationManager());
        // Runs on this thread, so the splash screen paints while the windows are built.
        if (AbstractApplicationManager.getDefaultManager().createInstance() == null) {
            System.exit(0);
        }
        long period = AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences()
                .getAutoSaveMins() * 60000L;
        if (period > 0) {
            AbstractApplicationManager.getDefaultManager().getTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    SwingUtilities.invokeLater(() -> Utils.save(true, true));
                }
            }, period, period);
        }
    }
}
