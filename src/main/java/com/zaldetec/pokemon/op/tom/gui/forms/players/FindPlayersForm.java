/*
 * Search dialog for players in the active application's tournament or in the tournaments of all
 * running application instances. The constructor calls loadData, which gathers tournaments
 * according to the selected radio button and fills the table through playersTable.setPlayers. The
 * search and reset buttons then narrow or restore the rows through the PlayersFormTableModel
 * filter. The drop, history, goto and edit buttons each act on the table's selected player and
 * report forms.msg4 when no row is selected. The static openForm clears the shared result and
 * userObject, builds and shows the dialog, and returns result once setVisible returns.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.players;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerDroppedData;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.ContextualMenuTrigger;
import com.zaldetec.pokemon.op.tom.gui.forms.BaseForm;
import com.zaldetec.pokemon.op.tom.gui.forms.TextFieldSizeLimit;
import com.zaldetec.pokemon.op.tom.gui.forms.model.PlayersTable;
import com.zaldetec.pokemon.op.tom.gui.forms.player.EditPlayerForm;
import com.zaldetec.pokemon.op.tom.gui.forms.player.PlayerHistoryForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.JTextField;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class FindPlayersForm extends BaseForm {
	
	// components
	
	private JButton closeBtn;
	
	private JButton dropBtn;
	private JButton editBtn;
	private JButton gotoBtn;
	private JButton historyBtn;
	private JButton searchBtn;
	private JButton resetBtn;
	
	private JRadioButton thisTournamentRadio;
	private JRadioButton allTournamentsRadio;
	
	private JLabel fNameLbl;
	private JLabel lNameLbl;
	private JLabel popIdLbl;
	
	private JTextField fNameFld;
	private JTextField lNameFld;
	private JTextField popIdFld;
	
	private JPanel actionsPanel;
	private JPanel playersPanel;
	private JPanel searchPanel;
	private JPanel selectedPlayerPanel;
	
	private PlayersTable playersTable;
	
	private PlayersFormTableModel playersModel;
	
	private JScrollPane usersScroller;

	// construction heads

	public FindPlayersForm() {
		this(null);
	}
	
	/**
	 * loadData reads thisTournamentRadio and playersTable, so these components must already exist
	 * when it runs here. Because the "this tournament" radio starts selected, the first load holds
	 * only the active application's tournament.
	 */
	public FindPlayersForm(Frame frame) {
		
		super(frame, FormsConstants.formsI18N.getString("forms.players.title"));
		
		loadData();
		
	}
	
	// initialization methods
	
	protected void init() {
		
		// The POP id document gets a limit of 10 and the name documents a limit of 20, while all
		// three fields share a 10-column display width.
		popIdFld = new JTextField(10);
		popIdFld.setDocument(new TextFieldSizeLimit(10));
		fNameFld = new JTextField(10);
		fNameFld.setDocument(new TextFieldSizeLimit(20));
		lNameFld = new JTextField(10);
		lNameFld.setDocument(new TextFieldSizeLimit(20));
		
		popIdLbl = new JLabel(FormsConstants.formsI18N.getString("forms.players.lbl.popid"));
		fNameLbl = new JLabel(FormsConstants.formsI18N.getString("forms.players.lbl.fname"));
		lNameLbl = new JLabel(FormsConstants.formsI18N.getString("forms.players.lbl.lname"));
		
		searchBtn = new JButton(FormsConstants.formsI18N.getString("forms.players.btn.search"));
		resetBtn = new JButton(FormsConstants.formsI18N.getString("forms.players.btn.reset"));
		// Reset stays disabled until a search applies a filter; the search listener enables it and
		// the reset listener disables it again.
		resetBtn.setEnabled(false);
		closeBtn = new JButton(FormsConstants.formsI18N.getString("forms.players.btn.close"));
		historyBtn = new JButton(FormsConstants.formsI18N.getString("forms.players.btn.history"));
		gotoBtn = new JButton(FormsConstants.formsI18N.getString("forms.players.btn.goto"));
		editBtn = new JButton(FormsConstants.formsI18N.getString("forms.players.btn.edit"));
		dropBtn = new JButton(ActionsI18N.actionsI18N.getString("actions.player.drop.name"));
		
		// Starting selected makes the constructor's first loadData use only the active tournament.
		thisTournamentRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.players.radio.radio1"), true);
		allTournamentsRadio = new JRadioButton(FormsConstants.formsI18N.getString("forms.players.radio.radio2"));
		
		// The group keeps the two radios exclusive, so loadData always sees exactly one scope
		// selected.
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(thisTournamentRadio);
		radioGroup.add(allTournamentsRadio);
		
		// Seven localized headers, c1 to c7, given to the model in column order.
		List<String> colIds = new ArrayList<String>();
		colIds.add(FormsConstants.formsI18N.getString("forms.players.tbl.users.c1"));
		colIds.add(FormsConstants.formsI18N.getString("forms.players.tbl.users.c2"));
		colIds.add(FormsConstants.formsI18N.getString("forms.players.tbl.users.c3"));
		colIds.add(FormsConstants.formsI18N.getString("forms.players.tbl.users.c4"));
		colIds.add(FormsConstants.formsI18N.getString("forms.players.tbl.users.c5"));
		colIds.add(FormsConstants.formsI18N.getString("forms.players.tbl.users.c6"));
		colIds.add(FormsConstants.formsI18N.getString("forms.players.tbl.users.c7"));
		
		// The model starts with an empty player list; rows arrive later through
		// playersTable.setPlayers in loadData.
		playersModel = new PlayersFormTableModel(new ArrayList<Player>(), colIds);
		playersTable = new PlayersTable(playersModel);
		
		usersScroller = new JScrollPane(playersTable);
		
		searchPanel = new JPanel();
		searchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), FormsConstants.formsI18N.getString("forms.players.border.b1")));
		playersPanel = new JPanel();
		playersPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), FormsConstants.formsI18N.getString("forms.players.border.b2")));
		
		actionsPanel = new JPanel();
		
		selectedPlayerPanel = new JPanel();
		
		// tool tips
		
		popIdFld.setToolTipText(FormsConstants.formsI18N.getString("forms.players.fld.tip.popid"));
		fNameFld.setToolTipText(FormsConstants.formsI18N.getString("forms.players.fld.tip.fname"));
		lNameFld.setToolTipText(FormsConstants.formsI18N.getString("forms.players.fld.tip.lname"));
		
		searchBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.players.btn.tip.search"));
		resetBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.players.btn.tip.reset"));
		closeBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.players.btn.tip.close"));
		historyBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.players.btn.tip.history"));
		gotoBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.players.btn.tip.goto"));
		editBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.players.btn.tip.edit"));
		dropBtn.setToolTipText(ActionsI18N.actionsI18N.getString("actions.player.drop.long_descr"));
		
		// panel layouts
		
		getContentPane().setLayout(new GridBagLayout());
		
		searchPanel.setLayout(new GridBagLayout());
		
		// The search panel is a single row: label and field pairs fill columns 0 to 5 and the
		// buttons take columns 6 and 7. Only the fields have weightx 1 and horizontal fill, so
		// extra width goes to the fields alone.
		GridBagConstraints cst = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		searchPanel.add(popIdLbl, cst);
		
		cst = new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 5), 0, 0);
		searchPanel.add(popIdFld, cst);
		
		cst = new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		searchPanel.add(fNameLbl, cst);
		
		cst = new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 5), 0, 0);
		searchPanel.add(fNameFld, cst);
		
		cst = new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		searchPanel.add(lNameLbl, cst);
		
		cst = new GridBagConstraints(5, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 5), 0, 0);
		searchPanel.add(lNameFld, cst);
		
		cst = new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		searchPanel.add(searchBtn, cst);
		
		cst = new GridBagConstraints(7, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		searchPanel.add(resetBtn, cst);
		
		// The content pane stacks three rows: search at row 0 stretches horizontally, players at
		// row 1 takes all the vertical weight, and actions sit at row 2.
		cst = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		getContentPane().add(searchPanel, cst);
		
		playersPanel.setLayout(new GridBagLayout());
		
		cst = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		playersPanel.add(thisTournamentRadio, cst);
		
		cst = new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		playersPanel.add(allTournamentsRadio, cst);
		
		// The scroller sits under the radios, spans 3 columns and has weight 1.0 in both
		// directions with BOTH fill, so the table absorbs the panel's spare space.
		cst = new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		playersPanel.add(usersScroller, cst);
		
		cst = new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		getContentPane().add(playersPanel, cst);
		
		actionsPanel.setLayout(new GridBagLayout());
		
		selectedPlayerPanel.setLayout(new GridBagLayout());
		
		cst = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		selectedPlayerPanel.add(dropBtn, cst);
		
		cst = new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		selectedPlayerPanel.add(historyBtn, cst);
		
		cst = new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		selectedPlayerPanel.add(gotoBtn, cst);
		
		cst = new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		selectedPlayerPanel.add(editBtn, cst);
		
		cst = new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		selectedPlayerPanel.add(closeBtn, cst);
		
		// The help button sits at the left. The empty panel in column 1 has weightx 1, which
		// pushes the selected-player buttons in column 2 to the right edge.
		cst = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		actionsPanel.add(createContextualHelpButton(), cst);
		
		cst = new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		actionsPanel.add(new JPanel(), cst);
		
		cst = new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0);
		actionsPanel.add(selectedPlayerPanel, cst);
		
		cst = new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		getContentPane().add(actionsPanel, cst);		
		
	}
	
	protected void initCtxHelp() {
	}
	
	protected void initListeners() {
		
		// The base listeners are registered first, before this form adds its own.
		super.initListeners();
		
		closeBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeDialog();
				}
			}
		);
		
		// Both radio listeners run after the selection has changed, so loadData rebuilds the table
		// for the newly chosen scope.
		thisTournamentRadio.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {	
					loadData();
				}
			}
		);
		
		allTournamentsRadio.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {	
					loadData();
				}
			}
		);
		
		historyBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					Player rowPlayer = playersTable.getSelectedPlayer();
					
					if (rowPlayer != null) {
						// The row index is captured before the history form opens and is selected
						// again after openForm returns.
						int row = playersTable.getSelectedRow();
						PlayerHistoryForm.openForm(Utils.getRootFrame(), rowPlayer);	
						playersTable.setRowSelectionInterval(row, row);
					} else {
						Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg4"), FormsConstants.formsI18N.getString("general.error"));
					}
					
				}
			}
		);
		
		dropBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					Player rowPlayer = playersTable.getSelectedPlayer();
					
					if (rowPlayer != null) { 
												
						// Nothing is dropped unless showDropConfirmDialog returns true. That
						// method also rejects a null player and a player who is already dropped.
						if (showDropConfirmDialog(rowPlayer)) {
							
							int row = playersTable.getSelectedRow();
							
							// The match for the pod's current round is looked up before dropping
							// and is passed to dropPlayer.
							Match postMatch = rowPlayer.getMatch(rowPlayer.getPod().getCurrentRound());
							
							// In all-tournaments mode the player can belong to another running
							// instance, so the drop goes through the first instance whose
							// tournament is the same object (==) as the player's. If no instance
							// matches, no drop happens, but the refresh below still runs.
							if (!thisTournamentRadio.isSelected()) {
								// drop through the instance that owns the player's tournament
								List<Application> manList = ApplicationManager.getDefaultManager().getRunningInstances();
								
								for (int i = 0; i < manList.size(); i++) {
									
									Application instance = manList.get(i);
									
									if (instance.getTournament() == rowPlayer.getTournament()) {
										instance.getTournamentForm().dropPlayer(rowPlayer, postMatch, PlayerDroppedData.DROPPED);
										break;
									}
									
								}
								
							} else {							
								Utils.getActiveApplication().getTournamentForm().dropPlayer(rowPlayer, postMatch, PlayerDroppedData.DROPPED);
							}
							
							// Only the active application's tournament form is refreshed. The
							// model then fires a full data change so every row redraws.
							Utils.getActiveApplication().getTournamentForm().refreshTournament();
							playersModel.fireTableDataChanged();
							playersTable.setRowSelectionInterval(row, row);
							
							try {
								playersTable.setRowSelectionInterval(row, row);
							} catch (Exception ex) {
								// do nothing
							}
							
						}
						
					} else {
						Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg4"), FormsConstants.formsI18N.getString("general.error"));
					}
					
				}
			}
		);
		
		editBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					Player rowPlayer = playersTable.getSelectedPlayer();
					
					if (rowPlayer != null) {
						int row = playersTable.getSelectedRow();
						// EditPlayerForm works on the same Player object, so firing a data change
						// is enough to show the edits. A full change makes JTable clear its
						// selection, which is why the row is selected again. The try swallows the
						// IllegalArgumentException that setRowSelectionInterval throws when the
						// index is out of range.
						EditPlayerForm.openForm(Utils.getRootFrame(), rowPlayer);
						playersModel.fireTableDataChanged();
						try {
							playersTable.setRowSelectionInterval(row, row);
						} catch (Exception ex) {}
					} else {
						Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg4"), FormsConstants.formsI18N.getString("general.error"));
					}
					
				}
			}
		);
		
		gotoBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					Player rowPlayer = playersTable.getSelectedPlayer();
					
					if (rowPlayer != null) {
						
						// The player's tournament is matched by identity against each running
						// instance. On the first match, that instance's tournament form selects
						// the player, this dialog closes, and the instance is shown and focused.
						// With no match the dialog stays open and nothing happens.
						List<Application> manList = ApplicationManager.getDefaultManager().getRunningInstances(); 
						
						for (int i = 0; i < manList.size(); i++) {
							
							Application instance = manList.get(i);
							
							if (instance.getTournament() == rowPlayer.getTournament()) {
								instance.getTournamentForm().selectPlayer(rowPlayer);
								closeDialog();
								instance.setVisible(true);
								instance.getWindow().requestFocus();
								break;
							}
							
						}
						
					} else {
						Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg4"), FormsConstants.formsI18N.getString("general.error"));
					}
					 
				}
			}
		);
		
		searchBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					String popId = popIdFld.getText();
					String fName = fNameFld.getText();
					String lName = lNameFld.getText();
					
					// When all three fields are empty the click is ignored and the current filter
					// stays. A field holding only spaces has length greater than 0, so it still
					// counts as a criterion.
					if ((popId.length() == 0) && (fName.length() == 0) && (lName.length() == 0)) {
						return;
					}
					
					// pId stays -1 when the POP id field is empty, and that value is what doFilter
					// receives.
					int pId = -1;
					
					if (popIdFld.getText().length() > 0) {
						
						try {
							// Text such as "12ab", or "9999999999" (which fits the 10-character
							// limit but exceeds int's maximum of 2147483647), makes parseInt
							// throw. The error is shown and the method returns with the filter
							// unchanged.
							pId = Integer.parseInt(popIdFld.getText());							
						} catch (Exception ex) {
							Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg6"), FormsConstants.formsI18N.getString("general.fields.popid.format"));
							return;
						}
						
					}
					
					playersModel.doFilter(pId, fName, lName);
					
					try {
						// This selects the first filtered row. When the filter leaves no rows, the
						// exception is swallowed and nothing is selected.
						playersTable.setRowSelectionInterval(0, 0);
					} catch (Exception ex) {}
					
					resetBtn.setEnabled(true);

				}
			}
		);
		
		resetBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					// The filter is cleared before the fields are emptied. The first row is then
					// selected, and the selection is skipped silently if the table is empty.
					playersModel.resetFilter();
					resetBtn.setEnabled(false);
					popIdFld.setText("");
					fNameFld.setText("");
					lNameFld.setText("");
					
					try {
						playersTable.setRowSelectionInterval(0, 0);
					} catch (Exception ex) {}
					
				}
			}
		);
		
		//	contextual menu
	     
		ContextualMenuTrigger.getTrigger().registerTriggerForTextField(fNameFld);
		// All three search fields get the shared contextual text menu.
		ContextualMenuTrigger.getTrigger().registerTriggerForTextField(lNameFld);
		ContextualMenuTrigger.getTrigger().registerTriggerForTextField(popIdFld);
	    
	}
	
	//	method to communicate with the main controller
	
	protected JButton getDefaultActionButton() {
		// The search button is the button this form supplies to BaseForm as its default action.
		return searchBtn;
	}
	
	// business logic methods
	
	protected void loadData() {
		
		List<Tournament> tournaments = new ArrayList<Tournament>();
		
		// In "this tournament" mode only the active application's tournament is used. In
		// all-tournaments mode, instances whose getTournament returns null are skipped.
		if (thisTournamentRadio.isSelected()) {
			
			tournaments.add(Utils.getActiveApplication().getTournament());
			
		} else {
			
			List<Application> manList = ApplicationManager.getDefaultManager().getRunningInstances();
			
			for (int i = 0; i < manList.size(); i++) {
				
				Application instance = manList.get(i);
				Tournament tmp = instance.getTournament();
				
				if (tmp != null) {
					tournaments.add(tmp);
				}
				
			}
			
		}
		
		// Both scopes end in loadData(List), so filling the table follows a single path.
		loadData(tournaments);
		
	}
	
	/**
	 * The players are flattened in list order with no duplicate check. For example, tournaments of
	 * 8 and 12 players give 20 rows, the first 8 from the first tournament. setPlayers replaces
	 * the table contents, and the first row is then selected; for an empty list the exception is
	 * swallowed.
	 */
	protected void loadData(List<Tournament> list) {
		
		List<Player> players = new ArrayList<Player>();
		
		for (int i = 0; i < list.size(); i++) {
		
			List<Player> list_i = list.get(i).getAllPlayers();
			
			for (int j = 0; j < list_i.size(); j++) {
				players.add(list_i.get(j));
			}
		
		}
		
		playersTable.setPlayers(players);
		
		try {
			playersTable.setRowSelectionInterval(0, 0);
		} catch (Exception e) {
			// do nothing
		}
		
	}
	
	// public static form "runtime"
	
	public final static Object openForm(Frame frame, Object obj) {
		
		// result and userObject are static, so they are reset on each call before the dialog is
		// built. The caller receives whatever result holds once setVisible returns.
		result = null;
		
		userObject = obj;
		
		FindPlayersForm dialog = new FindPlayersForm(frame);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		
		return result;
		
	}
	
	protected boolean showDropConfirmDialog(Player rowPlayer) {
		
		if (rowPlayer == null) {
			return false;
		}
		
		// An already dropped player gets an info message with their first and last names and
		// false, so the drop listener never drops anyone twice.
		if (rowPlayer.isDropped()) {
			
			Utils.showInfo(this, ActionsI18N.actionsI18N.getString("actions.player.err.msg10.text", rowPlayer.getPlayerData().getFirstName() + " " + rowPlayer.getPlayerData().getLastName()), GlobalI18N.globalI18N.getString("global.i18n.core.dialog.info"));
			
			return false;
			
		}
		
		// The short warning is chosen when the tournament is single-elimination, when the active
		// application's tournament form reports status 9, or when the pod's current round has
		// started. It is parented to this dialog. In every other case the re-pair text is prefixed
		// to the warning, the name comes from getName, and the active application's window is the
		// parent.
		if ((rowPlayer.getTournament().getType() == Tournament.SINGLE_ELIM_TYPE) || (Utils.getActiveApplication().getTournamentForm().getStatus() == 9) || (rowPlayer.getPod().getCurrentRound().isStarted())) {	
			
			return Utils.showConfirm(this, ActionsI18N.actionsI18N.getString("actions.player.err.re-pair3.text", rowPlayer.getPlayerData().getFirstName() + " " + rowPlayer.getPlayerData().getLastName()), GlobalI18N.globalI18N.getString("global.i18n.core.dialog.warning"));
			
		} else {
			
			return Utils.showConfirm(Utils.getActiveApplication().getWindow(), ActionsI18N.actionsI18N.getString("actions.player.err.re-pair.text") + "\n\n" + ActionsI18N.actionsI18N.getString("actions.player.err.re-pair3.text", rowPlayer.getPlayerData().getName()), GlobalI18N.globalI18N.getString("global.i18n.core.dialog.warning"));
			
		}
		
	}
	
}
