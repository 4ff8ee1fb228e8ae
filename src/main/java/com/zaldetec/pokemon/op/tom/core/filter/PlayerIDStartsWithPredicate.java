package com.zaldetec.pokemon.op.tom.core.filter;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.util.Predicate;

/**
 * Accepts the players whose ID starts with a prefix.
 */
public class PlayerIDStartsWithPredicate implements Predicate<Player> {
    private final String prefix;

    /** @param prefix the start of the ID; surrounding blanks are ignored. */
    public PlayerIDStartsWithPredicate(String prefix) {
        this.prefix = prefix.trim();
    }

    public boolean apply(Player p) {
        return String.valueOf(p.getId()).startsWith(prefix);
    }
}
