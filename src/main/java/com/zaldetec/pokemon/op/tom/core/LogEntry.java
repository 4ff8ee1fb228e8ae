/*
 * Holds one record of a change: when it happened, which user made it, and text describing both the
 * action and the data, all open to change through setters.
 */
package com.zaldetec.pokemon.op.tom.core;

import java.util.Date;

public class LogEntry {
    private Date timestamp; // time of change
    private int userId; // user responsible for change
    private String actionDescription; // description of the action
    private String dataDescription; // description of the data
    
    /**
     * Each argument passes through its setter, so any check later added to a setter also applies
     * here; null strings or a null date are stored unchecked.
     */
    public LogEntry( Date date, int loggedUserId, String performedAction, String changesDescription ){
        setTimestamp( date );
        setUserId( loggedUserId );
        setActionDescription( performedAction );
        setDataDescription( changesDescription );
    }

    public String getActionDescription() {
        return this.actionDescription;
    }

    public void setActionDescription(String actionDescription) {
        this.actionDescription = actionDescription;
    }

    public String getDataDescription() {
        return this.dataDescription;
    }

    public void setDataDescription(String dataDescription) {
        this.dataDescription = dataDescription;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Date time) {
        this.timestamp = time;
    }
    
    public int getUserId(){
        return this.userId;
    }
    
    /**
     * The id is a primitive int, so it can never be null and any value is accepted.
     */
    public void setUserId(int userId){
        this.userId = userId;
    }
}
