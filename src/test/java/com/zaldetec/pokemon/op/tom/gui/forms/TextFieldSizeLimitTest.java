/*
 * Checks that a four-character TextFieldSizeLimit cuts a longer text set at once, refuses an
 * insert into a full field, and takes part of an insert once a removal made room.
 */
package com.zaldetec.pokemon.op.tom.gui.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The length limit of the forms' text fields.
 */
class TextFieldSizeLimitTest {

    @Test
    void textPastTheLimitIsRefused() throws Exception {
        JTextField f = new JTextField();
        f.setDocument(new TextFieldSizeLimit(4));
        f.setText("abcdef");
        assertEquals("abcd", f.getText());
        f.getDocument().insertString(1, "zz", null);
        assertEquals("abcd", f.getText());
        f.getDocument().remove(0, 1);
        // With one free place out of four, only the first of the two inserted characters goes in,
        // so "bcd" becomes "xbcd".
        f.getDocument().insertString(0, "xy", null);
        assertEquals("xbcd", f.getText());
    }
}
