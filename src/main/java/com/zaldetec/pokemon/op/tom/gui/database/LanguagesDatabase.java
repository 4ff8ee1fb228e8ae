package com.zaldetec.pokemon.op.tom.gui.database;

import com.zaldetec.pokemon.op.tom.gui.core.security.Language;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLElement;

/**
 * Languages read from an XML descriptor; kept in memory only.
 */
public class LanguagesDatabase extends XMLListDatabase<Language> {

	public LanguagesDatabase() throws DatabaseException {
	}

	@Override
	protected String getConfigPrefix() {
		return "languages";
	}

	/**
	 * A language with name, language and country.
	 */
	@Override
	protected Language read(XMLElement e) {
		return new Language(e.getStringAttribute("name"), e.getStringAttribute("language"), e.getStringAttribute("country"));
	}
}
