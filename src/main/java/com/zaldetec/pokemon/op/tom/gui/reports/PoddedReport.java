package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Base for reports that repeat the template's pod section for each pod. Subclasses expand the text
 * between podBeginIdx and podEndIdx.
 */
public abstract class PoddedReport extends Report<List<Pod>> {
    
    // variables shared by the subclasses
    protected int podBeginIdx;
    
    /**
     * Both indices refer to the template after both pod markers have been removed. They are set
     * before generatePoddedReport runs.
     */
    protected int podEndIdx;
    
    // the round to print
    protected Round round = null;
    
    // the tournament to print
    protected Tournament tournament = null;
    
    // the pods to print
    protected List<Pod> pods;
    
    // the category to print
    protected int category = -1;

    @Override
    public final void generateReport(List<Pod> pods)
            throws Exception, FileNotFoundException, IOException {
        
        // A null or empty list creates no file and leaves reportGenerated unchanged.
        if (pods == null || pods.isEmpty()) {
            return;
        }
        
        this.pods = pods;
        
        // get the tournament
        tournament = this.pods.get(0).getTournament();
        
        StringBuffer report = readTemplate();
        
        // No separator is added: tournament "Cup" gives REPORT_DIR + "Cupmatches.html".
        reportPath = REPORT_DIR + tournament.getData().getName() + getReportName();
        
        File reportFile = new File(reportPath);
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(reportFile),
                "UTF-8"));
        try {
        
        searchAndReplace(report, "[[TOURNAMENT_NAME]]", tournament.getData().getName());
        
        // When the preference is on, the placeholder is emptied; otherwise it becomes "border:
        // none;".
        if (AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences().isBarcodeFrame()) {
            searchAndReplace(report, "[[BARCODE_FRAME]]", "");
        } else {
            searchAndReplace(report, "[[BARCODE_FRAME]]", "border: none;");
        }
        
        // find the pod areas
        podBeginIdx = report.indexOf("<!-- [[BEGIN_POD]] -->");
        // The begin marker is removed first, so podEndIdx is searched in the already shortened
        // text.
        report.delete(podBeginIdx, podBeginIdx + "<!-- [[BEGIN_POD]] -->".length());
        podEndIdx = report.indexOf("<!-- [[END_POD]] -->", podBeginIdx);
        report.delete(podEndIdx, podEndIdx + "<!-- [[END_POD]] -->".length());
        
        // add everything before
        out.write(report.substring(0, podBeginIdx));
        
        // generate the report
        if (generatePoddedReport(report, out)) {
            // The head and tail are written even when this returns false.
            reportGenerated = true;
        }
        
        // write out the remaining information
        out.write(report.substring(podEndIdx));
        
        } finally {
            out.close();
        }
    }
    
    /**
     * Generate the specific report.
     * @param report The report template.
     * @param out Where the report will output
     * @return <code>true</code> if the report was generated
     * @throws IOException
     */
    protected abstract boolean generatePoddedReport(StringBuffer report, BufferedWriter out) throws IOException;
    
    @Override
    protected abstract String getReportName();
    
    /**
     * Set the category to print.
     * @param category
     */
    public void setCategory(int category) {
        // Negative values are ignored, so once a category is set it cannot be reset to -1, which
        // means all categories.
        if (category >= 0) {
            this.category = category;
        }
    }
    
    /**
     * Set the round to print.
     * @param round
     */
    public void setRound(Round round) {
        // A null round makes generatePoddedReport return false.
        this.round = round;
    }
}
