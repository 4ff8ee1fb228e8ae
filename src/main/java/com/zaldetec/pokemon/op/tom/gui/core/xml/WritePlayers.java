/*
 * Writes players as indented XML lines to a PrintStream, using the prefix the caller passes.
 * writePlayers wraps a players element and emits each player either in full or as a self-closing
 * reference that carries only the userid. A full player holds names, birthdate, optional starter
 * and status sections, and creation and last-modified dates. Names are escaped through
 * XMLWriteUtils; other values are written as they are formatted. Output is flushed after every
 * hundredth player.
 */
package com.zaldetec.pokemon.op.tom.gui.core.xml;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

public class WritePlayers
{
	public WritePlayers() {}

	/**
	 * Passing true for excludeTemporaryData leaves out order, seed, byes, late and dropped. The
	 * birthdate uses the short date format, and all timestamps use the long format.
	 */
	public static void writeFullPlayer(final Player player, final PrintStream out, final String spacing, final boolean excludeTemporaryData)
	{
		out.println(spacing + "<player userid=\"" + player.getPlayerData().getId() + "\">");
		out.println(spacing + "\t<firstname>" + XMLWriteUtils.escapeXML(player.getPlayerData().getFirstName()) + "</firstname>");
		out.println(spacing + "\t<lastname>" + XMLWriteUtils.escapeXML(player.getPlayerData().getLastName()) + "</lastname>");
		out.println(spacing + "\t<birthdate>" + Utils.shortDateFormatter.format(player.getPlayerData().getBirthDate()) + "</birthdate>");

		// The starter element is written only when it is true.
		if (player.isStartingPlayer())
		    out.println(spacing + "\t<starter>" + player.isStartingPlayer() + "</starter>");

		if (!excludeTemporaryData)
		{
            // An order, seed or byes value of zero or less is left out.
            if (player.getOrder() > 0)
                out.println(spacing + "\t<order>" + player.getOrder() + "</order>");

            if (player.getSeed() > 0)
                out.println(spacing + "\t<seed>" + player.getSeed() + "</seed>");

            if (player.getByesTotal() > 0)
                out.println(spacing + "\t<byes>" + player.getByesTotal() + "</byes>");

            if(player.wasLate(false))
            {
                out.println(spacing + "\t<late>");
                out.println(spacing + "\t\t<round>" + player.getLateData().getRoundNumber() + "</round>");
                out.println(spacing + "\t\t<timestamp>" + Utils.longDateFormatter.format(player.getLateData().getTimestamp()) + "</timestamp>");
                out.println(spacing + "\t\t<forcedloss>" + player.getLateData().isForcedLoss() + "</forcedloss>");
                out.println(spacing + "\t\t<usedforcedloss>" + player.getLateData().hasUsedForcedLoss() + "</usedforcedloss>");
                out.println(spacing + "\t</late>");
            }

            if (player.isDropped())
            {
                out.println(spacing + "\t<dropped>");
                out.println(spacing + "\t\t<status>" + player.getDroppedData().getStatus() + "</status>");
                out.println(spacing + "\t\t<round>" + player.getDroppedData().getDroppedRound() + "</round>");
                out.println(spacing + "\t\t<timestamp>" + Utils.longDateFormatter.format(player.getDroppedData().getTimestamp()) + "</timestamp>");
                out.println(spacing + "\t</dropped>");
            }
		}

		out.println(spacing + "\t<creationdate>" + Utils.longDateFormatter.format(player.getPlayerData().getCreationDate()) + "</creationdate>");
		out.println(spacing + "\t<lastmodifieddate>" + Utils.longDateFormatter.format(player.getPlayerData().getLastModifiedDate()) + "</lastmodifieddate>");

		out.println(spacing + "</player>");
	}

	/**
	 * This overload always keeps the temporary data.
	 */
	public static void writePlayers(final List<Player> players, final PrintStream out, final String spacing, final boolean fullPlayers)
	{
		writePlayers(players, out, spacing, fullPlayers, false);
	}

	public static void writePlayers(final List<Player> players, final PrintStream out, final String spacing, final boolean fullPlayers, final boolean excludeTemporaryData)
	{
		out.println(spacing + "<players>");

		int playersWritten = 0;

		final Iterator<Player> iter = players.iterator();

		while(iter.hasNext())
		{
		    // Each player is indented one tab deeper than the players element.
		    if (fullPlayers)
		        writeFullPlayer(iter.next(), out, spacing + "\t", excludeTemporaryData);
		    else
		        writeRefPlayer(iter.next(), out, spacing + "\t");

			playersWritten++;

			// flush after every 100 players
			if (playersWritten % 100 == 0) out.flush();
		}

		out.println(spacing + "</players>");
	}

	private static void writeRefPlayer(final Player player, final PrintStream out, final String spacing)
	{
		// The reference form carries only the id, with no child elements.
		out.println(spacing + "<player userid=\"" + player.getPlayerData().getId() + "\" />");
	}
}// WritePlayers
