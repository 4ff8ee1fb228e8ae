/*
 * Writes printable HTML match slips, one per tabled match, for each pod that has matches to print.
 * Each slip carries Codabar barcodes for a player 1 win, a player 2 win and, where allowed, a tie.
 * generatePoddedReport picks each pod's round or its re-paired matches, drops untabled matches,
 * sorts them and interleaves them across pages. It then fills the pod template's match block once
 * per match and writes it to out. Barcode images pass through BarcodeRotate and are saved as PNG
 * files; the first slip of each pod fixes the slip height and spacing for that pod. round,
 * tournament, pods, podBeginIdx and podEndIdx are inherited fields.
 */
package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Score;
import com.zaldetec.pokemon.op.tom.core.TwoDayPod;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.TournamentForm;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;
import net.sourceforge.barbecue.Modulo10;
import net.sourceforge.barbecue.output.OutputException;

public class MatchSlipsReport extends PoddedReport {

    public static final String REPORT_NAME = "match_slips.html";
    /**
     * Not final: generatePoddedReport resets it to 3 or 4 for each pod, and
     * reorderMatchesForPrinting, the page split and the margin maths all read the value set for
     * the current pod.
     */
    protected int SLIPS_PER_PAGE_COUNT = 4;
    protected final int BARCODE_HEIGHT_LIMIT = 180;
    protected final int MAX_PLAYER_NAME_LENGTH = 20;
    protected final int LARGE_TABLE_FONT_SIZE = 42;
    protected final int SMALL_TABLE_FONT_SIZE = 21;
    private final String PLAYER1_POP_ID_TOKEN = "[[PLAYER1_POP_ID]]";
    private final String PLAYER1_CATEGORY = "[[PLAYER1_CATEGORY]]";
    private final String PLAYER1_NAME_TOKEN = "[[PLAYER1_NAME]]";
    private final String PLAYER2_POP_ID_TOKEN = "[[PLAYER2_POP_ID]]";
    private final String PLAYER2_CATEGORY = "[[PLAYER2_CATEGORY]]";
    private final String PLAYER2_NAME_TOKEN = "[[PLAYER2_NAME]]";
    private final String PLAYER1_BARCODE_TOKEN = "[[PLAYER1_BARCODE]]";
    private final String PLAYER2_BARCODE_TOKEN = "[[PLAYER2_BARCODE]]";
    private final String PLAYERS_TIED_BARCODE_TOKEN = "[[PLAYERS_TIED_BARCODE]]";
    private final String PLAYERS_TIED_LITERAL_TOKEN = "[[PLAYERS_TIED_LITERAL_TOKEN]]";
    private final String PLAYER1_SPEEDCODE_TOKEN = "[[PLAYER1_SPEEDCODE]]";
    private final String PLAYER2_SPEEDCODE_TOKEN = "[[PLAYER2_SPEEDCODE]]";
    private final String PLAYERS_TIED_SPEEDCODE_TOKEN = "[[PLAYERS_TIED_SPEEDCODE]]";
    private final String TABLE_TOKEN = "[[TABLE]]";
    private final String TABLE_FONT_SIZE_TOKEN = "[[TABLE_FONT_SIZE]]";
    private final String POD_MATCH_SLIP_TOKEN = "[[POD_MATCH_SLIP_NAME]]";
    private final String FLIGHT_MATCH_SLIP_TEXT = "[[FLIGHT_MATCH_SLIP_TEXT]]";
    private final String REPAIR_TOKEN = "[[REPAIRED]]";
    private final String BEGIN_MATCH = "<!-- [[BEGIN_MATCH]] -->";
    private final String END_MATCH = "<!-- [[END_MATCH]] -->";
    private final String MATCH_SLIP_HEIGHT_TOKEN = "[[MATCH_SLIP_HEIGHT]]";
    private final String MARGIN_SIZE_TOKEN = "[[MARGIN_SIZE]]";
    /**
     * spaceBetweenSlips and matchSlipHeight are computed once per pod from the first slip's
     * barcodes, while marginCalcRequired is true, and then reused for every later slip of that
     * pod.
     */
    private int spaceBetweenSlips;
    private final double arbitratySlipMarginAdgustment = -4;    // Slightly reduce the margin between match slips
    private int matchSlipHeight;
    private int maxBarcodeHeight;
    private boolean marginCalcRequired;
    /**
     * Per-slip scratch values. PlayersTiedData is reassigned only when ties are allowed, and it is
     * read only under that same condition.
     */
    private String barcodeBase;
    private String Player1WinsData;
    private String Player2WinsData;
    private String PlayersTiedData;
    /**
     * When true, slips come from the tournament form's re-pair matches instead of the pod's stored
     * round, and each slip is labelled as re-paired.
     */
    private boolean isRepaired;
    /**
     * Largest table number among the current pod's matches; it sets the zero-padded width of the
     * table part of every barcode in that pod.
     */
    private int highestTableNumber;
    private boolean hasFlight = false;

    public MatchSlipsReport(boolean isRepaired) {
        this.isRepaired = isRepaired;
    }

    @Override
    protected String getReportName() {
        return REPORT_NAME;
    }
    
    @Override
    protected boolean generatePoddedReport(StringBuffer page, BufferedWriter out) throws IOException {

        // Returns false with no output when no round or tournament is set. Otherwise the result is
        // true only if at least one slip was written.
        if (round == null || tournament == null) {
            return false;
        }
        
        // The barcode image folder is created first so that the ImageIO.write calls below have a
        // target directory.
        File fileout = new File(ConfigConstants.getInstallDirectory() + "/data/reports/images/");
        if (!fileout.exists()) {
            fileout.mkdirs();
        }
        
        TournamentForm tournamentForm = ((Application)ApplicationManager.getDefaultManager().getActiveInstance()).getTournamentForm();
        
        NumberFormat idFormat = new DecimalFormat("000000");
        NumberFormat singleTableFormat = new DecimalFormat("00");
        NumberFormat doubleTableFormat = new DecimalFormat("000");
        // The start index is clamped at 0, so a timestamp shorter than 8 characters is kept whole.
        String timeStampTrimmed = getTimeStamp().substring(Math.max(0, getTimeStamp().length() - 8));	// last 8 characters of the timestamp
        
        boolean match = false;
        // for each pod
        for (int p = 0; p < pods.size(); p++ ) {
        
        	Pod pod = pods.get(p);
            
            // A pod can lag the report's round. A pod still playing with fewer rounds prints its
            // latest round: report round 5 with a pod holding 3 rounds prints round 3. A pod with
            // no rounds, or one already done, is skipped.
            int rndNmbr = round.getNumber();
            
            // if this pod hasN't gotten there yet.
            if (pod.getRounds().size() < rndNmbr) {
            	// if not done, we are behind
            	if (!pod.isDone()){
            		// just do the rounds that they are up to
            		rndNmbr = pod.getRounds().size();
            		if (rndNmbr == 0) {
            			continue;
            		}
            	// they are done, so skip this pod
            	} else {
            		continue;
            	}
            }
            
            List<Match> matches = null;

            // In re-pair mode, the pod's current round number replaces the number chosen above,
            // and the re-pair matches are narrowed to the pod's category by
            // Utility.filterCategory.
            if (isRepaired) {
            	rndNmbr = pod.getCurrentRound().getNumber();
                matches = new LinkedList<Match>();
                matches.addAll(Utility.filterCategory(tournamentForm.getRePairMatches(), pod.getCategory()));
                isRepaired = true;
            } else {
	            // This local round shadows the round field only inside this branch; later lookups
	            // such as player1.getScore(round) use the field.
	            Round round = pod.getRounds().get(rndNmbr - 1);
	            matches = new LinkedList<Match>(round.getMatches());
	            isRepaired = false;
            }
            
            // Matches with table number zero or below get no slip; the others set
            // highestTableNumber. A pod left with no tabled matches writes nothing, not even its
            // template section.
            highestTableNumber = 0;
            List<Match> unassigned = new ArrayList<Match>();
            for (Match m : matches) {
                if (m.getTableNumber() <= 0) {
                    unassigned.add(m);
                    continue;
                }
                if (highestTableNumber < m.getTableNumber()) {
                    highestTableNumber = m.getTableNumber();
                }
            }
            matches.removeAll(unassigned);
            
            if (matches.isEmpty()) {
                continue;
            }
            
            // Ascending table order is the starting order that reorderMatchesForPrinting spreads
            // across pages.
            Collections.sort(matches, new Comparator<Match>() {

                @Override
                public int compare(Match o1, Match o2) {
                    return o1.getTableNumber() - o2.getTableNumber();
                }
            });
            
            // headLines counts header lines: 5, plus one each for a two-digit category, flights, a
            // table above 9, a table above 99 and a round above 9. Above 7, the pod prints 3 slips
            // per page instead of 4. For example, category 12, table 15, round 3 and no flights
            // gives 7 and keeps 4; round 10 makes it 8 and drops to 3.
            int headLines = 5;
        	Match example = matches.get(0);
            if (pod.getCategory() > 9) {
            	headLines ++;	// two digit pod/category
            }
            
            // Flight support
            if (example.getRound().getType() != 1 && !(example.getRound().getPod() instanceof TwoDayPod) && example.getRound().getPod().getSubGroups() != null && !example.getRound().getPod().getSubGroups().isEmpty() && example.getRound().getPod().getSubGroups().size() != 1) {
                // Flights apply only when the round type is not 1, the pod is not a TwoDayPod and
                // it has at least two subgroups; the first match's round and pod decide this for
                // the whole pod.
                hasFlight = true;
            } else {
                hasFlight = false;
            }
            
            if (hasFlight) {
            	headLines ++;		// flight!
            }
            if (highestTableNumber > 9) {
            	headLines ++;		// 2 digit table
            }
            if (highestTableNumber > 99) {
            	headLines ++;		// 3 digit table
            }
            if (rndNmbr > 9) {
            	headLines ++;		// 2 digit round number
            }
            
            SLIPS_PER_PAGE_COUNT = (headLines > 7) ? 3 : 4;
            
            // Must run after SLIPS_PER_PAGE_COUNT is set, because it derives its page count from
            // that value.
            reorderMatchesForPrinting(matches);

            // Each pod gets its own copy of the inherited pod template, filled with pod name and
            // round. The match markers are then cut out, so beginIdx to endIdx is the per-slip
            // template and the surrounding text is written once per pod.
            StringBuffer podSection = new StringBuffer(page.substring(podBeginIdx, podEndIdx));
                      
            searchAndReplace(podSection, "[[POD]]", Utils.getPodName(pod));
            searchAndReplace(podSection, "[[ROUND_NUMBER]]", String.valueOf(rndNmbr));
            
            int beginIdx = podSection.indexOf(BEGIN_MATCH);
            podSection.delete(beginIdx, beginIdx + BEGIN_MATCH.length());
            int endIdx = podSection.indexOf(END_MATCH, beginIdx);
            podSection.delete(endIdx, endIdx + END_MATCH.length());
            
            // Write upto the match beginning
            out.write(podSection.substring(0, beginIdx));
            
            // The split matches reorderMatchesForPrinting. For example, 10 matches at 4 per page
            // gives pageCount 3, slipsPagePerCount 4 and remainder 1, so the first page holds 4
            // slips and the other two hold 3 each.
            int pageCount = Math.max(1, (int) Math.ceil((double) matches.size() / (double) SLIPS_PER_PAGE_COUNT));
            int slipsPagePerCount = (int) Math.ceil((double) matches.size() / (double) pageCount);
            int remainder = matches.size() % pageCount;
            // Reset per pod, so that the first slip's barcodes measure maxBarcodeHeight afresh.
            maxBarcodeHeight = 0;
            marginCalcRequired = true;
            int matchCounter = 0;
            int pageNumber = 1;
            int slipCount = 0;
            for (int c = 0; c < matches.size(); c ++) { 
            	
            	Match ma = matches.get(c);
            	
            	// template section for a single match slip
                StringBuffer segment = new StringBuffer(podSection.substring(beginIdx, endIdx));
                
                Player player1 = ma.getPlayer1();
                Player player2 = ma.getPlayer2();
                        
                // barcodeBase joins category, flight number (when flights apply), round and table,
                // padding the table to the width of the pod's highest table. For example, category
                // 2, round 3, table 7, highest table 15 and no flights gives "2307". A match
                // without a subgroup adds "0" in the three-digit case and nothing otherwise.
                if (highestTableNumber > 99) {
                	// 3 digit table numbers
                    if (hasFlight) {
                    	barcodeBase = pod.getCategory() + "" + (ma.getSubGroup() != null ? ma.getSubGroup().getNumber() : 0) + "" + rndNmbr + doubleTableFormat.format(ma.getTableNumber());
                    } else {
                    	barcodeBase = pod.getCategory() + "" + rndNmbr + doubleTableFormat.format(ma.getTableNumber());
                    }
                } else if (highestTableNumber > 9) {
                	// 2 digit table numbers
                    if (hasFlight) {
                    	barcodeBase = pod.getCategory() + "" + (ma.getSubGroup() != null ? ma.getSubGroup().getNumber() : "") + "" + rndNmbr + singleTableFormat.format(ma.getTableNumber());
                    } else {
                    	barcodeBase = pod.getCategory() + "" + rndNmbr + singleTableFormat.format(ma.getTableNumber());
                    }
                } else {
                	// 1 digit table numbers
                    if (hasFlight) {
                    	barcodeBase = pod.getCategory() + "" + (ma.getSubGroup() != null ? ma.getSubGroup().getNumber() : "") + "" + rndNmbr + ma.getTableNumber();
                    } else {
                    	barcodeBase = pod.getCategory() + "" + rndNmbr + ma.getTableNumber();
                    }
                }

                // For the winner/loser barcode
                String barcodeValue1 = barcodeBase + "1";
                String barcodeValue2 = barcodeBase + "2";
                // The suffix 1, 2 or 3 marks player 1 wins, player 2 wins or a tie, and barbecue's
                // Modulo10 appends a check digit, so "23071" gains one more digit.
                int checkDigit1 = Modulo10.getMod10CheckDigit(barcodeValue1, 2);
                int checkDigit2 = Modulo10.getMod10CheckDigit(barcodeValue2, 2);
                Player1WinsData = barcodeValue1 + checkDigit1;
                Player2WinsData = barcodeValue2 + checkDigit2;
                
                // For the ties barcode
                if (tournament.isTiesAllowed()) {
                	String barcodeValue3 = barcodeBase + "3";
                    int checkDigit3 = Modulo10.getMod10CheckDigit(barcodeValue3, 2);
                   	PlayersTiedData = barcodeValue3 + checkDigit3;
                }

                // Each barcode is drawn as Codabar with bar height 30 and no text, turned by
                // BarcodeRotate, and saved as a PNG named after its data. The slip links it by a
                // relative images/ path, and the speed-code token gets the same digits as text.
                try {
                    // Player 1 win barcode
                    Barcode barcode1 = BarcodeFactory.createCodabar(Player1WinsData);
                    barcode1.setBarHeight(30);
                    barcode1.setDrawingText(false);
                    String imageName1 = ConfigConstants.getInstallDirectory() + "/data/reports/images/" + Player1WinsData + ".png";
                    File imageFile1 = new File(imageName1);
                    if (!ImageIO.write(BarcodeRotate(BarcodeImageHandler.getImage(barcode1)), "PNG", imageFile1)) {
                        throw new RuntimeException("Unexpected error writing image");
                    }
                    searchAndReplace(segment, PLAYER1_BARCODE_TOKEN, "<img src='images/" + Player1WinsData + ".png'>");
                    searchAndReplace(segment, PLAYER1_SPEEDCODE_TOKEN, Player1WinsData);

                    // Player 2 win barcode
                    Barcode barcode2 = BarcodeFactory.createCodabar(Player2WinsData);
                    barcode2.setBarHeight(30);
                    barcode2.setDrawingText(false);
                    String imageName2 = ConfigConstants.getInstallDirectory() + "/data/reports/images/" + Player2WinsData + ".png";
                    File imageFile2 = new File(imageName2);
                    if (!ImageIO.write(BarcodeRotate(BarcodeImageHandler.getImage(barcode2)), "PNG", imageFile2)) {
                        throw new RuntimeException("Unexpected error writing image");
                    }
                    searchAndReplace(segment, PLAYER2_BARCODE_TOKEN, "<img src='images/" + Player2WinsData + ".png'>");
                    searchAndReplace(segment, PLAYER2_SPEEDCODE_TOKEN, Player2WinsData);

                    // Tie barcode if ties allowed
                    if (tournament.isTiesAllowed() && !pod.getCurrentRound().isFinals()) {
                        // The tie barcode is drawn only when ties are allowed and the pod's
                        // current round is not a finals round; otherwise both tie tokens are
                        // blanked.
                        Barcode barcode3 = BarcodeFactory.createCodabar(PlayersTiedData);
                        barcode3.setBarHeight(30);
                        barcode3.setDrawingText(false);
                        String imageName3 = ConfigConstants.getInstallDirectory() + "/data/reports/images/" + PlayersTiedData + ".png";
                        File imageFile3 = new File(imageName3);
                        if (!ImageIO.write(BarcodeRotate(BarcodeImageHandler.getImage(barcode3)), "PNG", imageFile3)) {
                            throw new RuntimeException("Unexpected error writing image");
                        }
                        searchAndReplace(segment, PLAYERS_TIED_BARCODE_TOKEN, "<img src='images/" + PlayersTiedData + ".png'>");
                        searchAndReplace(segment, PLAYERS_TIED_SPEEDCODE_TOKEN, "(" + PlayersTiedData + ")");
                    } else {
                        searchAndReplace(segment, PLAYERS_TIED_BARCODE_TOKEN, "");
                        searchAndReplace(segment, PLAYERS_TIED_SPEEDCODE_TOKEN, "");
                    }
                } catch (OutputException ex) {
                } catch (BarcodeException ex) {
                }

                // Table number readable
                searchAndReplace(segment, TABLE_TOKEN, String.valueOf(ma.getTableNumber()));
                // Three-digit tables get the smaller font: table 99 prints at 42 and table 100 at
                // 21.
                if (ma.getTableNumber() < 100) {
                    searchAndReplace(segment, TABLE_FONT_SIZE_TOKEN, String.valueOf(LARGE_TABLE_FONT_SIZE));
                } else {
                    searchAndReplace(segment, TABLE_FONT_SIZE_TOKEN, String.valueOf(SMALL_TABLE_FONT_SIZE));
                }
                // IDs are zero-padded to six digits, so 1234 becomes "001234"; names below are cut
                // to MAX_PLAYER_NAME_LENGTH characters.
                searchAndReplace(segment, PLAYER1_POP_ID_TOKEN, idFormat.format(player1.getId()));
                
                if (Utility.isGroupCategory(pod.getCategory())) {
                    // Group pods show each player's own category
                    searchAndReplace(segment, PLAYER1_CATEGORY, " - " + Utils.getCategoryName(player1.getCategory(), true));
                } else {
                    searchAndReplace(segment, PLAYER1_CATEGORY, "");
                }
                searchAndReplace(segment, PLAYER1_NAME_TOKEN, player1.getName().substring(0, Math.min(MAX_PLAYER_NAME_LENGTH, player1.getName().length())));
                searchAndReplace(segment, PLAYER2_POP_ID_TOKEN, idFormat.format(player2.getId()));
                
                if (Utility.isGroupCategory(pod.getCategory())) {
                    // Group pods show each player's own category
                    searchAndReplace(segment, PLAYER2_CATEGORY, " - " + Utils.getCategoryName(player2.getCategory(), true));
                } else {
                    searchAndReplace(segment, PLAYER2_CATEGORY, "");
                }
                
                // This is for late players
                String lateMarkPlayer1WinsData = "";
                if (player1.wasLate(false)){
                	lateMarkPlayer1WinsData = " *";
                }
                String lateMarkPlayer2WinsData = "";
                if (player2.wasLate(false)){
                	lateMarkPlayer2WinsData = " *";
                }
                
                // Scores are looked up for the round field, even when a lagging pod printed an
                // earlier round number.
                Score player1Scores = player1.getScore(round);
                searchAndReplace(segment, "[[PLAYER1_MATCHRECORD]]", "Record: " + player1Scores.getMatchRecordString()+ lateMarkPlayer1WinsData);
                Score player2Scores = player2.getScore(round);
                searchAndReplace(segment, "[[PLAYER2_MATCHRECORD]]", "Record: " + player2Scores.getMatchRecordString() + lateMarkPlayer2WinsData);
                searchAndReplace(segment, PLAYER2_NAME_TOKEN, player2.getName().substring(0, Math.min(MAX_PLAYER_NAME_LENGTH, player2.getName().length())));
                // Uses the same condition as the tie barcode, so the "Tied" label and the tie
                // barcode appear together.
                if (tournament.isTiesAllowed() && !pod.getCurrentRound().isFinals()) {
                    searchAndReplace(segment, PLAYERS_TIED_LITERAL_TOKEN, "Tied");
                } else {
                	searchAndReplace(segment, PLAYERS_TIED_LITERAL_TOKEN, "");
                }

                searchAndReplace(segment, "[[TOURNAMENT_NAME]]", tournament.getData().getName());
                // Pods with Pod.NO_CATEGORY show a blank category name on the slip.
                if (pod.getCategory() != Pod.NO_CATEGORY) {
                    searchAndReplace(segment, POD_MATCH_SLIP_TOKEN, Utils.getCategoryName(pod.getCategory(), true));
                } else {
                	searchAndReplace(segment, POD_MATCH_SLIP_TOKEN, "");
                }

                if (hasFlight) {
                    searchAndReplace(segment, FLIGHT_MATCH_SLIP_TEXT, " - " + FormsConstants.formsI18N.getString("forms.main.tbl.rounds.c5a") + " " + (ma.getSubGroup() != null ? ma.getSubGroup().getNumber() : "") + " - ");
                } else {
                	searchAndReplace(segment, FLIGHT_MATCH_SLIP_TEXT, "");
                }

                searchAndReplace(segment, "[[ROUND_NUMBER]]", String.valueOf(rndNmbr));

                if (isRepaired) {
                    searchAndReplace(segment, REPAIR_TOKEN, " (re-paired " + timeStampTrimmed + ")");
                } else {
                	searchAndReplace(segment, REPAIR_TOKEN, "");
                }
                
                // Runs on each pod's first slip, after its barcodes have updated maxBarcodeHeight.
                // The 960 px page is shared equally among SLIPS_PER_PAGE_COUNT slips, minus the 4
                // px adjustment. For example, a 200 px barcode at 4 per page gives height 234 and
                // margin (960 - 936) / 4 - 4 = 2 px; the int cast truncates.
                if (marginCalcRequired == true) {
                	matchSlipHeight = maxBarcodeHeight + 30 + 4;		// barcode height + spacing between barcode and next element + small fringe
                	spaceBetweenSlips = (int) ((960 - (matchSlipHeight*(double)SLIPS_PER_PAGE_COUNT)) / (double)SLIPS_PER_PAGE_COUNT + arbitratySlipMarginAdgustment);
                	marginCalcRequired = false;
                }
                
                searchAndReplace(segment, MATCH_SLIP_HEIGHT_TOKEN, String.valueOf(matchSlipHeight) + "px");
                searchAndReplace(segment, MARGIN_SIZE_TOKEN, String.valueOf(spaceBetweenSlips) + "px");
                out.write(segment.toString());
                
                matchCounter++;
                slipCount ++;
                match = true;
                
                // This sets how many match slips per printed page
                boolean pageFull = matchCounter > 0 && pageNumber < pageCount && (((pageNumber <= remainder || remainder == 0) && slipCount == slipsPagePerCount) || (pageNumber > remainder && remainder > 0 && slipCount == (slipsPagePerCount - 1)));
                
                // if it's the last match for the pod, but not the tournament 
                boolean lastOfPod = c + 1 >= matches.size() && (p + 1) < pods.size();
                
                // A page ends after slipsPagePerCount slips on the first remainder pages (or on
                // all pages when remainder is 0) and after one fewer slip on later pages, but
                // never on the pod's last page. With 10 matches, the breaks fall after slips 4 and
                // 7. A pod's last slip also breaks the page unless it belongs to the last pod, so
                // each pod starts a new page.
                if (pageFull || lastOfPod) {
                	// page break
                	out.write("<div class=\"pagebreak\">&nbsp;</div>");
                	// next page
                	pageNumber++;
                	// start over for count
                	slipCount = 0;
                }
                
            }
            
            // Writes the pod template's text after the match block once all slips of the pod are
            // out.
            out.write(podSection.substring(endIdx));
        }
        
        return match;
    }

    /**
     * Makes an image with width and height swapped and writes source pixel (x, y) to (dstW - 1 -
     * y, dstH - 1 - x). The source's left column becomes the bottom row, and its top row becomes
     * the right column. While marginCalcRequired is set, it records the source width, which is the
     * output height, in maxBarcodeHeight.
     */
    private BufferedImage BarcodeRotate(BufferedImage Source) {
        
        int srcW = Source.getWidth();
        int srcH = Source.getHeight();
        int dstW = srcH; // swapped
        int dstH = srcW; // swapped
        BufferedImage barRotated = new BufferedImage(dstW, dstH, Source.getType());
        
        for (int x = 0; x < srcW; x++) {
            for (int y = 0; y < srcH; y++) {
                barRotated.setRGB(dstW - 1 - y, dstH - 1 - x, Source.getRGB(x, y));
            }
        }
        if (marginCalcRequired == true && srcW > maxBarcodeHeight){
        	maxBarcodeHeight = srcW;
        }
        return barRotated;
    }

    /**
     * Deals match m to page m % pages, then concatenates the pages. With sorted tables 1 to 10 at
     * 4 per page, pages is 3: page one holds 1, 4, 7, 10, page two holds 2, 5, 8, and page three
     * holds 3, 6, 9. The first slip of each page therefore carries consecutive tables.
     */
    private void reorderMatchesForPrinting(List<Match> matches) {
        int pages = (int) Math.ceil((double) matches.size() / (double) SLIPS_PER_PAGE_COUNT);
        Hashtable<Integer, List<Match>> pageMap = new Hashtable<Integer, List<Match>>();
        for (int p = 0; p < pages; p++) {
            pageMap.put(p, new ArrayList<Match>());
        }
        for (int m = 0; m < matches.size(); m++) {
            pageMap.get(m % pages).add(matches.get(m));
        }
        matches.clear();
        for (int p = 0; p < pages; p++) {
            for (Match m : pageMap.get(p)) {
                matches.add(m);
            }
        }
    }
    
    @Override
    public void setRound(Round round) {
        this.round = round;
    }
}
