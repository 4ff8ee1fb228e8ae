/*
 * Holds one profile's editable settings as plain mutable fields: times in minutes, font size,
 * paper size, date and time formats, three switches and four display colours. A new instance
 * starts with zero numbers, null strings, false switches and the default colours set by
 * resetColors.
 */
package com.zaldetec.pokemon.op.tom.gui.core.security;

import java.awt.Color;

/**
 * A profile's preferences. A base font size of 0 means unset.
 */
public class Preferences {

    /**
     * Minute values start at 0, and their setters do no range checks; any int, negative included,
     * is stored as given.
     */
    private int autoSaveMins;
    private int baseFontSize;
    private int finalRoundMins;
    private int roundTimeMins;
    /**
     * These strings stay null until set, and their setters also accept null.
     */
    private String paperSize;
    private String dateFormat;
    private String timeFormat;
    private boolean showHelp;
    private boolean alarmSound;
    private boolean barcodeFrame;
    /**
     * The colour fields are filled by the constructor, but their setters accept null, and
     * resetColors is the only way back to the defaults.
     */
    private Color redColor;
    private Color darkRedColor;
    private Color blueColor;
    private Color greenColor;

    public Preferences() {
        resetColors();
    }

    /**
     * Put the four colours back to their defaults.
     */
    public void resetColors() {
        // Only the colours change; every other preference keeps its value.
        redColor = Color.RED;
        // Color.darker scales each RGB channel by 0.7, so pure red 255,0,0 becomes 178,0,0.
        darkRedColor = Color.RED.darker();
        blueColor = Color.BLUE;
        greenColor = Color.GREEN;
    }

    public int getAutoSaveMins() {
        return autoSaveMins;
    }

    public void setAutoSaveMins(int autoSaveMins) {
        this.autoSaveMins = autoSaveMins;
    }

    public int getBaseFontSize() {
        return baseFontSize;
    }

    /**
     * Setting 0 here turns the size back to unset.
     */
    public void setBaseFontSize(int baseFontSize) {
        this.baseFontSize = baseFontSize;
    }

    public int getFinalRoundMins() {
        return finalRoundMins;
    }

    public void setFinalRoundMins(int finalRoundMins) {
        this.finalRoundMins = finalRoundMins;
    }

    public int getRoundTimeMins() {
        return roundTimeMins;
    }

    public void setRoundTimeMins(int roundTimeMins) {
        this.roundTimeMins = roundTimeMins;
    }

    public String getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    public boolean isAlarmSound() {
        return alarmSound;
    }

    public void setAlarmSound(boolean alarmSound) {
        this.alarmSound = alarmSound;
    }

    public boolean isBarcodeFrame() {
        return barcodeFrame;
    }

    public void setBarcodeFrame(boolean barcodeFrame) {
        this.barcodeFrame = barcodeFrame;
    }

    public Color getRedColor() {
        return redColor;
    }

    public void setRedColor(Color redColor) {
        this.redColor = redColor;
    }

    public Color getDarkRedColor() {
        return darkRedColor;
    }

    public void setDarkRedColor(Color darkRedColor) {
        this.darkRedColor = darkRedColor;
    }

    public Color getBlueColor() {
        return blueColor;
    }

    public void setBlueColor(Color blueColor) {
        this.blueColor = blueColor;
    }

    public Color getGreenColor() {
        return greenColor;
    }

    public void setGreenColor(Color greenColor) {
        this.greenColor = greenColor;
    }
}
