package com.zaldetec.pokemon.op.tom.gui;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Pipe;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The SaveManager is a singleton that keeps track of the tournaments of the running applications. In order to get
 * informed about the creation or removal of applications the SaveManager listens to the application added and
 * application removed notifications as a NotificationHandler.
 */
public class SaveManager implements NotificationHandler {
    /**
     * Back reference to its singleton.
     */
    private static final SaveManager instance = new SaveManager();

    /**
     * List of currently managed tournaments.
     */
    protected List<Tournament> tournaments;

    /**
     * Construct the SaveManager and register it with the Pipe to be informed about notification events it should handle.
     */
    private SaveManager() {
        // The instance is created eagerly in a static field, so it registers with the Pipe as soon
        // as the class is initialized.
        tournaments = new LinkedList<Tournament>();

        // register with the Pipe for the application added and
        // application removed notifications as a NotificationHandler
        Pipe.getPipe().addHandler(this);
    }

    /**
     * Returns the singleton instance of SaveManager.
     *
     * @return Singleton instance.
     */
    public static SaveManager getInstance() {
        return SaveManager.instance;
    }

    /**
     * Returns an unmodifiable view of the internal currently managed tournaments.
     * <p>
     * The returned list shall not be modified. To do so use the public methods provided by the SaveManager instead.
     *
     * @return Unmodifiable view of the list of currently managed tournaments.
     */
    public List<Tournament> getTournaments() {
        // The view is live: later additions and removals show through it, but writes through it
        // throw.
        return Collections.unmodifiableList(this.tournaments);
    }

    /**
     * Add a tournament to be managed.
     *
     * @param tournament
     *            Tournament to be managed.
     * @return true if the tournament could be properly added to the SaveManager, false otherwise.
     */
    public boolean addTournament(Tournament tournament) {
        // Null and already present tournaments, judged by equals, are rejected with false, so the
        // list never holds duplicates.
        if (tournament != null && !tournaments.contains(tournament)) {
            tournaments.add(tournament);
            return true;
        }
        return false;
    }

    /**
     * Stop managing a tournament.
     *
     * @param tournament
     *            Tournament no longer to be managed.
     */
    public void removeTournament(Tournament tournament) {
        tournaments.remove(tournament);
    }

    /**
     * @see com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler#handleNotification(com.zaldetec.pokemon.op.tom.gui.core.comm.Notification)
     */
    @Override
    public void handleNotification(Notification notification) {
        // All other notification ids are ignored.
        switch (notification.getId()) {
        case 3: {
            // application added so add the tournament it is container of if
            // not yet present
            Tournament tournament = (Tournament) notification.getArguments().get("tournament");
            // Same rules as addTournament. The "tournament" argument must be a Tournament, or the
            // cast above throws ClassCastException.
            if (tournament != null && !tournaments.contains(tournament)) {
                tournaments.add(tournament);
            }
            break;
        }
        case 6: {
            // application removed so remove the tournament if present
            Application application = (Application) notification.getArguments().get("application");
            // The tournament is found through the application argument, not a tournament argument.
            // Because adds prevent duplicates, remove deletes at most one entry.
            if (application != null && application.getTournament() != null
                    && tournaments.contains(application.getTournament())) {
                tournaments.remove(application.getTournament());
            }
            break;
        }
        default:
            break;
        }
    }

}
