/*
 * Shows a vertically scrolling column made of a timers panel and three titled groups of buttons.
 * Each button is built from an action found by key in the shared ActionGroupManager. The
 * constructor runs init, which creates the buttons and panels, and then initListeners, which
 * attaches cursor handling to those buttons, so that order must stay. The panel registers itself
 * with the shared Pipe and refreshes the timers when a notification with id 2 or 3 arrives. update
 * and reloadText re-read the localized group titles.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroup;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroupManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ApplicationAbstractAction;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Pipe;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.widget.FloatingBorder;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

class ActionsPanel extends JScrollPane implements NotificationHandler
{
	/**
	 * rootPanel is the scroll pane's view; every section is laid out inside it.
	 */
	private JPanel rootPanel;
	private TimersPanel timersPanel;
	private JPanel matchPanel;
	private JPanel playersPanel;
	private JPanel playerPanel;
	private JButton addBtn;
	private JButton standingsBtn;
	private JButton listBtn;
	private JButton p1WinsBtn;
	private JButton p2WinsBtn;
	private JButton tieBtn;
	private JButton pendingBtn;
	private JButton disqualifyBtn;
	private JButton dropBtn;
	private JButton historyBtn;
	private JButton editBtn;
	private JButton doubleLossBtn;

	/**
	 * Creates an ActionsPanel instance.
	 */
	public ActionsPanel()
	{
		// The fresh JPanel passed here becomes the viewport view that the next line reads back as
		// rootPanel. With horizontal scrolling off, the content must fit the viewport's width.
		super(new JPanel(),ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.rootPanel=(JPanel)this.getViewport().getView();
		init();
		initCtxHelp();
		initListeners();
	}

	/**
	 * Initialization method.
	 */
	protected void init()
	{
		// This registers the panel for notifications from the shared Pipe; the registration
		// happens here, at construction.
		Pipe.getPipe().addHandler(this);
		// Now create the panels/buttons
		ActionGroup playerGroup=ActionGroupManager.getManager().locateActionGroup("action.group.player");
		ActionGroup matchGroup=ActionGroupManager.getManager().locateActionGroup("action.group.match");
		addBtn=createButton(playerGroup.locateAction("action.add.player"));
		standingsBtn=createButton(playerGroup.locateAction("action.player.standings"));
		listBtn=createButton(playerGroup.locateAction("action.find.player"));
		p1WinsBtn=createButton(matchGroup.locateAction("action.match.fwins"));
		p2WinsBtn=createButton(matchGroup.locateAction("action.match.swins"));
		tieBtn=createButton(matchGroup.locateAction("action.match.tie"));
		doubleLossBtn=createButton(matchGroup.locateAction("action.match.doubleloss"));
		pendingBtn=createButton(matchGroup.locateAction("action.match.pending"));
		dropBtn=createButton(playerGroup.locateAction("action.drop.player"));
		disqualifyBtn=createButton(playerGroup.locateAction("action.disqualify.player"));
		historyBtn=createButton(playerGroup.locateAction("action.player.history"));
		editBtn=createButton(playerGroup.locateAction("action.edit.player"));
		// One etched border is reused as the base of all three titled borders.
		Border etchBorder=BorderFactory.createEtchedBorder();

		timersPanel=new TimersPanel();
		playersPanel=createPanel(BorderFactory.createTitledBorder(etchBorder,FormsConstants.formsI18N.getString("forms.main.border.b2")));
		matchPanel=createPanel(BorderFactory.createTitledBorder(etchBorder,FormsConstants.formsI18N.getString("forms.main.border.b3")));
		playerPanel=createPanel(BorderFactory.createTitledBorder(etchBorder,FormsConstants.formsI18N.getString("forms.main.border.b4")));
		// Each constraint sets column 0, a row index, weightx 1.0, anchor WEST and fill NONE.
		// Buttons therefore keep their preferred size and sit left-aligned, and row numbers
		// restart at 0 in each group panel.
		GridBagConstraints gbc=new GridBagConstraints(0,0,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		playersPanel.add(addBtn,gbc);
		gbc=new GridBagConstraints(0,1,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		playersPanel.add(standingsBtn,gbc);
		gbc=new GridBagConstraints(0,2,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		playersPanel.add(listBtn,gbc);
		gbc=new GridBagConstraints(0,0,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		matchPanel.add(p1WinsBtn,gbc);
		gbc=new GridBagConstraints(0,1,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		matchPanel.add(p2WinsBtn,gbc);
		gbc=new GridBagConstraints(0,2,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		matchPanel.add(tieBtn,gbc);
		gbc=new GridBagConstraints(0,3,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		matchPanel.add(pendingBtn,gbc);
		gbc=new GridBagConstraints(0,4,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		matchPanel.add(doubleLossBtn,gbc);
		gbc=new GridBagConstraints(0,0,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		playerPanel.add(editBtn,gbc);
		gbc=new GridBagConstraints(0,1,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		playerPanel.add(historyBtn,gbc);
		gbc=new GridBagConstraints(0,2,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		playerPanel.add(dropBtn,gbc);
		gbc=new GridBagConstraints(0,3,1,1,1.0,0.0
				,GridBagConstraints.WEST,GridBagConstraints.NONE
				,new Insets(5,5,5,5),0,0);
		playerPanel.add(disqualifyBtn,gbc);

		rootPanel.setLayout(new GridBagLayout());
		rootPanel.setBorder(new FloatingBorder());
		// The row++ counter stacks the sections in column 0: timers at row 0, players at 1, match
		// at 2, player at 3 and the filler at 4.
		int row=0;
		gbc=new GridBagConstraints(0,row++,1,1,0.0,0.0
				,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL
				,new Insets(5,5,5,5),0,0);
		rootPanel.add(timersPanel,gbc);
		gbc=new GridBagConstraints(0,row++,1,1,0.0,0.0
				,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL
				,new Insets(5,5,5,5),0,0);
		rootPanel.add(playersPanel,gbc);
		gbc=new GridBagConstraints(0,row++,1,1,0.0,0.0
				,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL
				,new Insets(5,5,5,5),0,0);
		rootPanel.add(matchPanel,gbc);
		gbc=new GridBagConstraints(0,row++,1,1,0.0,0.0
				,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL
				,new Insets(5,5,5,5),0,0);
		rootPanel.add(playerPanel,gbc);
		// The filler is the only component with vertical weight, so it takes all extra height and
		// keeps the four sections pinned to the top.
		gbc=new GridBagConstraints(0,row++,1,1,1.0,1.0
				,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL
				,new Insets(5,5,5,5),0,0);
		JPanel fitter=new JPanel();
		rootPanel.add(fitter,gbc);
	}

	/**
	 * Initializes contextual help for the ActionsPanel form.
	 */
	protected void initCtxHelp()
	{
	}

	/**
	 * Reloads all text.
	 */
	protected void reloadText()
	{
		// A TitledBorder keeps its title text, so each border is rebuilt from the i18n bundle to
		// pick up changed strings.
		Border etchBorder=BorderFactory.createEtchedBorder();
		timersPanel.update();
		playersPanel.setBorder(BorderFactory.createTitledBorder(etchBorder,FormsConstants.formsI18N.getString("forms.main.border.b2")));
		matchPanel.setBorder(BorderFactory.createTitledBorder(etchBorder,FormsConstants.formsI18N.getString("forms.main.border.b3")));
		playerPanel.setBorder(BorderFactory.createTitledBorder(etchBorder,FormsConstants.formsI18N.getString("forms.main.border.b4")));
	}

	/**
	 * Changes the font of the buttons and timers to the given one.
	 */
	public void changeButtonFont(Font font)
	{
		// Every button field is listed here, as it is in initListeners, so a new button needs an
		// entry in both places.
		addBtn.setFont(font);
		standingsBtn.setFont(font);
		listBtn.setFont(font);
		p1WinsBtn.setFont(font);
		p2WinsBtn.setFont(font);
		tieBtn.setFont(font);
		doubleLossBtn.setFont(font);
		pendingBtn.setFont(font);
		dropBtn.setFont(font);
		disqualifyBtn.setFont(font);
		historyBtn.setFont(font);
		editBtn.setFont(font);
		timersPanel.setFonts(font);
	}

	/**
	 * Creates an action button with the given <b>action</b>.
	 * @return the newly created button.
	 */
	protected JButton createButton(ApplicationAbstractAction action)
	{
		// A JButton built from an Action takes its text, icon and enabled state from that action.
		return new JButton(action);
	}

	/**
	 * Creates a panel with the given <b>border</b>.
	 * @return the newly created panel.
	 */
	protected JPanel createPanel(Border border)
	{
		// Each group panel gets its own GridBagLayout, so the constraints used in init apply
		// within that panel only.
		JPanel panel=new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(border);
		return panel;
	}

	/**
	 * Initialization of Listeners
	 */
	protected void initListeners()
	{
		// One adapter serves every button because it acts on the event source: a hand cursor on
		// entry and the default cursor on exit.
		MouseAdapter mouseListener=new MouseAdapter()
		{
			public void mouseEntered(MouseEvent ev)
			{
				((Component)ev.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent ev)
			{
				((Component)ev.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		addBtn.addMouseListener(mouseListener);
		standingsBtn.addMouseListener(mouseListener);
		listBtn.addMouseListener(mouseListener);
		p1WinsBtn.addMouseListener(mouseListener);
		p2WinsBtn.addMouseListener(mouseListener);
		tieBtn.addMouseListener(mouseListener);
		pendingBtn.addMouseListener(mouseListener);
		dropBtn.addMouseListener(mouseListener);
		disqualifyBtn.addMouseListener(mouseListener);
		historyBtn.addMouseListener(mouseListener);
		editBtn.addMouseListener(mouseListener);
		doubleLossBtn.addMouseListener(mouseListener);
	}

	/**
	 * NotificationHandler implementation.
	 * @param n the <b>Notification</b> to handle.
	 */
	public void handleNotification(Notification n)
	{
		// Notifications with ids 2 and 3 refresh the timers; all other ids are ignored.
		switch(n.getId())
		{
			case 2:
			case 3:
				timersPanel.update();
				break;
		}
	}

	/**
	 * Clears the panel.
	 */
	protected void clear()
	{
	}

	public void loadTournament(Tournament t)
	{
		// Only the timers panel receives the tournament; the buttons act through their shared
		// actions.
		timersPanel.loadTournament(t);
	}

	/**
	 * Update the panel.
	 */
	public void update()
	{
		// Border titles are refreshed first, then the timers.
		reloadText();
		timersPanel.update();
	}
}
