/*
 * Turns trees of ApplicationAbstractAction objects into Swing components for menus, toolbars and
 * context menus, and holds helper border and button classes. createMenuUI builds a JMenu for an
 * action with children and asks each child for its own menu component, so DefaultAction children,
 * whose getMenuUI calls back into this factory, recurse down the tree. createToolbarUI gives
 * parents and top-level DefaultActions a DefaultActionButton, whose popup is filled from each
 * child's toolbar component. A childless action that has a parent becomes a JMenuItem so it can
 * sit inside that popup. The three create methods are static and keep no state between calls.
 */
package com.zaldetec.pokemon.op.tom.gui.core.application.action;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

public final class ActionUIFactory {
    private static ActionUIFactory uiFactory = null;

    private ActionUIFactory() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards; the
     * create methods below are static and do not need it.
     */
    public final static ActionUIFactory getUIFactory() {
        if (uiFactory == null) {
            uiFactory = new ActionUIFactory();
        }
        return uiFactory;
    }

    /**
     * Context menus reuse the menu layout, so a context component is exactly what createMenuUI
     * returns for the same action.
     */
    public final static JComponent createContextUI(ApplicationAbstractAction action) {
        return createMenuUI(action);
    }

    /**
     * An action with children becomes a JMenu labelled by the action itself. A SeparatorAction
     * child becomes a menu separator, and every other child contributes its getMenuUI result. A
     * childless DefaultAction becomes a plain JMenuItem; any other childless action supplies its
     * own component, so a SeparatorAction yields a JSeparator.
     */
    public final static JComponent createMenuUI(
            ApplicationAbstractAction action) {
        if (action.hasChildActions()) {
            JMenu menu = new JMenu(action);

            for (int i = 0; i < action.getChildActionsCount(); i++) {
                ApplicationAbstractAction childAction = action.getChildActionAt(i);

                if (childAction instanceof SeparatorAction) {
                    menu.addSeparator();
                } else {
                    // For a DefaultAction child this calls createMenuUI again, so a parent with a
                    // leaf child A and a child B that has children of its own yields a JMenu
                    // holding a JMenuItem for A and a nested JMenu for B.
                    menu.add(childAction.getMenuUI());
                }
            }

            return menu;
        } else {
            JComponent jmi = null;
            // This check is needed because DefaultAction.getMenuUI delegates back to createMenuUI,
            // so asking a leaf DefaultAction for its menu component here would recurse without
            // end.
            if (action instanceof DefaultAction) {
                jmi = new JMenuItem(action);
            } else {
                jmi = action.getMenuUI();
            }
            return jmi;
        }
    }

    /**
     * The order of the tests matters: an action with children gets a DefaultActionButton even when
     * it has a parent, so nested groups open their own popups.
     */
    public final static JComponent createToolbarUI(ApplicationAbstractAction action) {
        if (action.hasChildActions()) {
            return new DefaultActionButton(action);
        } else if (action.getParentAction() != null) {
            JComponent jmi = null;
            if (action instanceof DefaultAction) {
                jmi = new JMenuItem(action);
            } else {
                jmi = action.getMenuUI();
            }
            return jmi;

        } else {
            // A top-level leaf DefaultAction still gets a DefaultActionButton; its popup stays
            // empty and never opens because the action has no children. Other actions, such as
            // SeparatorAction, return their own component.
            if (action instanceof DefaultAction) {
                return new DefaultActionButton(action);
            }
            return action.getToolbarUI();
        }

    }

    /**
     * Draws a one-pixel frame with a separate colour for each edge. The default constructor gives
     * white top and left edges with light gray bottom and right edges. The insets are 4 on every
     * side although only the outermost pixel is painted, so the inner 3 pixels act as padding.
     */
    static class LineBorder extends AbstractBorder implements UIResource {
        private Color bottomColor;
        private Color leftColor;
        private Color rightColor;
        private Color topColor;

        public LineBorder() {
            this(Color.white, Color.white, Color.lightGray, Color.lightGray);
        }

        public LineBorder(Color topColor, Color leftColor, Color bottomColor,
                Color rightColor) {
            this.topColor = topColor;
            this.leftColor = leftColor;
            this.bottomColor = bottomColor;
            this.rightColor = rightColor;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width,
                int height) {
            int w = width;
            int h = height;
            // Moves the origin to the border's corner so the lines use 0-based coordinates, and
            // the final translate restores g for later painting. With width 10 and height 5 the
            // bottom edge runs from (0,4) to (9,4).
            g.translate(x, y);
            g.setColor(topColor);
            g.drawLine(0, 0, w - 1, 0);
            g.setColor(leftColor);
            g.drawLine(0, 0, 0, h - 1);
            g.setColor(bottomColor);
            g.drawLine(0, h - 1, w - 1, h - 1);
            g.setColor(rightColor);
            g.drawLine(w - 1, 0, w - 1, h - 1);
            g.translate(-x, -y);
        }

        public Insets getBorderInsets(Component c) {
            return new Insets(4, 4, 4, 4);
        }

        /**
         * Fills and returns the caller's Insets object instead of allocating a new one, using the
         * same 4 on each side as the other overload.
         */
        public Insets getBorderInsets(Component c, Insets newInsets) {
            newInsets.right = 4;
            newInsets.bottom = 4;
            newInsets.top = 4;
            newInsets.left = 4;
            return newInsets;
        }

        public boolean isBorderOpaque() {
            return true;
        }

        /**
         * @return Returns the bottomColor.
         */
        public Color getBottomColor() {
            return bottomColor;
        }

        /**
         * @param bottomColor The bottomColor to set.
         */
        public void setBottomColor(Color bottomColor) {
            this.bottomColor = bottomColor;
        }

        /**
         * @return Returns the leftColor.
         */
        public Color getLeftColor() {
            return leftColor;
        }

        /**
         * @param leftColor The leftColor to set.
         */
        public void setLeftColor(Color leftColor) {
            this.leftColor = leftColor;
        }

        /**
         * @return Returns the rightColor.
         */
        public Color getRightColor() {
            return rightColor;
        }

        /**
         * @param rightColor The rightColor to set.
         */
        public void setRightColor(Color rightColor) {
            this.rightColor = rightColor;
        }

        /**
         * @return Returns the topColor.
         */
        public Color getTopColor() {
            return topColor;
        }

        /**
         * @param topColor The topColor to set.
         */
        public void setTopColor(Color topColor) {
            this.topColor = topColor;
        }

    }

    /**
     * Hands out one LineBorder instance that is shared by every caller.
     */
    static class MiniBorderFactory {
        private static LineBorder lineBorder = null;

        public static Border createLineBorder() {
            if (lineBorder == null) {
                lineBorder = new LineBorder();
            }
            return lineBorder;
        }

        /**
         * The colours take effect only if no border has been created yet; after that the cached
         * border is returned unchanged. For example, createLineBorder() followed by
         * createLineBorder(red, red, red, red) returns the white and light-gray border both times.
         * Because the instance is shared, calling its setters recolours it for every component
         * that uses it.
         */
        public static Border createLineBorder(Color top, Color left,
                Color bottom, Color right) {
            if (lineBorder == null) {
                lineBorder = new LineBorder(top, left, bottom, right);
            }
            return lineBorder;
        }
    }

    /**
     * A toggle-button counterpart of DefaultActionButton. Its popup opens at the button's
     * bottom-right corner, and it does not react to later name changes.
     */
    static class DefaultToggleButton extends JToggleButton {
        private ApplicationAbstractAction mappedAction;

        private JPopupMenu popup;

        /**
         * A null action leaves the button with no action, popup or mouse listener.
         */
        public DefaultToggleButton(ApplicationAbstractAction action) {
            super();
            if (action != null) {
                this.mappedAction = action;
                initButton();
            }
        }

        /**
         * setAction copies the action's name, icon and enabled state onto the button. The text is
         * then blanked when an icon exists, so the button shows only the icon.
         */
        protected void initButton() {
            setAction(mappedAction);
            if (mappedAction.getSmallIcon() != null) {
                setText("");
            }
            // The popup content is built once here, so children added to the action afterwards do
            // not appear in it, although they still make the listener open it.
            popup = new JPopupMenu();
            createPopup();

            addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {

                    // Children are checked at release time, so an action without children behaves
                    // as a plain toggle. The show coordinates are relative to the button, so
                    // (width, height) is its bottom-right corner.
                    if (mappedAction.hasChildActions()) {
                        Rectangle r = getBounds();
                        popup.show(DefaultToggleButton.this, r.width, r.height);
                    }
                }
            });

        }

        protected void createPopup() {
            if (mappedAction.hasChildActions()) {
                for (int i = 0; i < mappedAction.getChildActionsCount(); i++) {
                    ApplicationAbstractAction childAction = mappedAction
                            .getChildActionAt(i);
                    if (childAction instanceof SeparatorAction) {
                        popup.addSeparator();
                    } else {
                        // The cast requires each non-separator child's toolbar component to be an
                        // AbstractButton. DefaultAction children give a JMenuItem or a
                        // DefaultActionButton, and both qualify; a component of any other type
                        // throws ClassCastException.
                        AbstractButton button = (AbstractButton) childAction.getToolbarUI();
                        popup.add(button);
                    }
                }
            }

        }

    }

    /**
     * A toolbar button bound to an action. When the action has children, releasing the mouse on
     * the button opens a popup of the children's toolbar components.
     */
    static class DefaultActionButton extends JButton {
        private ApplicationAbstractAction mappedAction;

        private JPopupMenu popup;

        protected DefaultActionButton(ApplicationAbstractAction action) {
            super();
            if (action != null) {
                this.mappedAction = action;
                initButton();
                // initButton must run first, because the mouse listener added by initListeners
                // shows the popup that initButton creates.
                initListeners();
            }
        }

        protected void initButton() {
            setAction(mappedAction);
            if (mappedAction.getSmallIcon() != null) {
                setText("");
            }
            popup = new JPopupMenu();
            createPopup();
        }

        protected void initListeners() {
            addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    if (mappedAction.hasChildActions()) {
                        Rectangle r = getBounds();
                        // The coordinates are relative to the button, so (0, height) places the
                        // popup directly under its left edge; only the height is read from
                        // getBounds.
                        popup
                                .show(DefaultActionButton.this, 0,
                                        r.height);
                    }
                }

            });

            // Listens on the action itself and blanks the button text again after a name change
            // whenever an icon is present, so the button stays icon-only. The case-insensitive
            // comparison matches Action.NAME, whose value is "Name".
            mappedAction.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equalsIgnoreCase("Name")) {
                        if (mappedAction.getSmallIcon() != null) {
                            setText("");
                        }
                    }

                }
            });

        }

        protected void createPopup() {
            if (mappedAction.hasChildActions()) {
                for (int i = 0; i < mappedAction.getChildActionsCount(); i++) {
                    ApplicationAbstractAction childAction = mappedAction
                            .getChildActionAt(i);
                    if (childAction instanceof SeparatorAction) {
                        popup.addSeparator();
                    } else {
                        AbstractButton button = (AbstractButton) childAction.getToolbarUI();
                        popup.add(button);
                    }
                }
            }

        }

    }
}
