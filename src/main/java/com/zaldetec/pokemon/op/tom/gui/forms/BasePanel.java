/*
 * Base for panels that both handle and produce notifications and keep a lock flag. The constructor
 * runs init, initCtxHelp and initListeners in that order, before subclass fields are initialised.
 * Locking and unlocking set the flag and create notifications with ids 20 and 21 through the
 * application notification factory, passing this panel as an argument.
 */
package com.zaldetec.pokemon.op.tom.gui.forms;

import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationProducer;

import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class BasePanel extends JPanel implements NotificationHandler, NotificationProducer {
    
    private boolean isLocked = false;

    public BasePanel() {
        init();
        initCtxHelp();
        initListeners();
        
    }

	/**
	 * Adds the button to group only when a group is given.
	 */
	protected JRadioButton createRadioButton(String text, boolean selected, ButtonGroup group){
		JRadioButton b = new JRadioButton(text, selected);
		if (group != null) group.add(b);
		return b;
	}

    
    protected abstract void reloadText();
    protected abstract void clear();
    protected abstract void init();
    protected abstract void initCtxHelp();
    protected abstract void initListeners();
    
    public void lockForm(){
    	isLocked = true;
    	ApplicationNotificationFactory.getFactory().createNotification(20, 
    																"Tournament isLocked", 
    																new Date(), 
    																null, 
    																this, 
    																true, 
    																false);
    }
    
    public void unlockForm(){
    	unlockForm(true);
    }
    
    /**
     * Always clears the flag; the id 21 notification is created only when sendNtf is true, which
     * the no-argument overload passes.
     */
    public void unlockForm(boolean sendNtf){
    	isLocked = false;
		if (sendNtf) ApplicationNotificationFactory.getFactory().createNotification( 21, 
				"Tournament unlocked", 
				new Date(), 
				null, 
				this, 
				true, 
				false);
    	
    }

	public boolean isLocked() {
		return isLocked;
	}
	
    public void handleNotification(Notification n) {
    }

	public String getDescription() {
		return "";
	}

	/**
	 * The panel is its own producer.
	 */
	public Object getProducer() {
		return this;
	}


    
    
} // End of BasePanel
