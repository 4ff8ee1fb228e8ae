package com.zaldetec.pokemon.op.tom.gui.core.xml;

import com.zaldetec.pokemon.op.tom.core.Tournament;

import java.io.PrintStream;

/**
 * Static helpers for writing XML documents.
 */
public class XMLWriteUtils {

	/**
	 * Write a tournament as a tournament file body.
	 */
	public static void writeTournament(Tournament tournament, PrintStream out) {
		WriteTDF.writeTournament(tournament, out);
	}

	/**
	 * Escape the five XML special characters; null gives "".
	 */
	public static String escapeXML(String text) {
		if (text == null) return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
