/*
 * Runs a pod through its whole event: regular swiss rounds, then optional two-day rounds kept in a
 * TwoDayPod, then an optional top cut kept in a CutPod, then the end. The stage field records the
 * step, and nextStage moves through it in the order regular, two-day, cut, end, skipping any
 * sub-pod that does not exist. updateTournamentType creates or discards the sub-pods from the
 * tournament type. nextRound builds regular rounds here until their count is reached and then
 * hands over to the sub-pods, seeding the cut first. getCurrentPlayers and removePlayer route to
 * the sub-pod of the current stage, and setRounds splits a restored round list among them.
 */
package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.comp.player.ResultsComp;
import com.zaldetec.pokemon.op.tom.core.pairing.PairingException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RegPod extends Pod
{
    // Regular Pod Stages
    public static final int REG_ROUND_STAGE = 0,
                            TWODAY_ROUND_STAGE = 3,
                            CUT_FINALS_STAGE = 1,
                            END_POD_STAGE = 2,
                            MIN_STAGE = REG_ROUND_STAGE,
                            MAX_STAGE = TWODAY_ROUND_STAGE;
    private CutPod cpod;
    private TwoDayPod tdpod;
    
    public RegPod()
    {
        stage = REG_ROUND_STAGE;
        cpod = null;
        tdpod = null;
    }
    
    public RegPod(int category, Tournament tournament)
    {
        this();
        this.category = category;
        this.tournament = tournament;
    }
    
    /**
     * The player and round lists are copied, but data is the same PodData object as the source's.
     * The cut pod is rebuilt from the source's cut pod with the source pod passed in.
     */
    public RegPod(RegPod pod, Tournament tournament)
    {
        category = pod.getCategory();
        this.tournament = tournament;
        players = new LinkedList<Player>(pod.players);
        allPlayers = new LinkedList<Player>(pod.allPlayers);
        rounds = new LinkedList<Round>(pod.getRounds());
        stage = pod.getStage();
        data = pod.getData();
        cpod = new CutPod(pod.cpod, pod);
    }
    
    /**
     * When shuffle is set, the caller's list itself is reordered before players are added. The
     * delegated constructor sets the tournament first, which addPlayer requires.
     */
    public RegPod(int category, Tournament tournament, List<Player> players, boolean shuffle)
    {
        this(category, tournament);
        if (shuffle)
        {
            Utility.multiShuffle(players);
        }
        addPlayers(players);
    }
    
    public boolean isDone()
    {
        return isDone(true);
    }
    
    /**
     * With search false, only the regular round count is tested. With search true, the total from
     * the cut options is used, and existing sub-pods must also be done when two-day rounds are
     * calculated for this size or a cut is set. For example, with 6 regular rounds and 6 rounds
     * stored, the last complete, isDone(false) is true. A prerelease ended early counts as done in
     * either mode.
     */
    protected boolean isDone(boolean search)
    {
        boolean done = false;
        int maxRounds = 0;
        if (tournament.getTournamentMode() == Tournament.TournamentMode.PRERELEASE && super.isEarlyPrereleaseEnd())
        {
            return true;
        }
        FinalsCutOptions options = getTournament().getToCutOptions();
        maxRounds = options.getTotalRegularRounds(getCategory());
        if (search)
        {
            maxRounds = options.getTotalRounds(getCategory());
        }
        int rounds = this.rounds.size();
        done = rounds >= maxRounds && rounds > 0 && maxRounds > 0;
        if (done)
        {
            Round round = this.rounds.get(rounds - 1);
            if (round != null)
            {
                done = round.isComplete();
            }
        }
        if (search)
        {
            if (tdpod != null && TwoDayPod.calculateRounds(getAllPlayersSize()) > 0)
            {
                done = done && tdpod.isDone();
            }
            if (cpod != null && tournament.getToCutOptions().getCut(category) > 0)
            {
                done = done && cpod.isDone();
            }
        }
        return done;
    }
    
    /**
     * After any new round outside the cut stage, the timer is reset to the tournament's round time
     * converted from minutes to seconds.
     */
    public Round nextRound()
    {
        Round round = nextRound(1);
        if (round != null && getStage() != CUT_FINALS_STAGE)
        {
            getData().getTimer().reset(null, tournament.getData().getRoundTime() * 60);
        }
        return round;
    }
    
    /**
     * A PairingException triggers a recursive retry. From the second attempt on, the call gives up
     * once attempts reach Utility.log2 of the total player count. For example, if that is 6 for 64
     * players, attempts 1 to 5 run and the sixth returns null.
     */
    protected Round nextRound(int attempts)
    {
        if (attempts > 1 && attempts >= Utility.log2(allPlayers.size())) // This is here in case a pod gets into a darwinistic corner
        {
            return null;
        }
        Round round = null;
        if (!isDone(false))
        {
            int type = tournament.getType();
            // Rounds of a two-day swiss tournament are created with type 2 rather than the
            // tournament's own type.
            if (type == Tournament.TWO_DAY_SWISS_TYPE)
            {
                type = 2;
            }
            try
            {
                // The round is added to the list only when its constructor does not throw, so a
                // failed pairing leaves the list unchanged.
                round = new Round(rounds.size() + 1, type, this);
                rounds.add(round);
            }
            catch (PairingException p)
            {
                round = nextRound(attempts + 1);
            }
        }
        else if (!isDone(true))
        {
            // The first time the regular rounds finish in a two-day tournament, the two-day pod is
            // initialized. On success the stage moves on; on failure the pod is dropped, so the
            // two-day step is skipped.
            if (getStage() == REG_ROUND_STAGE && tournament.getType() == Tournament.TWO_DAY_SWISS_TYPE)
            {
                if (tdpod.initialize())
                {
                    nextStage();
                }
                else
                {
                    tdpod = null;
                }
            }
            if (tournament.getType() == Tournament.TWO_DAY_SWISS_TYPE && getStage() == TWODAY_ROUND_STAGE)
            {
                round = tdpod.nextRound();
            }
            // The cut is used when no two-day round was produced. It is seeded once, from the
            // two-day pod's players when that pod has reached its stage 2, and otherwise from this
            // pod's own players.
            if (round == null)
            {
                if (cpod == null || !cpod.isInitialized())
                {
                    if (tournament.getType() == Tournament.TWO_DAY_SWISS_TYPE && tdpod != null && tdpod.getStage() == 2 && cpod != null && cpod.getStage() == 0)
                    {
                        if (!initializeTwoDayFinals())
                        {
                            return null;
                        }
                    }
                    else
                    {
                        if (!initializeFinals())
                        {
                            return null;
                        }
                    }
                }
                round = cpod.nextRound();
            }
        }
        // Players in the new round's matches are made active if they are not already, still
        // subject to addPlayer's checks.
        if (round != null)
        {
            for (Match m: round.getMatches())
            {
                if (m.getPlayer1() != null && !players.contains(m.getPlayer1()))
                {
                    addPlayer(m.getPlayer1());
                }
                if (m.getPlayer2() != null && !players.contains(m.getPlayer2()))
                {
                    addPlayer(m.getPlayer2());
                }
            }
        }
        return round;
    }
    
    /**
     * Runs only while the cut pod exists and is still empty. Each single category with at least
     * two active players and a positive cut sends its best players from each subgroup. The sort by
     * ResultsComp is tried up to five times because the sort throws IllegalArgumentException when
     * the comparator is inconsistent. Returns true even if no one qualified.
     */
    public boolean initializeFinals()
    {
        FinalsCutOptions options = tournament.getToCutOptions();
        if(cpod != null && cpod.players.isEmpty() && options != null)
        {
            List<Player> list = null;
            int cut = 0;
            List<Player> finals = null;
            int split = 0;
            for (int category = Pod.MIN_CATEGORY; category <= Pod.MAX_CATEGORY; category++)
            {
                list = Utility.filterCategory(players, category);
                if (list == null || list.size() <= 1)
                {
                    continue;
                }
                cut = options.getCut(category);
                // Integer division drops the remainder: a cut of 6 over 4 subgroups sends 1 player
                // from each, so 4 players advance.
                if (cut > 0)
                {
                    // Each subgroup sends an equal share of the cut
                    split = cut / getSubGroups().size();
                    for (SubGroup g: getSubGroups())
                    {
                        List<Player> temp = new LinkedList<Player>(list);
                        temp.retainAll(g.getPlayers());
                        for (int i = 0; i < 5; i++)
                        {
                            try
                            {
                                Collections.sort(temp, new ResultsComp());
                                break;
                            }
                            catch (IllegalArgumentException iae)
                            {
                                // Try again
                            }
                        }
                        finals = temp.subList(0, Math.min(temp.size(), split));
                        for (int i = 0; i < finals.size(); i++)
                        {
                            // Seeds interleave the subgroups. With a cut of 8, two groups and
                            // group numbers 1 and 2, group 1 takes seeds 1, 3, 5, 7 and group 2
                            // takes 2, 4, 6, 8.
                            finals.get(i).setSeed((i * getSubGroups().size()) + g.getNumber());
                        }
                        cpod.players.addAll(finals);
                        if (cpod.getStage() == 0)
                        {
                            cpod.nextStage();
                        }
                    }
                }
            }
            // Narrowed once all categories are seeded, so each category still finds its players.
            if (!cpod.players.isEmpty())
            {
                players.retainAll(cpod.players);
            }
            // Moves to the cut stage only from a round stage, so a repeated call cannot skip past
            // it.
            if (getStage() == REG_ROUND_STAGE || getStage() == TWODAY_ROUND_STAGE)
            {
                nextStage();
            }
            return true;
        }
        return false;
    }
    
    /**
     * Follows the same steps as initializeFinals, but candidates come from the two-day pod's
     * players and subgroups are ignored. The top cut players of each category get seeds 1 to cut
     * in results order.
     */
    public boolean initializeTwoDayFinals()
    {
        FinalsCutOptions options = tournament.getToCutOptions();
        if(cpod != null && cpod.players.isEmpty() && options != null)
        {
            List<Player> list = null;
            int cut = 0;
            List<Player> finals = null;
            for (int category = Pod.MIN_CATEGORY; category <= Pod.MAX_CATEGORY; category++)
            {
                list = Utility.filterCategory(tdpod.players, category);
                if (list == null || list.size() <= 1)
                {
                    continue;
                }
                cut = options.getCut(category);
                if (cut > 0)
                {
                    for (int i = 0; i < 5; i++)
                    {
                        try
                        {
                            Collections.sort(list, new ResultsComp());
                            break;
                        }
                        catch (IllegalArgumentException iae)
                        {
                            // Try again...
                        }
                    }
                    finals = list.subList(0, Math.min(list.size(), cut));
                    for (int i = 0; i < finals.size(); i++)
                    {
                        finals.get(i).setSeed(i + 1);
                    }
                    cpod.players.addAll(finals);
                    if (cpod.getStage() == 0)
                    {
                        cpod.nextStage();
                    }
                }
            }
            if (!cpod.players.isEmpty())
            {
                players.retainAll(cpod.players);
            }
            if (getStage() == REG_ROUND_STAGE || getStage() == TWODAY_ROUND_STAGE)
            {
                nextStage();
            }
            return true;
        }
        return false;
    }
    
    /**
     * The first switch picks the next stage, and the second starts it. If the sub-pod for the new
     * stage is missing, a recursive call advances once more. For example, with no two-day pod the
     * stage goes from REG_ROUND_STAGE past TWODAY_ROUND_STAGE to CUT_FINALS_STAGE in one call.
     * From END_POD_STAGE no move is possible and false is returned.
     */
    protected boolean nextStage()
    {
        // Advance to the following stage
        switch (stage)
        {
            case REG_ROUND_STAGE:
                stage = TWODAY_ROUND_STAGE;
                break;
            case TWODAY_ROUND_STAGE:
                stage = CUT_FINALS_STAGE;
                break;
            case CUT_FINALS_STAGE:
                stage = END_POD_STAGE;
                break;
            default:
                return false;
        }
        switch (stage)
        {
            case REG_ROUND_STAGE:
                break; // Cannot be reached.
            case CUT_FINALS_STAGE:
                // Start CutPod if not already, skip the stage if there is none
                if (cpod == null)
                {
                    nextStage();
                }
                else if (cpod.getStage() == 0)
                {
                    cpod.nextStage();
                }
                break;
            case TWODAY_ROUND_STAGE:
                // Start TwoDayPod, skip the stage if there is none
                if (tdpod == null)
                {
                    nextStage();
                }
                else
                {
                    tdpod.nextStage();
                }
                break;
            case END_POD_STAGE:
                break;
            default:
                return false;
        }
        return true;
    }
    
    /**
     * In the regular stage, a player whose category differs from the pod's is also taken out of
     * allPlayers and their subgroup, unless the tournament is single elimination. The active list
     * is always checked. In the two-day and cut stages the call goes to the sub-pod, and false
     * means nothing was removed.
     */
    public boolean removePlayer(Player p)
    {
        switch (getStage())
        {
            case REG_ROUND_STAGE:
                if (getCategory() != p.getCategory() && tournament.getType() != Tournament.SINGLE_ELIM_TYPE)
                {
                    allPlayers.remove(p);
                    for (Player temp: allPlayers)
                    {
                        if (temp.equals(p))
                        {
                            allPlayers.remove(temp);
                            break;
                        }
                    }
                    subgroupLoop:
                    for (SubGroup g: subgroups)
                    {
                        for(Player temp: g.getPlayers())
                        {
                            if (temp.equals(p) && g.getPlayers().remove(p))
                            {
                                p.setSubGroup(null);
                                // The labelled break leaves both loops right after the removal, so
                                // the subgroup list is not iterated again once it has changed.
                                break subgroupLoop;
                            }
                        }
                    }
                }
                if (players != null)
                {
                    for (Player temp: players)
                    {
                        if (temp.equals(p))
                        {
                            // Returning straight away ends the loop before the list it walks is
                            // iterated again after the removal.
                            return players.remove(temp);
                        }
                    }
                }
                break;
            case CUT_FINALS_STAGE:
                if (cpod != null)
                {
                    return cpod.removePlayer(p);
                }
                break;
            case TWODAY_ROUND_STAGE:
                if (tdpod != null)
                {
                    return tdpod.removePlayer(p);
                }
                break;
            default:
                break;
        }
        return false;
    }
    
    public List<Player> getCurrentPlayers()
    {
        if (getStage() == TWODAY_ROUND_STAGE && tdpod != null)
        {
            return tdpod.players;
        }
        if (getStage() == CUT_FINALS_STAGE && cpod != null)
        {
            return cpod.players;
        }
        return players;
    }

    /**
     * A cut pod is created when the tournament has finals and none exists yet. It is discarded for
     * plain swiss and single elimination. A two-day pod is created for two-day swiss.
     */
    public void updateTournamentType()
    {
        if (tournament.hasFinals() && cpod == null)
        {
            cpod = new CutPod(category, this);
        }
        if ((tournament.getType() == Tournament.SWISS_PAIRING_TYPE || tournament.getType() == Tournament.SINGLE_ELIM_TYPE) && cpod != null)
        {
            cpod = null;
        }
        if (tournament.getType() == Tournament.TWO_DAY_SWISS_TYPE && tdpod == null)
        {
            tdpod = new TwoDayPod(this);
        }
    }
    
    public CutPod getCutPod()
    {
        return cpod;
    }
    
    public void updatePlayers()
    {
        if (tdpod != null)
        {
            tdpod.updatePlayers();
        }
        if (cpod != null)
        {
            cpod.updatePlayers();
        }
    }
    
    /**
     * After appending, the first R rounds stay regular, the next T go to the two-day pod, and the
     * rest go to the cut pod, where R and T come from the cut options. For example, with R 5, T 3
     * and 10 rounds, the two-day pod gets the rounds at positions 5 to 7 and the cut pod gets 8
     * and 9. Both get views backed by this pod's list.
     */
    @Override
    public void setRounds(List<Round> list)
    {
        super.setRounds(list);
        int totalRegularOrTwoDayRounds = tournament.getToCutOptions().getTotalRegularRounds(category);
        int totalTwoDayRounds = tournament.getToCutOptions().getTotalTwoDayRounds(category);
        if (tdpod != null && rounds.size() > totalRegularOrTwoDayRounds)
        {
            tdpod.setRounds(rounds.subList(totalRegularOrTwoDayRounds, Math.min(totalRegularOrTwoDayRounds + totalTwoDayRounds, rounds.size())));
        }
        if (cpod != null && rounds.size() > totalRegularOrTwoDayRounds + totalTwoDayRounds)
        {
            cpod.setRounds(rounds.subList(totalRegularOrTwoDayRounds + totalTwoDayRounds, rounds.size()));
        }
    }
}
