package com.zaldetec.pokemon.op.tom.gui.util;

import java.util.List;
import java.util.Observable;

/**
 * Counter of seconds that ticks once a second on the Swing thread and notifies its observers on
 * each tick. An increment timer counts up, to its limit if it has one; a decrement timer counts
 * down and stops itself at 0. Timers are created stopped.
 */
public class Timer extends Observable {

	private final javax.swing.Timer ticker = new javax.swing.Timer(1000, e -> tick());
	private final boolean increment;
	private final int limit;
	private int seconds;

	private Timer(boolean increment, int limit, int seconds) {
		this.increment = increment;
		this.limit = limit;
		this.seconds = seconds;
	}

	/**
	 * Creates a timer counting up from 0 without limit.
	 * @param name The timer name.
	 */
	public static Timer createIncrementTimer(String name) {
		return createIncrementTimer(name, null, -1, 0);
	}

	/**
	 * Creates a timer counting up.
	 * @param name The timer name.
	 * @param alarms Not used.
	 * @param limit The seconds at which it stops, or -1 for none.
	 * @param start The seconds it starts from.
	 */
	public static Timer createIncrementTimer(String name, List<Object> alarms, int limit, int start) {
		return new Timer(true, limit, start);
	}

	/**
	 * Creates a timer counting down to 0.
	 * @param name The timer name.
	 * @param alarms Not used.
	 * @param seconds The seconds it starts from.
	 */
	public static Timer createDecrementTimer(String name, List<Object> alarms, int seconds) {
		return new Timer(false, -1, seconds);
	}

	private void tick() {
		if (increment)
			seconds++;
		else if (seconds > 0)
			seconds--;
		if (increment ? limit >= 0 && seconds >= limit : seconds == 0)
			ticker.stop();
		setChanged();
		notifyObservers();
	}

	/**
	 * Stops the timer and sets its seconds.
	 * @param alarms Not used.
	 * @param seconds The new seconds.
	 */
	public void reset(List<Object> alarms, int seconds) {
		ticker.stop();
		this.seconds = seconds;
		setChanged();
		notifyObservers();
	}

	/** Starts ticking; does nothing if already running. */
	public void start() {
		ticker.start();
	}

	/** Stops ticking. */
	public void stop() {
		ticker.stop();
	}

	/** @return true while the timer ticks. */
	public boolean isRunning() {
		return ticker.isRunning();
	}

	/** @return the seconds counted, or for a decrement timer the seconds left. */
	public int getElaspedTime() {
		return seconds;
	}
}
