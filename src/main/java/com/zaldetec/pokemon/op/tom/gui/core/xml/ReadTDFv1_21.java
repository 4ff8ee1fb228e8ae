/*
 * Rebuilds a tournament from its XML element tree, working on the inherited tournament field and
 * reusing it if one is already set. parseTournament first scans the top-level children, applying
 * tournament data and elapsed time at once and holding back the finals options, players and pods
 * elements. It then reads cut options, registers players under the add-player stage, and switches
 * to stage 2 while each pod is built. Each pod is built by parsePod, which reads its pod data,
 * subgroups and rounds, and each round in turn reads its matches through parseMatch. Finally the
 * saved stage is restored, and the overflow starting table is raised above the highest table any
 * pod uses, with a message to the user when it changes.
 */
package com.zaldetec.pokemon.op.tom.gui.core.xml;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.CategoryCut;
import com.zaldetec.pokemon.op.tom.core.FinalsCutOptions;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.PodData;
import com.zaldetec.pokemon.op.tom.core.RegPod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.SubGroup;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.TournamentData;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

class ReadTDFv1_21 extends ReadTDF
{
	@Override
	public Tournament parseTournament(final XMLElement parent) throws XMLParseException
	{
		if (tournament == null)
			tournament = new Tournament();
		// Double.MIN_VALUE, passed here as the fallback, is the smallest positive double, not the
		// most negative one.
		tournament.setVersion(parent.getDoubleAttribute("version", Double.MIN_VALUE));
		tournament.setType(parent.getIntAttribute("type"));
		tournament.setStage(parent.getIntAttribute("stage"));

		// read the rest of the info
		XMLElement e, playersElement = null;
		XMLElement finalsOptions = null;
		XMLElement pods = null;
		List<XMLElement> children = parent.getChildren();
		// Only data and timeelapsed are applied during this scan; the other three elements are
		// kept and processed below in a fixed order, so the order of children in the document does
		// not matter.
		for (int i = 0; i < children.size(); i++)
		{
			e = children.get(i);
			final String name = e.getName();
			final String content = e.getContent();

			if (name.equalsIgnoreCase("data"))
				tournament.setData(parseTouramentData(e));
			else if (name.equalsIgnoreCase("timeelapsed"))
			{
				// An elapsed time that is not a whole number is ignored, leaving the tournament's
				// previous time in place.
				try
				{
					tournament.setTouramentTime(Long.parseLong(content));
				}
				catch(final NumberFormatException nfe)
				{}
			}
			else if (name.equalsIgnoreCase("finalsoptions"))
			{
				finalsOptions = e;
			}
			else if(name.equalsIgnoreCase("players"))
			{
				playersElement = e;
			}
			else if (name.equalsIgnoreCase("pods"))
			{
				pods = e;
			}
		}

		// This runs before any pod from this document is registered, so the pod lookup in the
		// paired3rd4th branch only sees pods the tournament already held.
		parseFinalsCutOptions(finalsOptions, tournament);

		// The stage read from the document is saved here and restored after loading, because it is
		// switched twice in between.
		final int oldStage = tournament.getStage();
		// registration stage while the players are added
		tournament.setStage(Tournament.ADD_PLAYER_STAGE);

		// now retrieve the players
		final List<Player> players = ReadPlayers.parsePlayers(playersElement);
		if (players != null)
		{
			for (final Player p : players)
			{
    			// Removing an equal player first means a player already in the tournament is
    			// replaced by the parsed one rather than added twice.
    			if (tournament.getAllPlayers().contains(p))
    				tournament.removePlayer(p);

                tournament.addPlayer(p, false, true);
			}
		}

		// running stage while the pods are read
		tournament.setStage(2);

		children = pods.getChildren();

		// read each pod in
		Pod pod;
		// Keyed by category, so if two pod elements share a category, only the later one stays in
		// the table.
		final Hashtable<Integer, Pod> podsTable = new Hashtable<Integer, Pod>();

		for (int i = 0; i < children.size(); i++)
		{
			pod = parsePod(children.get(i), tournament);

			// Players are given to the pod by exact category match, taken over every player in the
			// tournament.
			for (final Player p : tournament.getAllPlayers())
			{
				if (p.getCategory() == pod.getCategory())
					pod.addPlayer(p);
			}

			pod.updatePlayers();

			podsTable.put(new Integer(pod.getCategory()), pod);
		}

		// This replaces the tournament's pods table with the one built here.
		tournament.setPods(podsTable);

		tournament.setStage(oldStage);

		// maxTable becomes the largest starting table plus table count over all pods; for example,
		// pods starting at 1 with 20 tables and at 30 with 10 tables give 21 and 40, so maxTable
		// is 40.
		int maxTable = 0;
		final List<Pod> pods2 = tournament.getPods();
		for (final Pod pod2 : pods2)
		{
		    final PodData data = pod2.getData();
		    final int maxPodTable = data.getStartingTable() + data.getTotalTables();
            if (maxPodTable > maxTable)
                maxTable = maxPodTable;
		}

		// adjust overflow table number as required
		if (pods2.size() > 0 && tournament.getData().getOverflowStartingTableNumber() < (maxTable + 9))
		{
		    tournament.getData().setOverflowStartingTableNumber(maxTable + 9);

		    Utils.showInfo(Utils.getRootFrame(), "<html>The starting table number for the overflow tables<br>was increased to provide more flexibility in adding<br>players to this tournament.  If the overflow tables<br>are required, the new starting overflow table number<br>will now be table number " + tournament.getData().getOverflowStartingTableNumber() + ".", "Starting Overflow Table Number Updated");
		}

		return tournament;
	}

	/**
	 * Handles two layouts. In the first, each categorycut element, keyed by category, holds cut,
	 * playercount and paired3rd4th children. In the second, a paired3rd4th element holds keyed
	 * entries whose first child holds a boolean. A cut is created on demand for any key not yet
	 * present.
	 */
	@Override
	protected void parseFinalsCutOptions(final XMLElement element, final Tournament tournament)
	{
	    final FinalsCutOptions cutOptions = tournament.getToCutOptions();

	    final List<XMLElement> children = element.getChildren();
	    for (int i = 0; i < children.size(); ++i)
	    {
	        XMLElement categoryCut = children.get(i);
	        if (categoryCut.getName().equalsIgnoreCase("categorycut"))
	        {
	            // A key that is not a number makes this constructor throw NumberFormatException,
	            // which ends the method.
	            final Integer key = new Integer((String)categoryCut.getAttribute("key"));

	            for (final XMLElement cutElement : categoryCut.getChildren())
	            {
	                // The lookup happens inside the child loop, so a categorycut with no children
	                // creates no cut at all.
	                CategoryCut cut = cutOptions.getCuts().get(key);
	                if (cut == null)
	                {
	                    // In this branch the new cut gets no pod; the paired3rd4th branch below
	                    // passes the pod found in the tournament's table.
	                    cut = new CategoryCut(null, key);
	                    cutOptions.getCuts(true).put(key, cut);
	                }

	                if (cutElement.getName().equalsIgnoreCase("options"))
	                    continue;
	                else if(cutElement.getName().equalsIgnoreCase("cut"))
	                    cut.setCut(Integer.parseInt(cutElement.getContent()));
	                else if(cutElement.getName().equalsIgnoreCase("playercount"))
	                    cut.setPlayerCount(Integer.parseInt(cutElement.getContent()), true);
	                else if (cutElement.getName().equalsIgnoreCase("paired3rd4th"))
	                {
	                    // Only a true value marks the cut; false does not undo an earlier marking.
	                    if (Boolean.parseBoolean(cutElement.getContent()))
	                        cut.setPaired3rd4th();
	                }
	            }
	        }
	        else if (categoryCut.getName().equalsIgnoreCase("paired3rd4th"))
	        {
	            for (final XMLElement paired3rd4th : categoryCut.getChildren())
	            {
	                final Integer key = new Integer((String)paired3rd4th.getAttribute("key"));
	                // Entries with no children are skipped, and only the first child of an entry
	                // is read.
	                if (paired3rd4th.getChildren().isEmpty())
	                    continue;
	                final XMLElement pairedData = paired3rd4th.getChildren().get(0);
	                // new Boolean(String) is true only for "true" in any letter case; any other
	                // text, or null, gives false.
	                final Boolean paired = new Boolean(pairedData.getContent());

	                CategoryCut cut = cutOptions.getCuts().get(key);
                    if (cut == null)
                    {
                        cut = new CategoryCut(tournament.getPodsTable().get(key), key);
                        cutOptions.getCuts().put(key, cut);
                    }

                    if (paired.booleanValue())
                        cut.setPaired3rd4th();
	            }
	        }
	    }
	}

	/**
	 * Resolves player1, player2 or player elements to players by userid, and reads timestamp,
	 * tablenumber and the parent's outcome attribute. With two players it builds and completes a
	 * normal match; with one it builds a bye or forced loss. With none, or when building fails, it
	 * returns null.
	 */
	@Override
	protected Match parseMatch(final XMLElement parent, final Round round) throws XMLParseException
	{
	    Player p1 = null;
		Player p2 = null;
		Player player = null;
		int outcome = 1;
		int tableNumber = 0;
		Date date = new Date();
		String attName;

		Match match = null;
		XMLElement e;
		final List<XMLElement> children = parent.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			e = children.get(i);
			// This is read for every child but used only by elements whose names start with
			// player.
			int userId = e.getIntAttribute("userid");
			attName = e.getName();
			final String content = e.getContent();

			// The player is looked up first in the round's pod and then in the whole tournament;
			// if neither holds the id, that slot stays null.
			if (attName.matches("player.*"))
			{
			    player = null;
			    for (final Player p : round.getPod().getAllPlayers())
			    {
			        if (userId == p.getId())
			        {
			            player = p;
			            break;
			        }
			    }

			    if (player == null)
			    {
		            for (final Player p : round.getPod().getTournament().getAllPlayers())
	                {
	                    if (userId == p.getId())
	                    {
	                        player = p;
	                        break;
	                    }
	                }
			    }
			}

			// The single-player form, player, fills the first slot just like player1.
			if (attName.equalsIgnoreCase("player1"))
				p1 = player;
			else if (attName.equalsIgnoreCase("player2"))
				p2 = player;
			else if (attName.equalsIgnoreCase("player"))
				p1 = player;
			else if (attName.equalsIgnoreCase("timestamp"))
			{
				// A timestamp that cannot be parsed is printed, and the match keeps the
				// creation-time date set above.
				try
				{
					date = Utils.longDateFormatter.parse(content);
				}
				catch(final ParseException pe)
				{
					pe.printStackTrace(System.out);
				}
			}
			else if (attName.equalsIgnoreCase("tablenumber"))
 			{
			    try
			    {
			        // A table number that cannot be parsed is printed and stays 0.
			        tableNumber = Integer.parseInt(content);
			    }
			    catch(final NumberFormatException nfe)
			    {
			        nfe.printStackTrace(System.out);
			    }
			}
		}

	    // The initial outcome of 1 is always overwritten by this attribute.
	    outcome = parent.getIntAttribute("outcome");

		if (p1 != null && p2 != null)
		{
			try
			{
				// If the constructor throws, the error is dropped and the method returns null.
				match = new Match(p1, p2, round);
			}
			catch(final BaseException be) {}

			if (match != null)
				match.completeMatch(outcome);
		}
		else if (p1 != null)
		{
			try
			{
				// A one-player match can only be a bye or a forced loss; the win and tie outcomes
				// throw, are caught below, and leave the match null.
				switch(outcome)
				{
				 	case Match.PLAYER1_WON:
				 	    throw new BaseException("Error parsing match: Match.PLAYER1_WON");

				 	case Match.PLAYER2_WON:
				 	    throw new BaseException("Error parsing match: Match.PLAYER2_WON");

				 	case Match.PLAYERS_TIED:
				 	    throw new BaseException("Error parsing match: Match.PLAYERS_TIED");

				 	case Match.ASSIGNED_BYE:
				 	    match = Match.assignBye(p1, round);
				 	    break;

				 	case Match.RANDOM_BYE:
				 	    match = Match.randomBye(p1, round);
				 	    break;

				 	case Match.FORCED_LOSS:
				 	    match = Match.forceLoss(p1, round);
				 	    break;

				 	default:
				 	    throw new BaseException("Error parsing match: Unknown outcome (" + outcome + ")");
				}
			}
			catch(final BaseException be)
			{
			    be.printStackTrace(System.out);
			}
		}

		// The date and table number are applied to any match that was built, of either kind.
		if (match != null)
		{
		    match.setDate(date);
		    match.setTableNumber(tableNumber);
		}

		return match;
	}

	/**
	 * Builds the round from its number, type and stage attributes, then reads its timeleft and
	 * matches children.
	 */
	@Override
	protected Round parseRound(final XMLElement parent, final Pod pod) throws XMLParseException
	{
		final int num = parent.getIntAttribute("number");
		final int type = parent.getIntAttribute("type");
		final int stage = parent.getIntAttribute("stage");
		Round round = null;
		final List<Match> matches = new ArrayList<Match>();
		long timeLeft = 0;

		Match match;
		List<XMLElement> children;
		XMLElement e;
		round = new Round(num, type, stage, pod);

		children = parent.getChildren();
		XMLElement container;

		for (int j = 0; j < children.size(); j++)
		{
			container = children.get(j);
			final String name = container.getName();
			if (name.equalsIgnoreCase("timeleft"))
			{
			    try
                {
                    // A non-numeric time left leaves it at 0.
                    timeLeft = Long.parseLong(container.getContent());
                }
                catch(final NumberFormatException nfe) {}
			}
			else if (name.equalsIgnoreCase("matches"))
			{
			    // Eliminated players are removed from the list returned by getCurrentPlayers as
			    // the matches are read.
			    List<Player> currentPlayers = round.getPod().getCurrentPlayers();

				final List<XMLElement> children2 = container.getChildren();
				for (int i = 0; i < children2.size(); i++)
				{
					e = children2.get(i);
					match = parseMatch(e, round);
					// A match that cannot be read is left out of the round.
					if (match == null)
						continue;
					// round type 1: the loser of a completed two-player match is no longer current
					if (round.getType() == 1 && match.isComplete() && !match.isSingleType())
					{
					    // Outcomes other than the two wins, such as a tie, remove nobody.
					    switch(match.getOutcome())
					    {
					        case Match.PLAYER1_WON:
					            if (currentPlayers.contains(match.getPlayer2()))
					                currentPlayers.remove(match.getPlayer2());
					            break;
					        case Match.PLAYER2_WON:
					            if (currentPlayers.contains(match.getPlayer1()))
                                    currentPlayers.remove(match.getPlayer1());
					            break;
					    }
					}
					matches.add(match);
				}
			}
		}

		round.setTimeLeft(timeLeft);
		// Matches are kept in document order, without the ones that could not be read.
		round.setMatches(matches);

		return round;
	}

	/**
	 * Only startingtable and playoff3rd4th are read; a non-numeric starting table leaves the
	 * PodData default in place.
	 */
	@Override
	protected PodData parsePodData(final XMLElement parent, final Pod pod) throws XMLParseException
	{
	    final PodData data = new PodData(pod);

	    for (final XMLElement child : parent.getChildren())
	    {
	        if (child.getName().equalsIgnoreCase("startingtable"))
	        {
	            try
                {
                    data.setStartingTable(Integer.parseInt(child.getContent()));
                }
                catch(final NumberFormatException nfe) {}
	        }
	        else if (child.getName().equalsIgnoreCase("playoff3rd4th"))
	        {
	            data.setPlayOff3rd4th(Boolean.parseBoolean(child.getContent()));
	        }
	    }

	    return data;
	}

    @Override
    protected SubGroup parseSubGroup(XMLElement parent, Pod pod) throws XMLParseException
    {
        return null; // not supported in this version
    }

    /**
     * Copies fields from children by element name and ignores unknown names. roundtime,
     * finalsroundtime and overflowtablestart are parsed without a catch, so a non-numeric value
     * throws NumberFormatException out of this method and out of parseTournament.
     */
    @Override
    protected TournamentData parseTouramentData(XMLElement parent)
    {
        TournamentData data = new TournamentData();
        // basic info about the tournament
        XMLElement container;
        List<XMLElement> children = parent.getChildren();
        for (int j = 0; j < children.size(); j++)
        {
            container = children.get(j);
            final String name = container.getName();
            final String content = container.getContent();
            if (name.equalsIgnoreCase("name"))
                data.setName(content);
            else if (name.equalsIgnoreCase("id"))
                data.setTournamentId(content);
            else if (name.equalsIgnoreCase("city"))
                data.setCity(content);
            else if (name.equalsIgnoreCase("state"))
                data.setState(content);
            else if (name.equalsIgnoreCase("country"))
                data.setCountry(content);
            else if (name.equalsIgnoreCase("roundtime"))
                data.setRoundTime(Integer.parseInt(content));
            else if (name.equalsIgnoreCase("finalsroundtime"))
                data.setFinalRoundTime(Integer.parseInt(content));
            else if (name.equalsIgnoreCase("organizer"))
            {
                // The organizer's values come from the popid and name attributes, not from the
                // element content.
                final String popid = container.getStringAttribute("popid");
                final String organizer = container.getStringAttribute("name");
                data.setToPopId(popid);
                data.setToName(organizer);
            }
            else if (name.equalsIgnoreCase("startdate"))
            {
                Date dateTime;

                try
                {
                    dateTime = Utils.shortDateFormatter.parse(content);
                }
                catch (ParseException e)
                {
                    // A start date that cannot be parsed falls back to the current time.
                    dateTime = new Date();
                }

                data.setStartDate(dateTime);
            }
            else if (name.equalsIgnoreCase("lessswiss"))
                data.setOneLessSwissRound(Boolean.parseBoolean(content));
            else if (name.equalsIgnoreCase("autotablenumber"))
                data.setAutoTableNumber(Boolean.parseBoolean(content));
            else if (name.equalsIgnoreCase("overflowtablestart"))
                data.setOverflowStartingTableNumber(Integer.parseInt(content));
        }

        return data;
    }

    /**
     * Builds a RegPod for the category attribute, seeded with the tournament players of that
     * category, then reads its poddata, subgroups and rounds children.
     */
    @Override
    protected Pod parsePod(XMLElement parent, Tournament tournament) throws XMLParseException
    {
        List<XMLElement> children;

        final int category = parent.getIntAttribute("category");
        final Pod pod = new RegPod(category, tournament, Utility.filterCategory(tournament.getAllPlayers(), category), false);

        // The pod is registered before its children are read; parseTournament later replaces the
        // whole table with its own.
        tournament.getPodsTable().put(category, pod);

        pod.setStage(parent.getIntAttribute("stage"));

        pod.setTournament(tournament);

        boolean playersSet = false;

        children = parent.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            final XMLElement child = children.get(i);
            if (child.getName().equalsIgnoreCase("poddata"))
                pod.setData(parsePodData(child, pod));
            else if (child.getName().equalsIgnoreCase("subgroups"))
            {
                // Any subgroups element, even an empty one, counts as set, so no default group is
                // added.
                playersSet = true;

                final List<SubGroup> subGroups = new ArrayList<SubGroup>();
                for (final XMLElement subGroup : child.getChildren())
                    subGroups.add(parseSubGroup(subGroup, pod));
                pod.setSubGroups(subGroups);
            }
            else if (child.getName().equalsIgnoreCase("rounds"))
            {
                final List<XMLElement> roundElements = child.getChildren();
                Round r;
                final List<Round> rounds = new ArrayList<Round>();
                // Rounds are kept in document order.
                for (int j = 0; j < roundElements.size(); j++)
                {
                    r = parseRound(roundElements.get(j), pod);
                    rounds.add(r);
                }

                pod.setRounds(rounds);
            }
        }

        // Without a subgroups element, a single default subgroup receives every player in the pod.
        if (!playersSet)
        {
            final List<SubGroup> subGroups = new ArrayList<SubGroup>();
            final SubGroup defaultGroup = new SubGroup(pod);
            subGroups.add(defaultGroup);
            for (final Player player : pod.getAllPlayers())
                defaultGroup.addPlayer(player);
            pod.setSubGroups(subGroups);
        }

        return pod;
    }
}
