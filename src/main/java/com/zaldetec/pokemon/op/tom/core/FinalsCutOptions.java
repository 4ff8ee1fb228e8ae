package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Manages cut options for tournament categories
 *
 */
public class FinalsCutOptions {

    /**
     * Minimum number of players to use the finals format
     */
    public static final int MIN_SIZE_FOR_FINALS = 9;

    /**
     * Minimum number of regular rounds before one Swiss round may be removed
     */
    public static final int MIN_ONE_LESS_ROUND_COUNT = 4;

    /**
     * Hashmap of finals cuts for every category
     */
    protected Hashtable<Integer, CategoryCut> categoryCuts;

    /**
     * Reference to the associated Tournament
     */
    protected Tournament tournament;

    /**
     * Constructor for the class
     * @param tourney Associated Tournament object
     */
    public FinalsCutOptions(Tournament tourney) {
        // Keyed by single category; group categories 8 to 10 get no entry of their own.
        this.categoryCuts = new Hashtable<Integer, CategoryCut>();
        this.tournament = tourney;
    }

    /**
     * Adds a list of Pods to examine for cut objects
     * @param pods List of pods
     */
    public void addPods(List<Pod> pods) {

        for (Pod pod : pods) {

            this.addPod(pod);
        }

    }

    /**
     * Returns the set of categories that a pod involves
     * @param category Pod category
     * @return Array of the first and last category
     */
    private int[] getMinMaxCategory(int category) {
        int min = category;
        int max = category;

        // Group categories span several single ones: 8 covers 0 to 1, 9 covers 1 to 2, 10 covers 0
        // to 2. Any other value covers only itself.
        switch(category) {
            case 8 :
                min = 0;
                max = 1;
                break;
            case 9 :
                min = 1;
                max = 2;
                break;
            case 10 :
                min = 0;
                max = 2;
                break;
            default : break;
        }

        int[] arr = new int[2];
        arr[0] = min;
        arr[1] = max;
        return arr;
    }

    /**
     * Adds a cut for every category the pod involves,
     * or refreshes the cut if one already exists for that category
     * @param pod Pod to add to the list of options
     */
    public void addPod(Pod pod) {

        int[] ar = getMinMaxCategory(pod.getCategory());

        for(int i = ar[0]; i <= ar[1]; i++) {
            Integer catID = new Integer(i);

            // An existing cut is refreshed, not replaced, so the chosen cut and the 3rd/4th flag
            // survive. The new pod is not attached to it.
            if (this.categoryCuts.containsKey(catID)) {
                this.categoryCuts.get(catID).refresh();
                continue;
            }

            CategoryCut finalsCut = new CategoryCut(pod, i);
            this.categoryCuts.put(catID, finalsCut);
        }
    }

    /**
     * Returns an immutable collection of CategoryCut values
     * @return An immutable collection or CategoryCut values
     */
    public Map<Integer, CategoryCut> getCuts() {
        // A read-only view that still reflects later changes to the table.
        return Collections.unmodifiableMap(this.categoryCuts);
    }

    /**
     * Returns a Hashtable of CategoryCut values for every category
     * @param editable Set to true to get a reference to the hashmap
     * @return Cuts for every category
     */
    public Map<Integer, CategoryCut> getCuts(boolean editable) {
        if (editable) {
            // The live table; changes made through it affect every lookup here.
            return this.categoryCuts;
        }
        return getCuts();
    }

    /**
     * Returns the cut options for a category. For a mixed category, the options
     * of the category in the group with the largest option are returned.
     *
     * @param category input category to search
     * @return List of all potential cuts for the category
     */
    public List<Integer> getOptions(int category) {

        // A group uses the option list of its member with the largest option. When no member
        // offers more than 0, category 0 is used.
        if (isGroupCategory(category) && this.getCategoryWithMaxOption(category) >= 0) {
            CategoryCut cats = this.categoryCuts.get(new Integer(this.getCategoryWithMaxOption(category)));
            if (cats == null) {
                return Collections.unmodifiableList(new ArrayList<Integer>());
            }
            return Collections.unmodifiableList(cats.getOptions());
        } else if (isGroupCategory(category)) {
            return null;
        }

        CategoryCut cat = this.categoryCuts.get(new Integer(category));

        if (cat != null) {
            return Collections.unmodifiableList(cat.getOptions());
        }

        return Collections.unmodifiableList(new ArrayList<Integer>());
    }

    /**
     * Returns whether the category is a mixed category
     * @param category Category to check
     * @return True if the category is one that mingles ages (e.g. Jr & Sr)
     */
    private boolean isGroupCategory(int category) {
        return category == Pod.NO_CATEGORY || category == Pod.JUNIOR_SENIOR_CATEGORY || category == Pod.SENIOR_MASTER_CATEGORY;
    }

    /**
     * Sets the cut for a category. When applied to a group, the option index of the
     * chosen value is applied to every category, so each category gets its own matching cut.
     *
     * @param category Category for the cut to apply to
     * @param cut Number of players to cut to
     * @param applyToGroup if true and the category is a group category, applies the value to To Cut for that category and all other group categories
     * @return True if successful
     */
    public boolean setCut(int category, int cut, boolean applyToGroup) {
        List<Integer> options = getOptions(category);

        // Negative cuts are treated as 0. A value of 0 or below is accepted even if unlisted.
        Integer value = new Integer(Math.max(cut, 0));

        if (!options.contains(value) && cut > 0) {
            return false;
        }

        // Cuts are shared by option position, not by value. Worked example: category 0 has [0, 2,
        // 4, 8] and category 1 has [0, 2, 4]. Choosing 8 gives index 3, and category 1 gets
        // l.get(min(3, 2)) = 4.
        int index = 0;
        int groupCategory = category;

        if (applyToGroup && this.isGroupCategory(category)) {
            groupCategory = this.getCategoryWithMaxOption(category);
        }

        List<Integer> current = this.getOptions(groupCategory);
        //Important to note, options is an immutable collection
        for (int j = 0; j < current.size(); j++) {
            if (value.intValue() == current.get(j).intValue()) {
                index = j;
                break;
            }
        }


        // With applyToGroup, every category in the table is visited, not only the group's members.
        Enumeration<Integer> e = this.categoryCuts.keys();
        while(e.hasMoreElements()) {

            Integer i = e.nextElement();
            CategoryCut c = this.categoryCuts.get(i);
            List<Integer> l = c.getOptions();

            if (!applyToGroup && c.getCategory() != category) {
                continue;
            }

            int value2=0;

            if (cut > 0) {
                value2 = l.get(Math.min(index, l.size() - 1));
            }

            // Other categories whose mapped value is 0 keep their current cut. Only the named
            // category can be set to 0.
            if (value2 <= 0 && c.getCategory() != category) {
                continue;
                }

            c.setCut(value2);
        }

        return true;
    }

    /**
     * Returns the cut value of a category. For a mixed category, the category
     * in the group with the largest cut is used.
     * @param category category to get tocut value for
     * @return the cut value
     */
    public int getCut(int category) {

        // A group reports the cut of its member with the largest cut.
        if (isGroupCategory(category)) {
            category = getCategoryWithMaxCut(category);
        }

        CategoryCut cuts = this.categoryCuts.get(new Integer(category));

        if (cuts != null) {
            return cuts.getCut();
        }

        return 0;
    }

    /**
     * Updates hashmap with new options for the categories in the tournament
     * @param tourney Tournament with potential new categories
     */
    public void refresh(Tournament tourney) {
        for (Pod pod : tourney.getPods()) {
            this.addPod(pod);
        }
    }

    /**
     * checks whether or not a 3rd and 4th place match has been paired
     * @param category returns whether a specific category has a third and fourth match
     * @return <code>True</code> if that category has already paired 3rd & 4th
     */
    public boolean havePaired3rd4th(int category) {
        // Group categories never carry the flag; only single categories do.
        if (isGroupCategory(category)) {
            return false;
        }

        CategoryCut cuts = this.categoryCuts.get(new Integer(category));

        if (cuts != null) {
            return cuts.isPaired3rd4th();
        }

        return false;
    }

    /**
     * Flags a category as a match for third and fourth place has been paired.
     * @param category category that is flagged as having a 3rd and 4th match
     */
    public void paired3rd4th(int category) {
        if (isGroupCategory(category)) {
            return;
        }

        CategoryCut cuts = this.categoryCuts.get(new Integer(category));

        if (cuts != null) {
            cuts.setPaired3rd4th();
        }
    }

    /**
     * Returns the number of finals rounds
     * @param category tournament category
     * @return a count of finals rounds
     */
    public int getTotalFinalsRounds(int category) {

        if (!tournament.hasFinals()) {
            return 0;
        }

        // Negative category means "no finals", as passed from getTotalTime.
        if (category < 0) {
            return 0;
        }

        if (isGroupCategory(category)) {
            category = getCategoryWithMaxCut(category);
        }

        return Utility.calculateRounds(this.getCut(category), this.tournament, true);
    }

    /**
     * returns the number of regular rounds for a category
     * @param category The category of players to get the round count for
     * @return the number of rounds in the pre-top cut portion of the tournament
     */
    public int getTotalRegularRounds(int category) {
        return getTotalRegularRounds(category, true);
    }

    /**
     * returns the number of regular rounds for a category
     * @param category The category of players to get the round count for
     * @param reduceRoundIfNeeded if the round count meets certain criteria additional rounds be removed
     * @return the number of rounds in the pre-top cut portion of the tournament
     */
    public int getTotalRegularRounds(int category, boolean reduceRoundIfNeeded) {
        if (category < 0) {
            return 0;
        }

        //Handle early ends of prereleases
        if (this.tournament.getTournamentMode() == Tournament.TournamentMode.PRERELEASE) {

            // A prerelease that ended early counts only the rounds played so far. For category
            // above 2, this applies only when the first pod is category 10.
            if (category <= 2 && this.tournament.getPod(category).isEarlyPrereleaseEnd()) {
                return this.tournament.getPod(category).getCurrentRound().getNumber();
            } else if (category > 2 && this.tournament.getPods().get(0).getCategory() == Pod.NO_CATEGORY && this.tournament.getPods().get(0).isEarlyPrereleaseEnd()) {
                return this.tournament.getPods().get(0).getCurrentRound().getNumber();
            }
        }
        // Type 1 derives rounds from the whole tournament's player count, regardless of category.
        if (tournament.getType() == Tournament.SINGLE_ELIM_TYPE) {
            return Utility.calculateRounds(tournament.getAllPlayers().size(), this.tournament);
        }

        Integer index = new Integer(category);
        int regRounds = 0;

        if (isGroupCategory(category)) {
                        // A group uses the player count of its largest member, raised to at least
                        // 4.
                        regRounds = this.categoryCuts.get(this.getCategoryWithMaxSize(category)).getPlayerCount();
            if (regRounds < 4) {
                regRounds = 4;
            }
        } else {
            CategoryCut categoryCut = this.categoryCuts.get(index);
            if (categoryCut != null) {
                regRounds = categoryCut.getPlayerCount();
                Pod pod = this.tournament.getPodsTable().get(index);
                // With subgroups, rounds follow the largest subgroup share. Worked example: 25
                // players in 2 subgroups gives ceil(12.5) = 13.
                if (pod != null && pod.getSubGroups().size() > 1) {
                    regRounds = (int) (Math.ceil((double) regRounds / pod.getSubGroups().size()));
                }
            }
        }

        // From here on regRounds holds a round count, not a player count.
        regRounds = Utility.calculateRounds(regRounds, this.tournament);

        // Worked example: 5 rounds become 4, while 3 stay 3. This applies only to type 3 with the
        // one-less option set.
        if (reduceRoundIfNeeded && tournament.getType() == Tournament.SWISS_WITH_FINALS_TYPE && tournament.getData().isOneLessSwissRound() && regRounds >= MIN_ONE_LESS_ROUND_COUNT) {
            regRounds -= 1;
        }

        return regRounds;
    }

    /**
     * @param category Pairing category
     * @return Total number of regular, two-day and finals rounds
     */
    public int getTotalRounds(int category) {

        return this.getTotalRegularRounds(category) + this.getTotalTwoDayRounds(category) + this.getTotalFinalsRounds(category);
    }

    /**
     * @param category Pairing category
     * @return Total number rounds an optional two-day pod will run
     */
    public int getTotalTwoDayRounds(int category) {
        // Two-day rounds exist only for tournament type 4.
        if (tournament.getType() != Tournament.TWO_DAY_SWISS_TYPE) {
            return 0;
        }

        int categoryIndex = category;

        if (isGroupCategory(category)) {
            categoryIndex = this.getCategoryWithMaxSize(category);
        }

        CategoryCut cuts = this.categoryCuts.get(categoryIndex);

        if (cuts == null) {
            return 0;
        }

        return TwoDayPod.calculateRounds(cuts.getPlayerCount());
    }

    /**
     * @param regCat Category of the regular rounds
     * @param finalsCat Category of the finals rounds. Set to -1 to ignore finals rounds
     * @return Time the regular plus final rounds will take (in minutes)
     */
    public long getTotalTime(int regCat, int finalsCat) {

        long time = 0;
        int twoDayTime = 0;

        int regularRounds = this.getTotalRegularRounds(regCat);

        if (regularRounds > 0) {
            // 15 minutes between regular rounds, so n rounds have n - 1 gaps. Worked example: 5
            // rounds of 50 minutes gives 250 + 60 = 310.
            time += (regularRounds * this.tournament.getData().getRoundTime()) + (regularRounds - 1)*15;
        }

        int finalsRounds = this.getTotalFinalsRounds(finalsCat);

        if (finalsRounds > 0) {
            // Each finals round carries its own 15 minutes. Worked example: 3 rounds of 75 minutes
            // gives 225 + 45 = 270.
            time += (finalsRounds * this.tournament.getData().getFinalRoundTime()) + (finalsRounds * 15);
        }

        return time;
    }

    /**
     * Returns category from a mixed category group that has the most players
     * @param category Mixed category
     * @return Category in group with the most players
     */
    protected int getCategoryWithMaxSize(int category) {

        int maxSize = 0;
        // Falls back to 10 when every member size is 0. Ties keep the first category found.
        int maxCat = 10;
        int ar[] = getMinMaxCategory(category);

        for(Pod pod : this.tournament.getPods()) {

            for(int i = ar[0]; i <= ar[1]; i++) {
                int size = pod.getAllPlayersCategorySize(i);

                if(size > maxSize){
                    maxSize = size;
                    maxCat = i;
                }
            }
        }
        return maxCat;
    }

    /**
     * Returns category from a mixed category group that has the largest cut option
     * @param category Mixed category
     * @return Category in group with the largest cut option
     */
    public int getCategoryWithMaxOption(int category) {

        int maxSize = 0;
        int maxCat = 0;
        int ar[] = getMinMaxCategory(category);

        for (CategoryCut cut : this.categoryCuts.values()) {

                if(cut.getCategory() >= ar[0] && cut.getCategory() <= ar[1]) {
                    // Options always contain 0, so max never sees an empty list. Returns 0 when no
                    // member offers more than 0.
                    int size = Collections.max(cut.getOptions());

                    if(size > maxSize){
                        maxSize = size;
                        maxCat = cut.getCategory();
                    }
            }
        }

        return maxCat;
    }

    /**
     * Returns category from a mixed category group that has the largest cut
     * @param category Mixed category
     * @return Category in group with the largest cut
     */
    public int getCategoryWithMaxCut(int category) {

        int maxSize = 0;
        int ar[] = getMinMaxCategory(category);
        // Defaults to the group's first member when every cut is 0.
        int maxCat = ar[0];

        for (CategoryCut cut : this.categoryCuts.values()) {

                if(cut.getCategory() >= ar[0] && cut.getCategory() <= ar[1]) {
                    int size = cut.getCut();

                    if(size > maxSize){
                        maxSize = size;
                        maxCat = cut.getCategory();
                    }
            }
        }

        return maxCat;
    }

    public void clear() {

        // Does nothing without a tournament or from stage 4 on, the same point at which
        // CategoryCut stops refreshing.
        if (this.tournament == null || this.tournament.getStage() >= Tournament.START_TOURNAMENT_STAGE) {
            return;
        }

        this.categoryCuts.clear();

    }
}
