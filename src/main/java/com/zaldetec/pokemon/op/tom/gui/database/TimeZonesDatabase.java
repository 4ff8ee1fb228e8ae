/*
 * Holds an in-memory list of time zones read from an XML descriptor whose location comes from the
 * main configuration. initDatabase builds the location and creates the list; loadDatabase then
 * parses the stream and keeps only the entries matching the default locale. addObject and
 * removeObject edit the same list and call forwardChange on success, while getIterator exposes it.
 * Replace, locate and both store operations are unsupported and always throw.
 */
package com.zaldetec.pokemon.op.tom.gui.database;

import com.zaldetec.pokemon.op.tom.gui.core.config.Configuration;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;
import com.zaldetec.pokemon.op.tom.gui.core.security.TimeZone;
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
import java.util.Locale;

public class TimeZonesDatabase extends Database<TimeZone> {
	/**
	 * List of time zones.
	 */
	private List<TimeZone> timezones;

	/**
	 * New database.
	 */
	public TimeZonesDatabase() throws DatabaseException {

	}

	/**
	 * Initiate specific database settings.
	 */
	@Override
	protected void initDatabase() throws DatabaseException {
		// Without this configuration no descriptor location can be built, so initialisation stops
		// with a localized error.
		Configuration cfg = ConfigurationRegistry.getRegistry().
			locateConfiguration("tom.main.config.hash.key");
		if (cfg == null) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.nocfg"));
		}
		String timeZonesPath = cfg.getProperty("timezones.package");
		String timeZonesDescriptor = cfg.getProperty("timezones.descriptor");

		// Path and descriptor are joined with no separator, so the package property must end with
		// one: "a/b/" plus "zones.xml" gives "a/b/zones.xml".
		setDbLocation(timeZonesPath + timeZonesDescriptor);

		// Every other method uses this list, so initDatabase must run before any of them.
		this.timezones = new ArrayList<TimeZone>();
	}

	/**
	 * Add an object to the database.
	 *
	 * @param timezone TimeZone to be added.
	 */
	@Override
	public int addObject(TimeZone timezone) throws DatabaseException {
		// Return code 1 means the list changed; 2 means null input or, in removeObject, no
		// matching entry.
		if (timezone == null) return 2;

		this.timezones.add(timezone);
		forwardChange();
		return 1;
	}

	/**
	 * Remove an object from the database.
	 *
	 * @param timezone TimeZone to be removed
	 */
	@Override
	public int removeObject(TimeZone timezone) throws DatabaseException {
		if (timezone == null) return 2;

		// Only the first entry equal to the argument is removed, and forwardChange runs only when
		// one was found.
		boolean removed = this.timezones.remove(timezone);
		if (removed) {
			forwardChange();

			return 1;
		}

		return 2;
	}

	/**
	 * Replace an object within the database.
	 */
	@Override
	public int replaceObject(TimeZone oldObject, TimeZone newObject)
		throws DatabaseException {

		throw new DatabaseException(
			GlobalI18N.globalI18N.getString("global.i18n.db.op.replace"));
	}

	/**
	 * Locate an object within the database.
	 */
	@Override
	public TimeZone locateObject(TimeZone object)
		throws DatabaseException {

		throw new DatabaseException(
			GlobalI18N.globalI18N.getString("global.i18n.db.op.locate"));
	}

	/**
	 * Get iterator over currently known time zones.
	 *
	 * @return iterator
	 */
	public Iterator<TimeZone> getIterator() {
		// The iterator runs over the live list, so adding or removing during iteration makes its
		// next step throw ConcurrentModificationException.
		return this.timezones.iterator();
	}

	/**
	 * Load database.
	 */
	@Override
	public int loadDatabase(InputStream inStream) throws DatabaseException {
		XMLElement timeZonesXML = new XMLElement();
		try {
			// Decoding is fixed to UTF-8 whatever the platform charset.
			timeZonesXML.parseFromReader(new InputStreamReader(inStream, "UTF-8"));
		} catch (XMLParseException xmpe) {
			throw new DatabaseException(
				GlobalI18N.globalI18N.getString("global.i18n.db.parser"));
		} catch (IOException ioex) {
			throw new DatabaseException(
				GlobalI18N.globalI18N.getString("global.i18n.db.ioex"));
		}

		// Each direct child of the root becomes one zone; entries are appended, so loading twice
		// duplicates them.
		List<XMLElement> tZones = timeZonesXML.getChildren();
		for (int i=0; i<tZones.size(); i++) {
			XMLElement timeZoneElement = tZones.get(i);

			String id = timeZoneElement.getAttribute("id").toString();
			String name = timeZoneElement.getAttribute("name").toString();
			String locale = timeZoneElement.getAttribute("locale").toString();

			// Filter out time zones that are not applicable for the current locale
			if (locale == null || locale.equalsIgnoreCase(Locale.getDefault().toString())) {
				TimeZone timeZone = new TimeZone(id, name, locale);
				this.timezones.add(timeZone);
			}
		}

		// Returns 1 however many zones matched, even none.
		return 1;
	}

	/**
	 * Store database (unsupported)
	 */
	@Override
	public void storeDatabase() throws DatabaseException {
		throw new DatabaseException(
			GlobalI18N.globalI18N.getString("global.i18n.db.op.store"));
	}

	/**
	 * Store database (unsupported)
	 */
	@Override
	public void storeDatabase(OutputStream outStream) throws DatabaseException {
		throw new DatabaseException(
			GlobalI18N.globalI18N.getString("global.i18n.db.op.store"));
	}
}
