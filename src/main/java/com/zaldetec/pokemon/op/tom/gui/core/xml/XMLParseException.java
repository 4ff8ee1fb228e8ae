package com.zaldetec.pokemon.op.tom.gui.core.xml;

/**
 * An XML document or value that cannot be read.
 */
@SuppressWarnings("serial")
public class XMLParseException extends RuntimeException {

	public XMLParseException(String message) {
		super(message);
	}

	public XMLParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
