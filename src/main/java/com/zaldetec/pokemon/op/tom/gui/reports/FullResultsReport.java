/*
 * Builds an XML index of a tournament's results, plus a folder tree of HTML fragments, when
 * enabled in data/reports.properties under the install directory. The constructor reads the export
 * path and the enable flag and creates one shared DOM document. generateReport(Tournament) picks
 * the output folder and calls the two-argument generateReport, which adds one agegroup element per
 * pod, one round element per round and one report element per standings, matches or bracket page.
 * Only the marked data sections of each page are copied into agegroupN/roundN or final folders,
 * and the document is serialized as UTF-8 to <name>_fullresults.xml.
 */
package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

public class FullResultsReport extends Report<Tournament> {

	private static final String BEGIN_DATA = "<!-- BEGIN DATA -->";
	private static final String END_DATA = "<!-- END DATA -->";
	
	/**
	 * Pads round numbers to two digits for the number attribute, e.g. 3 becomes "03".
	 */
	private static final NumberFormat nf = new DecimalFormat("00");
	
	/**
	 * Base folder for the output; the properties file can override it, and generateReport falls
	 * back to REPORT_DIR when it cannot be created.
	 */
	private String exportPath = REPORT_DIR;

	/**
	 * Output is produced only when reports.fullresults.enabled holds "true" (case ignored);
	 * without a properties file the report stays off.
	 */
	private boolean isEnabled = false;
	
	/**
	 * One DOM document shared by all the element builders of this instance; it is created in the
	 * constructor and filled by generateReport.
	 */
	private Document xmlDoc;

	public FullResultsReport() throws BaseException {
		
        File propsFile = new File(ConfigConstants.getInstallDirectory() 
        		+ File.separator + "data" + File.separator + "reports.properties");

        // Without the properties file the defaults stay; a failed load is ignored, and any
        // property that was not read keeps its default.
        if (propsFile.exists()) {
            Properties props = new Properties();
            try {
                props.load(new FileInputStream(propsFile));
            } catch (IOException e) {}
            if (props.getProperty("reports.fullresults.export.path") != null)
                exportPath = props.getProperty("reports.fullresults.export.path");
            if (props.getProperty("reports.fullresults.enabled") != null)
                isEnabled = Boolean.valueOf(props.getProperty("reports.fullresults.enabled"));
        }
        
		xmlDoc = null;
		
		DocumentBuilderFactory factory = 
			DocumentBuilderFactory.newInstance();

		// Failing to create an XML document builder is the one case where construction throws,
		// wrapped in BaseException.
		try	{
			DocumentBuilder builder = factory.newDocumentBuilder();
			xmlDoc = builder.newDocument();
		}
		catch(ParserConfigurationException pce) {
			throw new BaseException(pce);
		}
	}
	
	@Override
	protected String getReportName() {
			
		return "";
	}

	@Override
	public void generateReport(Tournament tournament) throws BaseException {
		
		if (!isEnabled)
		    return;
		
		File reportsDir = new File(exportPath);
	    if (!reportsDir.exists()) {
	        // mkdir creates only the last folder, so an export path whose parent is missing falls
	        // back to REPORT_DIR; exportPath is reset as well, so the XML file and the relative
	        // paths share the same base.
	        if (!reportsDir.mkdir()) {
	            exportPath = REPORT_DIR;
	            reportsDir = new File(REPORT_DIR);
	        }
	    }
	    // The per-tournament folder is named from the tournament name with spaces turned into
	    // underscores, e.g. "Spring Cup" gives Spring_Cup_fullresults; if it cannot be created,
	    // the export folder itself is used.
	    File thisDir = new File(reportsDir.getAbsolutePath() + File.separator 
	            + tournament.getData().getName().replace(" ", "_") + "_fullresults");
        if (!thisDir.exists()) {
            if (!thisDir.mkdir())
                thisDir = reportsDir;
        }
        generateReport(tournament, thisDir);
	}
	
	public void generateReport(Tournament tournament, File saveDir) throws BaseException {

		// Both checks run before any XML is built, so bad arguments leave the document unchanged.
		if (tournament == null || saveDir == null)
			throw new BaseException("The Tournament object or save directory is null.");

		if (!saveDir.exists())
			throw new BaseException("The save directory for the Full Results Report does not exist");

		// Create the root element and add it to the document
		Element root = xmlDoc.createElement("tournament");
		// The tournament name is passed through escape before it is set as the attribute.
		root.setAttribute("name", escape(tournament.getData().getName()));
		xmlDoc.appendChild(root);
		
		// Pods are numbered from 1 in iteration order, giving agegroup1, agegroup2 and so on.
		int podIndex = 1;
		for (Pod pod : tournament.getPods()) {
			Element e = createAgeGroupElement(pod, podIndex, saveDir);
			
			root.appendChild(e);
			
			podIndex++;
		}
		
		DOMImplementationLS lsImplementation = (DOMImplementationLS) xmlDoc.getImplementation();
		LSSerializer domWriter = lsImplementation.createLSSerializer();
		LSOutput output = lsImplementation.createLSOutput();
		OutputStream outputStream;
		try {
			// The XML file is placed in exportPath even when saveDir points elsewhere, and uses
			// the same underscore naming as the folder.
			outputStream = new FileOutputStream(exportPath + File.separator + tournament.getData().getName().replace(" ", "_") + "_fullresults.xml");
			output.setByteStream(outputStream);
			output.setEncoding("UTF-8");
			domWriter.write(xmlDoc, output);
			outputStream.close();
		} catch (IOException ioe) {
			throw new BaseException(ioe);
		}
	}
	
	private Element createAgeGroupElement(Pod pod, int podIndex, File saveDir) throws BaseException {
		File currentDir = new File(saveDir.getAbsolutePath() + File.separator + "agegroup" + podIndex);
		if (!currentDir.exists())
			currentDir.mkdir();

		Element e = xmlDoc.createElement("agegroup");
		e.setAttribute("number", String.valueOf(podIndex));
		e.setAttribute("name", Utils.getCategoryName(pod.getCategory(), false));

		for (Round round : pod.getRounds()) {
			Element roundTab = createRoundElement(round, false, currentDir);

			e.appendChild(roundTab);
		}
		
		// A finished pod gets an extra final round element, built from its current round.
		if (pod.isDone()) {
			Element roundTab = createRoundElement(pod.getCurrentRound(), true, currentDir);
			
			e.appendChild(roundTab);
		}
		
		return e;
	}
	
	private Element createRoundElement(Round round, boolean isFinal, File saveDir) throws BaseException {
		String dirName;
		if (!isFinal)
			dirName = "round" + round.getNumber();
		else
			dirName = "final";
		// Each round gets its own folder under the age group: roundN with the unpadded number, or
		// final.
		File currentDir = new File(saveDir.getAbsolutePath() + File.separator + dirName);
		if (!currentDir.exists())
			currentDir.mkdir();
		
		Element e = xmlDoc.createElement("round");
		if (!isFinal) {
			// Regular rounds get a padded number; the final element reuses the last round and is
			// numbered one past it, so after round 7 it is "8".
			e.setAttribute("number", nf.format(round.getNumber()));
			e.setAttribute("name", "Round " + round.getNumber());
		}
		else {
			// Write final standings & bracket
			e.setAttribute("number", String.valueOf(round.getNumber() + 1));
			e.setAttribute("name", "Final");
		}
			
		Tournament t = round.getPod().getTournament();
		// All three report objects are set to this round and its pod's category; only those chosen
		// below are generated.
		StandingsReport sr = new StandingsReport();
		sr.setRound(round);
		sr.setCategory(round.getPod().getCategory());
		SingleEliminationBracketReport br = new SingleEliminationBracketReport();
		br.setRound(round);
		br.setCategory(round.getPod().getCategory());
		MatchesReport mr = new MatchesReport();
		mr.setRound(round);
		mr.setCategory(round.getPod().getCategory());

		// Final element: standings, plus the bracket if the last round is a finals round. Other
		// rounds: matches and then standings once the round is complete, or matches plus bracket
		// for a finals round.
		try {
			// Create the tournament reports for the round
			if (isFinal) {
				sr.generateReport(t.getPods());
				e.appendChild(createReportElement(sr, "Standings", currentDir));
				
				if (round.isFinals()) {
					br.generateReport(t.getPods());
					e.appendChild(createReportElement(br, "Bracket", currentDir));
				}
			} else {
				if (!round.isFinals()) {
					// Write matches
					mr.generateReport(t.getPods());
					e.appendChild(createReportElement(mr, "Matches", currentDir));

					// if round is complete
					// Write standings
					if (round.isComplete()) {
						sr.generateReport(t.getPods());
						e.appendChild(createReportElement(sr, "Standings", currentDir));
					}
				} else {
					// Write matches
					mr.generateReport(t.getPods());
					e.appendChild(createReportElement(mr, "Matches", currentDir));

					// Write bracket
					br.generateReport(t.getPods());
					e.appendChild(createReportElement(br, "Bracket", currentDir));
				}
			}
		}
		catch(Exception ex) {
			// Any failure in the report classes is wrapped, so callers only see BaseException.
			throw new BaseException(ex);
		}
		
		return e;
	}
	
	private Element createReportElement(PoddedReport r, String name, File saveDir) throws BaseException {
		Element e = xmlDoc.createElement("report");
		e.setAttribute("name", name);
		
		URL url = null;
		try {
			url = r.getReportURL();
		} catch (IOException ioe) {
			throw new BaseException(ioe);
		}
		if (url == null)
			throw new BaseException("Report url is null for " + r.getReportName()); 

		// Only "%20" is decoded. Leading slashes before a drive letter are stripped, so
		// "/C:/x/r.html" becomes "C:/x/r.html" and "/home/x/r.html" stays as it is.
		String urlPath = url.getPath().replace("%20", " ");
		// Remove leading slashes from urlPath
		while (urlPath.matches("/+[A-Za-z]:.*")) {
			urlPath = urlPath.substring(1);
		}
		File reportFile = new File(urlPath);
		
		if (!reportFile.exists())
			throw new BaseException("Report path invalid for " + r.getReportName());
		
		// The index stores the copy's path after the absolute export path and its separator.
		String reportPath = copyFile(reportFile, saveDir);
		// copyFile signals every failure by returning an empty string.
		if (reportPath.length() == 0)
			throw new BaseException("Report copy failed for " + r.getReportName());
		
		// Store the copied report's path relative to the export path
		e.appendChild(xmlDoc.createCDATASection(reportPath.substring(new File(exportPath).getAbsolutePath().length() + 1)));

		return e;
	}

	/**
	 * Returns the absolute path of the copy, which keeps the source file's name inside destDir, or
	 * an empty string if the source cannot be read or is empty, or the copy cannot be opened or
	 * closed.
	 */
	private String copyFile(File srcFile, File destDir) throws BaseException {
		FileInputStream fis = null;
		byte[] b = new byte[0];
		
		try {
			fis = new FileInputStream(srcFile);
			// The whole file is read in one call into a buffer sized by available(); the bytes are
			// decoded with the platform default charset and written back out as UTF-8.
			int len = fis.available();
			b = new byte[len];
			fis.read(b);
		} catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {}
			}
			// b stays empty when opening or reading fails, so the method returns before creating
			// the copy.
			if (b.length <= 0)
				return "";
		}
		 
		StringBuffer srcBuffer = new StringBuffer(new String(b));

		File destFile = new File(destDir.getAbsolutePath() + File.separator + srcFile.getName());
		BufferedWriter destWriter = null;
		try {
			destWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destFile), "UTF-8"));
		}
		catch (UnsupportedEncodingException e) {
		} catch (FileNotFoundException e) {
		} finally {
			if (destWriter == null)
				return "";
		}

		int beginIndex = -1;
		int endIndex = -1;
		
		// Each section written runs from the BEGIN DATA marker up to, but not including, END DATA,
		// and text outside sections is dropped; the search resumes one character past the last
		// begin, and a begin with no later end stops the loop.
		while (true) {
			beginIndex = srcBuffer.indexOf(BEGIN_DATA, beginIndex + 1);
			if (beginIndex < 0)
				break;
			endIndex = srcBuffer.indexOf(END_DATA, beginIndex);
			if (endIndex < 0)
				break;
			
			try {
				destWriter.write(srcBuffer.substring(beginIndex, endIndex));
			} catch (IOException e) {
			}

		}
		
		try {
			destWriter.close();
		} catch (IOException ioe) {
			return "";
		}
		
		return destFile.getAbsolutePath();
	}
	
	private static String escape(String source) {
		// The "&" must be replaced first, otherwise the "&" inside "&lt;" and "&gt;" would be
		// escaped again. Quotes are left unchanged.
		String clean = source.replaceAll("&", "&amp;");
		clean = clean.replaceAll("<", "&lt;");
		clean = clean.replaceAll(">", "&gt;");
		
		return clean;
	}
}
