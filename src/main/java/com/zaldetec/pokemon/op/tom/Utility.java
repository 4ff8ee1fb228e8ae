package com.zaldetec.pokemon.op.tom;

import com.zaldetec.pokemon.op.tom.core.Categorizable;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Static helpers of the tournament core: categories, round counts, dates, shuffling and logging.
 */
public final class Utility {

    private Utility() {
    }

    /**
     * Returns the base 2 logarithm of x.
     */
    public static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    /**
     * Returns the whole years elapsed from one date to another.
     */
    public static int calculateYears(Date from, Date to) {
        Calendar start = Calendar.getInstance();
        start.setTime(from);
        Calendar end = Calendar.getInstance();
        end.setTime(to);
        int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        if (end.get(Calendar.MONTH) < start.get(Calendar.MONTH) || (end.get(Calendar.MONTH) == start.get(Calendar.MONTH)
                && end.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    /**
     * Returns the number of regular rounds for the given player count: ceil(log2(count)), 0 below 2.
     */
    public static int calculateRounds(int playerCount, Tournament tournament) {
        return calculateRounds(playerCount, tournament, false);
    }

    /**
     * Returns ceil(log2(count)), 0 below 2. With finals, count is the cut and the result the number
     * of elimination rounds; the 3rd/4th match is played in the final's round.
     */
    public static int calculateRounds(int count, Tournament tournament, boolean finals) {
        return count < 2 ? 0 : 32 - Integer.numberOfLeadingZeros(count - 1);
    }

    /**
     * Returns a new list, in input order, of the elements that fit the category (see
     * validateCategory). A null list gives an empty list.
     */
    public static <T extends Categorizable> List<T> filterCategory(List<T> list, int category) {
        List<T> filtered = new LinkedList<T>();
        if (list != null) {
            for (T element : list) {
                if (validateCategory(category, element.getCategory())) {
                    filtered.add(element);
                }
            }
        }
        return filtered;
    }

    /**
     * Returns true if the category fits the pod category: equal, or a member of the group
     * category (8 = junior and senior, 9 = senior and master, 10 = all).
     */
    public static boolean validateCategory(int podCategory, int category) {
        if (podCategory == category) {
            return true;
        }
        switch (podCategory) {
            case 8:
                return category == 0 || category == 1;
            case 9:
                return category == 1 || category == 2;
            case 10:
                return category >= 0 && category <= 2;
            default:
                return false;
        }
    }

    /**
     * Returns true for the group categories 8, 9 and 10.
     */
    public static boolean isGroupCategory(int category) {
        return category == Pod.JUNIOR_SENIOR_CATEGORY || category == Pod.SENIOR_MASTER_CATEGORY || category == Pod.NO_CATEGORY;
    }

    /**
     * Returns true if n is a power of 2 (1 included).
     */
    public static boolean isPowerOf2(int n) {
        return n > 0 && (n & (n - 1)) == 0;
    }

    /**
     * Shuffles the list in place, twice.
     */
    public static void multiShuffle(List<?> list) {
        Collections.shuffle(list);
        Collections.shuffle(list);
    }

    /**
     * Logs a debug line.
     */
    public static void debug(String message) {
        Logger.getLogger().debug(message);
    }

    /**
     * Logs an information line.
     */
    public static void verbose(String message) {
        Logger.getLogger().info(message);
    }

    /**
     * Logs the title and then each element of the list, as information.
     */
    public static void printList(String title, List<?> list) {
        printList(title, list, false);
    }

    /**
     * Logs the title and then each element of the list, as debug lines if debug is set,
     * otherwise as information.
     */
    public static void printList(String title, List<?> list, boolean debug) {
        StringBuilder text = new StringBuilder(String.valueOf(title));
        if (list != null) {
            for (Object element : list) {
                text.append('\n').append(element);
            }
        }
        if (debug) {
            debug(text.toString());
        } else {
            verbose(text.toString());
        }
    }

    /**
     * Logs the title and then each element of the list as debug lines.
     */
    public static void printDebugList(String title, List<?> list) {
        printList(title, list, true);
    }
}
