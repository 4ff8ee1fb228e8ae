package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.Utility;

import java.util.List;

/**
 * This class works with Pod data fields, without affecting the Pod data directly
 * Convenient for interaction with the UI
 *
 */
public class CategoryData {

    private Pod pod;

    private int category;

    private FinalsCutOptions cuts;

    /**
     * Constructor
     * @param pod Reference to the pod
     * @param category Category index to select
     */
    public CategoryData(Pod pod, int category) {
        this.pod = pod;
        this.category = category;
        // Overwrites the pod's starting table, raising anything below 1 to 1.
        this.setStartingTable(Math.max(((this.pod != null && this.pod.getData() != null)? this.pod.getData().getStartingTable() : 1), 1));
        // The round and time totals below use this captured instance. The cut getters and setters
        // fetch the tournament's current one on each call.
        this.cuts = this.pod.getTournament().getToCutOptions();
    }

    /**
     * Returns the user set or calculated value for the toCut
     * @return Cut value
     */
    public int getToCut(){
        return this.pod.getTournament().getToCutOptions().getCut(this.category);
    }

    /**
     * Returns the pod stored by this category data instance
     * @return Pod
     */
    public Pod getPod() {
        return this.pod;
    }

    /**
     * Sets the category's cut value
     * @param value Cut value
     * @param applyToCompatibleCategories Set to true to apply the value to the other categories as well
     */
    public void setToCut(int value, boolean applyToCompatibleCategories) {

        // A value not in the options is not applied, and setCut's result is not passed back.
        this.pod.getTournament().getToCutOptions().setCut(this.getCategory(), value, applyToCompatibleCategories);
    }

    /**
     * Returns the number of tables needed for the category's players
     * @return Table count
     */
    public int getTotalTables() {

        // Worked example: 7 players gives 3.5 tables. That floors to 3, leaving the odd player
        // without a table, except category 1 in a group pod, which rounds up to 4.
        double tables = this.getTotalPlayers()/2.0;

        if (Utility.isGroupCategory(this.pod.getCategory()) && this.getCategory() == 1) {
            return (int) Math.ceil(tables);
        }

        return (int) Math.floor(tables);
    }

    /**
     * Sets the category's starting table number
     * @param table Table number
     */
    public void setStartingTable(int table) {
        this.pod.getData().setStartingTable(table);
    }

    /**
     * Returns the category's starting table, from the associated PodData object
     * @return Starting table number
     */
    public int getStartingTable() {
        return this.pod.getData().getStartingTable();
    }

    /**
     * Returns the category set to the object
     * @return Category index
     */
    public int getCategory() {
        return this.category;
    }

    /**
     * Returns the number of players in the pod and category
     * @return Player count
     */
    public int getTotalPlayers() {
        return this.pod.getAllPlayersCategorySize(this.category);
    }

    /**
     * Calculates and returns the total number of rounds for this category,
     * optionally including finals and two day rounds
     * @param applyCutSize Set to true to include finals rounds
     * @param includeTwoDayRounds Set to true to include two day rounds
     * @return Total number of rounds
     */
    public int getTotalRounds(boolean applyCutSize, boolean includeTwoDayRounds) {

        int total = 0;

        //Regular rounds
        total +=  this.cuts.getTotalRegularRounds(this.getPod().getCategory());

        if(includeTwoDayRounds) {
            //Two day rounds
            total += this.cuts.getTotalTwoDayRounds(this.category);
        }

        if (applyCutSize) {
            //Finals
            total += this.cuts.getTotalFinalsRounds(this.category);
        }

        return total;
    }

    /**
     * Calculates and returns the estimated total time that will be taken by this category
     * @param includeFinals Set to true to include the time required for the finals rounds
     * @return The total estimated time for the pod and category
     */
    public long getTotalTime(boolean includeFinals) {
        // -1 makes getTotalFinalsRounds return 0, so finals add no time.
        int tcat = -1;

        if(includeFinals) {
            tcat = this.category;
        }

        return this.cuts.getTotalTime(this.pod.getCategory(), tcat);
    }

    /**
     * Returns a list of cut values that are available to this pod and category
     * @return List of cut values
     */
    public List<Integer> getOptions() {
        return this.pod.getTournament().getToCutOptions().getOptions(this.getCategory());
    }

    /**
     * Returns the current subgroup count used to calculate this category's number of rounds
     * @return Subgroup count
     */
    public int getSubGroupCount() {
        return this.pod.getData().getSubgroupCount();
    }

    /**
     * Sets the subgroup count to be used, and updates the subgroup options
     * @param count Subgroup count
     * @return True if successful >= 1
     */
    public boolean setSubGroupCount(int count) {
        // Counts below 1 are rejected without touching the pod data.
        if (count < 1) {
            return false;
        }

        return this.pod.getData().setSubgroupCount(count);
    }

    /**
     * Returns this category's list of available options for subgroup splits based on the total number of players
     * @return List of subgroup count integers
     */
    public List<Integer> getSubGroupOptions() {
        return pod.getData().getSubgroupOptions();
    }
}
