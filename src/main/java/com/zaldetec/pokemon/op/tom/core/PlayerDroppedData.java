package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.BaseException;

import java.util.Date;

/**
 * This class is used to handle when a player no longer
 * plays in a tournament.
 */
public class PlayerDroppedData {

    /** Value to indicate a player dropped from the tournament. */
    public static final int DROPPED = 1;

    /** Value to indicate a player got disqualified from the tournament. */
    public static final int DISQUALIFIED = 2;

    private int status;
    private int round;
    private Date timestamp;

    /** Convienience constructor. */
    public PlayerDroppedData(int status, Round r)  throws BaseException {
        // Only the round number is kept, not the Round.
        init(status, r.getNumber());
    }

    /** All in one constructor.
     * @param status The status of the player.
     * @param round The round after which the player was dropped.
     * @param timestamp The timestamp of the drop data.
     * @throws BaseException If the status is invalid.
     */
    public PlayerDroppedData(int status, int round, Date timestamp) throws BaseException {
        init(status, round);
        // Replaces the current time that init sets with the given timestamp.
        this.timestamp = timestamp;
    }

    /** Copy constructor. */
    public PlayerDroppedData(PlayerDroppedData data) throws BaseException {
        if (data == null)
            throw new BaseException();

        init(data.getStatus(), data.getDroppedRound());
        // The copy keeps the original drop time instead of the time of copying.
        timestamp = data.getTimestamp();
    }

    /** Initializes the data and sets the timestamp. */
    private void init(int status, int theRound) throws BaseException {
        // Only DROPPED and DISQUALIFIED are accepted; any other status throws.
        if (status == DROPPED || status == DISQUALIFIED) {
            this.status = status;
            round = theRound;
            timestamp = new Date();
        }
        else {
            throw new BaseException("Invalid player status.");
        }
    }

    /** Returns the round number after which a player dropped. */
    public int getDroppedRound() {
        return round;
    }

    /** Returns whether the player dropped or was disqualified. */
    public int getStatus() {
        return status;
    }

    /** Returns the time when the player dropped. */
    public Date getTimestamp() {
        return timestamp;
    }
}
