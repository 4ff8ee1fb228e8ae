/*
 * Builds a popup menu whose cut, copy, paste and select all items act on the one text component
 * given to the constructor; addItem labels each item from the actions resource bundle and forwards
 * its click to the field.
 */
package com.zaldetec.pokemon.op.tom.gui.action;

import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Cut, copy, paste and select all menu of a text field.
 */
public class TextFieldPopupMenu extends JPopupMenu {

  public TextFieldPopupMenu(JTextComponent field) {
    addItem("actions.text.cut.name", e -> field.cut());
    addItem("actions.text.copy.name", e -> field.copy());
    addItem("actions.text.paste.name", e -> field.paste());
    addSeparator();
    addItem("actions.text.selectall.name", e -> field.selectAll());
  }

  private void addItem(String key, ActionListener listener) {
    // The label is looked up once here, so the item keeps the text of the locale in force when the
    // menu was built.
    JMenuItem item = new JMenuItem(ActionsI18N.actionsI18N.getString(key));
    item.addActionListener(listener);
    add(item);
  }
}
