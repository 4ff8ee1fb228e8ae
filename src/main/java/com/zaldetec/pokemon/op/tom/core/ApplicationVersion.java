package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

public class ApplicationVersion {
	
	/**
	 * NEVER TOUCH THIS
	 * @return Version Number
	 */
	public static double getVersion() {
		return 1.72;
	}
	
	/**
	 * NEVER TOUCH THIS
	 * @return Version Number as a String
	 */
	public static String getVersionAsString() {
		String key = GlobalI18N.globalI18N.getString("global.i18n.app.version");
		System.out.println("Found version key: " + key);
		// A value that still contains the key text means no version was set, so it reports a dev
		// build.
		if (key.contains("app.version")) {
			return "Dev Build";
		} else {
			return GlobalI18N.globalI18N.getString("global.i18n.app.version");
		}
	}
	
}
