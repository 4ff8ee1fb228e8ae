package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.FinalsCutOptions;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.comp.player.ResultsComp;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SingleEliminationBracketReport extends PoddedReport {

	public static final String REPORT_NAME = "brackets.html";
	
	protected static final String BRACKET_TOKEN = "[[BRACKET]]";
	protected static final String BLANK_PLAYER = 
	"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
	"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
	"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	
	@Override
	protected boolean generatePoddedReport(StringBuffer reportHTML, BufferedWriter writer) throws IOException {
		// Type 2 tournaments produce no bracket report.
		if (tournament.getType() == Tournament.SWISS_PAIRING_TYPE){
			return false;
		}
		boolean anyDataFound = false;
		//In single elim play offs, things get grouped by category. Otherwise, they get grouped by pod (category)
		boolean singleElimMode = (tournament.getType() != Tournament.SINGLE_ELIM_TYPE) ? true : false;
		//Create bracket for every single pod
		Hashtable podHash = new Hashtable();
		Iterator iter = pods.iterator();
		while (iter.hasNext()){
			Pod pod = (Pod) iter.next();
			// A negative category selects every pod.
			if (category >= 0 && pod.getCategory() != category){
				//Skip pod
				continue;
			}
			List players = pod.getAllPlayers();
			Iterator playerIter = players.iterator();
			while (playerIter.hasNext()){
				Player player = (Player) playerIter.next();
				//Add player to hash table
				if (!player.isDropped() && player.playedInSingleElim(false)){
					int category = (singleElimMode) ? player.getCategory() : pod.getCategory();
					Integer intObj = new Integer(category);
					if (podHash.containsKey(intObj)){
						//Add player to the existing list
						List playerList = (List) podHash.get(intObj);
						playerList.add(player);
					} else {
						//Create new list
						List playerList = new LinkedList();
						playerList.add(player);
						podHash.put(intObj, playerList);
					}
				}
			}
		}
		//Sort categories and create a bracket for each
		List categories = Collections.list(podHash.keys());
		Collections.sort(categories);
		iter = categories.iterator();
		while (iter.hasNext()){
			Integer category = (Integer) iter.next();
			String categoryName = Utils.getCategoryName(category.intValue());
			// Each category gets its own copy of the template section between podBeginIdx and
			// podEndIdx.
			StringBuffer contents = new StringBuffer(reportHTML.substring(podBeginIdx, podEndIdx));
			searchAndReplace(contents, "[[POD]]", categoryName);
			String bracket = generateBracket((List) podHash.get(category), category.intValue());
			//Ensure that if an expanded pod only signals an error, it doesn't 
			//generate blank output that makes it think data found
			searchAndReplace(contents, BRACKET_TOKEN, bracket);
			if (bracket.length() > 0){
				//If data was actually found, signal such.
				anyDataFound = true;
			}
			//Insert text to remove page break after last entry
			if (iter.hasNext()){
				//Not the last iteration
				searchAndReplace(contents, "[[PAGE_BREAK]]", "\n<div style=\"page-break-before: always;\">&nbsp;</div>\n");
			} else {
				searchAndReplace(contents, "[[PAGE_BREAK]]", "");
			}
			//Append to writer
			writer.write(contents.toString());
		}
		return anyDataFound;
	}
	
	protected String generateBracket(List<Player> players, int category){
		StringBuffer toReturn = new StringBuffer();
		List sortedPlayers = new LinkedList(players);
		
		//Determine finals round(s)
		int finalsIndex = -1;
		
		Pod pod = tournament.getPod(category);
		if (pod == null){
			return "";
		}
		// A third-place match is drawn only when enabled and at least four players reached the
		// bracket.
		boolean is3rd4thRound = (pod.getData().isPlayOff3rd4th() && players.size() >= 4);
		List podRounds = pod.getRounds();
		for (int i = 0; i < podRounds.size(); i ++){
			Round round = (Round) podRounds.get(i);
			// For type 1 the first pod round starts the bracket. Otherwise the first round flagged
			// as finals does.
			if (round.isFinals() || pod.getTournament().getType() == Tournament.SINGLE_ELIM_TYPE){
				finalsIndex = i;
				break;
			}
		}
		if (finalsIndex < 0){
			return "";
		}
		//Sort players based on seeding results
		Collections.sort(sortedPlayers, new ResultsComp((Round) podRounds.get(podRounds.size() - 1)));
		//Theoretical maximum height of table is determined by number of players. Determines initial set of finalists
		int initialRounds = (int) Math.ceil(Math.log(sortedPlayers.size()) / Math.log(2));
		int maxHeight = (int) Math.pow(2, initialRounds) - 1;
		int finalsLength = 0;
		// Small brackets are padded to 11 rows and pushed down by finalsLength so the finals and
		// third-place labels fit. 8 players give 7 rows and offset 1, 4 players offset 3, and 2
		// players offset 4. From 16 players up the natural height is kept with no offset.
		if (maxHeight <= 7){
			//Append finals each turn
			finalsLength = 1;
			if (initialRounds <= 2){
				finalsLength += 2;
			}
			if (initialRounds <= 1){
				finalsLength += 1;
			}
			maxHeight = 11;
		}
		// Stored column-major with 2*initialRounds+1 columns, for example 7 for 8 players: three
		// left, finals, three right. The outermost columns also carry the seed cell in the same
		// string.
		String[][] tableContents = new String[initialRounds*2 + 1][maxHeight];
		//Columns run from depth initialRounds (left side) down to -initialRounds (right side)
		for (int d = initialRounds; d >= -initialRounds; d--){
			int matches = (int) Math.pow(2, Math.abs(d));
			int roundIndex = initialRounds - Math.abs(d);
			//Determine index for first match, if applicable
			int startIndex = (int) Math.pow(2, roundIndex) + finalsLength;
			int stepFactor = (int) Math.pow(2, roundIndex + 1);
			//Counters reflect rows
			int upperCounter = 0;
			int lowerCounter = 0;
			int matchIndex = 0;
			int adjIndex = 0;
			boolean adjByOne = false;
			Round lastRound = null;
			// The column at roundIndex r shows the players of the r-th round counted from the
			// first finals round.
			if (podRounds.size() > finalsIndex + roundIndex){
				lastRound = (Round) podRounds.get(finalsIndex + roundIndex);
			}
			List matchList = getMatches(lastRound, category);
			// If that round has no matches for the category yet, the previous round's winners are
			// shown instead, but only when its stage is at least 5.
			if ((matchList == null || matchList.isEmpty()) && finalsIndex + roundIndex > 0 && podRounds.size() > finalsIndex + roundIndex - 1){
				lastRound = (Round) podRounds.get(finalsIndex + roundIndex - 1);
				if (lastRound.getStage() >= Round.COMPLETED){
					//Try and grab match from last round if possible
					matchList = getMatches(lastRound, category);
					adjByOne = true;	
				}
			}
			for (int j = 0; j < maxHeight; j++){
				//Write table data into corresponding slot
				StringBuffer columnData = new StringBuffer();
				Player nameToDisplay = null;
				Match match = null;
				//Everything is adjusted if we're odd
				boolean oddRound = matchIndex % 2 == 1;
				// Each side holds matches/2 slots, so together both sides hold every player
				// entering this column.
				boolean atMatchLevel = ((j + 1) == startIndex + (stepFactor * matchIndex)) && matchIndex < matches/2;
				if (atMatchLevel){
					if (lastRound != null){
						if (!adjByOne){
							// Two slots share one match, player1 then player2. The left side reads
							// the first matches/4 matches and the right side the rest. With 8
							// slots, the left gets matches 0,0,1,1 and the right 2,2,3,3.
							if (d >= 0 && matchList.size() > matchIndex / 2){
								match = (Match) matchList.get(matchIndex / 2);
							} else if (matchList.size() > (matchIndex / 2) + (matches / 4)){
								//Right half of the bracket: offset into the second half of the match list
								match = (Match) matchList.get((matchIndex / 2) + (matches / 4));
							} else {
								match = null;
							}
						} else {
							//Don't adjust for odd values of matchIndex
							if (d >= 0 && matchList.size() > matchIndex){
								match = (Match) matchList.get(matchIndex);
							} else if (matchList.size() > matchIndex + (matches / 2)){
								//Right half of the bracket: offset into the second half of the match list
								match = (Match) matchList.get(matchIndex + (matches / 2));
							} else {
								match = null;
							}
						}
					}
					if (match != null){
						if (!adjByOne){
							if (matchIndex % 2 == 0){
								nameToDisplay = match.getPlayer1();
							} else {
								nameToDisplay = match.getPlayer2();
							}
						} else {
							// Only a decided match or a bye yields a name. Any other outcome
							// leaves the slot blank.
							if (match.getOutcome() == Match.PLAYER1_WON || match.isBye()){
								nameToDisplay = match.getPlayer1();
							} else if (match.getOutcome() == Match.PLAYER2_WON){
								nameToDisplay = match.getPlayer2();
							}
						}
					}
					//Move on to the next match slot
					matchIndex++;
				}
				if (d > 1){
					//General case for depth
					if (d == initialRounds){
						//Seed column
						columnData.append("<TD ALIGN='right' class='bracket'>");
						if (atMatchLevel){
							if (nameToDisplay != null){
								columnData.append(nameToDisplay.getSeed() + ")&nbsp;&nbsp;");
							} else if (nameToDisplay == null && match != null && match.getPlayer1() != null){
								// With no name, the slot shows the seed paired with player1's, the
								// two summing to matches+1. With 8 slots, seed 3 faces seed 6.
								columnData.append((matches + 1) - match.getPlayer1().getSeed() + ")&nbsp;&nbsp;");
							} else {
								columnData.append("&nbsp;");
							}
						} else {
							columnData.append("&nbsp;");
						}
						columnData.append("</TD>\n");
					}
					//Adds proper styling to tables that depict match pairings
					columnData.append("<TD CLASS='bracket");
					if (atMatchLevel){
						columnData.append(" bracket_bottom");
					}
					// oddRound is read before matchIndex advances, so the side border runs from
					// just after the first slot of a pair down through the second, joining them.
					if (oddRound){
						columnData.append(" bracket_right");
					}
					columnData.append("'>" + generateName(nameToDisplay, sortedPlayers, pod.isDone(category)) + "</TD>\n");
				} else if (d == 1){
					//synchronize with depth 0 (finals)
					columnData.append("<TD CLASS='bracket");
					//Append corresponding data if applicable
					boolean matchVisible = (j + 1) == maxHeight && is3rd4thRound;
					if (atMatchLevel || matchVisible){
						//Append bottom border
						columnData.append(" bracket_bottom");
						if (!adjByOne && matchVisible && lastRound != null && matchList.size() > 1){
							//Third place match
							nameToDisplay = ((Match) matchList.get(1)).getPlayer2();
						}
					}
					columnData.append("'>" + generateName(nameToDisplay, sortedPlayers, pod.isDone(category)) + "</TD>\n");
				} else if (d == 0){
					//Finals round - Center text in middle if applicable
					columnData.append("<TD CLASS='bracket");
					// Worked example: maxHeight 11 with a nonzero offset gives 5.5 - 0.5 - 4 = 1,
					// so the winner label sits on row 1 and the finals name on row 6 - 3 = 3.
					// maxHeight 15 with no offset gives rows 4 and 6. In both cases the label sits
					// two rows above the name.
					boolean displayWinner = ((j + 1) == (int) Math.max(1, Math.round((((double) maxHeight)/2) - 
						(((double) finalsLength) / Math.max(1, 2*finalsLength)) - 4)));
					boolean displayFinals = ((j + 1) == (Math.round(((double) maxHeight)/2) - (2 + (Math.max(0, finalsLength / Math.max(1, finalsLength))))));
					//Handle 3rd and 4th round logic
					boolean displayThird = (j + 1) == maxHeight - 4 && is3rd4thRound;
					boolean displayFourth = (j + 1) == maxHeight - 2 && is3rd4thRound;
					nameToDisplay = null;
					if (displayFinals || displayFourth){
						columnData.append(" bracket_bottom");
						//Match player, if applicable
						if (pod.isDone(category)){
							FinalsCutOptions opts = pod.getTournament().getToCutOptions();
							if (podRounds.size() >= opts.getTotalRounds(pod.getCategory())){
								//Match from finals
								lastRound = (Round) podRounds.get(opts.getTotalRounds(pod.getCategory()) - 1);
								matchList = getMatches(lastRound, category);
							}
						}
						if (lastRound != null){
							Match matchToUse = null;
							if (displayFinals && !matchList.isEmpty()){
								matchToUse = (Match) matchList.get(0);
							} else if (displayFourth && matchList.size() > 1){
								matchToUse = (Match) matchList.get(1);
							}
							if (matchToUse != null && matchToUse.getOutcome() == Match.PLAYER1_WON){
								nameToDisplay = matchToUse.getPlayer1();
							} else if (matchToUse != null && matchToUse.getOutcome() == Match.PLAYER2_WON){
								nameToDisplay = matchToUse.getPlayer2();
							}
						}
					}
					if (displayWinner){
						columnData.append("' ALIGN='center'>" + 
							"<I>" + FormsConstants.formsI18N.getString("reports.brackets.winner.text") + "</I>");
					} else if (displayThird){
						columnData.append("' ALIGN='center'>" + 
							"<I>" + FormsConstants.formsI18N.getString("reports.brackets.third.text") + "</I>");
					} else {
						//Display name
						columnData.append("'>" + generateName(nameToDisplay, sortedPlayers, pod.isDone(category)));
					}
					columnData.append("</TD>\n");
				} else if (d == -1){
					//synchronize with depth 0 (finals)
					columnData.append("<TD CLASS='bracket");
					//Append corresponding data if applicable
					boolean matchVisible = (j + 1) == maxHeight && is3rd4thRound;
					if (atMatchLevel || matchVisible){
						if (!adjByOne){
							if (matchVisible && lastRound != null && matchList.size() > 1){
								//Third place match
								nameToDisplay = ((Match) matchList.get(1)).getPlayer1();
							} else if (match != null){
								nameToDisplay = match.getPlayer2();
							}
						}
						//Append bottom border
						columnData.append(" bracket_bottom");
					}
					columnData.append("'>" + generateName(nameToDisplay, sortedPlayers, pod.isDone(category)) + "</TD>\n");
				} else if (d < -1){
					//Mirror depth logic
					columnData.append("<TD CLASS='bracket");
					//Adds proper styling to tables that depict match pairings
					if (atMatchLevel){
						columnData.append(" bracket_bottom");
					}
					if (oddRound){
						columnData.append(" bracket_left");
					}
					columnData.append("'>" + generateName(nameToDisplay, sortedPlayers, pod.isDone(category)) + "</TD>\n");
					if (d == -initialRounds){
						//Seed column
						columnData.append("<TD ALIGN='left' class='bracket'>");
						if (atMatchLevel){
							if (nameToDisplay != null){
								columnData.append("&nbsp;&nbsp;(" + nameToDisplay.getSeed());
							} else if (nameToDisplay == null && match != null && match.getPlayer1() != null){
								columnData.append("&nbsp;&nbsp;(" + ((matches + 1) - match.getPlayer1().getSeed()));
							} else {
								columnData.append("&nbsp;");
							}
						} else {
							columnData.append("&nbsp;");
						}
						columnData.append("</TD>\n");
					}
				}
				tableContents[initialRounds - d][j] = columnData.toString();
				//Reset string builder
				columnData.delete(0, columnData.length());
			}
		}
		//Start row declaration
		for (int i = 0; i < maxHeight; i++){
			toReturn.append("\t<TR>\n");
			for (int j = 0; j < initialRounds*2 + 1; j++){
				toReturn.append("\t\t" + tableContents[j][i]);
			}
			toReturn.append("\t</TR>\n");
		}
		return toReturn.toString();
	}
	
	protected List<Match> getMatches(Round round, int category){
		List matches = new ArrayList();
		if (round != null){
			// A round of this exact category keeps all its matches. Otherwise a match counts only
			// if player1 is in the category and it is single-type or player2 is in it too. The
			// result is never null.
			if (category == round.getPod().getCategory()){
				matches.addAll(round.getMatches());
			} else {
				//Category is more generic
				for (Match match: round.getMatches()){
					if (match.getPlayer1() != null && match.getPlayer1().getCategory() == category &&
						(match.isSingleType() || (match.getPlayer2() != null && match.getPlayer2().getCategory() == category))){
						matches.add(match);
					}
				}
			}
		}
		return matches;
	}
	
	@Override
	protected String getReportName(){
		return REPORT_NAME;
	}
	
	protected String generateName(Player player, List<Player> players, boolean showCutRank){
		//Returns name of player, or blank text border if necessary
		if (player == null){
			// Fixed-width filler keeps the underline of an empty slot visible.
			return BLANK_PLAYER;
		} else {
			String name = player.getPlayerData().getName();
			if (player.getPod().getTournament().isSubGrouped()){
				name += " [F" + player.getSubGroup().getNumber() + "]";
			}
			if (showCutRank && players.contains(player)){
				int cutRank = players.indexOf(player) + 1;
				name += " (" + cutRank + ")";
			}
			return name;
		}
	}
}
