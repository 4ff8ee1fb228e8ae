/*
 * Offers a static round-alarm lookup that always returns null.
 */
package com.zaldetec.pokemon.op.tom.gui.forms;

import java.util.List;

public class AlarmManager {
    
    public AlarmManager() {
    }
    
    public static List<Object> getRoundAlarms(){
    	return null;
    }
        
	} // End of AlarmManager
