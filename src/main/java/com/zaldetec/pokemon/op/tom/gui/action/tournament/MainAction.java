/*
 * Drives the single main button used to run an event. getMainAction maps the selected pod's
 * current round stage, its timer and the pod and tournament completion flags to one of twelve
 * state constants. setState stores that state, and updateAction reloads the label texts and
 * enables, disables or filters the tournament panel to match. actionPerformed then carries out the
 * step for the stored state on the checked pods, usually by showing a report and moving each
 * round's stage on. It finishes by calling update(), so the next state is derived from the stages
 * it just changed. Notifications 2, 3 and 4 trigger the same recomputation.
 */
package com.zaldetec.pokemon.op.tom.gui.action.tournament;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.action.file.ExportUploadFileAction;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationProducer;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.TournamentForm;
import com.zaldetec.pokemon.op.tom.gui.reports.ReportsManager;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Timer;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 *  This action is the primary action and really the only button that most
 *  users will use when running an event.  It overloads the actionPerformed
 *  method to execute different actions dependent on what state the tournament
 *  is currently in.
 */
@SuppressWarnings("serial")
public class MainAction extends DefaultAction implements NotificationProducer {
	
    /**
     *  These are the different possible states this action supports.
     */
    public static final int DISABLED_STATE			  = 0;
    /**
     * The constants must stay contiguous from DISABLED_STATE up to MAX_STATE, because setState
     * accepts only values inside that range.
     */
    public static final int VIEW_PAIRINGS_STATE		  = 1;
    public static final int START_ROUND_STATE	      = 2;
    public static final int CONTINUE_ROUND_STATE      = 3;
    public static final int PAUSE_ROUND_STATE		  = 4;
    public static final int VIEW_MATCHRECORDS_STATE   = 5;
    public static final int VIEW_STANDINGS_STATE      = 6;
    public static final int BEFORE_NEXT_ROUND_STATE   = 7;
    public static final int NEXT_ROUND_STATE	      = 8;
    public static final int RE_PAIR_STATE			  = 9;
    public static final int POD_COMPLETED_STATE		  = 10;
    public static final int TOURN_COMPLETED_STATE	  = 11;
    /**
     * MAX_STATE is the upper bound for the range check in setState, so a state added after
     * TOURN_COMPLETED_STATE must also move this alias.
     */
    public static final int MAX_STATE				  = TOURN_COMPLETED_STATE;
    
    /**
     * Holds one of the constants 0 to 11, and changes only through setState, which refreshes texts
     * and enablement each time.
     */
    private int state;
    
    /**
	 *  Memory usage figures, recorded after each performed action.
	 */
	private long totalMemory   = 0L;
	/**
	 * Free bytes read just before the garbage-collection request in actionPerformed, and logged
	 * next to the post-collection figure.
	 */
	private long preGC_Memory  = 0L;
	private long freeMemory    = 0L;
	/**
	 * Largest used-memory figure seen so far, in bytes. It persists across calls, so a log entry
	 * is written only when a new peak is passed.
	 */
	private long highestMemory = 0L;

    @Override
    protected void initAction() {
        // With DISABLED_STATE, updateAction never dereferences the application object, so this
        // runs without a tournament form being present.
        setState(DISABLED_STATE);  
    }
    
    /**
     *  @return as described.
     */
    public int getState() {
        // Returns the last value accepted by setState, which is not recomputed here. Call update()
        // first if the pod or round may have changed.
        return state;
    }
    
    /**
     *  Sets the current state of the action.  This state will
     *  ultimately dictate what button should be seen on the 
     *  exposed object (such as button or menuitem).
     *
     *  @param state is the new state.
     *  @see #getState().
     */
    protected void setState(int state) {
        
        // A value outside 0 to 11 leaves both the stored state and the action's texts and
        // enablement unchanged.
        if (state < DISABLED_STATE || state > MAX_STATE) {
            new BaseException("Unknown state for the main action.");
        } else {
            this.state = state;
            // Runs on every accepted value, even when it equals the current state, so texts and
            // panel filters are always reapplied.
            updateAction();
        }
    }
    
    /**
     *  Loads the name and descriptions matching the current state.
     */
    @Override
    protected void loadI18NStrings() {
        // The array is built as a single row holding the name, the short description and the long
        // description, in that order. The lines after the switch read that order.
        String strings[][] = null;
	    
        switch (state) {
            // Default is placed before DISABLED_STATE so that any state not listed below falls
            // into the disabled texts, and strings is never left null.
            default:
            case DISABLED_STATE:
            	strings = new String[][] {{ActionsI18N.actionsI18N.getString("actions.main.playing.name"), 
						                   ActionsI18N.actionsI18N.getString("actions.main.playing.short_descr"), 
						                   ActionsI18N.actionsI18N.getString("actions.main.playing.long_descr")}};
                break;
		    
            // The labels for pending pairings follow; the state is chosen in getMainAction when
            // the current round is at Round.PAIRED.
            case VIEW_PAIRINGS_STATE:
            	strings = new String[][] {{ActionsI18N.actionsI18N.getString("actions.main.viewpairings.name"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.viewpairings.short_descr"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.viewpairings.long_descr")}};
                break;
		    
            // The labels for a round whose pairings were viewed and which can be started follow.
            case START_ROUND_STATE:
            	strings = new String[][] {{ActionsI18N.actionsI18N.getString("actions.main.startround.name"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.startround.short_descr"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.startround.long_descr")}};
                break;
		    
            // The labels for a round whose timer was started and then stopped with elapsed time
            // above zero follow.
            case CONTINUE_ROUND_STATE:
            	strings = new String[][] {{ActionsI18N.actionsI18N.getString("actions.main.continueround.name"),
		                                   ActionsI18N.actionsI18N.getString("actions.main.continueround.short_descr"),
		                                   ActionsI18N.actionsI18N.getString("actions.main.continueround.long_descr")}};
                break;
		    
            // The labels for a round whose timer is running follow; updateAction disables the
            // action in this state.
            case PAUSE_ROUND_STATE:
            	strings = new String[][] {{ActionsI18N.actionsI18N.getString("actions.main.pauseround.name"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.pauseround.short_descr"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.pauseround.long_descr")}};
                break;
		    
            // The labels for a completed round that is not the last of a day follow; here match
            // records are shown rather than standings.
            case VIEW_MATCHRECORDS_STATE:
            	strings = new String[][] {{ActionsI18N.actionsI18N.getString("actions.main.viewmatchrecords.name"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.viewmatchrecords.short_descr"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.viewmatchrecords.long_descr")}};
                break;
		    
            // The labels for a completed round that is the last of a day or of the pod follow;
            // here standings are shown.
            case VIEW_STANDINGS_STATE:
            	strings = new String[][] {{ActionsI18N.actionsI18N.getString("actions.main.viewstandings.name"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.viewstandings.short_descr"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.viewstandings.long_descr")}};
                break;
		    
	  	    case BEFORE_NEXT_ROUND_STATE:
	  	    	
			    // The labels depend on the pod currently selected in the tournament form, not on
			    // the checked pods that actionPerformed will act on.
			    Application app = (Application)ApplicationManager.getDefaultManager().getActiveInstance();
		  	    Tournament tourn = app.getTournament();
		  	  
		  	    if (tourn.getTournamentMode() == Tournament.TournamentMode.PRERELEASE) {
	  	        
	  	            // The choice to stop becomes available once the current round number is 3 or
	  	            // more. For example, round 3 gives true and round 2 gives false.
	  	            boolean playOnce = (app.getTournamentForm().getSelectedPod().getCurrentRound().getNumber() >= 3);
	  	            
	  	            if ((tourn.getTournamentMode() == Tournament.TournamentMode.PRERELEASE) &&
	  	            		playOnce) {
	  	            	// These labels are written inline instead of coming from the ActionsI18N
	  	            	// bundle, so they do not change with the locale.
	  	            	strings = new String[][] {{"Pair Next or End", 
	  	            		                       "Continue or stop Prerelease", 
	  	            		                       "Pair next round or end the Prerelease"}};
	  	            	// This break ends the switch only in the Prerelease, round-three-or-later
	  	            	// case. Every other BEFORE_NEXT_ROUND_STATE path falls through to the
	  	            	// next-round labels below.
	  	            	break;
	  	            }
		  	    }
		  	
            // Reached directly, or by fall-through from BEFORE_NEXT_ROUND_STATE when the
            // Prerelease choice does not apply.
            case NEXT_ROUND_STATE:
            	strings = new String[][] {{ActionsI18N.actionsI18N.getString("actions.main.nextround.name"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.nextround.short_descr"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.nextround.long_descr")}};
                break;
		    
            // The labels for pods with unpaired players before their round has started follow.
            case RE_PAIR_STATE: 
            	strings = new String[][] {{ActionsI18N.actionsI18N.getString("actions.main.repair.name"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.repair.short_descr"), 
		                                   ActionsI18N.actionsI18N.getString("actions.main.repair.long_descr")}};
                break;
		    
	  	    case POD_COMPLETED_STATE:
		    // Both completed states share the export labels, since performing
		    // TOURN_COMPLETED_STATE runs ExportUploadFileAction.
		    case TOURN_COMPLETED_STATE:
		  		strings = new String[][] {{ActionsI18N.actionsI18N.getString("actions.main.exportuploadfile.name"), 
		  								   ActionsI18N.actionsI18N.getString("actions.main.exportuploadfile.short_descr"), 
		  								   ActionsI18N.actionsI18N.getString("actions.main.exportuploadfile.long_descr")}};
                break;
        }
        
        // Every case assigns strings before this point, so indexing row zero is reached for every
        // state.
        setName(strings[0][0]);
        setShortDescription(strings[0][1]);
        setLongDescription(strings[0][2]);
    }
    
    /**
     *  Updates the action.
     *  @see #setEnabled(boolean).
     */
    protected void updateAction() {
    	
		// Texts are loaded first so that the label shown always matches the state set just before.
		loadI18NStrings();
		
		/*
		 *  Enables or disables the action and applies the panel filter
		 *  according to the current state.
		 */
		Application app = (Application)ApplicationManager.getDefaultManager().getActiveInstance();
        // Enabled is the default. Only DISABLED, POD_COMPLETED and PAUSE_ROUND turn it back off
        // below.
        setEnabled(true);
    	
        switch (state) {
            case DISABLED_STATE:
            	setEnabled(false);
            	break;
            	
            case POD_COMPLETED_STATE:
            	setEnabled(false);
            	// The filter argument is passed through to the tournament panel unchanged; 2 is
            	// also used for the match-record and standings states, while actionPerformed uses
            	// 1 when a round starts.
            	app.getTournamentForm().getTournamentPanel().applyFilter(2);
            	break;
            	
            case TOURN_COMPLETED_STATE:
                setEnabled(true);
                // Entering the tournament-completed state stops the tournament on the form, and
                // this repeats each time the state is reapplied.
                app.getTournamentForm().stopTournament();
                break;
                
            case VIEW_MATCHRECORDS_STATE:
            	app.getTournamentForm().getTournamentPanel().applyFilter(2);
            	break;
            	
            case VIEW_STANDINGS_STATE:
            	app.getTournamentForm().getTournamentPanel().applyFilter(2);
            	break;
            	
            case PAUSE_ROUND_STATE:
            	setEnabled(false);
            	break; 
            	
            default:
            	break;
        }
    }
    
    /**
     *  Invoked by pressing the button or other object bound to this
     *  action; what it does depends on the current state.
     *
     *  @see java.awt.event.ActionListener#actionPerformed(ActionEvent).
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	
        // The active application instance is looked up on each press rather than kept in a field.
        Application app = (Application)ApplicationManager.getDefaultManager().getActiveInstance();
        TournamentForm tForm = app.getTournamentForm();
        Tournament tourn = app.getTournament();

        // Without a tournament form or tournament, an error dialog is shown and nothing else runs,
        // including the update and the memory logging at the end.
        if (tForm == null || tourn == null) {
            Utils.showError(app.getWindow(), 
            		        ActionsI18N.actionsI18N.getString("actions.main.default.msg1"),
            		        GlobalI18N.globalI18N.getString("global.i18n.core.debug_level.error"));
            
            return;
        }
        
        // Only the checked pods are acted on, while update() at the end derives the new state from
        // the selected pod.
        List<Pod> pods = tForm.getCheckedPods();
        
        if (pods == null || pods.isEmpty()) {
            // An empty or null selection returns without changing state or refreshing the form.
            return;
        }
        
        switch (state) {
            case VIEW_PAIRINGS_STATE:
            	
            	boolean pairingsOK = true;
            	
            	//  First, confirm the pairings for every pod still in round 1...
            	for (Pod pod: pods) {
            		
            		// A pod with exactly one round is still in round 1, so the user confirms its
            		// pairings before they are shown.
            		if (pod.getRounds().size() == 1) {
            			
						// The dialog names the pod by its category, or by the tournament name when
						// the pod has no category.
						String podName = Pod.NO_CATEGORY == pod.getCategory() ?
										 pod.getTournament().getData().getName() : 
										 Utils.getCategoryName(pod.getCategory());
						
						String msg = FormsConstants.formsI18N.getString("forms.dialog.viewpairings.round1.confirm");
						
						if (!Utils.showConfirm(app.getRootPane(), 
								 			   msg, 
								 			   String.format("Continue with %s?", podName),
								 			   new String[] { FormsConstants.formsI18N.getString("general.button.continue"),
								 			   			      FormsConstants.formsI18N.getString("general.button.back") }, 
								 			   3)) {
							// A single decline cancels the reports for all pods, yet the loop
							// still asks about every remaining round-1 pod.
							pairingsOK = false;
						}
            		}
            	}
            	
            	//  Cycle through all of the pods and show their pairings.
            	if (pairingsOK) {
            		
            		// The reports are shown before the stages advance, so they reflect the round
            		// as it is still paired.
            		showPairingsReports(pods);
                                               
            		for (Pod pod: pods) {
                	
            			// Only rounds still at PAIRED are advanced. A checked pod already past
            			// that stage keeps its stage.
            			if (pod.getCurrentRound().getStage() == Round.PAIRED) {
            				pod.getCurrentRound().nextStage();
            			}
            		}
                }
            	break;
            	
            case START_ROUND_STATE:
            case CONTINUE_ROUND_STATE:
                // Applies panel filter 1 before the round starts. updateAction later switches to
                // filter 2 for the match-record and standings states.
                app.getTournamentForm().getTournamentPanel().applyFilter(1);
                tForm.startRound();
                break;
                
            case PAUSE_ROUND_STATE:
                // A running round is not acted on here; updateAction has already disabled the
                // action in this state.
                break;
            case VIEW_MATCHRECORDS_STATE:
            	// The match-records report is shown first, and then rounds still at COMPLETED move
            	// one stage on.
            	showMatchRecordsReport(pods);
            	
            	for (Pod pod: pods) {
            	
            		// Rounds not at COMPLETED are left alone, so pods at different stages can be
            		// checked together safely.
            		if (pod.getCurrentRound().getStage() == Round.COMPLETED) {
            			pod.getCurrentRound().nextStage();
            		}
            	}
            	break;
                
            case VIEW_STANDINGS_STATE:
            	
                // Unlike the match-records branch, this sets the stage straight to
                // VIEWED_STANDINGS instead of calling nextStage.
                showStandingsReports(pods);
                
                for (Pod pod: pods) {
                	if (pod.getCurrentRound().getStage() == Round.COMPLETED) {
                		pod.getCurrentRound().setStage(Round.VIEWED_STANDINGS);
                	}
                }
                break;
                
            case BEFORE_NEXT_ROUND_STATE:
            	// In other tournament modes this block is skipped and control falls through to
            	// NEXT_ROUND_STATE.
            	if (tourn.getTournamentMode() == Tournament.TournamentMode.PRERELEASE) {
	            	
            		/*
		             *  A Prerelease pod that has played 3 or more rounds may be concluded
		             *  here; the user chooses per pod whether to go on playing.
		             */
		            List<Pod> confirmPlayOnPods = new ArrayList<Pod>();
		            // playPods collects pods whose user chose to continue, and confirmPlayOnPods
		            // collects the pods that are concluded early.
		            List<Pod> playPods		    = new ArrayList<Pod>();
	                  
		            for (Pod pod: pods) {
	                    
		            	if (pod.isDone()) {
	                    	// Pods that are already done are neither prompted nor added to either
	                    	// list.
	                    	continue;
	                    }
	                    
	                    // Prompting needs all of these: round number 3 or more, a completed round,
	                    // and standings not yet viewed. A pod in round 4 with a complete round at
	                    // COMPLETED is prompted; one at VIEWED_STANDINGS is not.
	                    boolean playOnce       = (pod.getCurrentRound().getNumber() >= 3);
	                    boolean isComplete     = pod.getCurrentRound().isComplete();
	                    boolean hasShwnStandng = (pod.getCurrentRound().getStage() == Round.VIEWED_STANDINGS);
	                    
	                    if (playOnce && isComplete && !hasShwnStandng) {
	                        
	                        String podName = "";
	                        
	                        if (pod.getCategory() != Pod.NO_CATEGORY) {
	                            podName = Utils.getCategoryName(pod.getCategory());
	                        } else {
	                            podName = pod.getTournament().getData().getName();
	                        }
	                        
	                        String msg = "A Prerelease may be manually concluded for an age division if 3 or more rounds have been played. " +
	                        		     "You may now choose to continue playing or conclude this Prerelease for this selected Pod.  " +
	                        		     "If you select 'Play another round' below, the Prerelease will continue for the selected pods unless " +
	                        		     "no pairings remain; however, If you select 'Conclude the event' the selected pod will be ended.  ";
		                            
	                        // The confirm returns true for the first button, so "Play another
	                        // round" means continue and "Conclude this pod" means conclude.
	                        boolean continuePlay = Utils.showConfirm(app.getRootPane(), 
		                        								     msg, 
		                        								     "Continue with " + podName + "?",
		                        								     new String[] { "Play another round", 
		                        								    		        "Conclude this pod" }, 
	                               							         3);
	                        
	                        if (!continuePlay) {
	                            // Concluding marks the early end and sets VIEWED_STANDINGS. With
	                            // isDone() true, getMainAction can then report the pod as
	                            // completed.
	                            pod.setEarlyPrereleaseEnd(true);
	                            pod.getCurrentRound().setStage(Round.VIEWED_STANDINGS);
	                            confirmPlayOnPods.add(pod);
	                        } else {
	                            // Continuing sets the stage that getMainAction maps to
	                            // NEXT_ROUND_STATE.
	                            pod.getCurrentRound().setStage(Round.POST_ROUND_MODE_PROCESSING_COMPLETE);
	                            playPods.add(pod);
	                        }
	                    }
		            }
		            
		            if (!confirmPlayOnPods.isEmpty()) {
	                    // Standings are shown only for the concluded pods, and in one report.
	                    showStandingsReports(confirmPlayOnPods);
	                }
		            
		            if (!playPods.isEmpty()) {
	                    // When any pod chose to play on, only those pods go on to pairing below.
	                    // For example, if A concludes, B plays and C was not prompted, the list
	                    // becomes just B. If no pod chose to play, the list stays as it was.
	                    pods = playPods;
	                }
	                
	                //Bail if the pods are now empty.
	                if (pods.isEmpty()) break; 
                
            	}
            	
            // Reached directly or by fall-through from BEFORE_NEXT_ROUND_STATE, using the possibly
            // narrowed pod list.
            case NEXT_ROUND_STATE:
            	
                // Pairing goes ahead without a prompt only when every pod reports done for its own
                // category.
                boolean pairNext = true;
                
                //Alert is shown if any pod has not completed
                for (Pod pod : pods) {
                    if (!pod.isDone(pod.getCategory())) {
                        pairNext = false;
                    }
                }
                
                if (!pairNext) { 
                    
                	// Texts are reloaded before the warning dialog is shown.
                	loadI18NStrings();
                	pairNext = Utils.showConfirm(app.getWindow(), 
                						   	     ActionsI18N.actionsI18N.getString("actions.main.default.msg4"), 
							                     GlobalI18N.globalI18N.getString("global.i18n.core.debug_level.warning"));
                }

                
                if (!pairNext) {
                    // Declining the warning returns at once, so update(), the form refresh and the
                    // memory logging do not run.
                    return;
                }
                
                // The return value decides the Prerelease handling below. False in Prerelease mode
                // means no next round was created.
                boolean createdNextRounds = tForm.createNextRound();
                
                // When no next round was created in a Prerelease, each listed pod not already
                // ended early is ended here and its standings are shown.
                if (!createdNextRounds && tourn.getTournamentMode() == Tournament.TournamentMode.PRERELEASE) {
                    
                	List<Pod> tmpPods = new ArrayList<Pod>();
                    
                    for (Pod pod : pods) {
                    	
                        if (!pod.isEarlyPrereleaseEnd()) {
                        	
                        	// The early-end flag is set before the stage, so getMainAction sees a
                        	// finished pod at VIEWED_STANDINGS.
                        	pod.setEarlyPrereleaseEnd(true);
                        	pod.getCurrentRound().setStage(Round.VIEWED_STANDINGS);
                        	tmpPods.add(pod);
                        }
                    }
                    
                    if (!tmpPods.isEmpty()) {
                        showStandingsReports(tmpPods);
                    }
                }
                break;
                
            case RE_PAIR_STATE:
            	
	        	// Re-pairing runs first, so the stage checks below see the rounds as they stand
	        	// after it.
	        	tForm.repair();
	        
	            List<Pod> pPods = new ArrayList<Pod>();
	                
		        for (Pod pod : pods) {
			
			        // Pods at stage 3 after re-pairing get the re-pairing reports. Others whose round
			        // has not started go back to stage 2, so their pairings are viewed again.
			        if (pod.getCurrentRound().getStage() == Round.VIEWED_PAIRINGS) {
				        pPods.add(pod);
				    } else if (pod.getCurrentRound().getStage() < Round.STARTED) {
					    // Rounds not yet started but not at VIEWED_PAIRINGS return to PAIRED, and
					    // getMainAction then offers VIEW_PAIRINGS_STATE again.
					    pod.getCurrentRound().setStage(Round.PAIRED);
				    }
			    }
		                    
			    if (!pPods.isEmpty()) {
			        // Only pods whose pairings had already been viewed get the re-pairing reports.
			        showRePairingsReports(pPods);
			    }
			    break;
			
			case TOURN_COMPLETED_STATE:
				
				// Export runs only when the tournament reports done. Otherwise the press only
				// refreshes the state below.
				if (!tourn.isDone()) {
					break;
				}
				
				ExportUploadFileAction exportAction = new ExportUploadFileAction();
				// Passes a null event, so this relies on the export action not reading its event
				// argument.
				exportAction.actionPerformed(null);
				break;	
        }
        
        // Recomputes the state from the selected pod after the stage changes above, so the button
        // moves to the next step.
        update();
        tForm.refreshTournament();
        
        /*
		 *  Tracks memory usage: a GC is requested and the figures before and
		 *  after it are logged whenever a new high of used memory is reached.
		 */
		Runtime runtime = Runtime.getRuntime();
		
		// Free memory is sampled before the collection request so that the log can show both
		// readings.
		preGC_Memory = runtime.freeMemory();
		runtime.gc();
		
		totalMemory  = runtime.totalMemory();
		freeMemory   = runtime.freeMemory();
		// Used memory is total minus free after collection. For example, a total of 256 MB with 96
		// MB free gives 160 MB.
		long currentMemory = totalMemory - freeMemory; 
		
		// Only a new peak is logged, so repeated presses at steady usage write nothing.
		if (currentMemory > highestMemory) {
			
			highestMemory = currentMemory;
			
			Logger.getLogger().info("-- New memory usage high water mark reached --");
			// Integer division by 1024*1024 rounds down to whole megabytes; 268435456 bytes logs
			// as 256.
			Logger.getLogger().info("Available JVM memory:  " + totalMemory / (1024*1024) + " megabytes");
			Logger.getLogger().info("Pre-GC free memory:    " + preGC_Memory / (1024*1024) + " megabytes");
			Logger.getLogger().info("Post-GC free memory:   " + freeMemory / (1024*1024)  + " megabytes");
			Logger.getLogger().info("Currently used memory: " + currentMemory / (1024*1024)  + " megabytes");
		}   
    }
    
    /**
     *  Shows the pairings reports (including the match slips).
     */
    protected void showPairingsReports(List<Pod> pods) {
        // Each report helper picks the highest-numbered current round among the pods. With pods in
        // rounds 3 and 4, round 4 is passed to the reports. An empty list leaves it null.
        Round toReport = null;
        
        for (Pod pod: pods) {
        	
        	if (toReport == null || pod.getCurrentRound().getNumber() > toReport.getNumber()) {
        		toReport = pod.getCurrentRound();
        	}
        }
        
        // The match slips are shown first, then the pairings. The true flag sets these apart from
        // the re-pairing reports, which pass false.
        ReportsManager.displayMatchSlipsReport(pods, toReport, true);
        ReportsManager.displayPairingsReport(pods, toReport, true);
        
        Application app = (Application)ApplicationManager.getDefaultManager().getActiveInstance();
        // The form's list of re-paired matches is cleared once the regular pairings have been
        // shown.
        app.getTournamentForm().getRePairMatches().clear();
    }
    
    /**
     *  Shows the pairings re-pairings reports.
     */
    protected void showRePairingsReports(List<Pod> pods) {
    	
    	Round toReport = null;
        
        for (Pod pod: pods) {
        	
        	if (toReport == null || pod.getCurrentRound().getNumber() > toReport.getNumber()) {
        		toReport = pod.getCurrentRound();
        	}
        }
    	
    	// The same reports are shown with false, for re-paired matches.
    	ReportsManager.displayMatchSlipsReport(pods, toReport, false);
        ReportsManager.displayPairingsReport(pods, toReport, false);
        
        // Only the single chosen round moves to VIEWED_PAIRINGS. The null check covers an empty
        // pod list.
        if (toReport != null) {
        	toReport.setStage(Round.VIEWED_PAIRINGS);
        }
    }
    
    /**
     *  Shows the standings reports.
     */
    protected void showStandingsReports(List<Pod> pods) {
    	
    	// The round is chosen the same way as in showPairingsReports, and all pods share one
    	// standings report.
    	Round toReport = null;
        
        for (Pod pod: pods) {
        	
        	if (toReport == null || pod.getCurrentRound().getNumber() > toReport.getNumber()) {
        		toReport = pod.getCurrentRound();
        	}
        }
    	
    	ReportsManager.displayStandingsReport(pods, toReport);
    }
    
    /**
     *  Shows the match records reports.
     */
    protected void showMatchRecordsReport(List<Pod> pods) {
    	
    	// The round is chosen the same way as in showPairingsReports, and all pods share one
    	// match-records report.
    	Round toReport = null;
        
        for (Pod pod: pods) {
        	
        	if (toReport == null || pod.getCurrentRound().getNumber() > toReport.getNumber()) {
        		toReport = pod.getCurrentRound();
        	}
        }
    	
    	ReportsManager.displayMatchRecordsReport(pods, toReport);
    }
    
    /**
     *  Returns true if every pod in the list is done, false otherwise
     *  or when the list is null.
     */
    protected boolean hasMoreRounds(List<Pod> pods) {
        
        // A null list gives false. An empty list passes the loop and gives true.
        if (pods == null) {
            return false;
        } else {
            for (Pod pod: pods) {
                if (!pod.isDone()) {
                    // Stops at the first pod that is not done.
                    return false;
                }
            }
        }
        return true;
    }
    
    /////////////////////////////// Notification Handeling Methods /////////////////////////////
    
    /**
     *  Updates the action for notifications 2, 3 and 4 and passes
     *  all others to the super class.
     *
     *  @see DefaultAction#handleNotification(Notification).
     *  @see Notification.
     */
    @Override
    public void handleNotification(Notification notification) {

        // Notifications 2, 3 and 4 recompute the state from the selected pod, and all other ids go
        // to DefaultAction.
        switch (notification.getId()) {
        	case 2:
        	case 3:
        	case 4:
        		update();
                break;

            default:
                super.handleNotification(notification);
                break;
        }
    }

    /**
     *  @return as described.
     */
    @Override
    public String getDescription() {
        // A fixed label, the same for every state.
        return "Main Action";
    }
    
    /**
     *  @return as described.
     */
    @Override
    public Object getProducer() {
        // The action reports itself as the producer of its notifications.
        return this;
    }
    
    /**
     *  Based upon the currently selected pod -- this method updates
     *  this action, which internally sets the correct state.
     */
    public void update() {
    	// With no selected pod, the state and texts stay as they are.
    	Pod p = Utils.getActiveApplication().getTournamentForm().getSelectedPod();
    	
    	if (p != null) {
    		setState(getMainAction(p));
    	}
    }
    
    /**
     *  Determines the state of this action for the given pod.
     *
     *  @param pod is the pod to check.
     *  @return one of the state constants.
     */
    public static int getMainAction(Pod pod) {
    	
    	int action = DISABLED_STATE;
    	
    	if (pod == null) {
    		// A null pod or a pod without a current round gives DISABLED_STATE.
    		return action;
    	}
    	
    	TournamentForm tForm = ((Application)ApplicationManager.getDefaultManager().
    			getActiveInstance()).getTournamentForm();
    	
    	Round round  		= pod.getCurrentRound();
    	
    	if (round == null) {
    		return action;
    	}
    	
    	int stage 			= round.getStage();
    	// isDone here is the no-argument form. The NEXT_ROUND prompt in actionPerformed uses the
    	// per-category form instead.
    	boolean isComplete  = pod.isDone();
    	boolean isTournComp = pod.getTournament().isDone();
    	Timer timer         = pod.getData().getTimer();
    	
    	/*
    	 *  Checks the state of the pod: finished pods and tournaments, pods with
    	 *  players still to pair, and otherwise the stage of the current round.
    	 */
    	if (isComplete && stage == Round.VIEWED_STANDINGS) {
    		action = POD_COMPLETED_STATE;
    		
    		if (isTournComp) {
    			action = TOURN_COMPLETED_STATE;
    		}
    		
    	} else if ((pod.hasUnpairedPlayers() || 
    	           !Utility.filterCategory(tForm.getPlayersPanel().getUnpairedPlayers(), 
    	           					       pod.getCategory()).isEmpty()) && 
    	            round != null && round.getStage() < Round.STARTED) {
    		
    		// Unpaired players, whether on the pod or among the players panel's unpaired players
    		// filtered by the pod's category, force re-pairing only before the round has started.
    		action = RE_PAIR_STATE;
    		
    	} else if (round == null){
        	
            action = DISABLED_STATE;
            
        } else {
	        
	        // Stages not listed here keep DISABLED_STATE.
	        switch (round.getStage()) {
	        	case Round.PAIRED: 
	    			action = VIEW_PAIRINGS_STATE;
	    			break;
	    			
	    		case Round.VIEWED_PAIRINGS:
	    			action = START_ROUND_STATE;
	    			break;
	    			
	    		case Round.STARTED:
	    			
	    			if (timer.isRunning()) {
	    				action = PAUSE_ROUND_STATE;
	    			} else {
	    				// A stopped timer with zero elapsed time means the round was never timed,
	    				// so the action is disabled. Any positive elapsed time offers
	    				// CONTINUE_ROUND_STATE.
	    				action = timer.getElaspedTime() == 0 ? DISABLED_STATE : CONTINUE_ROUND_STATE;
	    			}
	    			
					break;
	    			
	    		case Round.COMPLETED:
                    
                    int totalRoundsOneDay = pod.getTournament().getToCutOptions().getTotalRegularRounds(pod.getCategory());
                    // The two-day total adds the second-day rounds to the regular rounds. With 6
                    // regular and 2 two-day rounds, standings follow rounds 6 and 8.
                    int totalRoundsTwoDay = totalRoundsOneDay
                    		+ pod.getTournament().getToCutOptions().getTotalTwoDayRounds(pod.getCategory());
                    
                    //  At the end of a day or once the pod is done, go on to the standings.
                    if (round.getNumber() != totalRoundsOneDay && round.getNumber() != totalRoundsTwoDay
                    		&& !pod.isDone()) {
                        // With 6 regular rounds and none on day two, round 5 of a pod that is not
                        // done gives match records, while round 6 gives standings.
                        action = VIEW_MATCHRECORDS_STATE;
                    } else {
                        action = VIEW_STANDINGS_STATE;
                    }
					
					break;
					
				case Round.POST_ROUND_MODE_PROCESSING:
					action = BEFORE_NEXT_ROUND_STATE;
					break;
					
				case Round.POST_ROUND_MODE_PROCESSING_COMPLETE:
					// Both POST_ROUND_MODE_PROCESSING_COMPLETE and VIEWED_STANDINGS lead to
					// pairing the next round.
					action = NEXT_ROUND_STATE;
					break;
					
				case Round.VIEWED_STANDINGS:
					action = NEXT_ROUND_STATE;
					break;
				
				default: break;
	        }
        }
	        
        return action;
    }
}
