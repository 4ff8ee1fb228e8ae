/*
 * Keeps every player in one list and shows a category-filtered, re-sorted copy of it as table
 * rows. Every change to the players or the filter goes through applyFilter. That method rebuilds
 * the shown list from the full list, sorts it with ResultsComp for the current round and fires a
 * full table change. getValueAt turns each shown player's round score into rank, name, category,
 * dropped round, match record and two formatted percentage cells.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.standings;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Score;
import com.zaldetec.pokemon.op.tom.core.comp.player.ResultsComp;
import com.zaldetec.pokemon.op.tom.gui.forms.model.DefaultTableModel;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;

public class StandingsTableModel extends DefaultTableModel
{
	public static final int FILTER_ALL=-1;
	public static final int FILTER_UNDER_TEN=0;
	public static final int FILTER_ELEVEN_TO_FOURTEEN_CATEGORY=1;
	public static final int FILTER_FIFTEEN_AND_OVER_CATEGORY=2;
	public static final int FILTER_NO_CATEGORY=10;

	private List<Player> players;
	private List<Player> filteredPlayers;
	private Round round;
	private NumberFormat nf;
	private int filter;

	public StandingsTableModel(List<Player> players, Round round, List<String> columns)
	{
		// The round must be set before setPlayers, which sorts with getRound(). initModel must run
		// before setColumns and setPlayers because it creates the lists they fill.
		setRound(round);
		initModel();
		setColumns(columns);
		setPlayers(players);
		setFilter(FILTER_ALL);
	}

	protected void initModel()
	{
		this.players=new ArrayList<Player>();
		this.filteredPlayers=new ArrayList<Player>();
		this.columns=new ArrayList<String>();
		this.nf=NumberFormat.getInstance();
		this.nf.setMaximumFractionDigits(2);
	}

	public int getColumnCount()
	{
		return this.columns.size();
	}

	public int getRowCount()
	{
		return this.filteredPlayers.size();
	}

	public void addPlayer(Player player)
	{
		if(players.contains(player))
		{
			return;
		}
		players.add(player);
		applyFilter();
	}

	public Player getPlayerAt(int index)
	{
		return filteredPlayers.get(index);
	}

	public void removePlayer(Player player)
	{
		if(players.remove(player))
		{
			applyFilter();
		}
	}

	public void setPlayers(List<Player> players)
	{
		// This sorts the caller's own list in place before copying it, so the caller sees the new
		// order.
		Collections.sort(players, new ResultsComp(getRound(),false));
		clear();
		this.players.addAll(players);
		applyFilter();
	}

	public void setFilter(int category)
	{
		this.filter=category;
		applyFilter();
	}

	public int getFilter()
	{
		return this.filter;
	}

	protected void applyFilter()
	{
		filteredPlayers.clear();
		for(int i=0; i<players.size(); i++)
		{
			Player p=players.get(i);
			// FILTER_ALL (-1) keeps every player; any other value keeps only players whose
			// category equals it exactly.
			if(this.filter==FILTER_ALL || p.getCategory()==this.filter)
			{
				this.filteredPlayers.add(p);
			}
		}
		// The second ResultsComp argument is true whenever a category filter is active, so
		// filtered and unfiltered views may order players differently.
		Collections.sort(filteredPlayers,new ResultsComp(round,this.filter!=FILTER_ALL));
		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * Returns the number of players that belong to a given <b>category</b>.
	 */
	public int getCategorySize(int category)
	{
		int count=0;
		for(int i=0; i<players.size(); i++)
		{
			if(players.get(i).getCategory()==category)
			{
				count++;
			}
		}
		return count;
	}

	public void clear()
	{
		players.clear();
		filteredPlayers.clear();
		fireTableDataChanged();
	}

	public Round getRound()
	{
		return round;
	}

	public void setRound(Round round)
	{
		this.round=round;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// An empty table or an out-of-range row gives an empty cell instead of throwing.
		if(getRowCount()<=0)
		{
			return "";
		}
		if(rowIndex<0 || rowIndex>=getRowCount())
		{
			return "";
		}
		Player player=filteredPlayers.get(rowIndex);
		Score score=player.getScore(round);
		if(score==null)
		{
			// With no score for this round, the player's overall score is used; it may still be
			// null, which cases 4 to 6 handle.
			score=player.getScore();
		}
		// round type 1 is single elimination
		boolean playedSEInPreviousEvents=player.playedInSingleElim(true) && round.getType()==1;
		switch(columnIndex)
		{
			case 0:
				// The rank is the row position within the filtered view, so it restarts at 1 for
				// each category; row 0 shows 1.
				return new Integer(rowIndex+1);
			case 1:
				return player.getName();
			case 2:
				return Utils.getCategoryName(player.getCategory(),true);
			case 3:
				if(player.getDroppedData()!=null)
				{
					return player.getDroppedData().getDroppedRound();
				}
				// Players who have not dropped fall through to the empty-string return.
				break;
			case 4:
				if(score==null)
				{
					return Score.getDefaultMatchRecordString(player.getTournament());
				}
				else
				{
					return score.getMatchRecordString();
				}
			case 5:
				if(playedSEInPreviousEvents)
				{
					return "";
				}
				else if(score==null)
				{
					return "0%";
				}
				else
				{
					// nf keeps at most two fraction digits, so a value of 66.666 shows as
					// "66.67%".
					return nf.format(score.opWinPercentage())+"%";
				}
			case 6:
				if(playedSEInPreviousEvents)
				{
					return "";
				}
				else if(score==null)
				{
					return "0%";
				}
				else
				{
					return nf.format(score.opOpWinPercentage())+"%";
				}
		}
		return "";
	}
}
