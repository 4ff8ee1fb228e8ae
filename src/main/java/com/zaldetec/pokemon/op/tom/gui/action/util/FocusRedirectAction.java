package com.zaldetec.pokemon.op.tom.gui.action.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Moves the keyboard focus to another component.
 */
public class FocusRedirectAction extends AbstractAction {
  private JComponent target;

  /**
   * @param target the component that gets the focus
   */
  public FocusRedirectAction(JComponent target) {
    this.target = target;
  }

  public void actionPerformed(ActionEvent e) {
    target.requestFocusInWindow();
  }
}
