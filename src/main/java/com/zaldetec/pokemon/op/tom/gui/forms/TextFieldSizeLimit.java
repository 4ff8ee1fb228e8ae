package com.zaldetec.pokemon.op.tom.gui.forms;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document that refuses any text past its length limit.
 */
@SuppressWarnings("serial")
public class TextFieldSizeLimit extends PlainDocument {

	private final int limit;

	/**
	 * @param limit The greatest number of characters the document holds.
	 */
	public TextFieldSizeLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Inserts only the part of the text that fits within the limit.
	 */
	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		int room = limit - getLength();
		if (room > 0)
			super.insertString(offset, str.length() > room ? str.substring(0, room) : str, a);
	}
}
