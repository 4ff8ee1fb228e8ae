package com.zaldetec.pokemon.op.tom.gui.database;

import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A collection of objects kept at a location. Return codes of the changing methods: 1 changed,
 * 2 nothing done.
 */
public abstract class Database<T> {

	private String dbLocation;
	private boolean dirty;

	/**
	 * New database; runs initDatabase().
	 */
	public Database() throws DatabaseException {
		initDatabase();
	}

	/**
	 * Set the location and create the collections.
	 */
	protected abstract void initDatabase() throws DatabaseException;

	protected void setDbLocation(String dbLocation) {
		this.dbLocation = dbLocation;
	}

	/**
	 * File path or class-path resource of the database.
	 */
	public String getDbLocation() {
		return dbLocation;
	}

	/**
	 * Record that the content changed.
	 */
	public void forwardChange() {
		setDirty(true);
	}

	protected void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * True if the content changed since it was last stored.
	 */
	public boolean isDirty() {
		return dirty;
	}

	public abstract int addObject(T object) throws DatabaseException;

	public abstract int removeObject(T object) throws DatabaseException;

	public abstract int replaceObject(T oldObject, T newObject) throws DatabaseException;

	public abstract T locateObject(T object) throws DatabaseException;

	public abstract int loadDatabase(InputStream inStream) throws DatabaseException;

	public abstract void storeDatabase() throws DatabaseException;

	public abstract void storeDatabase(OutputStream outStream) throws DatabaseException;

	/**
	 * Load from the location: a file if there is one, else a class-path resource.
	 */
	public int loadDatabase() throws DatabaseException {
		try {
			File file = new File(getDbLocation());
			InputStream in = file.isFile() ? new FileInputStream(file) : ResourceLoader.getResourceAsStream(getDbLocation());
			if (in == null)
				throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.ioex"));
			try {
				return loadDatabase(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DatabaseException(GlobalI18N.globalI18N.getString("global.i18n.db.ioex"), e);
		}
	}
}
