package com.zaldetec.pokemon.op.tom.gui.database;

import com.zaldetec.pokemon.op.tom.gui.core.security.Country;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLElement;

/**
 * Countries read from an XML descriptor; kept in memory only.
 */
public class CountriesDatabase extends XMLListDatabase<Country> {

	public CountriesDatabase() throws DatabaseException {
	}

	@Override
	protected String getConfigPrefix() {
		return "countries";
	}

	/**
	 * A country with id and name.
	 */
	@Override
	protected Country read(XMLElement e) {
		return new Country(e.getStringAttribute("id"), e.getStringAttribute("name"), null);
	}
}
