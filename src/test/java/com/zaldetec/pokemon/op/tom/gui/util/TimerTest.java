/*
 * Tests Timer's three factories: a decrement timer counting down from 2 stops at zero and notifies
 * its observers on the event thread, an increment timer with a limit stops at 2, and an increment
 * timer with no limit keeps running until stopped. Afterwards reset sets the timer's value to a
 * new starting count.
 */
package com.zaldetec.pokemon.op.tom.gui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The one-second timers of rounds and tournaments.
 */
class TimerTest {

    @Test
    void decrementStopsAtZeroIncrementAtItsLimitOrNever() throws Exception {
        Timer down = Timer.createDecrementTimer("round", null, 2);
        Timer up = Timer.createIncrementTimer("cut", null, 2, 1);
        Timer elapsed = Timer.createIncrementTimer("tournament");
        List<Boolean> ticks = new ArrayList<>();
        // Records, for each notification, whether it ran on the event thread.
        down.addObserver((o, arg) -> ticks.add(SwingUtilities.isEventDispatchThread()));
        assertFalse(down.isRunning());
        down.start();
        up.start();
        elapsed.start();
        // Polls at most 100 times, 100 ms apart, so up to ten seconds, until both limited timers
        // have stopped.
        for (int i = 0; i < 100 && (down.isRunning() || up.isRunning()); i++) {
            Thread.sleep(100);
        }
        assertEquals(0, down.getElaspedTime());
        assertFalse(down.isRunning());
        // Counting from 2 down to 0 gives two notifications, both on the event thread.
        assertEquals(List.of(true, true), ticks);
        assertEquals(2, up.getElaspedTime());
        assertFalse(up.isRunning());
        assertTrue(elapsed.isRunning() && elapsed.getElaspedTime() >= 1);
        elapsed.stop();
        // Resetting the stopped countdown sets its value to 5.
        down.reset(null, 5);
        assertEquals(5, down.getElaspedTime());
    }
}
