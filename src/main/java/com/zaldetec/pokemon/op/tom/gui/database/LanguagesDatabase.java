package com.zaldetec.pokemon.op.tom.gui.database;

import com.zaldetec.pokemon.op.tom.gui.core.config.Configuration;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;
import com.zaldetec.pokemon.op.tom.gui.core.security.Language;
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
 * Languages read from an XML descriptor; kept in memory only.
 */
public class LanguagesDatabase extends Database<Language> {

	private List<Language> languages;

	public LanguagesDatabase() throws DatabaseException {
	}

	@Override
	protected void initDatabase() throws DatabaseException {
		Configuration cfg = ConfigurationRegistry.getRegistry().locateConfiguration("tom.main.config.hash.key");
		if (cfg == null) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.nocfg"));
		}
		setDbLocation(cfg.getProperty("languages.package") + cfg.getProperty("languages.descriptor"));
		this.languages = new ArrayList<Language>();
	}

	@Override
	public int addObject(Language language) throws DatabaseException {
		if (language == null) return 2;
		this.languages.add(language);
		forwardChange();
		return 1;
	}

	@Override
	public int removeObject(Language language) throws DatabaseException {
		if (!this.languages.remove(language)) return 2;
		forwardChange();
		return 1;
	}

	@Override
	public int replaceObject(Language oldObject, Language newObject) throws DatabaseException {
		throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.op.replace"));
	}

	@Override
	public Language locateObject(Language object) throws DatabaseException {
		throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.op.locate"));
	}

	/**
	 * Iterator over the known languages.
	 */
	public Iterator<Language> getIterator() {
		return this.languages.iterator();
	}

	/**
	 * Read the root's children, each with name, language and country.
	 */
	@Override
	public int loadDatabase(InputStream inStream) throws DatabaseException {
		XMLElement xml = new XMLElement();
		try {
			xml.parseFromReader(new InputStreamReader(inStream, "UTF-8"));
		} catch (XMLParseException e) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.parser"), e);
		} catch (IOException e) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.ioex"), e);
		}
		for (XMLElement e : xml.getChildren()) {
			this.languages.add(new Language(e.getStringAttribute("name"), e.getStringAttribute("language"), e.getStringAttribute("country")));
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
