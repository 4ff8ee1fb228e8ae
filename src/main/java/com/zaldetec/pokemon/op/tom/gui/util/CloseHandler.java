package com.zaldetec.pokemon.op.tom.gui.util;

import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.awt.Container;

/**
 * Asks the user to confirm that a window or the program is to be closed.
 */
public class CloseHandler {

	/**
	 * Asks the user whether to close.
	 * 
	 * @param parent The component the question is shown over.
	 * @return <b>true</b> if the user answered yes.
	 */
	public static boolean getCloseConfirmed(Container parent) {
		return Utils.showConfirm(parent, GlobalI18N.globalI18N.getString("global.i18n.util.close.msg"),
				GlobalI18N.globalI18N.getString("global.i18n.util.close.title"));
	}
}
