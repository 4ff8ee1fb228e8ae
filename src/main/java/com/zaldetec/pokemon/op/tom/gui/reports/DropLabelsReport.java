/*
 * Renders a pod of the HTML report template as sheets of cut-apart player labels, three across and
 * ten down per page. Players are bucketed by category, or all into one bucket when the tournament
 * type equals SINGLE_ELIM_TYPE. Each bucket is sorted by first name, and reorderPlayersForPrinting
 * turns it into row-major slots so that names run down each column of a page. For every row the
 * row template is cloned, a Code 128 barcode PNG is written for each player, and the column tokens
 * are filled in. The fields columnCount, pageCount, rowCount, labelsPerPage and pageFeedSent carry
 * state for each category and row.
 */
package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.comp.IntegerComp;
import com.zaldetec.pokemon.op.tom.core.comp.player.FirstNameComp;
import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;
import net.sourceforge.barbecue.Modulo10;
import net.sourceforge.barbecue.output.OutputException;

public class DropLabelsReport extends PoddedReport {

    public static final String REPORT_NAME = "drop_labels.html";

    // The number of name/POP ID label sets per row on each reporting row
    protected int LABELS_PER_ROW_COUNT = 3;

    // The number of rows to be printed on each reporting page.
    protected int ROWS_PER_PAGE_COUNT = 10;

    protected final int BARCODE_HEIGHT_LIMIT = 180;
    
    protected final int MAX_PLAYER_NAME_LENGTH	= 20; 

    // Table formatting tokens
    private final String COLUMN1_BARCODE_TOKEN = "[[COLUMN1_BARCODE]]";
    private final String COLUMN1_NAME_TOKEN = "[[COLUMN1_NAME]]";
    private final String COLUMN1_POP_ID_TOKEN = "[[COLUMN1_POP_ID]]";
    private final String COLUMN1_CATEGORY = "[[COLUMN1_CATEGORY]]";

    private final String COLUMN2_BARCODE_TOKEN = "[[COLUMN2_BARCODE]]";
    private final String COLUMN2_NAME_TOKEN = "[[COLUMN2_NAME]]";
    private final String COLUMN2_POP_ID_TOKEN = "[[COLUMN2_POP_ID]]";
    private final String COLUMN2_CATEGORY = "[[COLUMN2_CATEGORY]]";

    private final String COLUMN3_BARCODE_TOKEN = "[[COLUMN3_BARCODE]]";
    private final String COLUMN3_NAME_TOKEN = "[[COLUMN3_NAME]]";
    private final String COLUMN3_POP_ID_TOKEN = "[[COLUMN3_POP_ID]]";
    private final String COLUMN3_CATEGORY = "[[COLUMN3_CATEGORY]]";

    // A tag indicating the beginning of the table row to be printed
    private final String BEGIN_ROW = "<!-- [[BEGIN_ROW]] -->";

    // A tag indicating the end of the table row to be printed
    private final String END_ROW = "<!-- [[END_ROW]] -->";

    /**
     * Computed at construction from the two counts (10 x 3 = 30) and recomputed for each category;
     * reorderPlayersForPrinting uses it to move rowStart on to the next page.
     */
    int labelsPerPage = ROWS_PER_PAGE_COUNT * LABELS_PER_ROW_COUNT;

    /**
     * Layout figures for each category, set in generatePoddedReport: for 25 players columnCount =
     * ceil(25/10) = 3, pageCount = ceil(3/3) = 1 and rowCount = 10; for 31 players they become 4,
     * 2 and 20.
     */
    int columnCount = 0;
    int pageCount = 0;
    int rowCount = 0;

    /**
     * Set only when a page break has just been written after a full page, and cleared at the start
     * of the next row, so the end-of-category code can tell whether a break was the last thing
     * written.
     */
    boolean pageFeedSent = false;

    @Override
    protected String getReportName() {
        return REPORT_NAME;
    }

    @Override
    protected boolean generatePoddedReport(StringBuffer src, BufferedWriter dest)
                    throws IOException {

        // Without a tournament nothing is written and false is returned.
        if (tournament == null)
            return false;

        // Create the image directory for the barcodes, if necessary.
        File imgDir = new File(ConfigConstants.getInstallDirectory()
                        + "/data/reports/images/");
        // Every player's barcode PNG is written into this folder before the HTML refers to it.
        if (!imgDir.exists())
            imgDir.mkdirs();

        // Stays false until the last category has been written, and is what the method returns;
        // with no players there are no categories, so the result is false.
        reportGenerated = false;

        // Get the table row data and template from the report source.
        StringBuffer podSrc = new StringBuffer(src.substring(podBeginIdx,
                        podEndIdx));

        // Delete table row beginning and ending indicator tags.
        int rowBeginIdx = podSrc.indexOf(BEGIN_ROW);
        // Once BEGIN_ROW is removed, rowBeginIdx points at the first character of the row
        // template; END_ROW is then searched from there, so after both deletions
        // rowBeginIdx..rowEndIdx spans exactly the row template cloned for every label row.
        podSrc.delete(rowBeginIdx, rowBeginIdx + BEGIN_ROW.length());

        int rowEndIdx = podSrc.indexOf(END_ROW, rowBeginIdx);
        podSrc.delete(rowEndIdx, rowEndIdx + END_ROW.length());

        // The part of the pod before the row template is written once, ahead of all rows.
        dest.write(podSrc.substring(0, rowBeginIdx).trim());

        boolean useAgeModified = tournament.getType() != Tournament.SINGLE_ELIM_TYPE;

        Hashtable<Integer, List<Player>> players = new Hashtable<Integer, List<Player>>();

        // Players are bucketed by category in a table keyed by the category number, using
        // addPlayer.
        for (Player p : tournament.getAllPlayers()) {
            int c;

            if (useAgeModified)
                c = p.getCategory();

            else
                // For tournament type 1, all labels are grouped under category 10.
                c = 10;

            addPlayer(players, c, p);
        }

        // The category keys become a list ordered with IntegerComp(false), and each category's
        // labels are printed as a separate block in that order.
        List<Integer> categories = Collections.list(players.keys());

        categories.sort(new IntegerComp(false));
        
        Iterator<Integer> ci = categories.iterator();
        int thisCategory;

        while (ci.hasNext()) {
            thisCategory = ci.next().intValue();
            List<Player> thesePlayers = players.get(thisCategory);

            // Sorting by first name before reordering makes names read alphabetically down each
            // printed column, then continue at the top of the next column.
            thesePlayers.sort(new FirstNameComp());
            
            // Reset here so that any change to the row or page counts takes effect before the
            // reordering, which reads labelsPerPage.
            labelsPerPage = ROWS_PER_PAGE_COUNT * LABELS_PER_ROW_COUNT;

            columnCount = (int) Math.ceil((double) thesePlayers.size()
                            / ROWS_PER_PAGE_COUNT);

            pageCount = (int) Math.ceil((double) columnCount
                            / LABELS_PER_ROW_COUNT);
            // rowCount is always a whole number of pages, so a category's last page is padded with
            // empty rows and the next category starts on a fresh page.
            rowCount = (int) Math.ceil((double) pageCount * ROWS_PER_PAGE_COUNT);

            // orderedLabels is row-major: slot rowPointer * 3 + k holds the label for column k of
            // that row, or null for an empty cell.
            ArrayList<Player> orderedLabels = reorderPlayersForPrinting(thesePlayers);
            
            // Begin the printing and reordering logic
            for (int rowPointer = 0; rowPointer < rowCount; rowPointer++) {

                // Each printed row takes three consecutive slots; row 4 uses slots 12, 13 and 14.
                int labelPointer1 = rowPointer * LABELS_PER_ROW_COUNT;
                int labelPointer2 = labelPointer1 + 1;
                int labelPointer3 = labelPointer1 + 2;

                // This clones the row data so it won't be overwritten.
                StringBuffer rowSrc = new StringBuffer(podSrc.substring(
                                rowBeginIdx, rowEndIdx));

                // Cleared at the start of each row so it only records a break written after the
                // row that just finished.
                if (pageFeedSent)
                    pageFeedSent = false;

                // Add the first page column
                if (labelPointer1 < orderedLabels.size()
                                && orderedLabels.get(labelPointer1) != null) {
                    // The player id as text is used in the barcode value, the image file name and
                    // the POP ID cell.
                    String playerID = new StringBuilder()
                                    .append(orderedLabels.get(labelPointer1)
                                                    .getId()).toString();

                    // The encoded value is the id, followed by its Modulo10 check digit and then a
                    // trailing hyphen.
                    String barcode = new StringBuilder()
                                    .append(playerID)
                                    .append(
                                                    Modulo10.getMod10CheckDigit(
                                                                    playerID, 2))
                                    .append("-").toString();

                    try {

                        // A Code 128 barcode with 30-pixel bars and no human-readable text beneath
                        // them; the id is printed in its own cell.
                        Barcode playerBC = BarcodeFactory
                                        .createCode128(barcode);

                        playerBC.setBarHeight(30);
                        playerBC.setDrawingText(false);

                        // One PNG per player id, written again each time the report runs.
                        String imageLocation = ConfigConstants
                                        .getInstallDirectory()
                                        + "/data/reports/images/POP"
                                        + playerID + ".png";

                        File f = new File(imageLocation);

                        BufferedImage barcodeImage = BarcodeImageHandler
                                        .getImage(playerBC);
                        // ImageIO.write returns false when no PNG writer is available; that case
                        // becomes an unchecked exception that leaves this method.
                        if (!ImageIO.write(barcodeImage, "PNG", f)) {
                            throw new RuntimeException(
                                            "Unexpected error writing image");
                        }

                    } catch (BarcodeException be) {
                    } catch (OutputException oe) {
                    }

                    // The img src is relative, so the HTML finds the PNG only when it is opened
                    // from the folder that contains images/.
                    searchAndReplace(rowSrc, COLUMN1_BARCODE_TOKEN,
                                    "<img src='images/" + "POP" + playerID
                                                    + ".png" + "'>");

                    // Names are HTML-escaped because they are inserted straight into the template
                    // markup.
                    searchAndReplace(rowSrc, COLUMN1_NAME_TOKEN, escapeHtml(orderedLabels.get(labelPointer1).getName()));

                    searchAndReplace(rowSrc, COLUMN1_POP_ID_TOKEN, playerID);

                    // The category name comes from the player, not from the bucket, so in a
                    // SINGLE_ELIM_TYPE tournament each label still shows the player's own
                    // category.
                    searchAndReplace(rowSrc, COLUMN1_CATEGORY,
                                    " - " + Utils.getCategoryName(orderedLabels
                                                    .get(labelPointer1)
                                                    .getCategory(), true));

                } else {
                    // For an empty or null slot all four tokens are cleared, so no [[...]]
                    // placeholders remain in the row.
                    searchAndReplace(rowSrc, COLUMN1_BARCODE_TOKEN, "");
                    searchAndReplace(rowSrc, COLUMN1_NAME_TOKEN, "");
                    searchAndReplace(rowSrc, COLUMN1_POP_ID_TOKEN, "");
                    searchAndReplace(rowSrc, COLUMN1_CATEGORY, "");

                }

                // Add the second page column
                if (labelPointer2 <= orderedLabels.size()
                                && orderedLabels.get(labelPointer2) != null) {
                    // The second and third columns follow the same steps as the first, using the
                    // slots one and two places after labelPointer1.
                    String playerID = new StringBuilder()
                                    .append(orderedLabels.get(labelPointer2)
                                                    .getId()).toString();
                    String barcode = new StringBuilder()
                                    .append(playerID)
                                    .append(
                                                    Modulo10.getMod10CheckDigit(
                                                                    playerID, 2))
                                    .append("-").toString();
                    try {

                        Barcode playerBC = BarcodeFactory
                                        .createCode128(barcode);

                        playerBC.setBarHeight(30);
                        playerBC.setDrawingText(false);

                        String imageLocation = ConfigConstants
                                        .getInstallDirectory()
                                        + "/data/reports/images/POP"
                                        + playerID + ".png";

                        File f = new File(imageLocation);

                        BufferedImage barcodeImage = BarcodeImageHandler
                                        .getImage(playerBC);
                        if (!ImageIO.write(barcodeImage, "PNG", f)) {
                            throw new RuntimeException(
                                            "Unexpected error writing image");
                        }

                    } catch (BarcodeException | OutputException be) {
                        // Here a barcode failure is printed to standard output, and the cells are
                        // still filled in, with the img tag pointing at the PNG path for that id.
                        System.out.println("Barcode Exception"
                                        + be.getMessage());
                        be.printStackTrace();
                    }

                    searchAndReplace(rowSrc, COLUMN2_BARCODE_TOKEN,
                                    "<img src='images/" + "POP" + playerID
                                                    + ".png" + "'>");

                    searchAndReplace(rowSrc, COLUMN2_NAME_TOKEN, escapeHtml(orderedLabels
                                    .get(labelPointer2).getName()));

                    searchAndReplace(rowSrc, COLUMN2_POP_ID_TOKEN, playerID);

                    searchAndReplace(rowSrc, COLUMN2_CATEGORY,
                                    " - " + Utils.getCategoryName(orderedLabels
                                                    .get(labelPointer2)
                                                    .getCategory(), true));

                } else {
                    searchAndReplace(rowSrc, COLUMN2_BARCODE_TOKEN, "");
                    searchAndReplace(rowSrc, COLUMN2_NAME_TOKEN, "");
                    searchAndReplace(rowSrc, COLUMN2_POP_ID_TOKEN, "");
                    searchAndReplace(rowSrc, COLUMN2_CATEGORY, "");

                }
                
                // Add the third page column
                if (labelPointer3 <= orderedLabels.size()
                                && orderedLabels.get(labelPointer3) != null) {
                    String playerID = new StringBuilder()
                                    .append(orderedLabels.get(labelPointer3)
                                                    .getId()).toString();
                    String barcode = new StringBuilder()
                                    .append(playerID)
                                    .append(
                                                    Modulo10.getMod10CheckDigit(
                                                                    playerID, 2))
                                    .append("-").toString();
                    try {

                        Barcode playerBC = BarcodeFactory
                                        .createCode128(barcode);

                        playerBC.setBarHeight(30);
                        playerBC.setDrawingText(false);

                        String imageLocation = ConfigConstants
                                        .getInstallDirectory()
                                        + "/data/reports/images/POP"
                                        + playerID + ".png";

                        File f = new File(imageLocation);

                        BufferedImage barcodeImage = BarcodeImageHandler
                                        .getImage(playerBC);
                        if (!ImageIO.write(barcodeImage, "PNG", f)) {
                            throw new RuntimeException(
                                            "Unexpected error writing image");
                        }

                    } catch (BarcodeException be) {
                    } catch (OutputException oe) {
                    }

                    searchAndReplace(rowSrc, COLUMN3_BARCODE_TOKEN,
                                    "<img src='images/" + "POP" + playerID
                                                    + ".png" + "'>");

                    searchAndReplace(rowSrc, COLUMN3_NAME_TOKEN, escapeHtml(orderedLabels
                                    .get(labelPointer3).getName()));

                    searchAndReplace(rowSrc, COLUMN3_POP_ID_TOKEN, playerID);

                    searchAndReplace(rowSrc, COLUMN3_CATEGORY,
                                    " - " + Utils.getCategoryName(orderedLabels
                                                    .get(labelPointer3)
                                                    .getCategory(), true));

                } else {
                    searchAndReplace(rowSrc, COLUMN3_BARCODE_TOKEN, "");
                    searchAndReplace(rowSrc, COLUMN3_NAME_TOKEN, "");
                    searchAndReplace(rowSrc, COLUMN3_POP_ID_TOKEN, "");
                    searchAndReplace(rowSrc, COLUMN3_CATEGORY, "");

                }

                // Each finished row is written trimmed, directly after the previous one.
                dest.write(rowSrc.toString().trim());

                // After every tenth row a page break is written, but only if another category
                // follows, so the report does not end with a break; because rowCount is a multiple
                // of ten, the last row of a category reaches this check.
                if (((rowPointer + 1) % ROWS_PER_PAGE_COUNT) == 0
                                && ci.hasNext()) {
                    dest.write("<div class=\"pagebreak\">&nbsp;</div>");
                    pageFeedSent = true;
                }

            }
            // Reaching the last category marks the report as generated.
            if (!ci.hasNext())
                reportGenerated = true;

            // Between categories a break is added only if the row loop did not just write one.
            if (!pageFeedSent && !reportGenerated)
                dest.write("<div class=\"pagebreak\">&nbsp;</div>");

        }

        // True only when every category has been written.
        if (reportGenerated)
            return true;
        else
            return false;
    }

    /*
     * Reorder the players for printing in the correct order for cutting labels on 3 x 10 sets and keeping the
     * labels in the same age category.
     */
    private ArrayList<Player> reorderPlayersForPrinting(List<Player> thesePlayers) {

    	// Builds the slots for all pages of one category, three per printed row, in the order the
    	// rows are printed.
    	ArrayList<Player> orderedLabels = new ArrayList<Player>();
        
        // rowStart is the index, in the sorted list, of the label for the first column of the
        // current row; rows stop once rowStart passes the list, so 5 players give only 15 slots (5
        // rows) and the caller leaves the other rows of the page blank.
        int rowStart = 0;

        // Begin the printing and reordering logic
        while ( rowStart < thesePlayers.size() ) {
        	
        	// Column k of the row gets entry rowStart + (k-1) * 10; rowStart 3 yields entries 3,
        	// 13 and 23, and an index past the end of the list yields null so every row keeps
        	// three slots.
        	for (int k = 1; k <= LABELS_PER_ROW_COUNT; k++) {
        		int thisPlayerPointer = (rowStart + (k-1) * ROWS_PER_PAGE_COUNT);

        		if ( thisPlayerPointer < thesePlayers.size() ) {
        			orderedLabels.add(thesePlayers.get( thisPlayerPointer ));
        		}
        		else
        			orderedLabels.add(null);
        	}
        	
        	// After the tenth row of a page (rowStart 9) the next row starts at 9 - 9 + 30 = 30,
        	// the first entry of the next page; otherwise rowStart moves down one row.
        	if ( (rowStart + 1) % ROWS_PER_PAGE_COUNT == 0 ) 
        		rowStart = rowStart - 9 + labelsPerPage;
        	else
        		rowStart++;
        }
        
        return orderedLabels;
    }
    /**
     * Null gives null; otherwise & < > " and ' become entities and every other character is
     * copied, e.g. Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Appends p to its category's list, creating a LinkedList the first time a category is seen;
     * players keep their tournament order until they are sorted.
     */
    private void addPlayer(Hashtable<Integer, List<Player>> ht, int c, Player p) {

        Integer category = Integer.valueOf(c);

        if (ht.containsKey(category))
            ht.get(category).add(p);

        else {
            List<Player> l = new LinkedList<Player>();
            l.add(p);
            ht.put(category, l);
        }

    }
}
