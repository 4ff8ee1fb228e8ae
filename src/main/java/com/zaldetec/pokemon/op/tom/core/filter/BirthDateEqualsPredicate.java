package com.zaldetec.pokemon.op.tom.core.filter;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.util.Predicate;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Accepts the players born on a date.
 */
public class BirthDateEqualsPredicate implements Predicate<Player> {
    private final Calendar date;

    /**
     * @param date a birth date in the current profile's date format.
     * @throws ParseException if the text is not a valid birth date.
     */
    public BirthDateEqualsPredicate(String date) throws ParseException {
        this.date = Utils.validateBirthdate(date, false);
        if (this.date == null) {
            throw new ParseException(date, 0);
        }
    }

    public boolean apply(Player p) {
        Date birthDate = p.getPlayerData().getBirthDate();
        if (birthDate == null) {
            return false;
        }
        Calendar birth = new GregorianCalendar();
        birth.setTime(birthDate);
        return birth.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && birth.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
    }
}
