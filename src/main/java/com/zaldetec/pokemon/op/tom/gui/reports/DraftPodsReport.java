package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Tournament;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Build the HTML file of a tournament and draft pods.
 */
public class DraftPodsReport extends Report<Tournament> {

	public static final String REPORT_NAME = "draft_pods.html";

	/**
	 * Unique tokens from the HTML file.
	 */
	private final String POSITION_NUMBER = "[[POSITION_NUMBER]]";
	private final String POP_ID_TOKEN = "[[POP_ID]]";
	private final String NAME_TOKEN = "[[NAME]]";
	private final String BEGIN_PLAYER = "<!-- [[BEGIN_PLAYER]] -->";
	private final String END_PLAYER = "<!-- [[END_PLAYER]] -->";

	/*
	 * @see Report#getReportName()
	 */
	protected String getReportName() {
		return REPORT_NAME;
	}

	/*
	 * @see Report#generateReport(Tournament)
	 */
	public void generateReport(Tournament arg0) throws Exception, FileNotFoundException, IOException {
		// The template must contain each BEGIN/END marker pair; if one is missing, indexOf gives
		// -1 and delete throws.
		StringBuffer reportFile = readTemplate();

		// The file name comes from the tournament name, so two tournaments with the same name
		// write to the same file.
		reportPath = REPORT_DIR + arg0.getData().getName() + "_" + REPORT_NAME;

		/*
		 * All output must be encoded in UTF-8 format, which allows non-ASCII
		 * characters for any foreign text.
		 */
		File report = new File(reportPath);
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(report), "UTF-8"));
		try {
		

		int startIdx, endIdx;
		
		StringBuffer podPlayerBuffer;

		/* Tournament name: */
		searchAndReplace(reportFile, "[[TOURNAMENT_NAME]]", arg0.getData().getName());

		startIdx = reportFile.indexOf("<!-- [[BEGIN_POD]] -->");
		reportFile.delete(startIdx, startIdx + "<!-- [[BEGIN_POD]] -->".length());
		// The end marker is searched for after the begin marker is deleted, so both indexes refer
		// to the buffer without markers.
		endIdx = reportFile.indexOf("<!-- [[END_POD]] -->", startIdx);
		reportFile.delete(endIdx, endIdx + "<!-- [[END_POD]] -->".length());

		/* Write the segment before the first pod. */
		writer.write(reportFile.substring(0, startIdx));

		// With no pods, only the parts before and after the pod block are written.
		List pods = arg0.getDraftPods();

		/* Walk each pod */
		
		for (int i = 0; i < pods.size(); i++) {
			List podPlayers = (List) pods.get(i);
			// Each pod gets a fresh copy of the pod template, so replacements from one pod do not
			// carry over to the next.
			podPlayerBuffer = new StringBuffer(reportFile.substring(startIdx, endIdx));
			
			/* Replace the pod number: */
			searchAndReplace(podPlayerBuffer, "[[POD]]", String.valueOf(i + 1));

			/* Get rid of the "BEGIN_PLAYER" comment. */
			int startPlayerIdx = podPlayerBuffer.indexOf(BEGIN_PLAYER);
			podPlayerBuffer.delete(startPlayerIdx, startPlayerIdx
					+ BEGIN_PLAYER.length());

			/* Get rid of the "END_PLAYER" comment. */
			int endPlayerIdx = podPlayerBuffer.indexOf(END_PLAYER, startPlayerIdx);
			podPlayerBuffer.delete(endPlayerIdx, endPlayerIdx + END_PLAYER.length());

			/* Write the section of the pod before the players. */
			writer.write(podPlayerBuffer.substring(0, startPlayerIdx));

			/* 
			 * For each player in the pod, fill the player section and
			 * write it out.
			 */
			for (int tabIdx = 0; tabIdx < podPlayers.size(); tabIdx++) {
				// Each player gets a fresh copy of the player snippet; positions and pod numbers
				// count from 1.
				StringBuffer playerBuff = new StringBuffer(podPlayerBuffer.substring(
						startPlayerIdx, endPlayerIdx));
				Player aPlayer = (Player) podPlayers.get(tabIdx);

				/* Replace the position number */
				searchAndReplace(playerBuff, POSITION_NUMBER, new Integer(tabIdx + 1).toString());

				/* Replace the player IDs. */
				searchAndReplace(playerBuff, POP_ID_TOKEN, new Integer(aPlayer.getId()).toString());

				/* Replace player names. */
				searchAndReplace(playerBuff, NAME_TOKEN, aPlayer.getName());

				writer.write(playerBuff.toString());
			}
			// This writes the rest of the pod section after the player block.
			writer.write(podPlayerBuffer.substring(endPlayerIdx));
		}
		writer.write(reportFile.substring(endIdx));
		} finally {
			writer.close();
		}
		// The flag is set only after all the output has been written and the file closed.
		reportGenerated = true;
	}

}
