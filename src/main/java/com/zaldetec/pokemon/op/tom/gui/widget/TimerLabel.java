/*
 * Shows a timer's elapsed seconds as a bold clock string, and redraws it each time an observed
 * Timer notifies this label.
 */
package com.zaldetec.pokemon.op.tom.gui.widget;

import com.zaldetec.pokemon.op.tom.gui.util.Timer;

import java.awt.Font;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;

public class TimerLabel extends JLabel implements Observer {

    private NumberFormat numberFormatter;

    public TimerLabel() {
        super();
        // Pads each field to at least two digits, so 5 becomes 05.
        this.numberFormatter = new DecimalFormat("##00");
        Font font = this.getFont();
        // Keeps the inherited font family and size, changing only the weight to bold.
        this.setFont(new Font(font.getFamily(), Font.BOLD, font.getSize()));
        // Shows 00:00 until the first Timer update arrives.
        this.setText(0);
    }

    public void update(Observable o, Object arg) {
        // Notifications from any other Observable leave the text unchanged.
        if (!(o instanceof Timer)) {
            return;
        }
        Timer roundTimer = (Timer) o;
        this.setText(roundTimer.getElaspedTime());
    }

    /** Shows the given seconds as mm:ss, or hh:mm:ss once an hour is reached. */
    protected void setText(final int seconds) {
        int secs = seconds;
        int mins = secs / 60;
        secs = secs % 60;
        int hrs = mins / 60;
        mins = mins % 60;
        String text = this.numberFormatter.format(mins) + ":" + this.numberFormatter.format(secs);
        // For example, 3725 seconds splits into 1 hour, 2 minutes and 5 seconds and shows as
        // 01:02:05.
        if (hrs > 0) {
            text = this.numberFormatter.format(hrs) + ":" + text;
        }
        this.setText(text);
    }
}
