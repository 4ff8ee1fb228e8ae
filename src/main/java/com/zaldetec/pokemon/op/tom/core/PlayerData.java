package com.zaldetec.pokemon.op.tom.core;

import java.util.Date;

/**
 * This class is designed to link the data that comes from one tournament
 * to another. This data does not change per tourament event.
 * For description of the basic accessors, see the getters/setters.
 */
public class PlayerData {

    private int id;
    private String firstName;
    private String lastName;
    private Date birthDate;
    
    private Date creationDate;
    private Date lastModifiedDate;

    /** Default constructor. */
    public PlayerData() {
    	
    }
    
    /** Fully parameterized constructor. */
    public PlayerData(int id, String firstName, String lastName, Date bday) {
        setId(id);
        setFirstName(firstName);
        setLastName(lastName);
        setBirthDate(bday);
        creationDate = new Date();
        // The setters above already set lastModifiedDate; this resets it together with
        // creationDate.
        lastModifiedDate = new Date();
    }

    /** Constructor that includes dates. */
    public PlayerData(int id, String firstName, String lastName, Date bday, Date creation, Date lastModified){
    	
    	this(id, firstName, lastName, bday);
    	// These overwrite the dates the delegated constructor set, so stored values are kept.
    	creationDate = creation;
    	lastModifiedDate = lastModified;
    	
    }
    
    /**
     * Gets the player's birthday, used to determine
     * the player's category.
     */
    public Date getBirthDate() {
        return birthDate;
    }

    /**
     * Gets the player's first name.
     */
    public String getFirstName() {
        return firstName;
    }

    /** Gets the player's ID number. */
    public int getId() {
        return id;
    }

    /**
     * Gets the player's last name. May include a middle name.
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Returns the player full name. Delimeted with a <code>' '</code>.
     */
    public String getName() {
        return getFirstName() + " " + getLastName();
    }

    /** Sets the player's birthday. */
    public void setBirthDate(Date date) {
     	// Every setter updates the modification time, even when the value is unchanged.
     	lastModifiedDate = new Date();
        birthDate = date;
    }

    /**
     * Sets the player's first name.
     */
    public void setFirstName(String firstName) {
    	lastModifiedDate = new Date();
        this.firstName = firstName;
    }

    /** Sets the player's ID number. */
    public void setId(int id) {
    	lastModifiedDate = new Date();
        this.id = id;
    }

    /**
     * Sets the player's last name.
     */
    public void setLastName(String lastName) {
    	lastModifiedDate = new Date();
        this.lastName = lastName;
    }

	public Date getCreationDate() {
		return creationDate;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}
}
