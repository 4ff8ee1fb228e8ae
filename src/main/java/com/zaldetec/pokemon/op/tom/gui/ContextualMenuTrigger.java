/*
 * Attaches popup menus to Swing components through a mouse listener that shows the menu at the
 * pointer whenever an event is the platform's popup trigger. registerTriggerForTextField builds a
 * TextFieldPopupMenu for a text component and delegates to registerTriggerFor, which returns the
 * listener it added.
 */
package com.zaldetec.pokemon.op.tom.gui;

import com.zaldetec.pokemon.op.tom.gui.action.TextFieldPopupMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class ContextualMenuTrigger
{
    
    /**
     * Created on the first getTrigger call and reused by every later one.
     */
    private static ContextualMenuTrigger trigger = null;
    
    public MouseAdapter registerTriggerForTextField(JTextComponent source)
    {
        return registerTriggerFor(source, new TextFieldPopupMenu(source));
    }
    
    public MouseAdapter registerTriggerFor(JComponent src, JPopupMenu menu)
    {
        // Focus is requested before the null check, so it happens even when no listener ends up
        // registered.
        if(!src.hasFocus()) src.requestFocus();
        
        // With no menu, nothing is attached and the caller gets null instead of a listener.
        if(menu==null) return null;
        
        ContextMenuMouseAdapter adapter = new ContextMenuMouseAdapter(menu);
        
        src.addMouseListener(adapter);
        
        return adapter;
    }
    
    public static final ContextualMenuTrigger getTrigger()
    {
        
        if(trigger==null)
            trigger = new ContextualMenuTrigger();
        
        return trigger;
    }
    
    class ContextMenuMouseAdapter extends MouseAdapter
    {
        private JPopupMenu menu;
        
        public ContextMenuMouseAdapter(JPopupMenu menu)
        {
            this.menu = menu;
        }
        
        /**
         * All three handlers check isPopupTrigger, because platforms differ in whether the trigger
         * shows up on press or on release.
         */
        @Override
        public void mousePressed(MouseEvent e)
        {
            
            if(e.isPopupTrigger()) showPopup(e);
        }
        
        @Override
        public void mouseReleased(MouseEvent e)
        {
            
            if(e.isPopupTrigger()) showPopup(e);
        }
        
        @Override
        public void mouseClicked(MouseEvent e)
        {
            
            if(e.isPopupTrigger()) showPopup(e);
            
        }
        
        /**
         * The source is cast to JComponent and the event's x and y are used as is, so the menu
         * opens at the pointer relative to the clicked component.
         */
        protected void showPopup(MouseEvent e)
        {
            JComponent src = (JComponent) e.getSource();
            
            if(menu!=null)
                menu.show(src, e.getX(), e.getY());
        }
    }
}
