package com.zaldetec.pokemon.op.tom.core.filter;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.util.Predicate;

/**
 * Accepts the players whose first name starts with a prefix, ignoring case.
 */
public class FirstNameStartsWithPredicate implements Predicate<Player> {
    private final String prefix;

    /** @param prefix the start of the first name; surrounding blanks are ignored. */
    public FirstNameStartsWithPredicate(String prefix) {
        this.prefix = prefix.trim().toLowerCase();
    }

    public boolean apply(Player p) {
        String name = p.getPlayerData().getFirstName();
        return name != null && name.toLowerCase().startsWith(prefix);
    }
}
