/*
 * Orders players alphabetically by first name, ignoring case, then by last name when the first
 * names match.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

public class FirstNameComp extends SubComp<Player> {

	@Override
	protected int doCompare(Player player1, Player player2) {
		String player1FirstName = player1.getPlayerData().getFirstName();
		// A null first name is replaced with an empty string, so a player without a first name
		// sorts before every named player.
		if(player1FirstName == null)
			player1FirstName = "";
		String player2FirstName = player2.getPlayerData().getFirstName();
		if(player2FirstName == null)
			player2FirstName = "";
		
		int firstNameComp = player1FirstName.compareToIgnoreCase(player2FirstName);
		
		if(firstNameComp != 0)
			return firstNameComp;
		
		return player1.getPlayerData().getLastName().compareToIgnoreCase(player2.getPlayerData().getLastName());
	}

}
