/*
 * Writes tournament_details.html from a template: tournament-wide tokens and column headings are
 * filled first, then the text before the pod block is written once. The pod block is then repeated
 * once per category, from 2 down to 0, or once for NO_CATEGORY in single-elimination tournaments,
 * followed by the text after the block. Each row reads players, flights, rounds, cut, total time
 * and starting table from the category's pod or a combined fallback pod. On any exception the
 * half-written file is closed, deleted and the exception rethrown, so reportGenerated is set only
 * after a complete write.
 */
package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.CategoryCut;
import com.zaldetec.pokemon.op.tom.core.FinalsCutOptions;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;

/**
 * Report listing the tournament's details and its per-category settings.
 */
public class TournamentDetailsReport extends Report<Tournament>{

    public final static String REPORT_NAME = "tournament_details.html";

    // tokens for the tournament information
    private final String TOURNAMENT_LOCATION = "[[TOURNAMENT_LOCATION]]", TOURNAMENT_ID = "[[TOURNAMENT_ID]]";
    private final String TOURNAMENT_DATETIME = "[[TOURNAMENT_DATETIME]]", TOURNAMENT_ORGANIZER = "[[TOURNAMENT_ORGANIZER]]";
    private final String TOURNAMENT_TYPE = "[[TOURNAMENT_TYPE]]";
    private final String TOURNAMENT_MODE = "[[TOURNAMENT_MODE]]";
    private final String GAME_TYPE = "[[GAME_TYPE]]";
    
    private final String COLUMN_HEADING_PREFIX = "[[COL_HEAD_";
    private final String COLUMN_PREFIX = "[[COL_";
    
    @Override
    protected String getReportName(){
       return REPORT_NAME;
    }

    @Override
    public void generateReport(Tournament data) throws Exception, FileNotFoundException, IOException{
        
        // A null tournament writes nothing and leaves reportGenerated unchanged.
        if(data == null)
            return;
            
        StringBuffer template = readTemplate();
        // The tournament name is joined directly to the file name, e.g. "Spring" gives REPORT_DIR
        // + "Springtournament_details.html".
        reportPath = this.REPORT_DIR + data.getData().getName() + getReportName(); 
        File reportFile = new File( reportPath );
        BufferedWriter reportWriter = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( reportFile ) , "UTF-8") );
        try {
        
        searchAndReplace(template, "[[TOURNAMENT_NAME]]", data.getData().getName());
        searchAndReplace(template, TOURNAMENT_ID, data.getData().getTournamentId());
        String location = "";
        // Adds the state and a comma only when a state is set, giving "State, Country" or just
        // "Country".
        if (!data.getData().getState().equals(""))
           location = data.getData().getState() + ", ";        
        searchAndReplace(template, TOURNAMENT_LOCATION, location + data.getData().getCountry());
        Profile currentProfile = com.zaldetec.pokemon.op.tom.gui.SecurityManager.getInstalledManager().getCurrentProfile();
        // Date and time patterns come from the current profile's preferences, joined by one space.
        String dateFormat = currentProfile.getPreferences().getDateFormat() + " " + currentProfile.getPreferences().getTimeFormat();
        searchAndReplace(template, TOURNAMENT_DATETIME, new SimpleDateFormat(dateFormat).format(data.getData().getStartDate()));
        searchAndReplace(template, TOURNAMENT_ORGANIZER, data.getData().getTOName() + " (" + data.getData().getTOPOPID() + ")");
        String type = "";
        // Any tournament type not listed in the switch leaves the type cell empty.
        switch (data.getType()) {
           case Tournament.SINGLE_ELIM_TYPE: {
              type = FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.radio.type2");
              break;
           }

           case Tournament.SWISS_PAIRING_TYPE: {
              type = FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.radio.type1");
              break;
           }

           case Tournament.SWISS_WITH_FINALS_TYPE: {         
              type = FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.radio.type1") + "/" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.radio.type2");
              break;
           }
       }
        searchAndReplace(template, TOURNAMENT_TYPE, type);
        // Any mode not matched below is shown as "Custom Mode".
        String tournamentMode = "Custom Mode";
        if( data.getTournamentMode() == Tournament.TournamentMode.PRERELEASE)
           tournamentMode = "Prerelease Mode";
        else if( data.getTournamentMode() == Tournament.TournamentMode.LEAGUECHALLENGE)
           tournamentMode = "League Challenge Mode";
        else if( data.getTournamentMode() == Tournament.TournamentMode.TCG1DAY)
           tournamentMode = "One-Day Championship Mode";
        else if( data.getTournamentMode() == Tournament.TournamentMode.TCG2DAY)
           tournamentMode = "Two-Day Championship Mode";
        else if( data.getTournamentMode() == Tournament.TournamentMode.VGCPREMIER)
           tournamentMode = "VGC Premier Event Mode";
        
        searchAndReplace(template, TOURNAMENT_MODE, tournamentMode);
        String gameType = "";
           if (data.getGameType() == Tournament.GameType.TRADING_CARD_GAME)
               gameType = FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.radio.game.tcg");
           else if (data.getGameType() == Tournament.GameType.VIDEO_GAME)
               gameType = FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.radio.game.vg");
        searchAndReplace(template, GAME_TYPE, gameType);
        
        // common headings
        searchAndReplace(template, COLUMN_HEADING_PREFIX + "1]]", FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c1"));
        searchAndReplace(template, COLUMN_HEADING_PREFIX + "2]]", FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c1b"));
        searchAndReplace(template, COLUMN_HEADING_PREFIX + "3]]", FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c1c"));
        searchAndReplace(template, COLUMN_HEADING_PREFIX + "4]]", FormsConstants.formsI18N.getString("forms.info.tournament.column.2"));

           searchAndReplace(template, COLUMN_HEADING_PREFIX + "5]]", FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c2"));
           searchAndReplace(template, COLUMN_HEADING_PREFIX + "6]]", FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c3"));
           searchAndReplace(template, COLUMN_HEADING_PREFIX + "7]]", FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c4"));
           searchAndReplace(template, COLUMN_HEADING_PREFIX + "8]]", FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.check.playoff"));

        searchAndReplace(template, COLUMN_HEADING_PREFIX + "9]]", FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c5"));
        searchAndReplace(template, COLUMN_HEADING_PREFIX + "10]]", FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c6"));
        
        // Strips both pod markers so beginIdx and endIdx bound the per-category block; the text
        // before it is written once here and the text after it at the end.
        int beginIdx = template.indexOf("<!-- [[BEGIN_POD]] -->");
        template.delete(beginIdx, beginIdx + "<!-- [[BEGIN_POD]] -->".length());
        int endIdx = template.indexOf("<!-- [[END_POD]] -->", beginIdx);
        template.delete(endIdx, endIdx + "<!-- [[END_POD]] -->".length());
        reportWriter.write( template.substring( 0, beginIdx ) );
        
        int firstCategory = 0;
        int lastCategory = 0;
        // now go through the tournament categories and list the times etc.
        if(data.getType() == Tournament.SINGLE_ELIM_TYPE){
           firstCategory = Pod.NO_CATEGORY;
           lastCategory = Pod.NO_CATEGORY;
        }
        else{
           // lastCategory stays 0, so the loop visits 2, 1, 0; in single elimination first and
           // last are equal and the loop runs exactly once.
           firstCategory = 2;
        }
        FinalsCutOptions toCutOptions = data.getToCutOptions();
        for(int i = firstCategory; i >= lastCategory; i--){
           StringBuffer templateItem = new StringBuffer(template.substring(beginIdx, endIdx));
           Pod pod = data.getPodsTable().get(i);

           // Categories 0 and 1 try the junior-senior pod, then 1 and 2 try the senior-master pod,
           // then all try the NO_CATEGORY pod, e.g. category 1 without its own or a junior-senior
           // pod uses the senior-master pod.
           if (pod == null) { // no pod for this category, fall back to a related one
              if (i == 0 || i == 1)
                 pod = data.getPodsTable().get(Pod.JUNIOR_SENIOR_CATEGORY);
              if (pod == null) // still no pod?
                 if (i == 1 || i == 2)
                    pod = data.getPodsTable().get(Pod.SENIOR_MASTER_CATEGORY);
              if (pod == null)
                 pod = data.getPodsTable().get(Pod.NO_CATEGORY);
              if (pod == null) // nothing to fall back to
                 continue;
           }
           // The player count comes from the cut options when a cut exists for this category,
           // otherwise from the pod's count for the category.
           CategoryCut categoryCut = toCutOptions.getCuts().get(i);
           int playersCategorySize = 0;
           if(categoryCut != null)
                 playersCategorySize = categoryCut.getPlayerCount();
           else
              playersCategorySize = pod.getAllPlayersCategorySize(i);
           // Rounds and time are looked up by the pod's category, which may be a combined pod,
           // while the cut uses the loop category.
           int regularRounds = toCutOptions.getTotalRegularRounds(pod.getCategory());
           long totalTime = toCutOptions.getTotalTime(pod.getCategory(), i);

           // Categories with no players produce no row.
           if (playersCategorySize > 0) {
              searchAndReplace(templateItem, COLUMN_PREFIX + "1]]", Utils.getCategoryName(i));

              searchAndReplace( templateItem, COLUMN_PREFIX + "2]]", String.valueOf(playersCategorySize));
              if (data.isSubGrouped()) {
                 searchAndReplace( templateItem, COLUMN_PREFIX + "3]]", String.valueOf(pod.getData().getSubgroupCount()));
                 // Average flight size uses integer division, e.g. 50 players in 4 flights shows
                 // "~12".
                 searchAndReplace( templateItem, COLUMN_PREFIX + "4]]", "~" + playersCategorySize / pod.getData().getSubgroupCount());
              }
              else{ // not subgrouped
                 searchAndReplace( templateItem, COLUMN_PREFIX + "3]]", FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.notapplicable.abbreviation"));
                 searchAndReplace( templateItem, COLUMN_PREFIX + "4]]", FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.notapplicable.abbreviation"));
              }
              searchAndReplace(templateItem, COLUMN_PREFIX + "5]]", String.valueOf(regularRounds));
              searchAndReplace(templateItem, COLUMN_PREFIX + "6]]", String.valueOf(data.getToCutOptions().getCut(i)));
              // Total rounds equal the regular rounds in prerelease mode or when there is no cut.
              if (data.getTournamentMode()==Tournament.TournamentMode.PRERELEASE ||
                  data.getToCutOptions().getCut(i) == 0)
                  searchAndReplace( templateItem, COLUMN_PREFIX + "7]]", String.valueOf( regularRounds));
              else
                  searchAndReplace(templateItem, COLUMN_PREFIX + "7]]", String.valueOf( toCutOptions.getTotalRounds(pod.getCategory())));

              // "Yes" only when the pod plays off 3rd/4th and either the cut is above 2 or the
              // tournament is single elimination.
              searchAndReplace(templateItem, COLUMN_PREFIX + "8]]", pod.getData().isPlayOff3rd4th() && ( data.getToCutOptions().getCut(i) > 2 || data.getType() == Tournament.SINGLE_ELIM_TYPE) ? "Yes" : "No");
              searchAndReplace(templateItem, COLUMN_PREFIX + "9]]", Utils.formatTimeLength(totalTime, "m"));
              searchAndReplace(templateItem, COLUMN_PREFIX + "10]]", String.valueOf(pod.getData().getStartingTable()));

              reportWriter.write( templateItem.toString() );
           }            
        }
        reportWriter.write(template.substring(endIdx));        
        } catch (Exception e) {
           // Close errors are ignored so the partial file is still deleted and the original
           // exception rethrown.
           try { reportWriter.close(); } catch (IOException closeError) { }
           reportFile.delete();
           throw e;
        }
        reportWriter.close();   
        // Set only after the writer closes without error.
        reportGenerated = true;
       
    }
}
