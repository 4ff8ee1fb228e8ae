/*
 * Base for modal dialogs. The constructor builds an inner content panel and registers with the
 * Pipe, then runs the hooks init, initCtxHelp, initListeners and loadUserObject in that order.
 * Escape and the window close button clear the shared result and close the dialog, while Enter
 * clicks the subclass's default button. result and userObject are static, so every form shares
 * them.
 */
package com.zaldetec.pokemon.op.tom.gui.forms;

import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.action.help.ContextualHelpAction;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Pipe;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class BaseForm extends JDialog implements NotificationHandler {
    
    protected static final int INSET = 5;
    
    protected static Object result = null;
    
    protected JPanel contentPane;
    
	protected static Object userObject = null;
    
    public BaseForm() {
		this(null, "BaseForm");
    }
    
    /**
     * init and the other hooks run from this constructor before any subclass field initializers,
     * so subclass fields assigned at declaration are not yet set inside them.
     */
    public BaseForm(Frame frame, String title) {
        super(frame, title, true);
        defaultInit();
        
        init();
        
        initCtxHelp();
        
        initListeners();
        
        loadUserObject();
    }
    
	protected abstract void init();
    
    protected abstract void initCtxHelp();
    
    protected void initListeners() {
        addWindowListener(new FormAdapter());
        
		KeyStroke kss= KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction= new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				result = null;
				closeDialog();
			}
		};
		// The bindings sit on the layered pane with WHEN_IN_FOCUSED_WINDOW, so they fire whichever
		// child component has focus.
		JComponent panel= this.getLayeredPane();
		panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(kss, "ESCAPE");
		panel.getActionMap().put("ESCAPE", escapeAction);
		
		kss= KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
		Action enterAction= new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				// Does nothing when no default button is given, as in this base class, or when
				// that button is disabled.
				JButton btn = getDefaultActionButton();
				if (btn != null) {
					if (btn.isEnabled()) {
						btn.doClick();
					} // end if
				} // end if
			} // end actionPerformed
		}; // end enterAction
			
		panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(kss, "ENTER");
		panel.getActionMap().put("ENTER", enterAction);
		
    }
    
    protected void defaultInit() {
		contentPane= new JPanel();
		// Uses the superclass pane because getContentPane is overridden below; subclass content
		// then lands in contentPane, centred in the real pane.
		Container cp = super.getContentPane();
		cp.setLayout(new BorderLayout());
		cp.add(contentPane ,BorderLayout.CENTER);
		
		Pipe.getPipe().addHandler(this);
    }
	
	public Container getContentPane() {
		return contentPane;
	}
    
    protected JButton createContextualHelpButton(){
    	JButton b = null;
		try {
			// If the first running instance cannot be fetched, for example when the list is empty,
			// the button is still created but disabled.
			ApplicationManager.getDefaultManager().getRunningInstances().get(0);
			b = new JButton(ContextualHelpAction.getSharedInstance());
		} catch (Exception e) {
			b = new JButton(ContextualHelpAction.getSharedInstance());
			b.setEnabled(false);
		}
		b.setText("");
		// Widens the sides by 2 over the top margin, so a top margin of 2 gives insets of 2, 4, 2,
		// 4.
		int margin = (b.getMargin().top);
		b.setMargin(new Insets(margin, margin + 2, margin, margin + 2));	
    	return b;
    }
    
    protected class FormAdapter extends WindowAdapter {
        
        public void windowOpened(WindowEvent we) {
            onFocus();
        }
        
        public void windowClosing(WindowEvent e) {
            result = null;
            closeDialog();
        }
        
        
    } // end of inner class FormAdapter
    
    /**
     * Removes the Pipe registration made in defaultInit before hiding and disposing the dialog.
     */
    protected void closeDialog() {
        Pipe.getPipe().removeHandler(this);
        setVisible(false);
        dispose();
    }
    
    protected void loadUserObject(){
    	
    }
    
    protected boolean validateForm(){
    	return true;
    }
    
    protected Object createResult(){
    	return null;
    }
    
    protected JButton getDefaultActionButton(){
    	return null;
    }
    
    public void handleNotification(Notification n) {
       
    }
    
    /**
     * Only clears the shared result and returns null.
     */
    public static Object openForm(Frame owner, Object obj) {
    	result = null;
		return null;
    }
    
    protected void onFocus(){
    	
    }
    
    public Object getUserObject(){
    	return userObject;
    }
    
    
    
} // End of BaseForm
