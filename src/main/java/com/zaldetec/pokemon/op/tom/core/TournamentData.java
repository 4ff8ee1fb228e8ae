package com.zaldetec.pokemon.op.tom.core;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds a tournament's descriptive details, timers, log list and table-numbering settings. Fields
 * the constructor does not set keep Java defaults: 0 for the timers and the overflow table, null
 * for the dates and the file name.
 */
public class TournamentData {
  private String city;
  private String state;
  private String country;
  private String name;

  /** This is the tournament id entered */
  private String tournamentId;

  /** The tournament organizer information */
  private String toName;
  private String toPopId;

  /** Round and cut timers */
  private int roundTime;
  private int finalRoundTime;

  /** The persistence file name */
  private String persistenceFile;

  /** The logs recorded for the tournament */
  private List<LogEntry> logs;

  private Date startDate;

  /** The Calendar object used to hold the current startDate of a cycle day */
  private Calendar cycleStartCal = null;

  /** Indicates if there is using a one less swiss round for the tournament. */
  private boolean isOneLessSwissRound;

  /**
   * This indicates if the table number is manually controlled or not. If TRUE,
   * table number to be automatically set to the seating order. FALSE if table
   * number is to be manually set.
   */
  private boolean autoTableNumber;

  /**
   * The starting number for any overflow tables beyond the end of the normal
   * group of tables.
   */
  private int overflowStartingTableNumber;

  public TournamentData() {
    // The descriptive fields all start null. The delegated constructor still sets the flags and
    // creates the log list.
    this(null, null, null, null, null, null, null);
  }

  public TournamentData(String name, String id, String city, String state,
      String country, String toName, String toPopId) {
    this.city = city;
    this.state = state;
    this.country = country;
    this.name = name;
    tournamentId = id;
    this.toName = toName;
    this.toPopId = toPopId;
    isOneLessSwissRound = false;
    autoTableNumber = true;
    // The list is created here, so addLogEntry works without an earlier setLogs call.
    logs = new ArrayList<LogEntry>();
  }

  public String getCity() {
    return city;
  }

  public String getCountry() {
    return country;
  }

  public String getName() {
    return name;
  }

  public String getState() {
    return state;
  }

  public String getTOName() {
    return toName;
  }

  public String getTOPOPID() {
    return toPopId;
  }

  /**
   * Returns the tournament id entered.
   *
   * @return The tournament id.
   */
  public String getTournamentId() {
    return tournamentId;
  }

  @Override
  public String toString() {
    // One tab-aligned line per field, with no trailing newline. A null field prints as "null".
    String info = "";
    info += "\tCity - \t\t\t\t" + city + "\n";
    info += "\tState - \t\t\t" + state + "\n";
    info += "\tCountry - \t\t\t" + country + "\n";
    info += "\tTournament Name - \t" + name + "\n";
    info += "\tTournament ID - \t" + tournamentId + "\n";
    info += "\tTO Name - \t\t\t" + toName + "\n";
    info += "\tTO Player ID - \t\t" + toPopId;
    return info;
  }

  /**
   * A null id is ignored and the previous id is kept. Other ids are stored trimmed, so " 42 "
   * becomes "42".
   */
  public void setTournamentId(String id) {
    if (id != null) {
      tournamentId = id.trim();
    }
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setState(String state) {
    this.state = state;
  }

  public int getFinalRoundTime() {
    return finalRoundTime;
  }

  public void setFinalRoundTime(int finalRoundTime) {
    this.finalRoundTime = finalRoundTime;
  }

  public int getRoundTime() {
    return roundTime;
  }

  public void setRoundTime(int roundTime) {
    this.roundTime = roundTime;
  }

  public String getPersistenceFile() {
    return persistenceFile;
  }

  public void setPersistenceFile(String persistenceFile) {
    this.persistenceFile = persistenceFile;
  }

  public List<LogEntry> getLogs() {
    // Returns the stored list itself, so changes made by the caller show up in this object.
    return logs;
  }

  public void setLogs(List<LogEntry> logs) {
    this.logs = logs;
  }

  /**
   * addLogEntry needs a non-null list, so setLogs must not leave the list null.
   */
  public void addLogEntry(LogEntry entry) {
    logs.add(entry);
  }

  public void setToName(String toName) {
    this.toName = toName;
  }

  public void setToPopId(String toPopId) {
    this.toPopId = toPopId;
  }

  /**
   * A null date is ignored, so once a start date is set it cannot be cleared.
   */
  public void setStartDate(Date startDate) {
    if (null == startDate)
      return;

    this.startDate = startDate;
  }

  /**
   * With no date set, the first read stores the current time. Later reads return that same
   * instant.
   */
  public Date getStartDate() {
    if (null == startDate)
      startDate = new Date();

    return startDate;
  }

  public boolean isOneLessSwissRound() {
    return isOneLessSwissRound;
  }

  public void setOneLessSwissRound(boolean isOneLessSwissRound) {
    this.isOneLessSwissRound = isOneLessSwissRound;
  }

  public void setAutoTableNumber(boolean autoTableNumber) {
    this.autoTableNumber = autoTableNumber;
  }

  public boolean isAutoTableNumber() {
    return autoTableNumber;
  }

  public int getOverflowStartingTableNumber() {
    return overflowStartingTableNumber;
  }

  public void setOverflowStartingTableNumber(int overflowStartingTableNumber) {
    this.overflowStartingTableNumber = overflowStartingTableNumber;
  }

  /**
   * Stays null until setCycleStartCal is called.
   */
  public Calendar getCycleStartCal() {
    return cycleStartCal;
  }

  public void setCycleStartCal(Calendar cycleStartCal) {
    this.cycleStartCal = cycleStartCal;
  }
}
