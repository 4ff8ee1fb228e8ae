/*
 * Stores per-pod settings: the starting table number, the third-place playoff flag, the subgroup
 * count and a round timer that is created lazily. Cut settings are not kept here but read from and
 * written to the tournament's cut options, keyed by the pod's category.
 */
package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.gui.util.Timer;

import java.util.ArrayList;
import java.util.List;

public class PodData
{
    protected Pod pod;
    protected int startingTable;
    protected boolean playOff3rd4th;
    protected int totalRegularRounds;
    protected Timer roundTimer;
    protected int subgroupCount;
    
    public PodData(Pod p)
    {
        pod = p;
        startingTable = 0;
        playOff3rd4th = false;
        totalRegularRounds = 0;
        subgroupCount = 1;
    }
    
    /**
     * Table numbers start at 1; zero or negative values are rejected and the old value is kept.
     */
    public boolean setStartingTable(int num)
    {
        if (num <= 0)
        {
            return false;
        }
        startingTable = num;
        return true;
    }
    
    public int getTotalTables()
    {
        if (pod != null)
        {
            // Integer division already drops the remainder, so 7 players give 3 tables.
            return (int) Math.floor(pod.getAllPlayersSize() / 2);
        }
        return 0;
    }
    
    public int getStartingTable()
    {
        return startingTable;
    }
    
    public boolean isPlayOff3rd4th()
    {
        return playOff3rd4th;
    }
    
    public void setPlayOff3rd4th(boolean playOff)
    {
        playOff3rd4th = playOff;
    }
    
    public boolean setToCut(int toCut)
    {
        return pod.getTournament().getToCutOptions().setCut(pod.getCategory(), toCut, true);
    }
    
    /**
     * Only swiss-with-finals tournaments report a cut; every other type gives 0.
     */
    public int getToCut()
    {
        if (pod.getTournament().getType() != Tournament.SWISS_WITH_FINALS_TYPE)
        {
            return 0;
        }
        return pod.getTournament().getToCutOptions().getCut(pod.getCategory());
    }
    
    public List<Integer> getOptions()
    {
        return pod.getTournament().getToCutOptions().getOptions(pod.getCategory());
        
    }
    
    public Pod getPod()
    {
        return pod;
    }
    
    /**
     * The timer is created once, on the first call that finds a current round, using that round's
     * remaining time. It stays null until a round exists. While the current round is incomplete,
     * each call registers that round as an observer of the timer.
     */
    public Timer getTimer()
    {
        Round round = pod.getCurrentRound();
        if (roundTimer == null && round != null)
        {
            roundTimer = Timer.createDecrementTimer("p: " + round.getPod().getCategory() + ", r: " + round.getNumber(), null, round.getTimeLeft());
        }
        if (round != null && !round.isComplete())
        {
            roundTimer.addObserver(round);
        }
        return roundTimer;
    }
    
    public int getSubgroupCount()
    {
        return subgroupCount;
    }
    
    /**
     * A count is accepted only if it is a power of two of at least 1 and is among
     * getSubgroupOptions, so it depends on the pod's current size.
     */
    public boolean setSubgroupCount(int count)
    {
        if (count < 1 || !Utility.isPowerOf2(count))
        {
            return false;
        }
        if (!getSubgroupOptions().contains(new Integer(count)))
        {
            return false;
        }
        subgroupCount = count;
        return true;
    }
    
    /**
     * The highest option is the number of all players divided by 32, kept between 1 and 16, and
     * options are the powers of two up to it. For example, 100 players give 3, so options are 1
     * and 2. 20 players give only 1, and 600 players are capped at 16, giving 1, 2, 4, 8 and 16.
     */
    public List<Integer> getSubgroupOptions()
    {
        List<Integer> options = new ArrayList<Integer>();
        int highestPossible = Math.min(Math.max(pod.getAllPlayersSize() / 32, 1), 16);
        for (int i = 1; i <= highestPossible; i *= 2)
        {
            options.add(new Integer(i));
        }
        return options;
    }
}
