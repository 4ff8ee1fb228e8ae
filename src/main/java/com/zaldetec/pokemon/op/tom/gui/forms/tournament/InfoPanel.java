/*
 * Panel that shows total rounds, remaining rounds, total players and active players for the pod of
 * the round selected in the tournament form. init registers the panel with the Pipe, builds the
 * labels in a two-column grid and disables the value labels. handleNotification enables the values
 * on notifications 2 and 3 and refreshes on 2, 3 and 4. updateInfo recomputes all four numbers and
 * the titled border from the selected round's pod, and reloadText and clear both end by calling
 * it.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.core.FinalsCutOptions;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationHandler;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Pipe;
import com.zaldetec.pokemon.op.tom.gui.forms.BasePanel;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

class InfoPanel extends BasePanel implements NotificationHandler {
	/**
	 * Text and value label pairs, one pair per grid row; only the value labels are bold and are
	 * switched between enabled and disabled.
	 */
	private JLabel totalRoundsTxtLbl;
	private JLabel totalRoundsValueLbl;
	private JLabel remainingRoundsTxtLbl;
	private JLabel remainingRoundsValueLbl;
	private JLabel totalPlayersTxtLbl;
	private JLabel totalPlayersValueLbl;
	private JLabel activePlayersTxtLbl;
	private JLabel activePlayersValueLbl;
	
	public InfoPanel() {
		
	}

	@Override
	protected void init() {
		// Registers with the Pipe so that handleNotification is called for Pipe notifications.
		Pipe.getPipe().addHandler( this );
		
		this.setLayout( new GridBagLayout() );
		
		this.totalRoundsTxtLbl = new JLabel( FormsConstants.formsI18N.getString( 
				"forms.main.lbl.trounds" ) );
		this.totalRoundsValueLbl = new JLabel( "0" ); 
		this.remainingRoundsTxtLbl = new JLabel( FormsConstants.formsI18N.getString( 
				"forms.main.lbl.rrounds" ) );
		this.remainingRoundsValueLbl = new JLabel( "0" );
		this.totalPlayersTxtLbl = new JLabel( FormsConstants.formsI18N.getString( 
				"forms.main.lbl.tplayers" ) );
		this.totalPlayersValueLbl = new JLabel( "0" );
		this.activePlayersTxtLbl = new JLabel( FormsConstants.formsI18N.getString( 
				"forms.main.lbl.aplayers" ) );
		this.activePlayersValueLbl = new JLabel( "0000" );
		
		this.totalRoundsValueLbl.setFont( FormsConstants.boldFont );
		this.remainingRoundsValueLbl.setFont( FormsConstants.boldFont );
		this.totalPlayersValueLbl.setFont( FormsConstants.boldFont );
		this.activePlayersValueLbl.setFont( FormsConstants.boldFont );
		
		// Value labels start greyed out until notification 2 or 3 arrives.
		this.enablePanel( false );
		
		// Four rows, with the text label in column 0 and its value in column 1, all anchored west
		// and none stretched.
		GridBagConstraints datConstraints = 
				new GridBagConstraints( 0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.add( this.totalRoundsTxtLbl, datConstraints );
		datConstraints = 
				new GridBagConstraints( 1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.add( this.totalRoundsValueLbl, datConstraints );
		
		datConstraints = 
				new GridBagConstraints( 0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.add( this.remainingRoundsTxtLbl, datConstraints );
		datConstraints = 
				new GridBagConstraints( 1, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.add( this.remainingRoundsValueLbl, datConstraints );
		
		datConstraints = 
				new GridBagConstraints( 0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.add( this.totalPlayersTxtLbl, datConstraints );
		datConstraints = 
				new GridBagConstraints( 1, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.add( this.totalPlayersValueLbl, datConstraints );
		
		datConstraints = 
				new GridBagConstraints( 0, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.add( this.activePlayersTxtLbl, datConstraints );
		
		datConstraints = 
				new GridBagConstraints( 1, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
		this.add( this.activePlayersValueLbl, datConstraints );
		
		
	}

	@Override
	protected void initCtxHelp() {
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * Re-reads the text labels in the current language, then calls updateInfo, which also rebuilds
	 * the border title from a translated string.
	 */
	@Override
	protected void reloadText() {
		this.totalRoundsTxtLbl.setText( FormsConstants.formsI18N.getString( 
				"forms.main.lbl.trounds" ) );
		this.remainingRoundsTxtLbl.setText( FormsConstants.formsI18N.getString( 
				"forms.main.lbl.rrounds" ) );
		this.totalPlayersTxtLbl.setText( FormsConstants.formsI18N.getString( 
				"forms.main.lbl.tplayers" ) );
		this.activePlayersTxtLbl.setText( FormsConstants.formsI18N.getString( 
				"forms.main.lbl.aplayers" ) );
		this.updateInfo();
	}
	
	/**
	 * Text labels take the given font and value labels a bold copy at the same size, e.g. a
	 * 12-point plain font gives 12-point bold values.
	 */
	public void updateFont( Font font ) {
		Font boldFont = font.deriveFont( Font.BOLD );
		this.totalRoundsTxtLbl.setFont( font );
		this.totalRoundsValueLbl.setFont( boldFont );
		this.remainingRoundsTxtLbl.setFont( font );
		this.remainingRoundsValueLbl.setFont( boldFont );
		this.totalPlayersTxtLbl.setFont( font );
		this.totalPlayersValueLbl.setFont( boldFont );
		this.activePlayersTxtLbl.setFont( font );
		this.activePlayersValueLbl.setFont( boldFont );
	}
	
	/**
	 * Each setter shows the count as a decimal string with no range check.
	 */
	protected void setTotalRoundsInfo( int count ) {
		this.totalRoundsValueLbl.setText( String.valueOf( count ) );
	}
	
	protected void setRemainingRoundsInfo( int count ) {
		this.remainingRoundsValueLbl.setText( String.valueOf( count ) );
	}
	
	protected void setTotalPlayersInfo( int count ) {
		this.totalPlayersValueLbl.setText( String.valueOf( count ) );
	}
	
	protected void setActivePlayersInfo( int count ) {
		this.activePlayersValueLbl.setText( String.valueOf( count ) );
	}

	/**
	 * Cases 2 and 3 fall through into case 4, so enabling is always followed by a refresh; any
	 * other id is ignored.
	 */
	@Override
	public void handleNotification( Notification notification ) {
		switch( notification.getId() ) {
			case 2:
			case 3:
				this.enablePanel( true );
				//No break ON PURPOSE
			case 4:
				this.updateInfo();
				break;
		}
	}
	
	/**
	 * Only the value labels change state; the text labels stay enabled.
	 */
	private void enablePanel( boolean enabled ) {
		this.activePlayersValueLbl.setEnabled( enabled );
		this.remainingRoundsValueLbl.setEnabled( enabled );
		this.totalPlayersValueLbl.setEnabled( enabled );
		this.totalRoundsValueLbl.setEnabled( enabled );
	}
	
	/**
	 * Reads the selected round panel from the active application's tournament form and derives
	 * every figure from that round's pod and the tournament's cut options for the pod's category.
	 */
	protected void updateInfo() {
		Application application = 
				(Application)ApplicationManager.getDefaultManager().getActiveInstance();
		RoundPanel rp = application.getTournamentForm().getSelectedRoundPanel();
		// With no selected round panel, or no round in it, the labels and border keep their
		// previous contents.
		if ( rp != null && rp.getRound() != null ) {
			Pod pod = rp.getRound().getPod();
			this.setActivePlayersInfo( pod.getCurrentPlayers().size() );
			this.setTotalPlayersInfo( pod.getAllPlayers().size() );
			FinalsCutOptions cuts = pod.getTournament().getToCutOptions();
			int totalRounds = cuts.getTotalRounds( pod.getCategory() );
			this.setTotalRoundsInfo( totalRounds );
			// Remaining rounds equal the total minus the number of the pod's last round: with 7
			// total and the last round numbered 3, it shows 4; with no rounds, it shows all 7; a
			// null last entry shows 0.
			if ( !pod.getRounds().isEmpty() ) {
				if ( pod.getRounds().get( pod.getRounds().size() -1 ) == null ) {
					totalRounds = 0;
				} else {
					totalRounds -= pod.getRounds().get( pod.getRounds().size() -1 )
							.getNumber();
				}
				
			}
			this.setRemainingRoundsInfo( totalRounds );
			// The category name is appended in parentheses unless the pod has no category; the
			// whole border is rebuilt on every update.
			String title = FormsConstants.formsI18N.getString( "forms.main.border.b5" );
			if ( pod.getCategory() != Pod.NO_CATEGORY ) {
				title += " (" + Utils.getCategoryName( pod.getCategory(), true ) + ")";
			}
			this.setBorder( BorderFactory.createCompoundBorder( 
					BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), 
					title ) , 
					new EmptyBorder( 10, 10, 10, 10 ) ) );
		}
	}

	/**
	 * Clearing only refreshes from the current selection; it does not reset the values to zero.
	 */
	@Override
	protected void clear() {
		this.updateInfo();
	}

}
