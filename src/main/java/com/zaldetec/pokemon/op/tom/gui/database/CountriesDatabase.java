package com.zaldetec.pokemon.op.tom.gui.database;

import com.zaldetec.pokemon.op.tom.gui.core.config.Configuration;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;
import com.zaldetec.pokemon.op.tom.gui.core.security.Country;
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
 * Countries read from an XML descriptor; kept in memory only.
 */
public class CountriesDatabase extends Database<Country> {

	private List<Country> countries;

	public CountriesDatabase() throws DatabaseException {
	}

	@Override
	protected void initDatabase() throws DatabaseException {
		Configuration cfg = ConfigurationRegistry.getRegistry().locateConfiguration("tom.main.config.hash.key");
		if (cfg == null) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.nocfg"));
		}
		setDbLocation(cfg.getProperty("countries.package") + cfg.getProperty("countries.descriptor"));
		this.countries = new ArrayList<Country>();
	}

	@Override
	public int addObject(Country country) throws DatabaseException {
		if (country == null) return 2;
		this.countries.add(country);
		forwardChange();
		return 1;
	}

	@Override
	public int removeObject(Country country) throws DatabaseException {
		if (!this.countries.remove(country)) return 2;
		forwardChange();
		return 1;
	}

	@Override
	public int replaceObject(Country oldObject, Country newObject) throws DatabaseException {
		throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.op.replace"));
	}

	@Override
	public Country locateObject(Country object) throws DatabaseException {
		throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.op.locate"));
	}

	/**
	 * Iterator over the known countries.
	 */
	public Iterator<Country> getIterator() {
		return this.countries.iterator();
	}

	/**
	 * Read the root's children, each with id and name.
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
			this.countries.add(new Country(e.getStringAttribute("id"), e.getStringAttribute("name"), null));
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
