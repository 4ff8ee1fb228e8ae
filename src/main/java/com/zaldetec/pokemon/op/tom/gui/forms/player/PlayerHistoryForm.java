/*
 * Shows one player's match history in a dialog, taking the player from the static userObject and
 * filling the table through a PlayerHistoryTableModel. init builds the labels, table and buttons,
 * and it needs userObject already set because it hands that object to the model. loadUserObject
 * then fills the labels, reloads the model and preselects the first row. The goto and
 * opponent-history buttons act on the opponent of a single selected row, the standings button on
 * the round of the first selected row, and print on the player itself. openForm sets userObject,
 * then builds, sizes, centres and shows the dialog, and returns userObject.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.forms.BaseForm;
import com.zaldetec.pokemon.op.tom.gui.forms.standings.StandingsForm;
import com.zaldetec.pokemon.op.tom.gui.reports.ReportsManager;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.JTable;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PlayerHistoryForm extends BaseForm
{

	// Gui controls
	private JPanel actionsPanel;
	private JButton closeBtn;
	private JButton gotoBtn;
	private JButton opponentHistoryBtn;
	private JButton standingsBtn;
	private JButton printBtn;
	private JPanel spacerPanel;
	private JTable historyTable;
	private JLabel playerLbl;
	private JLabel playerNameLbl;
	private JLabel tournamentLbl;
	private JLabel tournamentNameLbl;
	private Player player;
	private PlayerHistoryTableModel historyModel;

	public PlayerHistoryForm()
	{
		this((Frame) null);
	}

	public PlayerHistoryForm(Frame parent)
	{
		super(parent, FormsConstants.formsI18N.getString("forms.match-history.title"));
	}

	@Override
	protected void init()
	{
		JPanel historyPanel = new JPanel();
		this.tournamentLbl = new JLabel(FormsConstants.formsI18N.getString("forms.match-history.lbl.tournament"));
		this.tournamentNameLbl = new JLabel();
		this.tournamentNameLbl.setFont(FormsConstants.boldFont);
		this.playerLbl = new JLabel(FormsConstants.formsI18N.getString("forms.match-history.lbl.player"));
		this.playerNameLbl = new JLabel();
		this.playerNameLbl.setFont(FormsConstants.boldFont);

		// The order of these keys must match the column indexes in
		// PlayerHistoryTableModel.getValueAt: round, table, opponent ID, opponent name, opponent
		// record, outcome, player record. A key added here without a matching case there gives a
		// column that is always blank.
		List<String> columns = new ArrayList<String>();
		columns.add(FormsConstants.formsI18N.getString("forms.match-history.tbl.history.c1"));
		columns.add(FormsConstants.formsI18N.getString("forms.match-history.tbl.history.c1a"));
		columns.add(FormsConstants.formsI18N.getString("forms.match-history.tbl.history.c2"));
		columns.add(FormsConstants.formsI18N.getString("forms.match-history.tbl.history.c3"));
		columns.add(FormsConstants.formsI18N.getString("forms.match-history.tbl.history.c4"));
		columns.add(FormsConstants.formsI18N.getString("forms.match-history.tbl.history.c6"));
		columns.add(FormsConstants.formsI18N.getString("forms.match-history.tbl.history.c7"));
		// Reads the static userObject, so it must already hold the player; openForm sets it before
		// construction. A null value is accepted, but a non-Player object would throw
		// ClassCastException on this cast.
		this.historyModel = new PlayerHistoryTableModel((Player) userObject, columns);
		this.historyTable = new com.zaldetec.pokemon.op.tom.gui.widget.JTable(this.historyModel);
		JScrollPane playersScroll = new JScrollPane(this.historyTable);

		this.actionsPanel = new JPanel();
		this.spacerPanel = new JPanel();
		this.printBtn = new JButton(FormsConstants.formsI18N.getString("forms.match-history.btn.print"));
		this.standingsBtn = new JButton(FormsConstants.formsI18N.getString("forms.match-history.btn.standings"));
		this.gotoBtn = new JButton(FormsConstants.formsI18N.getString("forms.match-history.btn.goto"));
		this.opponentHistoryBtn = new JButton(FormsConstants.formsI18N.getString("forms.match-history.btn.opphis"));
		this.closeBtn = new JButton(FormsConstants.formsI18N.getString("forms.match-history.btn.close"));

		this.printBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.match-history.btn.tip.print"));
		this.standingsBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.match-history.btn.tip.standings"));
		this.gotoBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.match-history.btn.tip.goto"));
		this.opponentHistoryBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.match-history.btn.tip.opphis"));
		this.closeBtn.setToolTipText(FormsConstants.formsI18N.getString("forms.match-history.btn.tip.close"));

		getContentPane().setLayout(new GridBagLayout());
		historyPanel.setLayout(new GridBagLayout());
		historyPanel.setBorder(BorderFactory.createEtchedBorder());

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		historyPanel.add(this.tournamentLbl, gridBagConstraints5);

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		historyPanel.add(this.tournamentNameLbl, gridBagConstraints6);

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		historyPanel.add(this.playerLbl, gridBagConstraints7);

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		historyPanel.add(this.playerNameLbl, gridBagConstraints8);

		// This cell spans three grid columns and has both weights at 1, so the table takes all
		// extra space while the two label rows keep their preferred height.
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints(0, 2, 3, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		historyPanel.add(playersScroll, gridBagConstraints16);

		// Row 0 of the content pane takes all extra height, while the actions panel in row 1 has
		// weighty 0 and only stretches sideways.
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints(0, 0, 1, 1, 1.0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		getContentPane().add(historyPanel, gridBagConstraints9);

		this.actionsPanel.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		this.actionsPanel.add(createContextualHelpButton(), gridBagConstraints1);

		// This unnamed filler in column 1 and spacerPanel in column 6 both have weightx 1, so they
		// split spare width equally. That keeps the help button at the left edge, the close button
		// at the right edge and the four action buttons centred between them.
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		this.actionsPanel.add(new javax.swing.JPanel(), gridBagConstraints11);

		GridBagConstraints gridBagConstraints12 = new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		this.actionsPanel.add(this.printBtn, gridBagConstraints12);

		GridBagConstraints gridBagConstraints13 = new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		this.actionsPanel.add(this.standingsBtn, gridBagConstraints13);

		GridBagConstraints gridBagConstraints14 = new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		this.actionsPanel.add(this.gotoBtn, gridBagConstraints14);

		GridBagConstraints gridBagConstraints17 = new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		this.actionsPanel.add(this.opponentHistoryBtn, gridBagConstraints17);

		GridBagConstraints gridBagConstraints15 = new GridBagConstraints(6, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		this.actionsPanel.add(this.spacerPanel, gridBagConstraints15);

		GridBagConstraints gridBagConstraints13b = new GridBagConstraints(7, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		this.actionsPanel.add(this.closeBtn, gridBagConstraints13b);

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		getContentPane().add(this.actionsPanel, gridBagConstraints10);
	}

	@Override
	protected void initCtxHelp()
	{
	}

	@Override
	protected void initListeners()
	{
		super.initListeners();
		this.closeBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				closeDialog();
			}
		});

		this.gotoBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// This is null when zero or several rows are selected or when the row has no
				// opponent, and in those cases the tournament form is left untouched.
				Player player = getSelectedPlayer();
				if (player == null) return;

				Utils.getActiveApplication().getTournamentForm().selectPlayer(player);
				closeDialog();
			}
		});

		this.printBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Prints from userObject rather than from the table, so it works with no row
				// selected; a userObject that is not a Player shows an error instead.
				if (userObject != null && userObject instanceof Player) ReportsManager.displayPlayerHistoryReport((Player) userObject);
				else Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg4"), FormsConstants.formsI18N.getString("general.error"));
			}
		});

		this.standingsBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Unlike getSelectedPlayer, this accepts a multi-row selection and uses the first
				// selected row.
				int[] selIndices = historyTable.getSelectedRows();
				if (selIndices.length < 1) return;
				Round round = historyModel.getRoundAt(selIndices[0]);
				if (round == null) return;
				// The dialog closes only after a round was found, and before the standings form
				// opens; with no selection or no round it stays open.
				closeDialog();
				StandingsForm.openForm(Utils.getRootFrame(), round);
				return;
			}
		});

		this.opponentHistoryBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Player player = getSelectedPlayer();
				if (player == null) return;
				// Closes this dialog, then opens a new history form for the opponent; openForm
				// overwrites the static userObject with that opponent.
				closeDialog();
				PlayerHistoryForm.openForm(Utils.getRootFrame(PlayerHistoryForm.this), player);
				return;
			}
		});
	}

	@Override
	protected JButton getDefaultActionButton()
	{
		return (standingsBtn);
	}

	/**
	 * Returns the opponent in the selected match, or null unless exactly one row is selected.
	 * getOpponentAt itself can return null for a match with an empty seat, which getValueAt also
	 * allows for.
	 */
	protected Player getSelectedPlayer()
	{
		int[] selIndices = historyTable.getSelectedRows();
		if (selIndices.length != 1) return (null);
		return (historyModel.getOpponentAt(selIndices[0]));
	}

	@Override
	protected void loadUserObject()
	{
		// userObject is the static value set by openForm; when it is null, the labels and table
		// stay as init left them.
		this.player = (Player) userObject;
		if (this.player != null)
		{
			// Precondition: a non-null player must have a tournament with data, or this line
			// throws.
			Tournament tournament = player.getTournament();
			tournamentNameLbl.setText(tournament.getData().getName());
			playerNameLbl.setText(player.getName());
			// Reloads the rows from player.getMatches(), so the table reflects the current match
			// list.
			historyModel.setPlayer(player);
			try
			{
				// Preselects the first match so the standings and goto buttons work at once. With
				// no matches this call can fail, and the empty catch lets the form open with
				// nothing selected.
				historyTable.setRowSelectionInterval(0, 0);
			}
			catch (Exception e)
			{}
		}
	}

	public static final Object openForm(Frame parent, Object userObject)
	{
		// This must be assigned before the constructor runs, because init passes it to the table
		// model.
		PlayerHistoryForm.userObject = userObject;
		PlayerHistoryForm dlg = new PlayerHistoryForm(parent);
		dlg.pack();
		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);
		// Returns the static userObject as it stands when setVisible returns.
		return (PlayerHistoryForm.userObject);
	}

	@Override
	protected void closeDialog()
	{
		super.closeDialog();
	}

}
