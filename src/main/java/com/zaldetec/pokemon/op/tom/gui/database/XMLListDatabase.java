/*
 * Keeps an in-memory list of entries parsed from an XML descriptor whose location comes from the
 * main configuration. Subclasses give the key prefix and turn each child of the root into one
 * entry. The entries list stays null until initDatabase runs, so adding, removing, iterating and
 * loading all depend on it having been called first. Add and remove only change memory and forward
 * the change, while replace, locate and both store methods always throw.
 */
package com.zaldetec.pokemon.op.tom.gui.database;

import com.zaldetec.pokemon.op.tom.gui.core.config.Configuration;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLElement;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLParseException;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Entries read from the XML descriptor at the configuration keys <i>prefix</i>.package and
 * <i>prefix</i>.descriptor, one per child of the root; kept in memory only.
 */
abstract class XMLListDatabase<T> extends Database<T> {

	private List<T> entries;

	XMLListDatabase() throws DatabaseException {
	}

	/**
	 * Prefix of the configuration keys of the descriptor.
	 */
	protected abstract String getConfigPrefix();

	/**
	 * The entry that a child of the root describes.
	 */
	protected abstract T read(XMLElement element);

	@Override
	protected void initDatabase() throws DatabaseException {
		Configuration cfg = ConfigurationRegistry.getRegistry().locateConfiguration("tom.main.config.hash.key");
		if (cfg == null) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.nocfg"));
		}
		// The package value and the descriptor value are joined with no separator, so for prefix
		// "languages" the location is the "languages.package" value followed directly by the
		// "languages.descriptor" value.
		setDbLocation(cfg.getProperty(getConfigPrefix() + ".package") + cfg.getProperty(getConfigPrefix() + ".descriptor"));
		this.entries = new ArrayList<T>();
	}

	@Override
	public int addObject(T entry) throws DatabaseException {
		// A null entry is refused with 2, the code these databases return when nothing changed,
		// while 1 means the list was changed and the change was forwarded.
		if (entry == null) return 2;
		this.entries.add(entry);
		forwardChange();
		return 1;
	}

	@Override
	public int removeObject(T entry) throws DatabaseException {
		// Removal goes by equals and takes the first equal entry; a missing entry returns 2 and
		// forwards nothing.
		if (!this.entries.remove(entry)) return 2;
		forwardChange();
		return 1;
	}

	@Override
	public int replaceObject(T oldObject, T newObject) throws DatabaseException {
		// This list cannot replace or locate entries, so callers get an exception instead of a
		// status code.
		throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.op.replace"));
	}

	@Override
	public T locateObject(T object) throws DatabaseException {
		throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.op.locate"));
	}

	/**
	 * Iterator over the known entries.
	 */
	public Iterator<T> getIterator() {
		return this.entries.iterator();
	}

	@Override
	public int loadDatabase(InputStream inStream) throws DatabaseException {
		XMLElement xml = new XMLElement();
		try {
			// The whole document is parsed before any entry is added, so a malformed or unreadable
			// descriptor leaves the list unchanged.
			xml.parseFromReader(new InputStreamReader(inStream, "UTF-8"));
		} catch (XMLParseException e) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.parser"), e);
		} catch (IOException e) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.ioex"), e);
		}
		// Each direct child of the root becomes one entry, in document order; the list is not
		// cleared first, so loading twice adds the entries twice.
		for (XMLElement e : xml.getChildren()) {
			this.entries.add(read(e));
		}
		return 1;
	}

	@Override
	public void storeDatabase() throws DatabaseException {
		throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.op.store"));
	}

	@Override
	public void storeDatabase(OutputStream outStream) throws DatabaseException {
		throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.op.store"));
	}
}
