package com.zaldetec.pokemon.op.tom.gui.database;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.core.security.Country;
import com.zaldetec.pokemon.op.tom.gui.core.security.Language;
import com.zaldetec.pokemon.op.tom.gui.core.security.TimeZone;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

/**
 * The databases of an application window, each loaded on first use. The players database is
 * shared by all windows.
 */
public class DatabaseEngine {

	private static PlayersDatabase playersDB;
	private CountriesDatabase countriesDB;
	private LanguagesDatabase languagesDB;
	private TimeZonesDatabase timeZonesDB;

	public DatabaseEngine() {
	}

	/**
	 * The players database.
	 */
	public Database<Player> getPlayersDB() throws DatabaseException {
		if (playersDB == null) {
			PlayersDatabase db = new PlayersDatabase();
			db.loadDatabase();
			playersDB = db;
		}
		return playersDB;
	}

	public Database<Country> getCountriesDB() throws DatabaseException {
		return getCountriesDB(false);
	}

	/**
	 * The countries database; reload reads it again into a new instance.
	 */
	public Database<Country> getCountriesDB(boolean reload) throws DatabaseException {
		if (countriesDB == null || reload) {
			CountriesDatabase db = new CountriesDatabase();
			db.loadDatabase();
			countriesDB = db;
		}
		return countriesDB;
	}

	/**
	 * The languages database.
	 */
	public Database<Language> getLanguagesDB() throws DatabaseException {
		if (languagesDB == null) {
			LanguagesDatabase db = new LanguagesDatabase();
			db.loadDatabase();
			languagesDB = db;
		}
		return languagesDB;
	}

	/**
	 * The time zones of the default locale; reload reads them again into a new instance.
	 */
	public Database<TimeZone> getTimeZonesDB(boolean reload) throws DatabaseException {
		if (timeZonesDB == null || reload) {
			TimeZonesDatabase db = new TimeZonesDatabase();
			db.loadDatabase();
			timeZonesDB = db;
		}
		return timeZonesDB;
	}

	/**
	 * Store the players database if it changed. With runSilent a failure is only logged.
	 */
	public void save(boolean runSilent) {
		if (playersDB == null || !playersDB.isDirty()) return;
		try {
			playersDB.storeDatabase();
		} catch (DatabaseException e) {
			if (!runSilent)
				Utils.showError(e.getMessage(), GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
			else
				e.printStackTrace();
		}
	}
}
