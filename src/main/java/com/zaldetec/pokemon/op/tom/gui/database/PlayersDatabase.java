package com.zaldetec.pokemon.op.tom.gui.database;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.core.config.Configuration;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;
import com.zaldetec.pokemon.op.tom.gui.core.xml.WritePlayers;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLElement;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLParseException;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLReadUtils;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The known players, kept in a list and stored in an XML file. A missing file is an empty
 * database.
 */
public class PlayersDatabase extends Database<Player> {

	private List<Player> players;

	public PlayersDatabase() throws DatabaseException {
	}

	@Override
	protected void initDatabase() throws DatabaseException {
		Configuration cfg = ConfigurationRegistry.getRegistry().locateConfiguration("tom.main.config.hash.key");
		if (cfg == null) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.nocfg"));
		}
		setDbLocation(cfg.getProperty("players.db.path") + cfg.getProperty("players.db.file"));
		this.players = new ArrayList<Player>();
	}

	/**
	 * Iterator over the stored players.
	 */
	public Iterator<Player> getIterator() {
		return this.players.iterator();
	}

	/**
	 * The stored player with this ID, or null.
	 */
	public Player getPlayerByID(int id) {
		for (Player p : this.players) {
			if (p.getPlayerData().getId() == id) return p;
		}
		return null;
	}

	@Override
	public int addObject(Player player) throws DatabaseException {
		return addObject(player, true);
	}

	/**
	 * Add a player whose ID is not stored yet; commit forwards the change.
	 */
	public int addObject(Player player, boolean commit) {
		if (player == null || this.players.contains(player)) return 2;
		this.players.add(player);
		if (commit) forwardChange();
		return 1;
	}

	@Override
	public int removeObject(Player player) throws DatabaseException {
		return removeObject(player, true);
	}

	/**
	 * Remove the player with the same ID; commit forwards the change.
	 */
	public int removeObject(Player player, boolean commit) {
		if (!this.players.remove(player)) return 2;
		if (commit) forwardChange();
		return 1;
	}

	/**
	 * Replace the stored object itself (compared by identity, as an ID may have been changed in
	 * place).
	 */
	@Override
	public int replaceObject(Player oldObject, Player newObject) throws DatabaseException {
		for (int i = 0; i < this.players.size(); i++) {
			if (this.players.get(i) == oldObject) {
				this.players.set(i, newObject);
				forwardChange();
				return 1;
			}
		}
		return 2;
	}

	/**
	 * The stored player with the same ID, or null.
	 */
	@Override
	public Player locateObject(Player player) throws DatabaseException {
		int i = this.players.indexOf(player);
		return i < 0 ? null : this.players.get(i);
	}

	/**
	 * Load the file; an absent file leaves the database empty.
	 */
	@Override
	public int loadDatabase() throws DatabaseException {
		if (!new File(getDbLocation()).isFile()) return 2;
		return super.loadDatabase();
	}

	@Override
	public int loadDatabase(InputStream inStream) throws DatabaseException {
		XMLElement xml = new XMLElement();
		try {
			xml.parseFromReader(new InputStreamReader(inStream, "UTF-8"));
			this.players.addAll(XMLReadUtils.parsePlayers(xml));
		} catch (XMLParseException e) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.parser"), e);
		} catch (IOException e) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.ioex"), e);
		}
		return 1;
	}

	@Override
	public void storeDatabase() throws DatabaseException {
		try {
			storeDatabase(new FileOutputStream(getDbLocation()));
		} catch (FileNotFoundException e) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.write"), e);
		}
	}

	/**
	 * Write the players in UTF-8 and close the stream.
	 */
	@Override
	public void storeDatabase(OutputStream outStream) throws DatabaseException {
		PrintStream ps = new PrintStream(outStream, true, StandardCharsets.UTF_8);
		ps.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		WritePlayers.writePlayers(this.players, ps, "", true, true);
		ps.close();
		if (ps.checkError()) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.write"));
		}
		setDirty(false);
	}
}
