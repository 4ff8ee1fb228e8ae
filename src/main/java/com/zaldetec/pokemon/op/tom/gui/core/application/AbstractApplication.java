package com.zaldetec.pokemon.op.tom.gui.core.application;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * One application window. It wraps a frame whose top holds the toolbar container and whose centre
 * holds the content pane. The constructors run {@link #init()} and then {@link #initListeners()}.
 */
public abstract class AbstractApplication {
    private JFrame window;
    private JPanel contentPane;
    private ToolbarContainer toolbarContainer;
    private HelpSet helpSet;
    private HelpBroker helpBroker;
    private String instanceId;
    private boolean active;
    private int defaultSplitLocation;

    /**
     * Creates the application in a new frame.
     */
    public AbstractApplication() {
        this(new JFrame());
    }

    /**
     * Creates the application in the given frame.
     */
    public AbstractApplication(JFrame frame) {
        window = frame;
        contentPane = new JPanel();
        window.getContentPane().setLayout(new BorderLayout());
        window.getContentPane().add(contentPane, BorderLayout.CENTER);
        init();
        initListeners();
    }

    /**
     * Builds the window's contents.
     */
    protected void init() {
    }

    /**
     * Attaches the window's listeners.
     */
    protected void initListeners() {
    }

    public JFrame getWindow() {
        return window;
    }

    public JRootPane getRootPane() {
        return window.getRootPane();
    }

    /**
     * The pane below the toolbars that holds the window's contents.
     */
    public Container getContentPane() {
        return contentPane;
    }

    public void setTitle(String title) {
        window.setTitle(title);
    }

    public void setMenuBar(JMenuBar menuBar) {
        window.setJMenuBar(menuBar);
    }

    /**
     * Places the toolbar container above the content pane.
     */
    public void setToolbarContainer(ToolbarContainer container) {
        if (toolbarContainer != null) {
            window.getContentPane().remove(toolbarContainer);
        }
        toolbarContainer = container;
        window.getContentPane().add(container, BorderLayout.NORTH);
    }

    public HelpSet getHelpSet() {
        return helpSet;
    }

    public void setHelpSet(HelpSet helpSet) {
        this.helpSet = helpSet;
    }

    public HelpBroker getHelpBroker() {
        return helpBroker;
    }

    public void setHelpBroker(HelpBroker helpBroker) {
        this.helpBroker = helpBroker;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSize(int width, int height) {
        window.setSize(width, height);
    }

    public void setLocation(int x, int y) {
        window.setLocation(x, y);
    }

    public void setVisible(boolean visible) {
        window.setVisible(visible);
    }

    public void maximize() {
        window.setExtendedState(window.getExtendedState() | Frame.MAXIMIZED_BOTH);
    }

    public int getDefaultSplitLocation() {
        return defaultSplitLocation;
    }

    public void setDefaultSplitLocation(int defaultSplitLocation) {
        this.defaultSplitLocation = defaultSplitLocation;
    }

    /**
     * Gives the menu bar and all its menus and items the font.
     */
    public void updateMenuFonts(Font font) {
        JMenuBar menuBar = window.getJMenuBar();
        if (menuBar != null) {
            updateFonts(menuBar, font);
        }
    }

    private void updateFonts(Component component, Font font) {
        component.setFont(font);
        Component[] children = component instanceof JMenu
                ? ((JMenu) component).getMenuComponents()
                : ((Container) component).getComponents();
        for (Component child : children) {
            updateFonts(child, font);
        }
    }
}
