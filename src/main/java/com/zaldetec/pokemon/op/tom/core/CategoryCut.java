package com.zaldetec.pokemon.op.tom.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single cut option in a FinalsCutOptions object
 *
 */
public class CategoryCut implements Categorizable {

    /**
     * List of available cut options
     */
    private List<Integer> options;

    /**
     * Number of players to cut from
     */
    private int cut;

    /**
     * Player count for category
     */
    private int playerCount;

    /**
     * Reference to the associated Pod for easier update
     */
    private Pod pod;

    /**
     * Flag indicating if the cut enabled a match for third and fourth
     */
    private boolean paired3rd4th;

    /**
     * Cut's category
     */
    private int category;

    /**
     * Constructor
     * @param pod Pod object to get data from
     * @param category Category for cut
     */
    public CategoryCut(Pod pod, int category) {
        // The fields must be set before update(), which reads pod, category and options.
        this.options = new ArrayList<Integer>();
        this.cut = 0;
        this.paired3rd4th = false;
        this.category = category;
        this.playerCount = 0;
        this.pod = pod;

        this.update();
    }

    /**
     * Updates the associated pod fields and recalculates cut options
     */
    protected void update() {

        if (pod != null) {
            // force is false, so a count already above 0 is never replaced here; only the option
            // list is rebuilt.
            this.setPlayerCount(pod.getAllPlayersCategorySize(this.getCategory()), false);
        }

        this.updateOptions();
    }

    /**
     * Updates the list of potential cut options for this category
     */
    protected void updateOptions() {

        this.options.clear();
        // 0 ("no cut") is always the first option, so the list is never empty and getCut can fall
        // back to index 0.
        this.options.add(new Integer(0));

        // Without a pod, the only option is 0.
        if (pod == null) {
            return;
        }

        switch(pod.getTournament().getGameType()) {
            case TRADING_CARD_GAME:
                // Trading card game: 9 to 20 players gives [0, 4]; 21 or more gives [0, 4, 8].
                if (this.playerCount >= 9) {
                    this.options.add(new Integer(4));

                    if(playerCount > 20) {
                        this.options.add(new Integer(8));
                    }
                }
                break;
            case VIDEO_GAME:
                // Video game thresholds add up: 8 players gives [0, 2], 9 gives [0, 2, 4], 17
                // gives [0, 2, 4, 8].
                if (this.playerCount > 7) {
                    this.options.add(new Integer(2));
                }
                if (this.playerCount > 8) {
                    this.options.add(new Integer(4));
                }

                if(playerCount > 16) {
                    this.options.add(new Integer(8));
                }

                if (this.playerCount > 226) {
                    this.options.add(new Integer(16));
                }

                if(this.playerCount > 409) {
                    this.options.add(new Integer(32));
                }
                break;
            default : break;
        }


    }

    /**
     * Returns the category's cut value
     * @return Cut value
     */
    public int getCut() {

        //Makes sure the options list contains the stored cut
        if (this.options == null ||
                (!this.options.contains(new Integer(this.cut)) && this.cut != 0)) {

            // A stored cut that is no longer offered, for example after the player count drops,
            // resets to the first option, which is 0.
            if (this.options == null || this.options.isEmpty()) {
                this.cut = 0;
            } else {
                this.cut = this.options.get(0);
            }
        }

        return cut;
    }

    /**
     * Sets the category's cut value
     * @param finalsCut Cut value
     */
    public void setCut(int finalsCut) {
        // Negative values become 0. Membership in the options is checked later, in getCut.
        if (finalsCut < 0) {
            finalsCut = 0;
        }

        this.cut = finalsCut;
    }

    /**
     * Returns the current options list
     * @return All current available options
     */
    public List<Integer> getOptions() {
        // May rebuild the list first. The live internal list is returned, so later updates change
        // what the caller holds.
        this.refresh();
        return options;
    }

    /**
     * Returns the category's player count when the value was set
     * @return Player count
     */
    public int getPlayerCount() {
        return playerCount;
    }

    /**
     * Returns whether this cut enabled a match for third and fourth
     * @return True if the conditions suggest that this cut enables a third place match
     */
    public boolean isPaired3rd4th() {
        return this.paired3rd4th;
    }

    /**
     * Sets whether this cut enabled a match for third and fourth
     */

    public void setPaired3rd4th() {
        // One-way flag; nothing here clears it.
        this.paired3rd4th = true;
    }

    /**
     * @see Categorizable#getCategory()
     */
    @Override
    public int getCategory() {
        return this.category;
    }

    /**
     * Sets the category's player count if not previously set
     * @param count Player count
     * @param force Set to true to overwrite a previously set player count
     * @return True if successful
     */
    public boolean setPlayerCount(int count, boolean force) {
        // A count of 0 counts as unset, so it can always be overwritten without force.
        if (this.playerCount > 0 && !force) {
            return false;
        }

        this.playerCount = count;

        this.updateOptions();

        return true;
    }

    /**
     * Returns a well formatted description of the cut object
     */
    @Override
    public String toString() {
        return "Category: " + this.category
                + ", PlayerCount: " + this.playerCount
                + ", FinalsCut: " + this.cut;
    }

    /**
     * Updates the cut options based on the new player count
     */
    public void refresh() {

        //Options are only recalculated while the tournament stage is below 4
        if (this.pod != null
                && this.pod.getTournament().getStage() < Tournament.START_TOURNAMENT_STAGE) {
            // From stage 4 on, the options and player count stay frozen.
            this.update();
        }
    }

    /**
     * Sets a reference to the associated pod
     * Intended for use after automated cut set
     * @param tpod Associated pod
     */
    public void setPod(Pod tpod) {

        // A pod is attached only once; null and later pods are ignored.
        if (tpod == null || this.pod != null) {
            return;
        }

        this.pod = tpod;
        this.refresh();
    }
}
