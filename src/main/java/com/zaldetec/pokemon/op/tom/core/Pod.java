/*
 * Manages one group of tournament players together with its rounds, its subgroups and a PodData of
 * per-pod settings. Players enter through addPlayer. It checks that their category fits and that
 * the tournament knows them, then records them in allPlayers, which keeps everyone ever accepted,
 * and in players, which holds those still active. Subclasses supply round creation, stage changes,
 * removal and the done test. The shared helpers here work from the last round in the list: they
 * find unpaired players, complete matches (knocking out losers in type-1 rounds), drop players and
 * start the round timer. Subgroups must be supplied or built while the subgroup list is still
 * empty, and later players are placed into the existing groups.
 */
package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.comp.SubGroupPlayerCountComp;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class Pod implements Categorizable
{
    /**
     * Values 0 to 2 are single categories and MIN_CATEGORY..MAX_CATEGORY spans exactly these, as
     * the loops in getMaxCategorySize and RegPod iterate. Values 8 and 9 are combined pods that
     * accept two neighbouring categories. NO_CATEGORY marks a pod that accepts all three (see
     * isValidCategory).
     */
    public static final int JUNIOR_CATEGORY = 0,
                            SENIOR_CATEGORY = 1,
                            MASTER_CATEGORY = 2,
                            JUNIOR_SENIOR_CATEGORY = 8,
                            SENIOR_MASTER_CATEGORY = 9,
                            NO_CATEGORY = 10,
                            MIN_CATEGORY = JUNIOR_CATEGORY,
                            MAX_CATEGORY = MASTER_CATEGORY,
                            TIME_BETWEEN_ROUNDS = 15;
    protected int category;
    protected Tournament tournament;
    protected List<SubGroup> subgroups;
    /**
     * Active players only; a player added while dropped is kept out of this list but still goes
     * into allPlayers.
     */
    protected List<Player> players;
    /**
     * Every player ever accepted, including dropped ones; subgroup placement is driven from this
     * list.
     */
    protected List<Player> allPlayers;
    protected List<Round> rounds;
    /**
     * Stage values are defined by the subclass (for example RegPod's stage constants).
     */
    int stage;
    protected PodData data;
    private boolean subjectToPairing = false;
    /**
     * Boxed, so the constructor must give it a value; isEarlyPrereleaseEnd unboxes it and would
     * throw on null.
     */
    private Boolean earlyPrereleaseEnd;
    
    public Pod()
    {
        category = NO_CATEGORY;
        tournament = null;
        allPlayers = new LinkedList<Player>();
        players = new LinkedList<Player>();
        rounds = new LinkedList<Round>();
        subgroups = new LinkedList<SubGroup>();
        // PodData keeps a back reference to this pod and reads its player counts and current round
        // from it.
        data = new PodData(this);
        earlyPrereleaseEnd = false; // Set the default value
    }
    
    /**
     * Because && short-circuits, once one add fails the remaining players are not attempted at
     * all, and the result is false.
     */
    protected boolean addPlayers(List<Player> playerList)
    {
        boolean success = true;
        for (Player p: playerList)
        {
            success = success && addPlayer(p);
        }
        return success;
    }
    
    public boolean addPlayer(Player p)
    {
        return addPlayer(p, true);
    }
    
    /**
     * The tournament must already be set, since its player list is consulted. The call fails for
     * null, a category the pod does not accept, a player unknown to the tournament, or one already
     * active. A dropped player with validateDropped true is still recorded in allPlayers and a
     * subgroup and the call returns true, but the player is not made active and the player's pod
     * is not set.
     */
    public boolean addPlayer(Player p, boolean validateDropped)
    {
        if (p == null)
        {
            return false;
        }
        if (!Utility.validateCategory(category, p.getCategory()))
        {
            return false;
        }
        if (tournament.getAllPlayers().contains(p) && !players.contains(p))
        {
            if (!p.isDropped() || !validateDropped) // If we're validating dropped players and the player is not dropped OR we're not validating them
            {
                if (!players.contains(p))
                {
                    players.add(p);
                }
                p.setPod(this);
            }
            // allPlayers holds each player once, so subgroup placement happens only on a player's
            // first entry.
            if (!allPlayers.contains(p))
            {
                allPlayers.add(p);
                addPlayerToSubGroup(p);
            }
            return true;
        }
        return false;
    }
    
    public boolean isEarlyPrereleaseEnd()
    {
        return earlyPrereleaseEnd;
    }
    
    public void setEarlyPrereleaseEnd(boolean earlyPrereleaseEnd)
    {
        this.earlyPrereleaseEnd = earlyPrereleaseEnd;
    }
    
    public boolean isSubjectToPairing()
    {
        return subjectToPairing;
    }
    
    public void setSubjectToPairing(boolean subjectToPairing)
    {
        this.subjectToPairing = subjectToPairing;
    }
    
    public abstract boolean isDone();
    /**
     * The first branch runs when the pod has a category or the requested category is NO_CATEGORY.
     * Otherwise, with 5 regular rounds and 3 finals rounds the limit is 8. With 8 rounds and the
     * last one complete the result is true, but if the last is incomplete the count drops to 7 and
     * the result is false. The rounds list must be non-empty on this branch, because the last
     * round is read before any size check.
     */
    public boolean isDone(int category)
    {
        boolean done = false;
        if (category == this.category || this.category != NO_CATEGORY)
        {
            done = isDone();
        }
        else // Pod without a category: count regular rounds plus the finals rounds of the given category
        {
            FinalsCutOptions options = getTournament().getToCutOptions();
            int maxRounds = options.getTotalRegularRounds(getCategory()) + options.getTotalFinalsRounds(category);
            int rounds = this.rounds.size();
            if (!this.rounds.get(rounds - 1).isComplete())
            {
                rounds--;
            }
            done = rounds >= maxRounds && rounds > 0 && maxRounds > 0;
            if (done)
            {
                done = this.rounds.get(rounds - 1).isComplete();
            }
        }
        return done;
    }
    
    public int getSize()
    {
        return players.size();
    }
    
    public abstract Round nextRound();
    
    /**
     * Only type-1 rounds check the winner code. There, an unknown code is rejected and the match
     * is left untouched. Any other round type passes every code straight to the match.
     */
    public boolean completeMatch(Round r, Match m, int winner)
    {
        boolean valid = true;
        if (r.getType() == 1)
        {
            switch (winner)
            {
                case Match.MATCH_PENDING: // Don't do anything.
                    break;
                case Match.RANDOM_BYE: // Don't do anything.
                    break;
                case Match.PLAYER1_WON: // Remove the losing player from the pod. Make winning player stay.
                    removePlayer(m.getPlayer2());
                    // The winner is re-added in case it was absent; addPlayer returns false
                    // without change when the player is already active.
                    addPlayer(m.getPlayer1());
                    break;
                case Match.PLAYER2_WON: // Remove the losing player from the pod. Make winning player stay.
                    removePlayer(m.getPlayer1());
                    addPlayer(m.getPlayer2());
                    break;
                default: // Don't do anything. Invalid result!
                    valid = false;
                    break;
            }
        }
        if (valid)
        {
            m.completeMatch(winner);
        }
        return valid;
    }
    
    public abstract boolean removePlayer(Player p);
    
    public List<SubGroup> getSubGroups()
    {
        return subgroups;
    }
    
    /**
    * This will only work if the the subgroups list is empty.
    */
    public boolean setSubGroups(List<SubGroup> list)
    {
        if (!subgroups.isEmpty())
        {
            return false;
        }
        // The given list's elements are copied into the existing list rather than the list itself
        // being kept.
        subgroups.addAll(list);
        return true;
    }
    
    public List<Player> getCurrentPlayers()
    {
        // Returns the live list; RegPod overrides this to return a sub-pod's players during its
        // later stages.
        return players;
    }
    
    public int getCurrentPlayersSize()
    {
        if (getCurrentPlayers() == null)
        {
            return 0;
        }
        return getCurrentPlayers().size();
    }
    
    public List<Player> getAllPlayers()
    {
        // Read-only view; callers cannot add or remove through it.
        return Collections.unmodifiableList(allPlayers);
    }
    
    public int getAllPlayersSize()
    {
        if (allPlayers == null)
        {
            return 0;
        }
        return allPlayers.size();
    }
    
    public int getAllPlayersCategorySize(int category)
    {
        if (allPlayers == null)
        {
            return 0;
        }
        return Utility.filterCategory(allPlayers, category).size();
    }
    
    public int getCategory()
    {
        return category;
    }
    
    public Tournament getTournament()
    {
        return tournament;
    }
    
    public Round getCurrentRound()
    {
        if (rounds.isEmpty())
        {
            return null;
        }
        return rounds.get(rounds.size() - 1);
    }
    
    /**
     * A categorized pod reports its active size. A pod with no category reports the largest
     * single-category count among all players ever accepted. For example, 6 juniors, 10 seniors
     * and 4 masters give 10.
     */
    public int getMaxCategorySize()
    {
        int maxSize = 0;
        int size = 0;
        if (category != Pod.NO_CATEGORY)
        {
            return getSize();
        }
        for (int i = Pod.MIN_CATEGORY; i <= Pod.MAX_CATEGORY; i++)
        {
            size = Utility.filterCategory(allPlayers, i).size();
            if (size > maxSize)
            {
                maxSize = size;
            }
        }
        return maxSize;
    }
    
    public int getStage()
    {
        return stage;
    }
    
    protected abstract boolean nextStage();
    
    public List<Round> getRounds()
    {
        return rounds;
    }
    
    public PodData getData()
    {
        return data;
    }
    
    public void setCategory(int category)
    {
        this.category = category;
    }
    
    public void setStage(int stage)
    {
        this.stage = stage;
    }
    
    public void setData(PodData d)
    {
        data = d;
    }
    
    /**
     * Appends to the existing round list instead of replacing it.
     */
    public void setRounds(List<Round> list)
    {
        rounds.addAll(list);
    }
    
    /**
     * The subclass hook runs right after the tournament is set, so sub-pods can match the
     * tournament's type.
     */
    public void setTournament(Tournament t)
    {
        tournament = t;
        updateTournamentType();
    }
    
    public abstract void updateTournamentType();
    
    /**
     * Returns an empty list when there is no round or the current round is a finals round.
     * Otherwise it starts from the active players and removes three groups in turn: anyone in a
     * match of the current round, anyone whose score for this round number lists a match from this
     * round, and, in single elimination, anyone who has lost any match.
     */
    public List<Player> getUnpairedPlayers()
    {
        List<Player> unpaired = new LinkedList<Player>();
        List<Player> paired = null;
        Round round = getCurrentRound();
        if (round != null)
        {
            if (!round.isFinals())
            {
                paired = new LinkedList<Player>();
                for (Match m: round.getMatches())
                {
                    if (m != null)
                    {
                        if (m.getPlayer1() != null)
                        {
                            paired.add(m.getPlayer1());
                        }
                        if (m.getPlayer2() != null)
                        {
                            paired.add(m.getPlayer2());
                        }
                    }
                }
                unpaired.addAll(players);
                unpaired.removeAll(paired);
                // The same list is cleared and reused to collect players found paired through
                // their scores.
                paired.clear();
                for (Player p: unpaired)
                {
                    Score s = p.getScore(round.getNumber());
                    if (s == null)
                    {
                        continue;
                    }
                    for (Match m: s.getMatches())
                    {
                        if (m.getRound().getNumber() == round.getNumber())
                        {
                            paired.add(p);
                        }
                    }
                }
                unpaired.removeAll(paired);
                if (getTournament().getType() == Tournament.SINGLE_ELIM_TYPE)
                {
                    paired = new LinkedList<Player>();
                    for (Player p: unpaired)
                    {
                        for (Match m: p.getMatches())
                        {
                            if (m.lostMatch(p))
                            {
                                paired.add(p);
                                break;
                            }
                        }
                    }
                    unpaired.removeAll(paired);
                }
            }
        }
        return unpaired;
    }
    
    /**
     * There must be a current round, since its type is read. In type-1 rounds the player stays in
     * the active list. The player's own drop is recorded only once, against the current round.
     */
    public void dropPlayer(Player p, int type)
    {
        if (players.contains(p) && getCurrentRound().getType() != 1)
        {
            players.remove(p);
        }
        if (!p.isDropped())
        {
            p.dropPlayer(type, getCurrentRound());
        }
    }
    
    /**
     * There must be at least one round. A round whose pairings have been viewed is moved on one
     * stage, and the timer starts only for a round that is started but not complete.
     */
    public void startRound()
    {
        Round round = rounds.get(rounds.size() - 1);
        if (round.getStage() == Round.VIEWED_PAIRINGS)
        {
            round.nextStage();
        }
        if (round.isStarted() && !round.isComplete())
        {
            getData().getTimer().start();
        }
    }
    
    /**
     * The candidates are active players in none of the current round's matches. Those still count
     * as unpaired unless they are dropped or eliminated, or their own pod is done for their
     * category. In a type-1 round of a swiss-with-finals tournament, every candidate is excused.
     */
    public boolean hasUnpairedPlayers()
    {
        List<Player> unpaired = new LinkedList<Player>(players);
        Round round = getCurrentRound();
        if (round == null)
        {
            return false;
        }
        for (Match m: round.getMatches())
        {
            if (m != null)
            {
                Player p1 = m.getPlayer1();
                Player p2 = m.getPlayer2();
                if (p1 != null)
                {
                    unpaired.remove(p1);
                }
                if (p2 != null)
                {
                    unpaired.remove(p2);
                }
            }
        }
        // Iterates over a copy because players are removed from unpaired inside the loop.
        for (Player p: new LinkedList<Player>(unpaired))
        {
            if (!(p.isDropped() || p.isEliminated() || p.getPod().isDone(p.getCategory()) || (round.getType() == 1 && tournament.getType() == Tournament.SWISS_WITH_FINALS_TYPE)))
            {
                continue;
            }
            unpaired.remove(p);
        }
        return !unpaired.isEmpty();
    }
    
    /**
     * Refuses to rebuild when subgroups already exist. Otherwise it creates the configured number
     * of groups and deals a shuffled copy of allPlayers into them one by one.
     */
    public boolean initSubgroups()
    {
        if (!subgroups.isEmpty())
        {
            return false;
        }
        int count = getData().getSubgroupCount();
        for (int i = 0; i < count; i++)
        {
            subgroups.add(new SubGroup(this));
        }
        List<Player> list = new LinkedList<Player>(allPlayers);
        Collections.shuffle(list);
        Collections.shuffle(list);
        for (Player p: list)
        {
            addPlayerToSubGroup(p);
        }
        return true;
    }
    
    /**
     * Players that already carry a subgroup are skipped. The remaining ones take the first of
     * these that applies: a group whose list already contains them, the only group, the first
     * group with an odd count, or a random group among the smallest. For example, counts 4, 5, 4
     * send the player to the 5 group, making it 6. Counts 4, 4, 6 pick randomly between the two
     * 4s.
     */
    private void addPlayerToSubGroup(Player p)
    {
        if (p.getSubGroup() == null && subgroups != null && !subgroups.isEmpty())
        {
            SubGroup group = null;
            for (SubGroup g: subgroups)
            {
                if (g.getPlayers().contains(p))
                {
                    group = g;
                    break;
                }
                // Cleared each pass so that group is non-null after the loop only when the break
                // was taken.
                group = null;
            }
            if (group != null)
            {
                p.setSubGroup(group);
                return;
            }
            else if (subgroups.size() == 1)
            {
                group = subgroups.get(0);
            }
            else
            {
                for (SubGroup g: subgroups)
                {
                    if (g.getPlayerCount() % 2 == 1)
                    {
                        group = g;
                        break;
                    }
                    group = null;
                }
                if (group == null)
                {
                    int min = Collections.min(subgroups, new SubGroupPlayerCountComp()).getPlayerCount();
                    List<SubGroup> groups = new LinkedList<SubGroup>();
                    for (SubGroup g: subgroups)
                    {
                        if (g.getPlayerCount() == min)
                        {
                            groups.add(g);
                        }
                    }
                    Collections.shuffle(groups);
                    group = groups.get(0);
                }
            }
            if (group != null)
            {
                group.addPlayer(p);
            }
        }
    }
    
    /**
     * An exact match is always valid, and a single category is also valid for a combined pod that
     * contains it. For example, SENIOR is accepted by pods of category 8, 9 and 10, while MASTER
     * is refused by 8. Any other combination returns false.
     */
    public boolean isValidCategory(int category)
    {
        if (getCategory() == category)
        {
            return true;
        }
        switch(category)
        {
            case Pod.JUNIOR_CATEGORY:
                return (getCategory() == Pod.NO_CATEGORY || getCategory() == Pod.JUNIOR_SENIOR_CATEGORY);
            case Pod.SENIOR_CATEGORY:
                return (getCategory() == Pod.NO_CATEGORY || getCategory() == Pod.JUNIOR_SENIOR_CATEGORY || getCategory() == Pod.SENIOR_MASTER_CATEGORY);
            case Pod.MASTER_CATEGORY:
                return (getCategory() == Pod.NO_CATEGORY || getCategory() == Pod.SENIOR_MASTER_CATEGORY);
        }
        return false;
    }
    
    public void shuffleAllPlayers()
    {
        Utility.multiShuffle(allPlayers);
    }
    
    public abstract void updatePlayers();
}
