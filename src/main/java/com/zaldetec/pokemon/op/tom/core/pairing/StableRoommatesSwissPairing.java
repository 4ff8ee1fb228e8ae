/*
 * Pairs players for a Swiss round by giving each player a ranked list of eligible opponents and
 * passing the lists to a StableRoommates solver. createPrefs leaves out past opponents, ranks the
 * rest by computeOrder, a cost built from differences in category and match points, and drops any
 * above a cutoff. pair starts with a tight cutoff and widens it by two whenever no stable matching
 * exists. It then turns the result into Match objects in the inherited matches list, sorted and
 * given table numbers.
 */
package com.zaldetec.pokemon.op.tom.core.pairing;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.comp.match.MatchComp;
import com.zaldetec.pokemon.op.tom.core.pairing.stable.InvalidPreferencesException;
import com.zaldetec.pokemon.op.tom.core.pairing.stable.NoStableMatchingException;
import com.zaldetec.pokemon.op.tom.core.pairing.stable.Preference;
import com.zaldetec.pokemon.op.tom.core.pairing.stable.PreferenceList;
import com.zaldetec.pokemon.op.tom.core.pairing.stable.StableRoommates;
import com.zaldetec.pokemon.op.tom.core.pairing.stable.Target;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class StableRoommatesSwissPairing extends Pairing
{

	public StableRoommatesSwissPairing(Round round, Pod pod)
	{
		super(round, pod);
	}

	public List<Match> pair(List<Player> players) throws PairingException
	{
		Hashtable<Player, Match> pm = new Hashtable<Player, Match>();
		
		// The cutoff runs 2, 4, ..., 98; if no level yields a stable matching, or the solver
		// rejects the preferences, control falls through to return null.
		for (int orderMax = 2; orderMax < 100; orderMax += 2)
		{
			List<Target<Player>> prefs = createPrefs(players, orderMax);
			for (Target<Player> t : prefs)
			{
				Player p = t.getElement();
				PreferenceList<Player> l = t.getPreferences();
				
				Utility.printList(p.toString(), l, true);
			}
			
			try
			{
				StableRoommates<Player> sr = new StableRoommates<Player>(prefs);
				sr.match();
				
				Iterator<Target<Player>> ti = prefs.iterator();
				while (ti.hasNext())
				{
					Target<Player> t = ti.next();
					Player p = t.getElement();
					
					// Both players of a match go into pm, so when the loop reaches the second
					// player it is skipped and each pair yields one Match.
					if (pm.containsKey(p))
						continue;
					
					// The partner is read as the first entry left on p's preference list after
					// match().
					Player q = t.getPreferences().getFirst().getTarget().getElement();
					
					Match m = new Match(p, q, round);
					pm.put(p, m);
					pm.put(q, m);
					
					matches.add(m);
				}
				
				Collections.sort(matches, new MatchComp());
				setTableNumbers(matches, pod);
				
				return matches;
			}
			catch (NoStableMatchingException nsme)
			{
				// no stable matching at this order; widen the allowed order and retry
			}
			catch (InvalidPreferencesException ipe)
			{
				ipe.printStackTrace();
				break;
			}
			catch (BaseException be)
			{
				be.printStackTrace();
				break;
			}
		}
		
		return null;
	}

	public List<Match> repair(List<Match> matches, List<Player> players) throws PairingException
	{
		// TODO: implement
		return null;
	}
	
	private List<Target<Player>> createPrefs(List<Player> players, int orderMax)
	{
		List<Target<Player>> prefs = new LinkedList<Target<Player>>();
		for (Player p : players)
			prefs.add(new Target<Player>(p));
		
		for (Target<Player> t : prefs)
		{
			PreferenceList<Player> l = new PreferenceList<Player>();
			
			for (Target<Player> s : prefs)
			{
				if (t == s) // can't match with self
					continue;
				
				if (t.getElement().hasPlayed(s.getElement()))
					continue;
						
				int order = computeOrder(t.getElement(), s.getElement());
				
				if (order > orderMax)
					continue;
				
				l.add(new Preference<Player>(order, s));
			}
			
			// Collections.sort is stable, so opponents with equal order keep the arrangement
			// multiShuffle left them in.
			Utility.multiShuffle(l);
			Collections.sort(l, new Comparator<Preference<Player>>()
			{

				public int compare(Preference<Player> o1, Preference<Player> o2)
				{
					return o1.getOrderNum() - o2.getOrderNum();
				}
				
			});
			
			t.setPreferences(l);
		}
		
		return prefs;
	}
	
	private int computeOrder(Player p, Player q)
	{
		int catDiff = Math.abs(p.getCategory() - q.getCategory());
		int bracketDiff = Math.abs(p.getScore().getMatchPoints() - q.getScore().getMatchPoints());
		
		int order;
		// Within one match point, category gaps count double: catDiff 1 and bracketDiff 1 give 3.
		// Wider gaps in match points dominate: catDiff 0 and bracketDiff 3 give 9.
		if (bracketDiff < 2)
			order = 2 * catDiff + bracketDiff;
		else
			order = catDiff + 3 * bracketDiff;
		
		return order;
	}

}
