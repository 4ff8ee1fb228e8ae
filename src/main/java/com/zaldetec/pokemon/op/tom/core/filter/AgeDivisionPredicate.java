package com.zaldetec.pokemon.op.tom.core.filter;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.util.Predicate;

/**
 * Accepts the players of an age division.
 */
public class AgeDivisionPredicate implements Predicate<Player> {
    private final int category;

    /** @param category the division: 0, 1, 2, or a group category. */
    public AgeDivisionPredicate(int category) {
        this.category = category;
    }

    public boolean apply(Player p) {
        return Utility.validateCategory(category, p.getCategory());
    }
}
