package com.zaldetec.pokemon.op.tom.gui.util;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerData;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationBuilder;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.SaveManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplication;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.database.DatabaseException;
import com.zaldetec.pokemon.op.tom.gui.database.PlayersDatabase;
import com.zaldetec.pokemon.op.tom.gui.database.TournamentsDatabase;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.EditTournamentForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Common utility methods used from throughout the application.
 */
public class Utils {

	/**
	 * Set by save(...) for the duration of its database and file writes; read through
	 * isCurrentlySavingState.
	 */
	public static boolean currentlySavingState = false;
	
	/** The number of characters per line to insert when creating HTML line breaks. */
	public static final int MESSAGE_LINE_LENGTH = 80;

	/** Simple date formatter for MM/dd/yyyy */
	public static final SimpleDateFormat shortDateFormatter = new SimpleDateFormat("MM/dd/yyyy");
	
	/** Simple date formatter for MM/dd/yyyy HH:mm:ss */
	public static final SimpleDateFormat longDateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

	/**
	 * Gets the name of the pod based on the pod category.
	 * 
	 * @param pod The pod to look at, must not be null.
	 * @return The name of the pod to look at, <b>blank if category id is invalid</b>.
	 */
	public static String getPodName(Pod pod) {
		return getCategoryName(pod.getCategory());
	} // getPodName

	/**
	 * Gets the name of the pod based on the pod category ID. Gets the regular
	 * name (ie "Senior Pod").
	 * 
	 * @param categoryId The ID of the category to get the name for.
	 * @return The regular name of the pod based on the id, blank if id is invalid.
	 */
	public static String getCategoryName(int categoryId) {
		return getCategoryName(categoryId, false);
	} // getCategoryName
	
	/**
	 * Gets the name of the pod based on the pod category ID.
	 * 
	 * @param categoryId The ID of the category to get the name for.
	 * @param shortName If TRUE, then gets the shortened name (ie "Sr. Pod"); if 
	 * FALSE, gets the regular name (ie "Senior Pod").
	 * @return The name of the pod based on the id, blank if id is invalid.
	 */
	public static String getCategoryName(int categoryId, boolean shortName) {
		int addValue = 0;
 		String shortAddition = "";
		if(shortName)
			shortAddition = ".short";
 		
		// Category IDs map to resource suffixes: 0, 1, 2, 10, 8 and 9 to 1 through 6. Any other ID
		// keeps addValue at 0 and gives an empty name.
		switch(categoryId) {
 			case 0:
 				addValue = 1;
 				break;
 			case 1:
 				addValue = 2;
 				break;
 			case 2:
 				addValue = 3;
 				break;
 			case 10:
 				addValue = 4;
 				break;
 			case 8:
 				addValue = 5;
 				break;
 			case 9:
 				addValue = 6;
	} // switch
		
		if(addValue > 0)
 			return GlobalI18N.globalI18N.getString("global.i18n.util.pod.name" + addValue + shortAddition);
 		else
			return "";
 		
	} // getCategoryName

	/**
	 * Gets the string value for the match status, looked up from the
	 * properties file by the match outcome.
	 * 
	 * @param match The match
	 * @return The status of the match, or the "not in round" status if match is null.
	 */
	public static String getMatchStatus(Match match) {
		if(match != null) {
			// Outcomes 1 to 5 use the matching key; 8, 9 and 10 map to keys 6, 10 and 11. Any
			// other outcome depends on whether the round has started, so getRound must not be
			// null.
			switch(match.getOutcome()) {
				case Match.PLAYER1_WON:
					return GlobalI18N.globalI18N.getString("global.i18n.util.match.outcome1");
				case Match.PLAYER2_WON:
					return GlobalI18N.globalI18N.getString("global.i18n.util.match.outcome2");
				case Match.PLAYERS_TIED:
					return GlobalI18N.globalI18N.getString("global.i18n.util.match.outcome3");
				case Match.ASSIGNED_BYE:
					return GlobalI18N.globalI18N.getString("global.i18n.util.match.outcome4");
				case Match.RANDOM_BYE:
					return GlobalI18N.globalI18N.getString("global.i18n.util.match.outcome5");
				case Match.FORCED_LOSS:
					return GlobalI18N.globalI18N.getString("global.i18n.util.match.outcome6");
				case Match.DELETED:
					return GlobalI18N.globalI18N.getString("global.i18n.util.match.outcome10");
				case Match.DOUBLE_LOSS:
					return GlobalI18N.globalI18N.getString("global.i18n.util.match.outcome11");
				default:
					if(match.getRound().isStarted())
						return GlobalI18N.globalI18N.getString("global.i18n.util.match.outcome7");
					else
						return GlobalI18N.globalI18N.getString("global.i18n.util.match.outcome9");
			} // switch
		} // if
		
		// Only a null match gets this status.
		return GlobalI18N.globalI18N.getString("global.i18n.util.match.outcome8");
	} // getMatchStatus

	/**
	 * Shows an error message dialog.
	 * 
	 * @param message The message to show.
	 * @param title The title of the dialog.
	 */
	public static void showError(String message, String title) {
		showError(getRootFrame(), message, title);
	} // showError

	/**
	 * Shows an error message dialog.
	 * 
	 * @param parent The parent component that should show the error.
	 * @param message The message to show.
	 * @param title The title of the dialog.
	 */
	public static void showError(Container parent, String message, String title) {
		// The exception is created but not thrown; only its constructor runs before the dialog.
		new BaseException(title + " - " + message);
		showMessage(parent, message, title, JOptionPane.ERROR_MESSAGE);
	} // showError

	/**
	 * Shows an informational message dialog.
	 * 
	 * @param parent The parent component that should show the info.
	 * @param message The message to show.
	 * @param title The title of the dialog.
	 */
	public static void showInfo(Container parent, String message, String title) {
		new BaseException("Info: " + title + " - " + message);
		showMessage(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	} // showInfo

	/**
	 * Shows a message dialog with the specified type.
	 * 
	 * @param parent The parent component that should show the message.
	 * @param message The message to show.
	 * @param title The title of the dialog.
	 * @param type The type of message from <b>JOptionPane</b> (ie WARNING, ERROR, normal, etc.)
	 */
	public static void showMessage(Container parent, String message, String title, int type) {
		Object[] options = new Object[1];
		options[0] = GlobalI18N.globalI18N.getString("global.i18n.util.options.ok");

		// With custom options, JOptionPane ignores the option type and shows only the single OK
		// button. The choice is not read.
		JOptionPane.showOptionDialog(getRootParent(parent), 
									 formatMessage(message), 
									 title, 
									 JOptionPane.YES_NO_CANCEL_OPTION,
									 type, 
									 null, 
									 options, 
									 options[0]);
	} // showMessage

	/**
	 * This method shows a confirmation message dialog. The default values
	 * is "Yes" and "No".
	 * 
	 * @param message The message to show.
	 * @param title The title of the dialog.
	 * @return <b>true</b> if the answer is "yes", <b>false</b> otherwise.
	 */
	public static boolean showConfirm(String message, String title) {
		return showConfirm(getRootFrame(), message, title);
	} // showConfirm

	/**
	 * This method shows a confirmation message dialog. The default values
	 * is "Yes" and "No".
	 * 
	 * @param parent The parent component that should show the confirm dialog.
	 * @param message The message to show.
	 * @param title The title of the dialog.
	 * @return <b>true</b> if the answer is "yes", <b>false</b> otherwise.
	 */
	public static boolean showConfirm(Container parent, String message, String title) {
		String[] options = new String[2];

		options[0] = GlobalI18N.globalI18N.getString("global.i18n.util.options.yes");
		options[1] = GlobalI18N.globalI18N.getString("global.i18n.util.options.no");

		return showConfirm(parent, message, title, options, JOptionPane.QUESTION_MESSAGE);
	} // showConfirm

	/**
	 * This method shows a confirmation message dialog with the specified
	 * message, title, buttons and type.
	 * 
	 * @param parent The parent component that should show the confirm dialog.
	 * @param message The message to show.
	 * @param title The title of the dialog.
	 * @param options The buttons to show and or use. When null is passed in
	 *   a confirmation dialog with the default buttons will be used.
	 * @param type The type of message from <b>JOptionPane</b> (ie WARNING, ERROR, normal, etc.)
	 * @return <b>true</b> if the first option is chosen, <b>false</b> otherwise.
	 */
	public static boolean showConfirm(Container parent, String message, String title, Object[] options, int type) {
		int result = -1;

		// A null or empty options array shows the default Yes, No and Cancel buttons instead.
		if(options != null && options.length > 0) {		
			result = JOptionPane.showOptionDialog(getRootParent(parent), 
												  formatMessage(message), 
												  title, 
												  JOptionPane.YES_NO_CANCEL_OPTION,
												  type, 
												  null, 
												  options, 
												  options[0]);
		} else { // confirmation message with the default buttons
			result = JOptionPane.showOptionDialog(getRootParent(parent), 
					  							  formatMessage(message), 
					  							  title, 
					  							  JOptionPane.YES_NO_CANCEL_OPTION,
					  							  type, 
					  							  null, 
					  							  null, 
					  							  null);	
		} // if/else
		
		// YES_OPTION is 0, the index of the first option, so only the first button returns true.
		// Closing the dialog gives CLOSED_OPTION and false.
		return (result == JOptionPane.YES_OPTION);
	} // showConfirm

	/**
	 * Gets the absolute parent of the specified container.
	 * 
	 * @param parent The component to get the root of.
	 * @return The root component that is parent of the child.
	 */
	public static Component getRootParent(Container parent) {
		Component tmpParent = parent;
		
		// Climbs to the topmost ancestor. A null parent gives null, and JOptionPane then uses its
		// default frame.
		while(tmpParent != null && tmpParent.getParent() != null)
			tmpParent = tmpParent.getParent();
		
		return tmpParent;
	} // getRootParent

	/**
	 * Gets the root frame of the active application.
	 * 
	 * @return The frame of the application, or a new frame if none is found.
	 */
	public static Frame getRootFrame() {
		Application application = getActiveApplication();
		if(application == null)
			return getRootFrame(null);
		else
			return getRootFrame(application.getWindow());
	} // getRootFrame

	/**
	 * Gets the root frame of the application based on the specified container.
	 * 
	 * @param parent The parent container to get the root of.
	 * @return The application frame at the root node of the specified container.
	 */
	public static Frame getRootFrame(Container parent) {
		Container rootFinder = parent;

		while(rootFinder != null && !(rootFinder instanceof Frame))
			rootFinder = rootFinder.getParent();

		// With no Frame ancestor, a new Frame that is never shown is returned on each call, so
		// dialogs still get an owner.
		if(rootFinder == null)
			return new Frame();

		return (Frame)rootFinder;
	} // getRootFrame
	
	/**
	 * Gets the active application instance for the application.
	 * 
	 * @return The active application instance, or <b>NULL</b> if none.
	 */
	public static Application getActiveApplication() {
		AbstractApplicationManager mgr = ApplicationManager.getDefaultManager();
		
		if(mgr == null)
			return null;
		
		return (Application)mgr.getActiveInstance();
	} // getActiveApplication

	/**
	 * Gets the date format from the current profile's preferences.
	 * 
	 * @return The date format of the current profile.
	 */
	public static String getDateFormat() {
		return AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences().getDateFormat();
	} // getDateFormat
	
	public static DateFormat getDateFormatter() {
		// SimpleDateFormat is not thread-safe, so a new formatter is built on each call from the
		// profile's pattern.
		return new SimpleDateFormat(getDateFormat());
	} // getDateFormatter

	/**
	 * Sets the initial size and location of the application, then maximizes
	 * and shows it.
	 * 
	 * @param application The Application object to customize.
	 */
	public static void customizeApplication(Application application) {
		// Set the initial size and center the app on the screen
		int applicationWidth = 1306;
		int applicationHeight = 708;
		application.setSize(applicationWidth, applicationHeight);
		Dimension dimension =  Toolkit.getDefaultToolkit().getScreenSize();
		int maxWidth = dimension.width;
		int maxHeight = dimension.height;
		// The initial size is centered on the primary screen: on 1920x1080 the window goes to 307,
		// 186. On a smaller screen the offsets turn negative.
		application.setLocation((maxWidth - applicationWidth) / 2, (maxHeight - applicationHeight) / 2);
		application.setDefaultSplitLocation(153);
		
		application.maximize();
		
		application.setVisible(true);
	} // customizeApplication
	
	/**
	 * 
	 * Sets the application's font size
	 * 
	 * @param size The new font size.
	 */
	public static void setApplicationFontSize (int size) {
		
		// This code will set all swing fonts to the specified size
		Font myFont = new FontUIResource(FormsConstants.plainFont).deriveFont((float)size);
		
		FontUIResource fontRes = new FontUIResource(myFont);
		
		// Only defaults that are FontUIResource are replaced, so fonts set directly on components
		// stay as they are. That is why the menus and tournament form are updated by hand below,
		// which requires an active application.
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource)
				UIManager.put(key, fontRes);
		}
		
		// Update the menu fonts
		getActiveApplication().updateMenuFonts(myFont);
		//Refresh the tournament for the match table to appear
		getActiveApplication().getTournamentForm().refreshTournament();
		// Update the button font of the tournament form
		getActiveApplication().getTournamentForm().changeButtonFont(myFont);
		// This will set the font inside of the tournament form
		getActiveApplication().getTournamentForm().changeTournamentFont(myFont);
		
	} // setApplicationFontSize
	
	/**
	 * Gets the size of the screen's insets. This basically determines how much space
	 * on the specified window are not usable.
	 * 
	 * @param window The window to inquire about, or null for the global desktop.
	 * @return The insets object containing the size of the screen insets for the specified window.
	 */
	public static Insets getScreenInsets(Window window) {
		Insets insets;

		if(window == null)
			insets = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
		else
			insets = window.getToolkit().getScreenInsets(window.getGraphicsConfiguration());
		
		return insets;
	} // getScreenInsets

	/**
	 * Gets the work area of the screen minus the insets. This is the 'real' size 
	 * that can be used that isn't the desktop screen.
	 * 
	 * @param window The window to inquire about, or null for the global desktop.
	 * @return A rectangle containing the x,y pair that is the origin of the 
	 * work area, and the with & height of the available work area.
	 */
	public static Rectangle getScreenWorkingArea(Window window) {
		Rectangle areaMinusInsets;
		Insets insets;
	
		if(window == null) {
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		
			insets = Toolkit.getDefaultToolkit().getScreenInsets(env.getDefaultScreenDevice().getDefaultConfiguration());
			areaMinusInsets = env.getDefaultScreenDevice().getDefaultConfiguration().getBounds();
		} else {
			GraphicsConfiguration config = window.getGraphicsConfiguration();
			
			insets = window.getToolkit().getScreenInsets(config);
			areaMinusInsets = config.getBounds();
		} // if/else

		// Example: a 1920x1080 screen with a 40-pixel bottom inset gives x 0, y 0, width 1920,
		// height 1040.
		areaMinusInsets.x += insets.left;
		areaMinusInsets.y += insets.top;
		areaMinusInsets.width -= insets.left + insets.right;
		areaMinusInsets.height -= insets.top + insets.bottom;

		return areaMinusInsets;
	} // getScreenWorkingArea

	/**
	 * Gets the total area of the screen taking into account the total
	 * usable area of the specified window.
	 * 
	 * @param window The window to inquire about, or null for the global desktop.
	 * @return A rectangle containing the x,y pair that is the origin of the 
	 * area, and the with & height of the available work area.
	 */
	public static Rectangle getScreenTotalArea(Window window) {
		Rectangle bounds;
	
		if(window == null) {
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		
			bounds = env.getDefaultScreenDevice().getDefaultConfiguration().getBounds();
		} else {
			GraphicsConfiguration config = window.getGraphicsConfiguration();
		
			bounds = config.getBounds();
		} // if/else

		return bounds;
	} // getScreenTotalArea
	
	/**
	 * This method exports a tournament to a TRN text file. Only a finished,
	 * sanctioned tournament can be exported.
	 * <p>The first line holds the tournament data and the TRN format version;
	 * each following line holds one match with both players, the outcome, the
	 * match date and time, and the round number. A missing second player is
	 * written as zeros, and matches with outcome 9 or 10 are not written.
	 * 
	 * @param tournament The tournament to export into a TRN file.
	 * @return <b>true</b> if the file was written, <b>false</b> otherwise.
	 */
	public static boolean exportToTRN(Tournament tournament) {
	
		final String DELIMITER = "|";	
		final String TRN_FORMAT_VERSION = "2.0";
		
		boolean success = true;
		boolean sanctionedError = false;
		
		int actionError = 0;
		String errorMsg = "";
		
		String tournamentID = tournament.getData().getTournamentId();

		// if the tournament isn't sanctioned...
		if(tournamentID == null || tournamentID.length() == 0) {
			sanctionedError = true;
		} // if
		
		// The checks are exclusive: only the first failing one adds a message, in the order not
		// done, not sanctioned, invalid size.
		if(!tournament.isDone()) {
			actionError++;
			errorMsg += FormsConstants.formsI18N.getString("general.trn.error",FormsConstants.formsI18N.getString("general.trn.error.not_done")) + "\n";
		} else if(sanctionedError) {
			actionError++;
			errorMsg += FormsConstants.formsI18N.getString("general.trn.error",FormsConstants.formsI18N.getString("general.trn.error.not_sanctioned")) + "\n";
		} else if(!tournament.isValidTournamentSize()){
			// The size message does not raise actionError, but the non-empty errorMsg still stops
			// the export with an error dialog.
			errorMsg += FormsConstants.formsI18N.getString("general.fields.tournament_id.tournament_size",4);
		} // if/else
		
		if(errorMsg.length() > 0) {
			Application application = getActiveApplication();
			
			// On yes, the edit form opens and the whole export runs again, checks included. The
			// user is asked again for as long as the ID stays empty and they keep answering yes.
			if(sanctionedError && actionError == 1) {
				errorMsg += "\n" + FormsConstants.formsI18N.getString("general.trn.question.not_sanctioned") + "\n"; 
				
				boolean answer = showConfirm(application.getRootPane(), errorMsg, FormsConstants.formsI18N.getString("general.error"));

				if(answer == true) {
					EditTournamentForm.openForm(application.getWindow(), tournament);
					
					return exportToTRN(tournament);
				} else {
					return false;
				} // if/else
			} else {
				showError(getRootFrame(), errorMsg, FormsConstants.formsI18N.getString("general.error"));
				
				return false;
			} // if
		} // if

		// The suggested file name is the tournament name, an underscore and the ID as stored,
		// dashes kept.
		File file = FileChooser.getFileToSave("global.i18n.util.trndlg.title", 
											  "global.i18n.util.trndlg.file.extension.trn", 
											  "global.i18n.util.trndlg.file.name.trn",
											  null,
											  tournament.getData().getName() + "_" + tournament.getData().getTournamentId(),
											  true);
	
		if(file == null)
			return false;
		
		// file writer & strings
		BufferedWriter writer = null;
		
		try {
			// UnsupportedEncodingException is a subclass of IOException, so its catch must come
			// first to compile.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			success = false;
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} // try/catch

		if(success) {
			String line = "";
		
			// Header line: the ID with dashes removed, the type, the name, the getTOPOPID and
			// getTOName values, city, state and country, then the format version with no trailing
			// delimiter.
			line += tournament.getData().getTournamentId().replaceAll("-", "") + DELIMITER;
			line += tournament.getType() + DELIMITER;
			line += tournament.getData().getName() + DELIMITER;
			line += tournament.getData().getTOPOPID() + DELIMITER;
			line += tournament.getData().getTOName() + DELIMITER;
			line += tournament.getData().getCity() + DELIMITER;
			line += tournament.getData().getState() + DELIMITER;
			line += tournament.getData().getCountry() + DELIMITER;
			line += TRN_FORMAT_VERSION;
			
			try {
				writer.write(line);
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			} // try/catch
			
			for(Pod pod : tournament.getPods()) {
				// Rounds come back untyped and are cast to Round.
				for(Object roundEntry : pod.getRounds()) {
					// write the match results
					for(Match match : ((Round) roundEntry).getMatches()) {
						if(match.getOutcome() == Match.DELETED || match.getOutcome() == Match.DOUBLE_LOSS)
							continue; // these outcomes are not written to TRN files
						
						line = "";
						Player p1 = match.getPlayer1();
						Player p2 = match.getPlayer2();
						
						// The first player is read without a null check, so every written match
						// needs one.
						line += p1.getId() + DELIMITER;
						line += p1.getPlayerData().getFirstName() + DELIMITER;
						line += p1.getPlayerData().getLastName() + DELIMITER;
						line += getTRNDate(p1.getPlayerData().getBirthDate()) + DELIMITER;
						
						if(p2 != null) {				
							line += p2.getId() + DELIMITER;
							line += p2.getPlayerData().getFirstName() + DELIMITER;
							line += p2.getPlayerData().getLastName() + DELIMITER;
							line += getTRNDate(p2.getPlayerData().getBirthDate()) + DELIMITER;
						} else
							line += "0" + DELIMITER + "0" + DELIMITER + "0" + DELIMITER + "0" + DELIMITER;
							
						line += match.getOutcome() + DELIMITER;
						line += getTRNDate(match.getDate()) + DELIMITER;
						line += getTRNTime(match.getDate()) + DELIMITER;
						line += match.getRound().getNumber();
						
						try {
							// The line break is written before each match rather than after, so
							// the header stays alone on the first line and the file ends without a
							// newline.
							writer.newLine(); // start each match on its own line
							writer.write(line);
						} catch (IOException e) {
							e.printStackTrace();
							success = false;
						} // try/catch
					} // for			
				} // for
			} // for
		
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			} // try/catch
		} // if
		
		return success;
	} // exportToTRN
	
	/**
	 * Loads the help set for the specified locale.
	 * <p>If the help set cannot be loaded, an error is logged and
	 * <code>null</code> is returned.
	 * 
	 * @param locale The locale to load help for. If <code>null</code>, the
	 *   generic help set name is used.
	 * @return The loaded help set, or <code>null</code> on error.
	 */
	public static HelpSet getHelpSet(Locale locale) {
		String helpSetName = ConfigurationRegistry.getRegistry().locateConfiguration("tom.main.config.hash.key").getProperty("help.package.full");
		HelpSet hs = null;
		
		try {
			ClassLoader loader = ApplicationBuilder.class.getClassLoader();
			URL hsURL = null;
			
			// A null locale uses the findHelpSet overload without a locale argument.
			if(locale != null) // if null, tries generic help set name
				hsURL = HelpSet.findHelpSet(loader, helpSetName, locale);
			else
				hsURL = HelpSet.findHelpSet(loader, helpSetName);
			
            hs = new HelpSet(loader, hsURL);
        } catch(ExceptionInInitializerError e) {
        	Logger.getLogger().error(GlobalI18N.globalI18N.getString("global.i18n.util.helpset.inithlp") + e.getLocalizedMessage());
        } catch(Exception e) {
        	Logger.getLogger().error(new MessageFormat(GlobalI18N.globalI18N.getString("global.i18n.util.helpset.missinghlp")).format(new Object[] { helpSetName }));
        }

        return hs;
	} // getHelpSet
	
	/**
	 * This method reloads the help broker & enables the help key for the
	 * application with the specified localization settings and help display.
	 * 
	 * @param profile The profile to get locale and help display settings from.
	 */
	public static void reloadHelpSet(Profile profile) {
		reloadHelpSet(profile.getLanguage().getLocale(), profile.getPreferences().isShowHelp());
	} // reloadHelpSet
	
	/**
	 * This method reloads the help broker & enables the help key for the
	 * application with the specified localization settings and help display.
	 * 
	 * @param locale The type of country, language, and variant settings
	 *   to use when displaying help.
	 * @param userHelpDisplay If <b>true</b>, help is displayed; if
	 *   <b>false</b>, help is only displayed (at the "top.problems" topic)
	 *   when a new version is run.
	 */
	public static void reloadHelpSet(Locale locale, boolean userHelpDisplay) {
		HelpSet hs = getHelpSet(locale);
		
		AbstractApplication app = ApplicationManager.getDefaultManager().getActiveInstance();
		// getHelpSet returns null when the help set cannot load, and this call then throws.
		HelpBroker broker = hs.createHelpBroker();
        broker.enableHelpKey(app.getRootPane(), "top", hs, "javax.help.SecondaryWindow", null);
        app.setHelpSet(hs);
        app.setHelpBroker(broker);

        // isNewVersion rewrites the .version file, so it only runs when help display is off. With
        // help on, the stored version is left unchanged.
        if(userHelpDisplay)
    		broker.setDisplayed(true);
        else if(isNewVersion()) {
			broker.setCurrentID("top.problems");
    		broker.setDisplayed(true);
        }
	} // reloadHelpSet
	
	/**
	 * This method checks to see if the current version of the application
	 * is the same as the last one that was run. The stored version is
	 * updated to the current one when they differ.
	 * <p><b>Uses the version from the "global.i18n.app.version" resource and
	 * compares this to the .version file located in the data directory.</b>
	 * 
	 * @return <b>true</b> if it is a new version, <b>false</b> otherwise.
	 */
	public static boolean isNewVersion() {
		String version = GlobalI18N.globalI18N.getString("global.i18n.app.version");
		String lastRunVersion = "";
		
		String versionName = ".version";
		File file = new File(ConfigConstants.getInstallDirectory() + File.separator + "data" + File.separator + versionName);
		
		// A missing version file counts as a new version. The file is created holding the current
		// version, and write failures are ignored, so a later run may report a new version again.
		if(!file.exists()) { // if the version file doesn't exist...
			try {
				if(file.createNewFile()) { // and it is created Ok
					if(file.canWrite()) { // and the file is writeable...
						FileWriter writer = new FileWriter(file);
						
						try {
							writer.write(version);
						} finally {
							writer.close();
						} // try/finally
					} // if
				} // if
			} catch(IOException exception) {
				// just in case there's an error writing...we don't care right now
			} // try/catch
			
			return true;
		} // if

		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			
			try {
				String lastLine = reader.readLine();
				lastRunVersion = (lastLine == null) ? "" : lastLine.trim();
			} finally {
				reader.close();
			} // try/finally
		} catch(IOException exception) {
			// An unreadable file counts as a new version and is not rewritten.
			return true;
		} // try/catch
		
		// The versions are compared after trimming and ignoring case. On a difference the stored
		// version is overwritten, so the next run returns false.
		if(version.equalsIgnoreCase(lastRunVersion))
			return false;
		
		try {
			FileWriter writer = new FileWriter(file);
			
			try {
				writer.write(version);
			} finally {
				writer.close();
			} // try/finally
		} catch(IOException exception) {
			// just in case there's an error writing...we don't care right now
		} // try/catch
		
		return true;
	} // isNewVersion
	
	/**
	 * Gets the date in the format TRN files accept from <b>date</b>. This
	 * formats the date to the appropriate date string format accepted
	 * by TRN files.
	 * 
	 * @param date The date to convert to the TRN format.
	 * @return The date in the TRN date format, or "0" if date is null.
	 */
	protected static String getTRNDate(Date date) {
		if(date == null)
			return "0";
		
		// A null date is written as "0", like the other empty TRN fields.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		
		return sdf.format(date);
	} // getTRNDate

	/**
	 * Gets the time in the format TRN files accept from <b>date</b>. This
	 * formats the time to the appropriate time string format accepted
	 * by TRN files.
	 * 
	 * @param date The date to convert to the TRN format.
	 * @return The time in the TRN time format, or "0" if date is null.
	 */
	public static String getTRNTime(Date date) {
		if(date == null)
			return "0";
		
		// Uses a 12-hour clock with an AM/PM marker: 14:05:09 gives 02:05:09 PM in an English
		// default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");

		return sdf.format(date);
	} // getTRNTime
	
	/** 
	 * Calculates the player's category age: the number of years from January 1st
	 * of the player's birth year to the start of the tournament cycle.
	 * <p>The cycle is the one containing the tournament start date (or the current
	 * system date if there is no start date). If that date is before the cycle
	 * start date, the previous year's cycle start is used.
	 * 
	 * @param player The player to use when calculating the age.
	 * @return The age of the player. 0 is returned if either the player or the
	 * player's player data record is null.
	 */
	public static int computeCategoryAge(Player player) {
		int age = 0;
		
		if(player != null && player.getPlayerData() != null) {

			// get birth info
			Date birthdate = player.getPlayerData().getBirthDate();	

			Calendar birth = Calendar.getInstance();
			birth.setTime(birthdate);		
			// Moving the birth date to January 1st gives everyone born in the same year the same
			// category age. A null birth date makes setTime throw.
			birth.set(Calendar.MONTH, 0);
			birth.set(Calendar.DATE, 1);
			
			// use January 1st of the birth year
			birthdate = birth.getTime();
			
			// get current info
			Calendar now = Calendar.getInstance();
			
			// get tournament begin date
			if(player.getTournament() != null && player.getTournament().getData() != null && player.getTournament().getData().getStartDate() != null)
				now.setTime(player.getTournament().getData().getStartDate());
			
			// make sure the current date is at the start of the cycle since tournaments can span the cycle
			Calendar startCycle = null;
			try {
				// Any failure to find or parse the cycle data falls back below to July 15th of the
				// current year, at the current time of day.
				startCycle = getCurrentCycleStartDate(player);
			} catch(Exception e) {
				// default to July 15th of this year
				Logger.getLogger().throwing(e);
				startCycle = Calendar.getInstance();
				startCycle.set(Calendar.MONTH, Calendar.JULY);
				startCycle.set(Calendar.DATE, 15);
			} // if/catch
			
			// if the tournament is BEFORE the cycle start date...then
			// use the previous year's cycle start
			if(now.compareTo(startCycle) < 0)
				startCycle.set(Calendar.YEAR, startCycle.get(Calendar.YEAR) - 1);
			
			// compute the age at the cycle start date
			age = Utility.calculateYears(birthdate, startCycle.getTime());
		} // if
		
		return age;
	} // computeCategoryAge
	
	/**
	 * Gets the start date of the tournament cycle containing the tournament
	 * start date (or the current date if the tournament has none).
	 * <p>The cycle dates are read from cycle.properties, either in the data
	 * directory or on the class path, and the result is cached in the
	 * tournament data.
	 *	
 	 * @param player The player whose tournament is used.
	 * @return The Calendar object for the tournament cycle.
	 * @throws Exception 
	 * @throws ParseException 
 	 */
	private static Calendar getCurrentCycleStartDate(Player player) throws Exception, ParseException {
		if(player.getTournament() != null && player.getTournament().getData() != null && player.getTournament().getData().getCycleStartCal() != null)
			return player.getTournament().getData().getCycleStartCal();
		else {
			String cycleFile = "cycle.properties";
	
			Properties cycles = new Properties();
			InputStream fileStream = null;
	
			File file = new File(ConfigConstants.getInstallDirectory() + File.separator + "data" + File.separator + cycleFile);

			// A cycle.properties file in the data directory takes precedence. Otherwise the class
			// path is tried through three loaders, with and without a leading slash.
			if(file.exists()) {				
				fileStream = new FileInputStream(file);
			} else {
				// tries to get the resource a couple different ways
				fileStream = ClassLoader.getSystemResourceAsStream(cycleFile);
				
				if(fileStream == null) {
					fileStream = ClassLoader.getSystemResourceAsStream("/" + cycleFile);
					
					if(fileStream == null) {
						fileStream = Utils.class.getResourceAsStream(cycleFile);
						
						if(fileStream == null) {
							fileStream = Utils.class.getResourceAsStream("/" + cycleFile);
							
							if(fileStream == null) {
								fileStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(cycleFile);
								
								if(fileStream == null) {
									fileStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("/" + cycleFile);
								} // if
							} // if
						} // if
					} // if
				} // if
			} // if
	
			// If no lookup found the file, fileStream is null and load throws. computeCategoryAge
			// catches this and falls back to July 15th.
			try {
				cycles.load(fileStream);
			} finally {
	
				try {
					fileStream.close();
				} catch(IOException e) {}
			} // try/finally
	
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar current = Calendar.getInstance();
			
			if(player.getTournament() != null && player.getTournament().getData() != null && player.getTournament().getData().getStartDate() != null)
				current.setTime(player.getTournament().getData().getStartDate());
			
			int year = current.get(Calendar.YEAR);
			// Keys are cycle.<year>.date.start and cycle.<year>.date.end in yyyy-MM-dd. A missing
			// key passes null to parse, which throws to the caller.
			Date start = sdf.parse(cycles.getProperty("cycle." + year + ".date.start"));
			Date startFinal = sdf.parse(cycles.getProperty("cycle." + year + ".date.end"));
	
			// The calendar year of the reference date is used, moved one back if the date is
			// before that year's start, or one forward if after its end. Example: if cycle.N
			// starts in July, a date in March of year N uses cycle.N-1.
			if(current.getTime().compareTo(start) < 0) {
				year--;
	
				start = sdf.parse(cycles.getProperty("cycle." + year + ".date.start"));
				startFinal = sdf.parse(cycles.getProperty("cycle." + year + ".date.end"));
			} else if(current.getTime().compareTo(startFinal) > 0) {
				year++;
	
				start = sdf.parse(cycles.getProperty("cycle." + year + ".date.start"));
				startFinal = sdf.parse(cycles.getProperty("cycle." + year + ".date.end"));
			} // if/else

			Calendar cal = Calendar.getInstance();
			cal.setTime(start);
	
			// The result is cached so later calls for the same tournament skip the file. This line
			// needs the player's tournament and its data to be non-null; otherwise it throws and
			// the caller falls back.
			player.getTournament().getData().setCycleStartCal(cal);
	
			Logger.getLogger().info("Tournament Cycle Start Date: " + cal.getTime().toString());
			
			return cal;
		} // if/else
	} // getCurrentCycleStartDate
	
	/**
	 * Saves the tournament to file, without backing up the file.
	 * 
	 * @param tournament The tournament to save.
	 * @return Returns <b>true</b> if the tournament was saved Ok, <b>false</b> otherwise.
	 */
	public static boolean saveTournament(Tournament tournament) {
		return saveTournament(tournament, false);
	} // saveTournament

	/**
	 * Saves the tournament to file.
	 * 
	 * @param tournament The tournament to save.
	 * @param backup If set, then a backup file is also saved to a
	 *   subdirectory named after the tournament's file.  
	 * @return Returns <b>true</b> if the tournament was saved Ok, <b>false</b> otherwise.
	 */
	public static boolean saveTournament(Tournament tournament, boolean backup) {
		if(tournament == null)
			return false; // cannot save a null object
		
		try {
			TournamentsDatabase.saveTournament(tournament);
		} catch(DatabaseException e) {
			showError(null, e.getMessage(), FormsConstants.formsI18N.getString("general.error.invalid_file.title"));
			
			return false;
		} // try/catch
		
		// The backup is written only after the main save succeeded, and its failures are not
		// reported.
		if(backup)
			saveTournamentBackup(tournament);
		
		return true;
	} // saveTournament
	
	/**
	 * This method saves a backup of the file to a subdirectory named after
	 * the tournament's file. The backup file name contains the newest round
	 * number and whether that round is at its beginning or its end.
	 * @param tournament
	 */
	private static void saveTournamentBackup(Tournament tournament) {
		Round round = null;
		
		// get newest round
		for(Pod pod : tournament.getPods()) {
			if(!pod.getRounds().isEmpty()) {
				// The last entry of each pod's round list is taken as that pod's newest round.
				// Across pods the highest number wins, and on a tie the first pod's round is kept.
				Round tmpRound = pod.getRounds().get(pod.getRounds().size() - 1);
				
				if(round == null || round.getNumber() < tmpRound.getNumber())
					round = tmpRound;
			} // if
		} // for
		
		if(round == null)
			return; // outta here...no rounds created or played yet
		
		String suffix = "_r" + round.getNumber() + "-";
		
		// Stages 1 to 4 give "begin" and 5 to 8 give "end". Any other stage leaves the name ending
		// in "-".
		switch(round.getStage()) {
			case Round.CREATED:
			case Round.PAIRED:
			case Round.VIEWED_PAIRINGS:
			case Round.STARTED:
				suffix += "begin";
				break;
			case Round.COMPLETED:
			case Round.POST_ROUND_MODE_PROCESSING:
			case Round.POST_ROUND_MODE_PROCESSING_COMPLETE:
			case Round.VIEWED_STANDINGS:
				suffix += "end";
				break;
		} // switch
		
		String tourneyFile = tournament.getData().getPersistenceFile();
		// Any backslash in the path makes backslash the separator for the whole backup path.
		String separator = tourneyFile.contains("\\") ? "\\" : "/";
		// The persistence file name must contain ".tdf"; otherwise lastIndexOf returns -1 and
		// substring throws. Example: dir/Cup.tdf at round 3, stage 6 is backed up as
		// dir/Cup/Cup_r3-end.tdf.
		String tourneyName = tourneyFile.substring(tourneyFile.lastIndexOf(separator) + 1, tourneyFile.lastIndexOf(".tdf"));
		String dirDatabase = tourneyFile.substring(0, tourneyFile.lastIndexOf(separator) + 1) + tourneyName;

		new File(dirDatabase).mkdirs();
		
		String fileName = dirDatabase + separator + tourneyName + suffix + ".tdf";
		
		try {
			// Failures writing the backup are ignored, so saveTournament still returns true once
			// the main save succeeded.
			TournamentsDatabase.saveTournament(tournament, new FileOutputStream(fileName));
		} catch(Exception e) {}
	} // saveTournamentBackup
	
	/**
	 * Validates the entered player data and creates a player from it. Errors are
	 * shown to the user for an invalid ID, empty names, an invalid birth date, a
	 * player already in the tournament, or a changed ID that already exists in the
	 * players database.
	 * 
	 * @param playerEdit The player being edited, or null.
	 * @param id The entered player ID.
	 * @param firstName The entered first name.
	 * @param lastName The entered last name.
	 * @param birthdate The entered birth date.
	 * @param tournament The tournament of the player.
	 * @return Player object if valid, otherwise null.
	 */
	
	public static Player validatePlayer(Player playerEdit, String id, String firstName, String lastName, String birthdate, Tournament tournament) {
		GregorianCalendar birthdateValue = null;
		int playerID = 0;

		try {
			// Only positive integers pass. Zero, negatives and non-numbers all show the same
			// message.
			playerID = Integer.parseInt(id);

			if(playerID <= 0) {
				showError(getRootFrame(), FormsConstants.formsI18N.getString("general.fields.popid.format"), FormsConstants.formsI18N.getString("general.invalid_input.title"));

				return null;
			} // if
		} catch(NumberFormatException e) {
			showError(getRootFrame(), FormsConstants.formsI18N.getString("general.fields.popid.format"), FormsConstants.formsI18N.getString("general.invalid_input.title"));

			return null;
		} // try/catch

		// if the player doesn't have a first name...error
		if(firstName.length() == 0) {
			showError(getRootFrame(),
					  FormsConstants.formsI18N.getString("general.fields.first_name"),
					  FormsConstants.formsI18N.getString("general.invalid_input.title"));

			return null;
		} // if
		
		// if the player doesn't have a last name...error
		if(lastName.length() == 0) {
			showError(getRootFrame(),
					  FormsConstants.formsI18N.getString("general.fields.last_name"),
					  FormsConstants.formsI18N.getString("general.invalid_input.title"));
	
			return null;
		} // if
	
		birthdateValue = validateBirthdate(birthdate, true);
		
		if(birthdateValue == null) // error already displayed by validateBirthdate()
			return null;

		Player player = new Player(new PlayerData(playerID, firstName, lastName, birthdateValue.getTime()), null, null, tournament);

		// Make sure the player doesn't already exist in the tournament
		if(playerEdit != null && !playerEdit.equals(player) && tournament.getAllPlayers().contains(player)) {
			showError(getRootFrame(), 
					  FormsConstants.formsI18N.getString("forms.msg39", new Object[] { String.valueOf(playerID) }), 
					  FormsConstants.formsI18N.getString("general.invalid_input.title"));

			return null;
		} else if(playerEdit != null && playerEdit.getId() != playerID) {
			Application application = (Application)ApplicationManager.getDefaultManager().getActiveInstance();
			Player dupPlayer = null;

			// Check if the ID exists in the database anywhere
			try {
				dupPlayer = ((PlayersDatabase)application.getDatabaseEngine().getPlayersDB()).getPlayerByID(playerID);
			} catch(DatabaseException e) {
				e.printStackTrace(System.out);
				
				return null;
			} // try/catch
			
			if(dupPlayer != null) {
				showError(getRootFrame(), 
						  FormsConstants.formsI18N.getString("forms.msg39b", new Object[] { String.valueOf(playerID), dupPlayer.getName(), dupPlayer.getPlayerData().getBirthDate() }),
						  FormsConstants.formsI18N.getString("general.invalid_input.title"));
				return null;
			} // if
		} // if
		
		return player;
	} // validatePlayer
	
	/**
	 * Validates a birth date (by checking with the currently used profile
	 * and its date format settings), as well as ensuring that the 
	 * user did not select a date in the future, and that it isn't
	 * more than 100 years old. Two-digit years are placed in the last
	 * 100 years.
	 * <p><b>If the showErrors parameter is set, the proper error alerts
	 * will be displayed; however, if it is false, then no alerts will be 
	 * shown.</b>
	 * 
	 * @param date The date string to validate
	 * @param showErrors If set, error alerts are shown.
	 * @return The calendar object containing the validated date value, or <b>null</b>.
	 */
	public static GregorianCalendar validateBirthdate(String date, boolean showErrors) {
		String dateFormat = AbstractSecurityManager.getInstalledManager().getCurrentProfile().getPreferences().getDateFormat();
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		format.setLenient(false);
		GregorianCalendar birthdate = new GregorianCalendar();
		
		// dates more than 100 years in the past are rejected
		GregorianCalendar past100yrs = new GregorianCalendar();
		past100yrs.set(Calendar.YEAR, past100yrs.get(Calendar.YEAR) - 100);
		
		try {
			birthdate.setTime(format.parse(date));
		} catch(ParseException e) {
			if(showErrors)
				showError(getRootFrame(),
						  FormsConstants.formsI18N.getString("forms.msg16", format.toPattern()),
						  FormsConstants.formsI18N.getString("general.invalid_input.title"));
			
			return null;
		} // try/catch
		
		// Since we set Lenient to false we must handle inputs from 00-99
		if(birthdate.get(Calendar.YEAR) < 100) {
			int year = birthdate.get(Calendar.YEAR);
			// thisCentury is the current year rounded down to a hundred. Example in a year 2050:
			// 99 becomes 1999. 40 first becomes 1940, which is before the cutoff of 1950, so it
			// becomes 2040.
			int thisCentury = (new GregorianCalendar().get(Calendar.YEAR) / 100) * 100;

			birthdate.set(Calendar.YEAR, year + (thisCentury - 100));

			if(birthdate.getTime().before(past100yrs.getTime()))
				birthdate.set(Calendar.YEAR, year + thisCentury);
		} // if

		// Both bounds compare full timestamps, so the cutoff is exactly 100 years before now, time
		// of day included.
		if(birthdate.getTime().before(past100yrs.getTime()) || birthdate.getTime().after(new Date())) {
			if(showErrors)
				showError(getRootFrame(),
						  FormsConstants.formsI18N.getString("forms.msg34"),
						  FormsConstants.formsI18N.getString("general.invalid_input.title"));
			
			return null;
		} // if/else
		
		return birthdate;
	} // validateBirthdate
	
	/**
	 * Formats a <b>time</b> length given in the unit of <b>type</b> 
	 * into the form <i>h:mm:ss</i>--these are the units:
	 * <ul>
	 * <li>s for seconds
	 * <li>m for minutes
	 * <li>h for hours
	 * </ul>
	 * <p>Fields smaller than the given unit are shown as 00; with any other
	 * type, "00:00:00" is returned.
	 * 
	 * @param time The value to convert.
	 * @param type The unit of the value; (S)econds, (M)inutes or (H)ours.
	 * @return The formatted time.
	 */
	public static String formatTimeLength(long time, String type) {
		NumberFormat format = new DecimalFormat("00");
		String timeStr = "";
		
		// The flags are named from the other end. hours is set only for "s" and gates splitting
		// off the seconds field. minutes is set for "s" or "m". seconds is set for "s", "m" or "h"
		// and gates printing the remaining count. A null type throws here.
		boolean hours = type.equalsIgnoreCase("s") ? true : false;
		boolean minutes = type.equalsIgnoreCase("m") || hours ? true : false;
		boolean seconds = type.equalsIgnoreCase("h") || minutes ? true : false;
		
		// Worked example: 3725 with "s" gives ":05" and leaves 62, then ":02:05" and leaves 1,
		// then "1:02:05". 125 with "m" gives "2:05:00", and 3 with "h" gives "3:00:00".
		if(hours) {
			timeStr = ":" + format.format(time % 60);
			time /= 60;
		} else
			timeStr = ":00";

		if(minutes) {
			timeStr = ":" + format.format(time % 60) + timeStr;
			time /= 60;
		} else
			timeStr = ":00" + timeStr;

		// The leading count is neither padded nor wrapped, so 30 with "h" gives "30:00:00" and 5
		// with "s" gives "0:00:05". Any other type string gives "00:00:00".
		if(seconds)
			timeStr = time + timeStr;
		else
			timeStr = "00" + timeStr;
		
		return timeStr;
	} // formatTimeLength
	
	/**
	 * Type 1 maps to the type2 label and type 2 to the type1 label. Type 3 joins both as
	 * "type1/type2"; other values give an empty string.
	 */
	public static String getTournamentType(int typeInt) {
		String type = "";
		
		switch(typeInt) {
			case 1:
				type = FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.radio.type2");
				break;	
			case 2:
				type = FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.radio.type1");
				break;
			case 3:
				type = FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.radio.type1") + "/" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.radio.type2");
				break;
		} // switch
		
		return type;
	} // getTournamentType
		
	/**
	 * Saves the the active instance of an application
	 * @return True if the application was saved, else false
	 */
	public static boolean saveActiveTournament() {
		if(!showConfirm(Utils.getRootFrame(), ActionsI18N.actionsI18N.getString("actions.file.save.msg2"), 
					    ActionsI18N.actionsI18N.getString("actions.file.save.msg2.title")))
			return false;

		Application application = Utils.getActiveApplication();
		// The database engine is saved before the tournament file. The method returns the
		// result of the tournament save.
		application.getDatabaseEngine().save(true);
		return Utils.saveTournament(application.getTournament());
	}
	
	/**
	 * Saves a tournament or list of tournaments.
	 * 
	 * @param runSilent If true then no confirmation will be 
	 * 					required from the user and the 
	 * 					tournament will be saved immediately.
	 * @param allOpenTournaments If true then all open tournaments
	 * 					will be saved. If false then only the active
	 * 					tournament will be saved.
	 */
	public static void save( boolean runSilent, boolean allOpenTournaments ) {
		// Warns the user before saving, unless we are autosaving.
		if( !runSilent && !showConfirm(Utils.getRootFrame(), ActionsI18N.actionsI18N.getString("actions.file.save.msg2"), 
				    				   ActionsI18N.actionsI18N.getString("actions.file.save.msg2.title")) ) {
			return;
		}
		
		// Turn on the currently saving flag.
		Utils.setCurrentlySavingState(true);
		
		// The list is cast through raw List so the compiler accepts the element type. Each running
		// instance must really be an Application, or the loop throws ClassCastException.
		for( Application app : (List<Application>) ApplicationManager.getDefaultManager().getRunningInstances() ) {
			// Only save all tournaments if true is passed as the second param.
			// Otherwise, only save the active tournament.
			if( !allOpenTournaments && app != Utils.getActiveApplication() ) {
				continue;
			}
			
			// Saves the application's database.
			app.getDatabaseEngine().save(runSilent);
		}
		
		// Saves all of the open tournaments' tdf(tournament database files) 
		List<Tournament> managedTournaments = SaveManager.getInstance().getTournaments();
		// Tournament files come from SaveManager, not from the loop above, so every tournament it
		// lists is written even when allOpenTournaments is false.
		for (Tournament t : managedTournaments) {
			Utils.saveTournament(t);
			if( !runSilent ){
				Logger.getLogger().info("Tournament Saved: " + t.getTournamentMode() + "  (" + t.getData().getName() + ")");
			}
		}
		
		// Turn off the currently saving flag.
		Utils.setCurrentlySavingState(false);
	}

	public static boolean isCurrentlySavingState() {
		return currentlySavingState;
	}

	public static void setCurrentlySavingState(boolean currentlySavingState) {
		Utils.currentlySavingState = currentlySavingState;
	}
	
	/**
	 * Formats the given message for display on the screen.
	 * <p>This will turn the String message into HTML text
	 * if the message is too long.
	 *  
	 * @param message The message to format.
	 * @return The formatted message.
	 */
	private static String formatMessage(String message) {
		// substring(0, 6) only runs when the message is longer than MESSAGE_LINE_LENGTH, so it
		// cannot go out of range. A message already starting with <html> in any case is returned
		// unchanged. A null message throws.
		if(message.length() <= Utils.MESSAGE_LINE_LENGTH || message.substring(0, 6).equalsIgnoreCase("<html>"))
    		return message;
    	
    	// Format message by adding '<br>' tags
    	final String wordSeparator = " ";
    	
    	StringBuffer html = new StringBuffer();
    	StringTokenizer newLineTok, wordTok;
    	String currWord;
    	int totalLineLength = 0;
    	
    	html.append("<html>");
    	
    	// StringTokenizer skips empty tokens, so consecutive newlines collapse into one <br> and
    	// runs of spaces into one space.
    	newLineTok = new StringTokenizer(message, "\n");
    	
    	while(newLineTok.hasMoreTokens()) {
    		// tokenize each line separated by spaces
    		wordTok = new StringTokenizer(newLineTok.nextToken(), " ");
    		
    		while(wordTok.hasMoreTokens()) {
    			currWord = wordTok.nextToken();
    			
    			// The check runs before the word is appended, so a line breaks only once it has
    			// reached 80 characters and can run past that by one word. The counted length
    			// includes the space after each word.
    			if(totalLineLength >= Utils.MESSAGE_LINE_LENGTH) {
    				html.append("<br>"); // new line HTML tag
    				totalLineLength = 0; // reset line length
    			} // if
    			
    			html.append(currWord + wordSeparator);
    			totalLineLength += currWord.length() + wordSeparator.length(); // add word & space to length
    		} // while
    		
    		if(newLineTok.hasMoreTokens()) {
    			html.append("<br>"); // new line HTML tag
    			
    			totalLineLength = 0; // reset line length
    		} // if
    	} // while
    	
    	html.append("</HTML>");
    	
    	return html.toString();
	} //  formatMessage

}
