/*
 * Shows one tournament round as a table of pairings, one row per match with the table number, both
 * players' details and a status column, and lets the user record results. RoundPanel builds the
 * headings, the table over a RoundTableModel and a player popup menu, and forwards selection and
 * outcome calls to RoundTable. Double-clicking a player records that player as the winner, posts a
 * modification notification and refreshes. A notification with id 102 arriving through the Pipe
 * reloads the round. The nested renderer styles each cell from the match outcome and the player's
 * dropped state, using colours from the current profile's preferences.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerDroppedData;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.gui.ContextualMenuTrigger;
import com.zaldetec.pokemon.op.tom.gui.action.PlayerPopupMenu;
import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Pipe;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.forms.BasePanel;
import com.zaldetec.pokemon.op.tom.gui.forms.model.RoundTable;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.HighlightTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;

public class RoundPanel extends BasePanel {
	private JLabel firstPlayerLbl;
	private JLabel secondPlayerLbl;
	private RoundTable roundTable;

	private RoundTableModel roundTableModel;
	private Round round;

	/**
	 * setRound uses roundTable, which only init creates, so init must have run before this body;
	 * registering with the Pipe is what lets handleNotification receive notification 102.
	 */
	public RoundPanel(Round round) {
		super();

		setRound(round);

		Pipe.getPipe().addHandler(this);
	}
	@Override
	protected void init() {
		firstPlayerLbl = new JLabel(FormsConstants.formsI18N.getString("forms.main.lbl.fplayer"));
		secondPlayerLbl = new JLabel(FormsConstants.formsI18N.getString("forms.main.lbl.splayer"));
		firstPlayerLbl.setFont(FormsConstants.boldFont);
		secondPlayerLbl.setFont(FormsConstants.boldFont);

		// The model starts without a round, and at this point the round field is still null, so
		// getColumns adds the c5a header for both players and the table starts with 14 columns.
		roundTableModel = new RoundTableModel(null, getColumns()); 
		roundTable = new RoundTable(roundTableModel);

		RoundTableCellRenderer renderer = new RoundTableCellRenderer();
		for(int i=0; i<roundTable.getColumnCount(); i++) {
			roundTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
		}

		JScrollPane scrollPane = new JScrollPane(roundTable);

		PlayerPopupMenu playerPopupMenu = new PlayerPopupMenu();
		playerPopupMenu.addPlayerWinsItem();
		playerPopupMenu.addPlayerLosesItem();
		playerPopupMenu.addPlayersTieItem();
		playerPopupMenu.addSetPendingItem();
		playerPopupMenu.addSeparator();
		playerPopupMenu.addEditItem();
		playerPopupMenu.addHistoryItem();
		playerPopupMenu.addSeparator();
		playerPopupMenu.addDropItem();
		playerPopupMenu.addDisqualifyItem();

		// The popup is attached through ContextualMenuTrigger; the double-click handler ignores
		// popup-trigger clicks so the two uses of the mouse do not overlap.
		ContextualMenuTrigger.getTrigger().registerTriggerFor(roundTable, playerPopupMenu);

		this.setLayout(new GridBagLayout());

		// The post-increment in the second constraint keeps both headings on row 0 and moves the
		// scroll pane to row 1, where width 2, weighty 1.0 and BOTH fill give the table both
		// heading columns and all spare height.
		int line = 0;
		GridBagConstraints gbc = new GridBagConstraints(0, line, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		this.add(firstPlayerLbl, gbc);

		gbc = new GridBagConstraints(1, line++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		this.add(secondPlayerLbl, gbc);

		gbc = new GridBagConstraints(0, line++, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		this.add(scrollPane, gbc);
	}
	/**
	 * Builds the header list as the table number, then one block per player, then the status
	 * column. Each block has five headers, or six when the round is null or its tournament is
	 * sub-grouped. Example: without sub-groups 1 + 2×5 + 1 = 12 columns, so RoundTableModel's
	 * pivot is 6; with sub-groups 14 columns and pivot 7, the first player2 column in each case.
	 */
	private List<String> getColumns() {
		List<String> columns = new ArrayList<String>();

		columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.rounds.c1"));

		for (int i = 0; i < 2; i++) {
			columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.rounds.c2"));
			columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.rounds.c3"));
			columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.rounds.c4"));
			columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.rounds.c5"));

			if(round == null || (round != null && round.getPod().getTournament().isSubGrouped())) {
				columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.rounds.c5a"));
			}

			columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.rounds.c6"));
		}

		columns.add(FormsConstants.formsI18N.getString("forms.main.tbl.rounds.c12"));

		return columns;
	}
	@Override
	protected void initCtxHelp() {
	}

	@Override
	protected void reloadText() {
		firstPlayerLbl.setText(FormsConstants.formsI18N.getString("forms.main.lbl.fplayer"));
		secondPlayerLbl.setText(FormsConstants.formsI18N.getString("forms.main.lbl.splayer"));

		// Headers are rebuilt in the current language, and selecting the current row again keeps
		// the same row selected once the columns are replaced.
		roundTableModel.setColumns(getColumns());
		roundTable.setSelectedRow(roundTable.getSelectedRow());
	}

	/**
	 * Applies the new font indicated to each subcomponent
	 * @param font - the new font to apply to each gui element
	 */
	public void updateFonts(Font font) {
		// The labels get the bold variant and the header keeps the plain font; cell fonts are not
		// changed here.
		Font boldFont = font.deriveFont(Font.BOLD);

		firstPlayerLbl.setFont(boldFont);
		secondPlayerLbl.setFont(boldFont);

		roundTable.getTableHeader().setFont(font);
	}
	@Override
	protected void initListeners() {
		roundTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Single clicks and popup-trigger clicks are left to selection and the context
				// menu.
				if(e.getClickCount() < 2 || e.isPopupTrigger()) {
					return;
				}

				Player selectedPlayer = roundTable.getSelectedPlayer();
				if(selectedPlayer == null) {
					return;
				}

				Match selectedMatch = roundTable.getSelectedMatch();
				if(selectedMatch == null) {
					return;
				}

				// double click marks the clicked player as the winner
				int outcome = Match.PLAYER1_WON;
				// Any player who is not player1 of the match counts as player2, so a click in the
				// second player's block yields PLAYER2_WON.
				if(!selectedMatch.isPlayer1(selectedPlayer)) {
					outcome = Match.PLAYER2_WON;
				}
				Utils.getActiveApplication().getTournamentForm().setMatchOutcome(outcome);

				// Notification id 4 is posted with this panel as its source before refresh redraws
				// the new result.
				ApplicationNotificationFactory.getFactory().createNotification(4, "Tournament modified", new Date(), null, RoundPanel.this, true, false);

				refresh();
			}
		});
	}
	/**
	 * Row 0 is selected after the round changes; any exception from that call is ignored, leaving
	 * the round shown with no selection.
	 */
	public void setRound(Round round) {
		this.round = round;
		roundTable.setRound(this.round);

		try {
			roundTable.setSelectedRow(0);
		}
		catch (Exception e) {
		}
	}
	/**
	 * Remembers the selected row, clears the table and hands it the same round again, restores the
	 * row index while ignoring any failure, then runs refresh.
	 */
	public void reload() {
		int rowCount = roundTable.getSelectedRow();

		clear();

		roundTable.setRound(round);

		try {
			roundTable.setSelectedRow(rowCount);
		}
		catch (Exception e) {
		}

		refresh();
	}
	/**
	 * The selected row falls back to 0 when nothing is selected (-1) or the index is past the end.
	 * The model then re-runs its filter, and applyFilter re-sorts before that row is selected
	 * again. Example: with no selection, row 0 ends up selected.
	 */
	public void refresh() {
		int rowCount = roundTable.getSelectedRow();
		if(rowCount < 0 || rowCount >= roundTable.getRowCount()) {
			rowCount = 0;
		}

		roundTableModel.refresh();
		roundTable.repaint();

		applyFilter();

		try {
			roundTable.setSelectedRow(rowCount);
		}
		catch (Exception e) {
		}
	}
	public void applyFilter() {
		applyFilter(roundTableModel.getFilter());
	}
	/**
	 * Changing the filter rebuilds and re-sorts the rows, then reselects the same row and column
	 * indices, which may now point at a different match. Values outside 1 to 4 are ignored by the
	 * model, but the table is still re-sorted.
	 */
	public void applyFilter(int filter) {
		int rowCount = roundTable.getSelectedRow();
		roundTableModel.setFilter(filter);

		roundTable.sort();

		select(rowCount, roundTable.getSelectedColumn());
	}
	public Round getRound() {
		return round;
	}
	/**
	 * Returns an empty string without a round; otherwise the localized round label, a space and
	 * the number, for example the label followed by " 3".
	 */
	public String getRoundName() {
		if(round == null) {
			return "";
		}

		return FormsConstants.formsI18N.getString("forms.main.lbl.round") + " " + round.getNumber();
	}
	@Override
	public void clear() {
		roundTable.clear();
	}
	public Match getMatchAt(int rowIndex) {
		return roundTable.getMatchAt(rowIndex);
	}
	public Match getSelectedMatch() {
		return roundTable.getSelectedMatch();
	}
	public Player getSelectedPlayer() {
		return roundTable.getSelectedPlayer();
	}
	public boolean setMatchOutcome(int indOutcome) {
		return roundTable.setMatchOutcome(indOutcome);
	}
	public boolean setMatchOutcome(int rowIndex, int indOutcome) {
		return roundTable.setMatchOutcome(rowIndex, indOutcome);
	}
	public void setSelectedMatch(int rowIndex) {
		roundTable.setSelectedRow(rowIndex);
	}
	public void setSelectedPlayer(int columnIndex) {
		roundTable.setSelectedColumn(columnIndex);
	}
	public void setSelectedPlayer(Player player) {
		roundTable.setSelectedPlayer(player);
	}
	public void select(int rowIndex, int columnIndex) {
		roundTable.setSelectedCell(rowIndex, columnIndex);
	}
	public void restoreFocus() {
		roundTable.requestFocus();
	}
	@Override
	public String getDescription() {
		return "Round Panel";
	}

	@Override
	public Object getProducer() {
		return this;
	}
	/**
	 * The base class handles every notification first; this panel acts only on id 102 and ignores
	 * every other id.
	 */
	@Override
	public void handleNotification(Notification notification) {
		super.handleNotification(notification);

		switch(notification.getId()) {
		case 102:
			reload();
			break;
		default:
			break;
		}
	}
	/**
	 * Draws the column separators, a red outline around deleted matches, the outcome colours and
	 * the dropped-player styling; player blocks are located from the model's pivot column.
	 */
	class RoundTableCellRenderer extends HighlightTableCellRenderer {
		public RoundTableCellRenderer() {
			super(false);
		}
		/**
		 * Columns 1 through pivot-1 belong to player1; with 12 columns and pivot 6, those are
		 * columns 1 to 5.
		 */
		protected boolean isPlayer1(int column) {
			return (column > 0 && column < roundTableModel.getPivotColumn());
		}
		/**
		 * Columns pivot through count-2 belong to player2, 6 to 10 in the 12-column layout; the
		 * last column holds the status.
		 */
		protected boolean isPlayer2(int column) {
			return (column >= roundTableModel.getPivotColumn() && column < roundTableModel.getColumnCount()-1);
		}
		/**
		 * Only complete matches are highlighted: player1's cells when player1 won or the match is
		 * a bye, player2's cells when player2 won. A complete match with any other outcome
		 * highlights nothing.
		 */
		@Override
		public boolean isCellHighlighted(int rowIndex, int columnIndex) {
			Match match = getMatchAt(rowIndex);
			if(match == null) {
				return false;
			}

			boolean highlighted = match.isComplete();
			if(highlighted) {
				highlighted = (match.getOutcome() == Match.PLAYER1_WON || match.isBye()) && isPlayer1(columnIndex) || match.getOutcome() == Match.PLAYER2_WON && isPlayer2(columnIndex);
			}

			return highlighted;
		}
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
			// The installed security manager supplies the current profile, whose preferences
			// provide the red, dark red and green colours used below.
			com.zaldetec.pokemon.op.tom.gui.SecurityManager securityManager = (com.zaldetec.pokemon.op.tom.gui.SecurityManager)AbstractSecurityManager.getInstalledManager();
			Profile activeProfile = securityManager.getCurrentProfile();

			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);

			Player player = null;

			Match match = getMatchAt(rowIndex);
			if(match == null) {
				return c;
			}

			// A 2-pixel black left edge marks the start of player1's block (column 1), player2's
			// block (count/2, the same halving the model uses for its pivot) and the status
			// column.
			Border noteBorder = BorderFactory.createEmptyBorder();
			if((columnIndex == 1) || (columnIndex == (table.getColumnCount() / 2)) || (columnIndex == (table.getColumnCount() - 1))) {
				noteBorder = BorderFactory.createMatteBorder(0, 2, 0, 0, Color.BLACK);
			}

			Border outBorder = BorderFactory.createEmptyBorder();
			// Each cell of a deleted match gets a 1-pixel red top and bottom line, and the first
			// and last columns add a left or right edge, so the whole row reads as one outlined
			// box.
			if(match.getOutcome() == Match.DELETED) {
				int left = 0;
				if(columnIndex == 0) {
					left = 1;
				}

				int right = 0;
				if(columnIndex == table.getColumnCount()-1) {
					right = 1;
				}

				outBorder = BorderFactory.createMatteBorder(1, left, 1, right, activeProfile.getPreferences().getRedColor());
			}

			// The separator is the outer border, so it stays outside the deleted-match outline.
			Border border = BorderFactory.createCompoundBorder(noteBorder, outBorder);
			setBorder(border);

			if(isPlayer1(columnIndex) && match.getPlayer1() != null) {
				player = match.getPlayer1();
			}
			else if(isPlayer2(columnIndex) && match.getPlayer2() != null) {
				player = match.getPlayer2();
			}

			// A double loss colours every cell of the row with the profile's dark red.
			if(match.getOutcome() == Match.DOUBLE_LOSS) {
				c.setBackground(activeProfile.getPreferences().getDarkRedColor());
				c.setForeground(Color.WHITE);
			}

			// A tie colours every column except the first and last with a blend: the red channel
			// of the brightened red preference, the green channel of the brightened green
			// preference, and no blue.
			if(match.getOutcome() == Match.PLAYERS_TIED && columnIndex != 0 && columnIndex != (table.getColumnCount()-1)) {
				Color green = activeProfile.getPreferences().getGreenColor().brighter();
				Color red = activeProfile.getPreferences().getRedColor().brighter();

				c.setBackground(new Color(red.getRed(), green.getGreen(), 0));
			}

			// Dropped players are shown in the preference red, and disqualified ones are also
			// italic; for other players the text is white when the row is selected and black
			// otherwise.
			if(player != null && player.isDropped()) {
				c.setForeground(activeProfile.getPreferences().getRedColor());
				if(player.getDroppedData() != null && player.getDroppedData().getStatus() == PlayerDroppedData.DISQUALIFIED) {
					c.setFont(c.getFont().deriveFont(Font.ITALIC));
				}
			}
			else {
				if(isSelected) {
					c.setForeground(Color.WHITE);
				}
				else {
					c.setForeground(Color.BLACK);
				}
			}

			return c;
		}
	};
}
