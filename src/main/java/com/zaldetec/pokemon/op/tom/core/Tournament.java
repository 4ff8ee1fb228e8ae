package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.ConsolidationException;
import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.comp.IntegerComp;
import com.zaldetec.pokemon.op.tom.core.comp.match.MatchComp;
import com.zaldetec.pokemon.op.tom.core.pairing.PairingException;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Timer;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tournament is used as the root class for Player Objects, which is composed
 * of the Pod oject and all of the player and match data for a tournament occurance.
 */
public class Tournament {

	private double version;
	/** the minimum pod size */
	public static final int MINIMUM_POD_SIZE = 6;
	/** the maximum draft pod size */
	public static final int MAXIMUM_DRAFT_POD_SIZE = 8;
	/** the minimum two-day pod size */
	public static final int MINIMUM_TWO_DAY_POD_SIZE = 227;
	/** the minimum sanctioned size */
	public static final int MINIMUM_SANCTIONED_SIZE = 4;
	
	/** The tournament type constant for a single Elimination tournament */
	public static final int SINGLE_ELIM_TYPE = 1;
	/** The tournament type constant for a pure Swiss pairing tournament */
	public static final int SWISS_PAIRING_TYPE = 2;
	/** The tournament type constant for a Swiss pairing tournament followed by 
	 * a finals instance at the end */
	public static final int SWISS_WITH_FINALS_TYPE = 3;
	public static final int TWO_DAY_SWISS_TYPE = 4;
	/** The minimum constant value for the tournament type, as denoted by the
	 * public static finals that end with '_TYPE'*/
	public static final int MIN_TYPE = 1;
	/** The maximum constant value for the tournament type, as denoted by 
	 * the public static finals that end with '_TYPE'*/
	public static final int MAX_TYPE = 4;
	
	/** The constant for the 'info' input/stage of the advance-next wizard */
	public static final int SET_INFO_STAGE 		= 0;
	/** The constant for the 'player names' input/stage of the advance-next wizard */
	public static final int ADD_PLAYER_STAGE 	= 1;
	/** The constant for the 'age categories' input/stage of the advance-next wizard */
	public static final int CREATE_PODS_STAGE 	= 2;
	/** The constant for the 'rounds' input/stage of the advance-next wizard */
	public static final int SET_ROUND_DATA_STAGE= 3;
	/** The constant for the 'beginning' stage of the advance-next wizard */
	public static final int START_TOURNAMENT_STAGE = 4;
	/** The constant for the 'end' stage of the advance-next wizard */
	public static final int END_TOURNAMENT_STAGE = 5;
	
	/** The constant denoting the minimum Tournament stage instance */
	public static final int MIN_STAGE = 0;
	/** The constant denoting the maximum Tournament stage instance */
	public static final int MAX_STAGE = 5;
	
	/** Protected Tournament type variable */
	protected int type;
	/** Protected Tournament stage variable */
	protected int stage;
	
	private List<Player> allPlayers;
	/** The set of Pod Objects */
	protected Hashtable<Integer,Pod> pods;
	/** The set of category objects */
	protected Hashtable<Integer,Integer> categories;
	/** The TournamentData Object */
	private TournamentData data;
	private FinalsCutOptions options;
	private Timer tournamentTimer;	
	private GameType gameType;
	private TournamentMode tournamentMode;
	/**
	 * Null until isTiesAllowed() first computes it.
	 */
	private Boolean isTiesAllowed;
	
	/**
	 * Tournament Constructor
	 *
	 */
	public Tournament(){
		this.type = SWISS_PAIRING_TYPE;
		this.stage = SET_INFO_STAGE;
		this.allPlayers = new LinkedList<Player>();
		this.data = new TournamentData();
		this.pods = new Hashtable<Integer,Pod>();
		this.categories = new Hashtable<Integer,Integer>();
		this.options = null;
		this.tournamentTimer = Timer.createIncrementTimer("t: " + this.data.getName());
		
		// Every character except digits and dots is stripped, e.g. "v1.3b" becomes 1.3. A string
		// left with two dots makes Double.valueOf throw NumberFormatException.
		this.version = Double.valueOf(GlobalI18N.globalI18N.getString("global.i18n.app.version").replaceAll("[^0-9\\.]",""));	
		
		this.gameType = GameType.TRADING_CARD_GAME;
		this.tournamentMode = TournamentMode.CUSTOM;
		isTiesAllowed = null;
		
		
	}
	
	public Tournament(List<Tournament> tournaments) throws ConsolidationException{
		this();
		Set<Integer> categories = new HashSet<Integer>();
		String tourid = null;
		
		// Rules for consolidation: every tournament must be done, all must share one non-empty
		// Tournament ID, and no category with players may appear in two of them.
		for(Tournament t: tournaments){
			if(!t.isDone()) throw new ConsolidationException("When consolidating, each tournament must be finished.");
			if((tourid != null && !tourid.equals(t.getData().getTournamentId())) || t.getData().getTournamentId().equals(""))
				throw new ConsolidationException("When consolidating, the Tournament ID for each tournament must be filled in and the same.");
			if(tourid == null) tourid = t.getData().getTournamentId();
			Hashtable<Integer,Integer> tempcats = new Hashtable<Integer,Integer>(t.getCategories());
			Enumeration<Integer> keys = tempcats.keys();
			while (keys.hasMoreElements()) {
				Integer tempcat = keys.nextElement();
				if(tempcats.get(tempcat) <= 0) continue;
				if(categories.contains(tempcat)) throw new ConsolidationException("When consolidating, no two tournaments can contain players in the same age-group.");
				else categories.add(tempcat);
			}
		}
		this.pods = new Hashtable<Integer,Pod>();
		for(Tournament t: tournaments){
			// Assumes every pod is a RegPod. A combined pod of the same category in two tournaments
			// is refused, as players of one age group in two tournaments are.
			for(RegPod p: (List<RegPod>)(List)t.getPods()) {
				if(this.pods.containsKey(p.getCategory())) throw new ConsolidationException("When consolidating, no two tournaments can contain players in the same age-group.");
				this.pods.put(new Integer(p.getCategory()), new RegPod(p,this));
			}
		}
	}

	/**
	 * A tournament with no pods counts as done.
	 */
	public boolean isDone(){
		Enumeration<Pod> elems = this.pods.elements();
		while(elems.hasMoreElements()){
			if(!elems.nextElement().isDone()) return(false);
		}
		return(true);
	}
	
	/**
	 * Attempts to add the specified player to the Tournament's player set under its category.
	 * @param player to be added
	 * @return the added player, the already registered player if it was added before, or null if the
	 * player's id is the tournament organizer's id.
	 */
	public Player addPlayer(Player player){
		return(this.addPlayer(player, true, true));
	}
	
	public Player addPlayer(Player player, boolean copy, boolean register){
		if(this.allPlayers.contains(player))
			return this.allPlayers.get(this.allPlayers.indexOf(player));
		// The organizer's id is parsed on every call. A non-numeric value makes Integer.parseInt
		// throw NumberFormatException.
		if(player.getPlayerData().getId() == Integer.parseInt(this.getData().getTOPOPID()))
			return null;
		Player add;
		if(copy) add = new Player(player.getPlayerData(),null,player.getLateData(),player.getTournament());
		else add = player;
		
		// A player joining while rounds have started, and whose pod's last round is neither
		// started nor complete, is marked late. Late players are not counted in categories.
		if(this.hasStartedRounds()){
			Pod p = this.getPod(add.getCategory());
			if(p != null && !p.rounds.isEmpty()){
				Round r = p.rounds.get(p.rounds.size() - 1);
				if(!r.isComplete() && !r.isStarted())
					add.setLate(player.getLateData());
			}
		}
					
		if(register){
			this.allPlayers.add(add);
			player.setTournament(this);
			add.setTournament(this);
			if(!add.wasLate(false)){
				Integer cat = new Integer(add.getCategory());
				if(this.categories.containsKey(cat))
					this.categories.put(cat,new Integer(this.categories.get(cat).intValue() + 1));				
				else
					this.categories.put(cat, new Integer(1));
			}
		}
		
		return(add);		
	}
	
	/**
	 * Removes a player from the tournament.
	 * @param player
	 * @return true if removed, false otherwise.
	 */
	public boolean removePlayer(Player player){
		// Removal is allowed only before the tournament starts. A count may drop to zero, and
		// getCategorySize then prunes it.
		if(this.allPlayers.contains(player) && this.getStage() < Tournament.START_TOURNAMENT_STAGE){
			this.allPlayers.remove(player);
			Integer cat = new Integer(player.getCategory());
			if(this.categories.containsKey(cat))
				this.categories.put(cat,new Integer(this.categories.get(cat).intValue() - 1));
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Increments the stage of the tournament if it is not already at max stage. If the stage
	 * was incremented to the pod creation stage, pod creation is automatically attempted.
	 * @return false If the tournament is at the end of the stage set, or if pod creation failed.
	 */
	public boolean nextStage(){
		if(this.stage == Tournament.END_TOURNAMENT_STAGE) return(false);		
		this.stage++;
		switch(this.stage){
			case ADD_PLAYER_STAGE:{
				break;
			}
			// The stage is raised before createPods, which accepts only CREATE_PODS_STAGE. On
			// failure it steps back to ADD_PLAYER_STAGE. On success it moves straight on, so the
			// wizard never rests at this stage.
			case CREATE_PODS_STAGE:{
				if(!this.createPods(this.getAllPlayers())){
					this.previousStage();
					return(false);
				}
				// The new pods build their cut and two-day sub-pods for the current type.
				this.setType(this.type);
				this.nextStage();
				break;
			}
			case SET_ROUND_DATA_STAGE: {
				break;
			}
			case START_TOURNAMENT_STAGE:{
				this.getTimer().start();			
				break;
			}
			case END_TOURNAMENT_STAGE: {
				this.getTimer().stop();
				break;
			}
		}
		return(true);
	}
	
	/**
	 * Decrements the stage of the tournament if it is not already at the beginning stage.
	 * @return true if the stage was decremented, false otherwise.
	 */
	public boolean previousStage(){
		if(this.stage == Tournament.SET_INFO_STAGE) return false;
		this.stage--;
		switch(this.stage){
			case SET_INFO_STAGE: {
				break;
			}
			case ADD_PLAYER_STAGE:{
				// Clearing pods here keeps createPods' "no pods yet" precondition true when the
				// stage advances again.
				this.pods.clear();
				break;
			}
			case SET_ROUND_DATA_STAGE: {
				break;
			}
			// Landing on the pod stage steps back once more, which clears the pods on
			// ADD_PLAYER_STAGE.
			case CREATE_PODS_STAGE:{
				this.previousStage();
				break;
			}
			case START_TOURNAMENT_STAGE: {				
				break;
			}
			default:{
				return false;
			}
		}
		return(true);
	}
	
	/**
	 * Sets the Tournament type the following criteria:
	 * Type must be between the static min and max type ints, or the current
	 * tournament stage must be the 'start tournament stage' 
	 * @param type the type to set as the new tournament type
	 * @return false if the above conditions are not met
	 */
	public boolean setType(int type){
		// Outside the type range the new value is still accepted at the start and end stages.
		// Every pod is told about the new type.
		if((type >= Tournament.MIN_TYPE &&
				type <= Tournament.MAX_TYPE) ||
				(this.getStage() == Tournament.START_TOURNAMENT_STAGE) ||
				(this.getStage() == Tournament.END_TOURNAMENT_STAGE)){
			this.type = type;
			
			/** Update all of the pods to respect the change in Tournament Type */
			Enumeration<Pod> pods = this.pods.elements();
			while(pods.hasMoreElements())
				pods.nextElement().updateTournamentType();
			
			return(true);
		}else{
			return(false);
		}
	}
	
	public int getType(){
		return(this.type);
	}
	
	/**
	 * pod creation method.
	 * @return true if pods were created, false if they were already created.
	 */
	private boolean createPods(List<Player> players){
		// The version comes from the application resource, or from setVersion, and chooses which
		// pod creation rules apply.
		if(this.getVersion() < 1.3) return this.createPods1_29(players);
		else return this.createPodsCurrent(players);		
	}
	
	private boolean createPods1_29(List<Player> players){
		if(!this.pods.isEmpty() || this.categories.isEmpty() || this.getStage() != Tournament.CREATE_PODS_STAGE) return(false);
		
		Pod p;
		// Before version 1.3 there is one pod per category, and only if the smallest non-empty
		// category reaches the minimum pod size and the type is not single elimination. Otherwise
		// everyone goes into pod 10.
		if(this.getMinimumCategorySize()[1] >= this.getMinimumPodSize() && this.getType() != SINGLE_ELIM_TYPE){
			for(Player p2: players){
				Integer cat = new Integer(p2.getCategory());
				if(!this.pods.containsKey(cat)){
					p = new RegPod(p2.getCategory(),this);
					this.pods.put(cat, p);
				}else
					p = this.pods.get(cat);
				p.addPlayer(p2);
			}
		}else{
			this.pods.put(new Integer(10), new RegPod(10,this,players,true));			
		}	
		return(true);
	}
	
	private boolean createPodsCurrent(List<Player> players){
		if(!this.pods.isEmpty() || this.categories.isEmpty() || this.getStage() != Tournament.CREATE_PODS_STAGE) return(false);
		
		RegPod p;
		for(Integer id: this.getPodsToCreate(players)){
			p = new RegPod(id.intValue(),this,Utility.filterCategory(players, id.intValue()),true);
			this.pods.put(id, p);
		}
		return(true);
	}
	
	public List<Integer> getPodsToCreate(List<Player> players){
		List<Integer> podsToCreate = new ArrayList<Integer>();
		int childPlayersCount = 0, adultPlayersCount = 0, possibleRegPlayersCount = 0;

		if(this.getToCutOptions().getCuts().size() == 0){
			childPlayersCount = (this.categories.get(0) == null) ? 0 : this.categories.get(0).intValue();
			adultPlayersCount = (this.categories.get(1) == null) ? 0 : this.categories.get(1).intValue();
			possibleRegPlayersCount = (this.categories.get(2) == null) ? 0 : this.categories.get(2).intValue();
		}else{			
			// With cuts defined, counts come from the first three CategoryCut entries, which are
			// taken as categories 0, 1 and 2 in that order.
			childPlayersCount = this.getToCutOptions().getCuts().get(0).getPlayerCount();
			adultPlayersCount = this.getToCutOptions().getCuts().get(1).getPlayerCount();
			possibleRegPlayersCount = this.getToCutOptions().getCuts().get(2).getPlayerCount();
		}
		
		// Every threshold here is MINIMUM_POD_SIZE (6). Pod 8 combines categories 0 and 1, pod 9
		// combines 1 and 2, and pod 10 holds everyone. For example, counts 4, 5, 10 give pods 8
		// and 2.
		boolean tooFewJuniors = childPlayersCount < Tournament.MINIMUM_POD_SIZE;
		boolean tooFewSeniors = adultPlayersCount < Tournament.MINIMUM_POD_SIZE;
		boolean tooFewMasters = possibleRegPlayersCount < Tournament.MINIMUM_POD_SIZE;
		boolean tooFewJuniorsSeniors = (childPlayersCount + adultPlayersCount) < Tournament.MINIMUM_POD_SIZE;
		boolean tooFewSeniorsMasters = (adultPlayersCount + possibleRegPlayersCount) < Tournament.MINIMUM_POD_SIZE;
		
		if(this.type == Tournament.SINGLE_ELIM_TYPE){
			podsToCreate.add(new Integer(10));
			return podsToCreate;
		}
		
		// If every category is large enough for its own pod
		if(!tooFewJuniors && !tooFewSeniors && !tooFewMasters){
			podsToCreate.add(new Integer(0));
			podsToCreate.add(new Integer(1));
			podsToCreate.add(new Integer(2));
			return podsToCreate;
		}
		else if(tooFewJuniors && !tooFewMasters && !tooFewJuniorsSeniors){
			podsToCreate.add(new Integer(8));
			podsToCreate.add(new Integer(2));
			return podsToCreate;
		}
		else if(!tooFewJuniors && !tooFewSeniorsMasters){
			podsToCreate.add(new Integer(0));
			podsToCreate.add(new Integer(9));
			return podsToCreate;
		}
		
		// When no split reaches the minimum, a lone non-empty category keeps its own pod. For
		// example, counts 7, 3, 2 all go into pod 10.
		if(childPlayersCount != 0 && adultPlayersCount == 0 && possibleRegPlayersCount == 0)
			podsToCreate.add(new Integer(0));
		else if(childPlayersCount == 0 && adultPlayersCount != 0 && possibleRegPlayersCount == 0)
			podsToCreate.add(new Integer(1));
		else if(childPlayersCount == 0 && adultPlayersCount == 0 && possibleRegPlayersCount != 0)
			podsToCreate.add(new Integer(2));
		else podsToCreate.add(new Integer(10));
		
		return podsToCreate;
	}
		
	/**
	 * Returns the set of players added to the Tournament.
	 */
	public List<Player> getAllPlayers(){
		return(this.allPlayers);
	}
		
	/**
	 * Removes empty categories first.
	 * @return the category with the lowest player count followed by that count, or {-1, 0} if
	 * there are no categories.
	 */
	public int[] getMinimumCategorySize(){
		return(this.getCategorySize(false));
	}
	
	/**
	 * Removes empty categories first.
	 * @return the category with the highest player count followed by that count, or {-1, 0} if
	 * there are no categories.
	 */
	public int[] getMaximumCategorySize(){
		return(this.getCategorySize(true));
	}
	
	private int[] getCategorySize(boolean max){
		if(this.categories.isEmpty()) return(new int[]{-1,0});		
	
		Enumeration<Integer> keys = this.categories.keys();
		Integer key;
		while(keys.hasMoreElements()){
			key = keys.nextElement();
			// Side effect: categories with a zero count are removed from the table for good.
			if(this.categories.get(key).intValue() == 0) this.categories.remove(key);
		}
	
		Integer ext = null;
		if(max) ext = Collections.max(this.categories.values(),new IntegerComp());
		else ext = Collections.min(this.categories.values(),new IntegerComp());
	
		if(ext == null) return(new int[]{-1,0});		
		Integer cat = new Integer(-1);
		keys = this.categories.keys();
		while(keys.hasMoreElements())
			if(this.categories.get((cat = keys.nextElement())) == ext) break;
		
		return(new int[]{cat,ext});
	}
	
	/**
	 * Returns the pods sorted by category, as an unmodifiable list.
	 * @return The list of pods
	 */
	public List<Pod> getPods(){
		// combined pod 8 sorts before other group categories, combined pod 9 after them
		List<Pod> podsToSort = new LinkedList<Pod>(this.pods.values());;
		Collections.sort(podsToSort, new Comparator<Pod>(){
			public int compare(final Pod podOne, final Pod podTwo){
				boolean isFirstGroupCat = Utility.isGroupCategory(podOne.getCategory());
				boolean isSecondGroupCat = Utility.isGroupCategory(podTwo.getCategory());
				
				if(!isFirstGroupCat && !isSecondGroupCat){
					return (podOne.getCategory() < podTwo.getCategory()) ? -1 : (podOne.getCategory() == podTwo.getCategory()) ? 0 : 1;
				}else{
					if(isFirstGroupCat && podOne.getCategory() == Pod.JUNIOR_SENIOR_CATEGORY) return -1;
					if(isFirstGroupCat && podOne.getCategory() == Pod.SENIOR_MASTER_CATEGORY) return 1;
					if(podTwo.getCategory() == Pod.JUNIOR_SENIOR_CATEGORY) return 1;
					if(podTwo.getCategory() == Pod.SENIOR_MASTER_CATEGORY) return -1;
				}
				
				return 0;
			}
		});
		return(Collections.unmodifiableList(podsToSort));
	}
	
	public Hashtable<Integer,Pod> getPodsTable(){
		return pods;
	}
	
	/**
	 * @return the current stage of the tournament
	 */
	public int getStage(){
		return(this.stage);
	}
	
	public FinalsCutOptions getToCutOptions(){
		// Created on first use from the current pods, and refreshed on every later call.
		// getCurrentCutOptions returns the field without creating it, so it may be null.
		if(this.options == null){
			this.options = new FinalsCutOptions(this);
			if(!this.getPods().isEmpty())
				this.options.addPods(this.getPods());
		}else if(this.options != null){
			this.options.refresh(this);
		}
		return options;
	}
	
	public FinalsCutOptions getCurrentCutOptions(){
		return this.options;
	}

	public List<List<Player>> getDraftPods(){
		
		if(this.getStage() < Tournament.CREATE_PODS_STAGE)
			return null;
		
		List<List<Player>> pods = new ArrayList<List<Player>>();
		List<Player> allPlayers = new LinkedList<Player>();
		for(Pod pod : this.getPods())
			allPlayers.addAll(pod.getCurrentPlayers());
		// The shuffle makes draft pod membership random on every call.
		Collections.shuffle(allPlayers);

		int remaining = allPlayers.size(), podCount, podSize, index = 0;
		while(remaining > 0){
			// Splits players into the fewest pods of at most 8, keeping sizes even. For example,
			// 19 players gives ceil(19/3)=7, then 12 gives 6, then 6 gives 6, so the pods are 7,
			// 6, 6.
			podCount = (int)Math.ceil(remaining / Math.ceil(remaining/(Tournament.MAXIMUM_DRAFT_POD_SIZE * 1.0)));
			podSize = (podCount > remaining) ? remaining : podCount;
			pods.add(new LinkedList<Player>(allPlayers.subList(index, index + podSize)));
			index += podSize;
			remaining -= podSize;
		}
		
		return pods;
	}
	
	/**
	 * Builds a string with useful information about the tournament Object.
	 */
	public String toString(){
		String str = "Tournament Details:";
		str += "\n\tType - \t\t\t\t" + this.type;
		str += "\n\tStatus - \t\t\t" + this.stage;
		str += "\n" + this.data.toString();
		return(str);
	}
	
	
	public TournamentData getData() {
		return data;
	}
	public void setData(TournamentData data) {
		this.data = data;
	}

	public boolean containsPlayer(Player p){
		return this.allPlayers.contains(p);
	}
	
	public Map<Integer, Integer> getCategories(){
		return Collections.unmodifiableMap(this.categories);
	}

	public void setStage(int stage){
		this.stage = stage;
	}
	
	/**
	 * Unlike addPlayer, this counts every player, including late ones, and does no duplicate or
	 * organizer check.
	 */
	public void setAllPlayers(List<Player> players){
		for(int x=0;x<players.size();++x){
			Player player = players.get(x);
			this.allPlayers.add(player);
			Integer cat = new Integer(player.getCategory());
			if(this.categories.containsKey(cat))
				this.categories.put(cat, new Integer(this.categories.get(cat).intValue() + 1));
			else
				this.categories.put(cat, new Integer(1)); 
		}
	}
	
	/**
	 * replaces the pods in the tournament with the provided table hash containing Pod objects. 
	 */
	public void setPods(Hashtable<Integer,Pod> replace){
		this.pods = new Hashtable<Integer,Pod>(replace);
	}
	
	public boolean hasStartedRounds(){
		Round r;
		List<Pod> pods = this.getPods();
		for(int x = 0;x<pods.size();++x){
			List<Round> rds = pods.get(x).getRounds();
			for(int y = 0;y<rds.size();++y){
				r = rds.get(y);
				if(r.getStage() == Round.STARTED) return true;
			}
		}
		return false;
	}
	
	public boolean hasAnActiveRound(){
		for(Pod pod : this.getPods()){
			Round round = pod.getCurrentRound();
			if(round.isStarted() && round.getStage() < Round.VIEWED_STANDINGS) 
				return true;
		}
		return false;
	}
	
	public int getElapsedTime(){
		if(this.tournamentTimer == null)
			return 0;
		return this.tournamentTimer.getElaspedTime();
	}
	
	public List<Match> repair(List<Player> playersToPair, List<Pod> selectedPods) throws PairingException{
		List<Match> matches = new LinkedList<Match>();
		
		// Null arguments return an empty list before any table reset. An empty player list still
		// resets tables.
		if(playersToPair == null || selectedPods == null)	return matches;		

		matches.addAll(this.resetTableNumbers(selectedPods));
		
		if(playersToPair.isEmpty() || this.getPods() == null) return matches;
		
		Round r;
		List<Match> rematches;
		for(Pod pod : selectedPods){
			r = pod.getCurrentRound();
			if((rematches = r.repair(playersToPair)) != null) 
				matches.addAll(rematches);
		}
		// Each match still in its round is listed once; matches that the repair broke up are gone.
		List<Match> current = new ArrayList<Match>();
		for(Pod pod : selectedPods)
			current.addAll(pod.getCurrentRound().getMatches());
		current.retainAll(matches);
		matches = current;
		
		Collections.sort(matches, new MatchComp());
		return matches;
	}
	
	public List<Integer> getOverflowTables(int overflowStart){
		List<Integer> overflowTables = new ArrayList<Integer>();
		
		// With fewer than two pods nothing is reported. Only pods not subject to pairing
		// contribute their tables.
		if(this.pods.isEmpty() || this.pods.size() < 2) return overflowTables;
		
		for(Pod pod : this.getPods()){
			List<Match> matches = new ArrayList<Match>();
			if(pod.getCurrentRound() != null && !pod.isSubjectToPairing())
				matches = pod.getCurrentRound().getMatches();
			for(Match match : matches)
				if(match.getTableNumber() >= overflowStart)
					overflowTables.add(match.getTableNumber());
		}
		
		return overflowTables;
	}
	
	/** 	
		The rows of the table number profile follow the order of getPods(), one row per pod,
		followed by one last row for the overflow tables.
	 
		the index of second dimenison represents the following:
		[i][0] = pod category;
		[i][1] = starting table number;
		[i][2] = ending table number;
		[i][3] = sustainable ending table number;
		
		the last row holds -1 as category, the overflow starting table number, and -1 for the
		remaining two values.
		
		Table numbers start at 1.
	*/
	public int[][] getOptimizedTableNumberProfile(){
		LinkedHashMap<Integer,Pod> pods = new LinkedHashMap<Integer,Pod>();
		for(Pod pod : this.getPods())
			pods.put(pod.category, pod);
		
		// Sized before the empty check, so with no pods the result is a single all-zero row.
		// Otherwise there is one row per pod, in getPods() order, plus the overflow row.
		int[][] tableProfile = new int[this.pods.size()+1][4];
		
		if(this.pods.isEmpty()) return tableProfile;
		
		int startTable = 0;
		
		if(!this.getData().isAutoTableNumber()){
			int index = -1;
			for(Map.Entry<Integer,Pod> entry : pods.entrySet()){
				Pod pod = entry.getValue();
				int staticTable = pod.getData().getStartingTable();
				// Manual numbering: the pod's stored start plus half its players, e.g. start 20
				// with 13 players gives 20..25. The sustainable end is left unbounded.
				int endTable = staticTable + (int)Math.floor(pod.getCurrentPlayersSize() / 2) - 1;
				tableProfile[++index][0] = pod.category;
				tableProfile[index][1] = staticTable;
				tableProfile[index][2] = endTable;
				tableProfile[index][3] = Integer.MAX_VALUE;	// does not matter in this case, up to user to correct
			}
			tableProfile[this.pods.size()][0] = -1;
			tableProfile[this.pods.size()][1] = this.data.getOverflowStartingTableNumber();
			tableProfile[this.pods.size()][2] = -1;
			tableProfile[this.pods.size()][3] = -1;
			return tableProfile;
		}
		
		// automatic table numbering
		boolean priorPodAlreadyStarted = false;
		
		int arrayIndex = -1;
		for(Map.Entry<Integer,Pod> entry : pods.entrySet()){
			Pod pod = entry.getValue();
			
			// during finals only the players of the cut pod need tables
			Round r = pod.getCurrentRound();
			int playerRemaining = pod.getCurrentPlayersSize();
			// During finals only the players in the cut pod need tables.
			if(r != null && r.getPod().getCurrentRound().isFinals()){
				Pod realPod = r.getPod();
				if(realPod instanceof RegPod)
					playerRemaining = ((RegPod)realPod).getCutPod().getCurrentPlayersSize();
			}
			
			++arrayIndex;
			
			int endTable = 0;
			
			// Finished pods get start 0 and end 0. The first unfinished pod whose round stage is
			// outside 3..5 starts at table 1, and later such pods follow on. Any other pod keeps
			// its stored starting table.
			if(pod.isDone()){
				startTable = 0;
			}else if(startTable == 0 && !priorPodAlreadyStarted 
					&& r != null && (r.getStage() < Round.VIEWED_PAIRINGS || r.getStage() > Round.COMPLETED)){
				startTable = 1;
			}else if(r != null && (r.getStage() < Round.VIEWED_PAIRINGS || r.getStage() > Round.COMPLETED) && arrayIndex != 0){
				int arrayLoop = 0;
				if(arrayIndex > 0){
					arrayLoop = arrayIndex - 1;
					// Skips back over rows with no ending table. Row 0 is used even if its end is
					// 0, which gives a start of 1.
					while(arrayLoop > 0 && tableProfile[arrayLoop][2] == 0)
						--arrayLoop;
				}
				startTable = tableProfile[arrayLoop][2] + 1;
			}else startTable = pod.getData().getStartingTable(); 
			
			// a finished pod needs no tables
			if(!pod.isDone()){
				// Two players per table, e.g. start 9 with 11 players gives tables 9..13. The odd
				// player needs no table.
				endTable = (startTable + (int)Math.floor(playerRemaining / 2) - 1);
			}
			
			if(startTable > 0) priorPodAlreadyStarted = true;
			
			tableProfile[arrayIndex][0] = pod.category;
			tableProfile[arrayIndex][1] = startTable;
			tableProfile[arrayIndex][2] = endTable;
			tableProfile[arrayIndex][3] = endTable;
		}
		
		tableProfile[this.pods.size()][0] = -1;
		tableProfile[this.pods.size()][1] = this.data.getOverflowStartingTableNumber();
		tableProfile[this.pods.size()][2] = -1;
		tableProfile[this.pods.size()][3] = -1;
		
		// with every ending table known, work out how far each pod can extend
		if(tableProfile.length > 2)
			for(int i = tableProfile.length - 2; i >= 0; --i){
				if(tableProfile[i][1] == 0){
					tableProfile[i][3] = 0;
					continue;
				}
				
				// find the next row with a starting table; it bounds this pod's sustainable end
				int itx = i + 1;
				while(itx <= tableProfile.length - 1 && tableProfile[itx][1] == 0) ++itx;
						
				// If the next such row is the overflow row, the bound is one below the overflow
				// start, e.g. overflow at 50 gives 49.
				if(itx == tableProfile.length - 1){
					tableProfile[i][3] = tableProfile[itx][1] - 1;					
				}else{
					Pod nextPodByTable = this.pods.get(tableProfile[itx][0]);
					int nextPodMaxNumber = nextPodByTable.getData().getStartingTable() - 1;
					int arrayMaxNumber = tableProfile[itx][1] - 1;
					// A pod still subject to pairing can move, so only its computed start limits
					// this pod. A fixed pod is also limited by its stored starting table, and the
					// lower of the two wins.
					if(nextPodByTable.isSubjectToPairing())
						tableProfile[i][3] = arrayMaxNumber;
					else
						tableProfile[i][3] = Math.min(nextPodMaxNumber,arrayMaxNumber);
				}
			}
		
		return tableProfile;
	}
	
	public boolean setTouramentTime(long time){
		// The elapsed time is cast to int, so values above Integer.MAX_VALUE wrap.
		this.tournamentTimer = Timer.createIncrementTimer("t: " + this.data.getName(),
				null, -1, (int)time);
		return(true);
	}
	
	/**
	 * For Swiss with finals, true once any pod's last round is a finals round. The two-day type
	 * always returns false here, although hasFinals is true for it.
	 */
	public boolean isFinals(){
		switch(this.getType()){
		case Tournament.SINGLE_ELIM_TYPE: return(true);
		case Tournament.SWISS_PAIRING_TYPE: return(false);
		case Tournament.SWISS_WITH_FINALS_TYPE: {
			boolean isFinals = false;
			Pod pod;
			Round r;
			for(Iterator<Pod> it = this.getPods().iterator();it.hasNext();){
				pod = it.next();
				List<Round> rounds = pod.getRounds(); 
				if(rounds != null && !rounds.isEmpty()){
					if((r = rounds.get(rounds.size()-  1)) != null){
						if(r.isFinals()){
							isFinals = true;
							break;
						}
					}
				}
			}
			return isFinals;
		}
		}
		return false;
	}
	
	public Timer getTimer() {
		return tournamentTimer;
	}
	
	public List<Player> getAllValidPlayers(){
		List<Player> players = new ArrayList<Player>();
		for(Player player : allPlayers){
			if(!player.getMatches().isEmpty())	// if the player has played atleast one match
				players.add(player);
		}
		return Collections.unmodifiableList(players);
	}

	public boolean isValidTournamentSize() {
		return this.getAllValidPlayers().size() >= MINIMUM_SANCTIONED_SIZE;
	}

	public List<Match> resetTableNumbers(List<Pod> selectedPods){
		List<Match> matches = new ArrayList<Match>();
		// Table resetting applies only to automatic numbering. Overflow tables already used by
		// other pods are reserved up front.
		if(!this.getData().isAutoTableNumber() || this.pods.isEmpty()) return matches;	// cant do anything
		int optimizedTableNumberProfile[][] = this.getOptimizedTableNumberProfile();
		int overflowStart = optimizedTableNumberProfile[optimizedTableNumberProfile.length - 1][1];

		List<Integer> reservedTables = new ArrayList<Integer>();
		// collect the overflow tables
		List<Integer> overflowTables = this.getOverflowTables(overflowStart);
		if(!overflowTables.isEmpty())
			reservedTables.addAll(overflowTables);
		
		List<Integer> selectedPodsIntList = new ArrayList<Integer>();
		for(Pod pod : selectedPods)
			selectedPodsIntList.add(pod.getCategory());
		
		int index = -1;
		LinkedHashMap<Integer,Pod> pods = new LinkedHashMap<Integer,Pod>();
		for(Pod pod : this.getPods())
			pods.put(pod.category, pod);
		
		for(Map.Entry<Integer,Pod> entry : pods.entrySet()){
			Pod pod = entry.getValue();
			++index;
			// The profile and this loop both follow getPods() order. A category mismatch stops all
			// renumbering after an error dialog.
			if(pod.getCategory() != optimizedTableNumberProfile[index][0]){
				Utils.showError(Utils.getRootFrame(),"Table Profile and Selected Pod mismatch encountered.","Table Number Reset Error");
				break;
			}
			if(!selectedPodsIntList.contains(pod.getCategory())) continue;
			
			int startTable = optimizedTableNumberProfile[index][1];
			int endTable = optimizedTableNumberProfile[index][3];
			Round podRound = pod.getCurrentRound();
			// Only rounds not yet started are renumbered. The returned list holds only the matches
			// whose table changed.
			if(!podRound.isStarted()){
				pod.getData().setStartingTable(startTable);
				List<Match> normalMatches = new ArrayList<Match>();
				for(Match match : podRound.getMatches()){
					// A table number of 0 or less is not renumbered. Matches already inside
					// [start, sustainable end] keep their table, and that table is reserved first
					// so no other match collides with it.
					if(match.getTableNumber() > 0){	// dont care about byes
						if(match.getTableNumber() >= startTable && match.getTableNumber() <= endTable){
							reservedTables.add(match.getTableNumber());
							continue;	// doesn't need changing
						}
						normalMatches.add(match);
					}
				}

				// assign free tables within the pod's range, moving to the overflow tables once it runs out
				int assignableTable = startTable;
				boolean isFirst = true;				
				for(Match match : normalMatches){
 					while(reservedTables.contains(assignableTable)) ++assignableTable;
 					if(isFirst && assignableTable > endTable){
 						isFirst = false;
 						assignableTable = overflowStart;
 						while(reservedTables.contains(assignableTable)) ++assignableTable;
 						Utils.showInfo(Utils.getRootFrame(),"Table Optimization has utilized one or more overflow tables.","Overflow Table(s) Required");
 					}
 					reservedTables.add(assignableTable);
 					match.setTableNumber(assignableTable);
 					matches.add(match);
				}
			}
		}
		
		return matches;
	}

	public boolean isAgeModified() {
		// True when all players were merged into the single pod 10.
		return !getPods().isEmpty() && getPods().get(0).getCategory() == Pod.NO_CATEGORY;
	}

	public void startTournament() {
		data.setStartDate(new Date());
		
		/** Register all players as having started in the first round */
		for(Player player : allPlayers)
			player.setStartingPlayer(true);
		
		// Pods start in profile order. The last profile row is the overflow row, so it is skipped.
		int[][] tableNumberOptimizationProfile = getOptimizedTableNumberProfile();
		
		Pod pod;
		for(int x = 0; x <= tableNumberOptimizationProfile.length - 2; x++){
			pod = pods.get(tableNumberOptimizationProfile[x][0]);
			pod.initSubgroups();
			Round r = pod.nextRound();
			if(r != null) r.nextStage();
		}
		
		// Moves to START_TOURNAMENT_STAGE, which starts the timer.
		nextStage();		
		Logger.getLogger().info("Tournament Starting: " + getTournamentMode() + "  (" + getData().getName() + ")");
	}

	public boolean isSubGrouped() {
		boolean isSubGrouped = false;
		for(Pod pod : pods.values()){
			isSubGrouped = isSubGrouped || pod.getData().getSubgroupCount() > 1 || pod.getSubGroups().size() > 1;
		}
		return isSubGrouped;
	}

	public int getMinimumPodSize(){		
		if(this.getData() == null || this.getData().getStartDate() == null) 
			return Tournament.MINIMUM_POD_SIZE;
		
		Calendar startCal = new GregorianCalendar();
		startCal.setTime(this.getData().getStartDate());
		
		Calendar cutoffDate = new GregorianCalendar();
		cutoffDate.set(Calendar.MONTH, Calendar.AUGUST); cutoffDate.set(Calendar.DATE, 31); cutoffDate.set(Calendar.YEAR, 2007);
		
		// Start dates on or before the cutoff in this method need two more players per pod, 8
		// instead of 6. Without a start date the minimum is 6.
		if(startCal.compareTo(cutoffDate)<=0) return Tournament.MINIMUM_POD_SIZE + 2;
		return Tournament.MINIMUM_POD_SIZE;
	}
	
	public double getVersion(){
		return this.version;
	}
	
	public void setVersion(double version){
		this.version = version;
	}
	
	/**
	 * @return the pod with either the specified id, or the id that would be the result of a pod category merge.
	 * Null if no such pod exists in this. 
	 */
	public Pod getPod(int cat){
		for(Pod p: this.getPods()){
			if(Utility.validateCategory(p.getCategory(), cat))
				return p;
		}
		return null;
	}
	
	public TournamentMode getTournamentMode() {
		return tournamentMode;
	}

	public void setTournamentMode(TournamentMode tournamentMode) {
		this.tournamentMode = tournamentMode;
	}

	public GameType getGameType() {
		return gameType;
	}

	public void setGameType(GameType gameType) {
		this.gameType = gameType;
	}
	
	public boolean isTiesAllowed() {
		// Computed once and cached, so later changes to type or game type do not affect it. A
		// missing or unreadable setting means no ties.
		if(isTiesAllowed != null) return isTiesAllowed;
		
		if(this.getType() == SINGLE_ELIM_TYPE) isTiesAllowed = new Boolean(false);
		else{
			try{
				isTiesAllowed = Boolean.valueOf(GlobalI18N.globalI18N.getString("global.ties.enabled." + this.getGameType().toString()));
			}catch (Exception e){
				isTiesAllowed = new Boolean(false);
			}
		}
		
		return isTiesAllowed;
	}
	
	public boolean hasFinals(){
		switch(this.getType()){
			case Tournament.SWISS_WITH_FINALS_TYPE: return true;
			case Tournament.TWO_DAY_SWISS_TYPE: return true;
			default: return false;
		}
	}

	/* ======================================
	 * 				Enums
	   ====================================== */

	public enum TournamentMode {
		CUSTOM, PRERELEASE, LEAGUECHALLENGE, TCG1DAY, TCG2DAY, VGCPREMIER
	}
	
	public enum GameType {
		TRADING_CARD_GAME, VIDEO_GAME
	}
}
