/*
 * Keeps tournaments in memory grouped by tournament id, reads single tournaments from UTF-8 XML,
 * and writes each one back to the file it was loaded from. Loading a tournament also stores it in
 * the grouping map, and storeDatabase saves every stored tournament to its own persistence file.
 * Adds, removes and Pipe notifications with ids 2, 4 and 7 each call forwardChange.
 */
package com.zaldetec.pokemon.op.tom.gui.database;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.TournamentData;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Pipe;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLElement;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLParseException;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLReadUtils;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLWriteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TournamentsDatabase extends Database implements NotificationHandler {

	private Map<String, List<Tournament>> tournamentsDB;
	
	public TournamentsDatabase() throws DatabaseException {
		super();
	}
	
	/**
	 * Throws DatabaseException when the registry has no entry for the main configuration key; the
	 * map is only created once that check passes.
	 */
	protected void initDatabase() throws DatabaseException {
		Pipe.getPipe().addHandler(this);
		if (ConfigurationRegistry.getRegistry().locateConfiguration("tom.main.config.hash.key") == null)
			throw new DatabaseException("No default configuration currently known.");
		setDbLocation("");
		tournamentsDB = new HashMap<String, List<Tournament>>();
	}

	/**
	 * Returns 2 without change for input that is not a Tournament; otherwise it stores the
	 * tournament, signals the change and returns 1.
	 */
	public int addObject(Object o) throws DatabaseException {
		if (!(o instanceof Tournament)) 
			return 2;
		
		storeTournament((Tournament)o);
		forwardChange();
		return 1;
	}
	
	/**
	 * Appends without a duplicate check, so storing the same tournament twice leaves two entries
	 * in its id group.
	 */
	protected void storeTournament(Tournament t) {
		List<Tournament> l = tournamentsDB.get(t.getData().getTournamentId());
		if (l == null) l = new ArrayList<Tournament>();
		l.add(t);
		tournamentsDB.put(t.getData().getTournamentId(), l);
	}

	/**
	 * Returns 1 and signals a change only when the tournament is found in its id group; an unknown
	 * id or an absent entry gives 2.
	 */
	public int removeObject(Object o) throws DatabaseException {
		if (!(o instanceof Tournament)) 
			return 2;
		
		Tournament t = (Tournament)o;
		List<Tournament> l = tournamentsDB.get(t.getData().getTournamentId());
		if (l == null) l = new ArrayList<Tournament>();
		if (l.remove(o)) {
			forwardChange();
			return 1;
		} else return 2;
	}

	public int replaceObject(Object oldObject, Object newObject)
		throws DatabaseException {
		throw new DatabaseException("REPLACE operation not implemented!");
	}

	public Object locateObject(Object o) throws DatabaseException {
		throw new DatabaseException("LOCATE operation not implemented!");		
	}
	
	/**
	 * Iterates the live map values, so HashMap's iterator fails if the map is structurally changed
	 * during iteration.
	 */
	public Iterator<List<Tournament>> getIterator() {
		return tournamentsDB.values().iterator();
	}

	
	public int loadDatabase() throws DatabaseException {
		throw new DatabaseException("LOAD DATABASE operation not supported.");
	}

	public int loadDatabase(InputStream stream) throws DatabaseException {
		throw new DatabaseException("LOAD DATABASE operation not supported.");
	}
	
	/**
	 * The stream overload parses and stores the tournament, and its absolute path is then kept as
	 * the persistence file that storeDatabase writes to. The stream is closed in every case, and
	 * close errors are only logged.
	 */
	public Tournament loadTournament(File f) throws DatabaseException{
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			Tournament t = loadTournament(in);
			if (t == null) return null;
			t.getData().setPersistenceFile(f.getAbsolutePath());
			return t;
		} catch (FileNotFoundException e) {
			throw new DatabaseException("IO Exception occured while accessing the database file.");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.getLogger().error("Error occured while closing tournament file: " + e.getMessage());
				}
			}
		}

	}
	
	/**
	 * Decodes as UTF-8 and leaves closing the stream to the caller; a null parse result is
	 * returned without being stored.
	 */
	public Tournament loadTournament(InputStream stream) throws DatabaseException {
		XMLElement e = new XMLElement();
		Tournament t = null;
		try {
			Reader r = new InputStreamReader(stream, "UTF-8");
			e.parseFromReader(r);
			t = XMLReadUtils.parseTournament(e);
		} catch (XMLParseException exp) {
			throw new DatabaseException("Exception occured while parsing the database file.", exp);
		} catch (IOException ex) {
			throw new DatabaseException("IO Exception occured while accessing the database file.", ex);
		}
		if (t == null) return null;
		storeTournament(t);
		return t;
	}
	
	/**
	 * Logs each failed save and carries on; the dirty flag is cleared only when none failed, so
	 * with three tournaments and one failure the database stays dirty.
	 */
	public void storeDatabase() throws DatabaseException {
		int exceptionCnt = 0;
		Iterator<List<Tournament>> i = tournamentsDB.values().iterator();
		while (i.hasNext()) {
			List<Tournament> l = i.next();
			for (int j=0; j<l.size(); j++) {
				Tournament t = l.get(j);
				try {
					saveTournament(t);
				} catch (Exception e) {
					exceptionCnt++;
					Logger.getLogger().error("Error occured while saving tournament: " + e.getMessage());
				}
			}
		}
		if (exceptionCnt == 0) setDirty(false);
	}

	public void storeDatabase(OutputStream stream) throws DatabaseException {
		throw new DatabaseException("STORE operation not implemented!");
	}
	
	public static void saveTournament(Tournament t) throws DatabaseException {
		try {
			OutputStream os = new FileOutputStream(t.getData().getPersistenceFile());
			saveTournament(t, os);
		} catch (FileNotFoundException e) {
			throw new DatabaseException("TournamentDatabase.saveDatabase(): Cannot create output database file.");
		}
	}
	
	/**
	 * Falls back to the platform charset if UTF-8 is unsupported. Closing ps also closes os, and
	 * checkError then reports any failure recorded while writing or closing.
	 */
	public static void saveTournament(Tournament t, OutputStream os) throws DatabaseException {
		PrintStream ps = null;
		try {
			ps = new PrintStream(os, true, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ps = new PrintStream(os);
		}
		ps.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		XMLWriteUtils.writeTournament(t,ps);
		ps.flush();
		ps.close();
		if (ps.checkError()) {
			throw new DatabaseException("TournamentDatabase.saveDatabase(): Cannot write output database file.");
		}
	}
	
	/**
	 * Returns a new map holding only the tournaments whose isDone is true, grouped by id; ids with
	 * no finished tournament are absent.
	 */
	public Map<String, List<Tournament>> getTournamentGroups() {
		Map<String, List<Tournament>> m = new HashMap<String, List<Tournament>>();
		Iterator<List<Tournament>> i = getIterator();
		while (i.hasNext()) {
			for (Tournament t : i.next()) {
				if (!t.isDone()) continue;
				TournamentData td = t.getData();
				List<Tournament> l = m.get(td.getTournamentId());
				if (l == null) l = new ArrayList<Tournament>();
				l.add(t);
				m.put(td.getTournamentId(), l);
			}
		}
		return m;
	}
	
	/**
	 * Any other notification id is ignored.
	 */
	public void handleNotification(Notification n) {
		switch (n.getId()) {
			case 2:
			case 4:
			case 7: forwardChange(); break;
		}
	}



}
