package com.zaldetec.pokemon.op.tom.gui.database;

import com.zaldetec.pokemon.op.tom.BaseException;

/**
 * A database that cannot be built, read, written or changed.
 */
@SuppressWarnings("serial")
public class DatabaseException extends BaseException {

	public DatabaseException(String message) {
		super(message);
	}

	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
