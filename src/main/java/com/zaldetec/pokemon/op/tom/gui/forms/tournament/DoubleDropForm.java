package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.gui.forms.BaseForm;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The form used when dropping a player who is in a match.
 * It shows the current state of the match and lets the user
 * choose how that match is resolved.
 *
 */

public class DoubleDropForm extends BaseForm 
{
	//========================================================================
	//			Static Members
	//========================================================================

	/**
	 * Constant for the player 1 wins option.
	 */
	
	public static final int PLAYER1_WINS	= 0;

	/**
	 * Constant for the player 2 wins option.
	 */
	
	public static final int PLAYER2_WINS	= 1;

	/**
	 * Constant for the delete match option
	 */
	
	public static final int DELETE_MATCH	= 2;

	/**
	 * Constant for the cancel option
	 */
	
	public static final int CANCEL_DROP	= 3;
	
	/**
	 * Constant for the 'leave the match as it is' option
	 */
	
	public static final int LEAVE_INTACT	= 4;

	//========================================================================
	//			Instance Members
	//========================================================================

	/**
	 * The match being examined
	 */
	
	protected Match match						= null;

	/**
	 * A reference to the tournament form that this is
	 * associated with.
	 */
	
	protected TournamentForm tournamentForm		= null;
	
	/**
	 * An integer indicating the type of drop being performed.
	 */
	
	protected int dropType						= 1;
	
	/**
	 * The description label
	 */
	
	private JLabel descriptionLbl;
	
	/**
	 * The descriptionPanel
	 */
	
	private JPanel descriptionPanel;
	
	/**
	 * The panel containing the match state
	 */
	
	private JPanel matchStatePanel;
	
	/**
	 * The panel containing the match resolution options
	 */
	
	private JPanel matchResolutionPanel;
	
	/**
	 * the makeChoiceLbl
	 */
	
	private JLabel makeChoiceLbl;
	
	/**
	 * The label explaining the current match state
	 */
	
	private JLabel currentStateVal;
	
	/**
	 * The label indicating where the match is
	 */
	
	private JLabel currentMatchLocation;
	
	/**
	 * The radio button to keep the match the way it is
	 */
	
	private JRadioButton intactRbn;
	
	/**
	 * The radio button to have player 1 win.
	 */
	
	private JRadioButton p1WinsRbn;
	
	/**
	 * The radio button to have player 2 win.
	 */
	
	private JRadioButton p2WinsRbn;
	
	/**
	 * The radio button to delete the match
	 */
	
	private JRadioButton deleteRbn;
	
	/**
	 * The ok button
	 */
	
	private JButton okBtn;

	/**
	 * The radio button group
	 */
	
	private ButtonGroup radioGroup;

	/**
	 * The cancel button
	 */
	
	private JButton cancelBtn;

	
	//========================================================================
	//			Static Members
	//========================================================================
	
	/**
	* The choice made by the user; reset to CANCEL_DROP whenever a form is created
	*/

	private static int userChoice;

	//========================================================================
	//			Constructors
	//========================================================================

	/**
	 * The constructor for the double drop form
	 */
		
	public DoubleDropForm( Frame frame )
	{
		super( frame, FormsConstants.formsI18N.getString( "forms.doubledrop.title" ) );
		// userChoice is static and shared by every instance, so it is reset here. Otherwise a
		// dialog closed without pressing OK or Cancel would report the choice made in an earlier
		// dialog.
		userChoice = CANCEL_DROP;
	}
	
	//========================================================================
	//			Abstract Method Implementation
	//========================================================================
	
	/**
	 * Init all of the GUI elements
	 */
	
	protected void init()
	{
		//==================================================================
		//			Initialize the containing panel
		//==================================================================
		
		getContentPane().setLayout( new GridBagLayout() );
		
		//==================================================================
		//			Create and initialize components
		//==================================================================
	
		descriptionPanel	= new JPanel();
		descriptionPanel.setLayout( new GridBagLayout() );
		descriptionPanel.setBorder( BorderFactory.createTitledBorder( 
															BorderFactory.createEtchedBorder(),
															FormsConstants.formsI18N.getString( "forms.doubledrop.title.instructions" ) ) );
		
		matchStatePanel		= new JPanel();
		matchStatePanel.setLayout( new GridBagLayout() );
		matchStatePanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
				FormsConstants.formsI18N.getString( "forms.doubledrop.title.match_state" ) ) );

		matchResolutionPanel		= new JPanel();
		matchResolutionPanel.setLayout( new GridBagLayout() );
		matchResolutionPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
				FormsConstants.formsI18N.getString( "forms.doubledrop.title.match_resolution" ) ) );
		
		descriptionLbl = new JLabel( FormsConstants.formsI18N.getString( "forms.doubledrop.lbl.description" ) );
		
		currentStateVal			= new JLabel();
		currentMatchLocation	= new JLabel();
		intactRbn				= new JRadioButton( 
									FormsConstants.formsI18N.getString( "forms.doubledrop.rbn.keep_current_state" ), 
									true
								);
		// The text is set in loadUserObject once the match and its players are known.
		p1WinsRbn				= new JRadioButton( "" );
		p2WinsRbn				= new JRadioButton( "" );
		deleteRbn				= new JRadioButton( 
									FormsConstants.formsI18N.getString( "forms.doubledrop.rbn.delete_match" )
								);

		// The group keeps at most one resolution selected. intactRbn starts selected, so OK has a
		// choice even if the user changes nothing.
		radioGroup = new ButtonGroup();
		radioGroup.add( intactRbn );
		radioGroup.add( p1WinsRbn );
		radioGroup.add( p2WinsRbn );
		radioGroup.add( deleteRbn );
		
		okBtn					= new JButton( GlobalI18N.globalI18N.getString( "global.i18n.util.options.ok" ) );
		cancelBtn				= new JButton( GlobalI18N.globalI18N.getString( "global.i18n.util.options.cancel" ) );
		
		//==================================================================
		//			Place components in the panel
		//==================================================================
		
		Insets defaultInsets	= new Insets( 5, 5, 5, 5 );
		
		// Content pane rows: 0 is the description, 1 the match state, 2 the resolution options, 3
		// a spacer and 4 the buttons. The panels span the three button columns.
		GridBagConstraints constraints 	= new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, defaultInsets, 0, 0 );

		descriptionPanel.add( descriptionLbl, constraints );
		
		// Reusing this object is possible because GridBagLayout copies the constraints when a
		// component is added. The changes below therefore do not affect descriptionLbl.
		constraints.gridx		= 0;
		constraints.gridy		= 0;
		constraints.gridwidth	= 3;
		constraints.gridheight	= 1;
		constraints.weightx		= 1.0;
		constraints.weighty		= 1.0;
		constraints.anchor 		= GridBagConstraints.NORTHEAST;
		constraints.fill		= GridBagConstraints.HORIZONTAL;
		getContentPane().add( descriptionPanel, constraints );

		GridBagConstraints matchStateConstraints	= new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, defaultInsets, 0, 0 );

		matchStatePanel.add( currentMatchLocation, matchStateConstraints );

		matchStateConstraints	= new GridBagConstraints( 0, 1, 1, 1, 1, 1, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, defaultInsets, 0, 0 );

		matchStatePanel.add( currentStateVal, matchStateConstraints );
		
		// The panel's children were added with their own constraints. These values place the whole
		// panel on row 1 of the content pane.
		matchStateConstraints.gridx			= 0;
		matchStateConstraints.gridy			= 1;
		matchStateConstraints.gridwidth		= 3;
		matchStateConstraints.gridheight	= 1;
		matchStateConstraints.weightx		= 1.0;
		matchStateConstraints.weighty		= 1.0;
		matchStateConstraints.anchor 		= GridBagConstraints.NORTHEAST;
		matchStateConstraints.fill			= GridBagConstraints.HORIZONTAL;

		getContentPane().add( matchStatePanel, matchStateConstraints );

		GridBagConstraints resolutionConstraints	= new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, defaultInsets, 0, 0 );

		matchResolutionPanel.add( intactRbn, resolutionConstraints );
		
		resolutionConstraints	= new GridBagConstraints( 0, 1, 1, 1, 1, 1, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, defaultInsets, 0, 0 );

		matchResolutionPanel.add( p1WinsRbn, resolutionConstraints );
		
		resolutionConstraints	= new GridBagConstraints( 0, 2, 1, 1, 1, 1, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, defaultInsets, 0, 0 );
		
		matchResolutionPanel.add( p2WinsRbn, resolutionConstraints );
		
		resolutionConstraints	= new GridBagConstraints( 0, 3, 1, 1, 1, 1, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, defaultInsets, 0, 0 );

		matchResolutionPanel.add( deleteRbn, resolutionConstraints );
		
		// The same object is reused for the panel itself, now moved to row 2 of the content pane.
		resolutionConstraints.gridx			= 0;
		resolutionConstraints.gridy			= 2;
		resolutionConstraints.gridwidth		= 3;
		resolutionConstraints.gridheight	= 1;
		resolutionConstraints.weightx		= 1.0;
		resolutionConstraints.weighty		= 1.0;
		resolutionConstraints.anchor 		= GridBagConstraints.NORTHEAST;
		resolutionConstraints.fill			= GridBagConstraints.HORIZONTAL;

		getContentPane().add( matchResolutionPanel, resolutionConstraints );
		
		// The spacer on row 3 spans all three button columns and separates the option panels from
		// the button row.
		GridBagConstraints buttonConstraints = new GridBagConstraints( 0, 3, 3, 1, 0.00, 0.00, GridBagConstraints.NORTHEAST, 
				GridBagConstraints.NONE, defaultInsets, 0, 0 );
		
		//==================================================================
		//			Add a spacer panel above the buttons
		//==================================================================

		getContentPane().add( new JPanel(), buttonConstraints );
		
		// The help button is the only button with horizontal weight, so it takes the spare width.
		// This keeps it at the left and pushes Cancel and OK to the right.
		buttonConstraints = new GridBagConstraints( 0, 4, 1, 1, 1, 1, GridBagConstraints.SOUTHWEST, 
				GridBagConstraints.NONE, defaultInsets, 0, 0 );
		
		//==================================================================
		//			add the help button
		//==================================================================

		getContentPane().add( createContextualHelpButton(), buttonConstraints );
		buttonConstraints = new GridBagConstraints( 1, 4, 1, 1, 0.00, 0.00, GridBagConstraints.SOUTHEAST, 
				GridBagConstraints.NONE, defaultInsets, 0, 0 );
		
		//==================================================================
		//			add the other buttons
		//==================================================================

		getContentPane().add( cancelBtn, buttonConstraints );
		
		buttonConstraints = new GridBagConstraints( 2, 4, 1, 1, 0.00, 0.00, GridBagConstraints.SOUTHEAST, 
				GridBagConstraints.NONE, defaultInsets, 0, 0 );
		
		getContentPane().add( okBtn, buttonConstraints );
	}

	/***
	 * initCtxHelp
	 * 
	 * <h3>Description</h3>
	 * 
	 * This form sets up no contextual help.
	 */
	protected void initCtxHelp()
	{
	}
	
	/***
	 * getDefaultActionButton
	 * 
	 */
	protected JButton getDefaultActionButton()
	{
		// OK is the default action, so triggering it applies the currently selected resolution.
		return okBtn;
	}
	
	// =================================================================================================== 
	/***
	 * loadUserObject
	 * 
	 * <h3>Description</h3>
	 * 
	 * Helper method for fetching the data out of the user object.
	 * 	 
	 *  =================================================================================================== 
	 */
	protected void loadUserObject()
	{
		//=====================================================================
		//			Get the user object back
		//=====================================================================
		
		if( userObject != null && userObject instanceof Object[] )
		{
			// Every slot is checked by length and type separately, so a short or mistyped array
			// leaves the field at its default. A missing Match or TournamentForm is caught by the
			// null check below.
			if( ((Object[])userObject).length > 0 && ((Object[])userObject)[0] instanceof Match )
			{
				match	= (Match)((Object[])userObject)[0];
			
				// matches in rounds of type 1 can only be deleted
				if( match != null && match.getRound().getType() == 1 )
				{
					intactRbn.setEnabled( false );
					p1WinsRbn.setEnabled( false );
					p2WinsRbn.setEnabled( false );
					// Selecting deleteRbn clears intactRbn through the shared ButtonGroup, so OK
					// can only produce DELETE_MATCH for these rounds.
					deleteRbn.setSelected( true );
				}
			}
			
			if( ((Object[])userObject).length > 1 && ((Object[])userObject)[1] instanceof TournamentForm )
			{
				tournamentForm = (TournamentForm)((Object[])userObject)[1];
			}
			
			if( ((Object[])userObject).length > 2 && ((Object[])userObject)[2] instanceof Integer )
			{
				// Only drop types 1 and 2 are accepted. Any other integer falls back to 1, which
				// is also the value kept when index 2 is missing.
				dropType = ((Integer)((Object[])userObject)[2]).intValue();
				// only drop types 1 and 2 are valid; anything else falls back to 1
				if( dropType != 1 && dropType != 2 )
				{
					dropType = 1;
				}
			}
		}

		//=====================================================================
		//			Check to see if the match loaded properly
		//=====================================================================

		if( match == null || tournamentForm == null )
		{
			// The form is closed before any field is filled in, because the code below
			// dereferences match. The caller then receives CANCEL_DROP.
			Utils.showError(this, 
							FormsConstants.formsI18N.getString( "forms.doubledrop.err.invalid_match" ), 
							GlobalI18N.globalI18N.getString( "global.i18n.core.debug_level.error" ));
			closeDialog();
			return;
		}
		
		//=====================================================================
		//			Fill in the form
		//=====================================================================
		
		currentMatchLocation.setText( FormsConstants.formsI18N.getString( "forms.doubledrop.lbl.match.location", 
																		new String[]{ Integer.toString( match.getTableNumber() ),
																 						Utils.getCategoryName( match.getCategory() ) } ) );

		// Outcome codes 4 and 5 share the bye text. Any code not listed, such as 6 or 7, is
		// reported as an invalid match and the dialog is closed.
		switch( match.getOutcome() )
		{
			case Match.MATCH_PENDING:
				currentStateVal.setText( 
						FormsConstants.formsI18N.getString( 
								"forms.doubledrop.lbl.unresolved" ) );
				break;
																									
			case Match.PLAYER1_WON:
				currentStateVal.setText( 
						FormsConstants.formsI18N.getString( 
										"forms.doubledrop.lbl.player1_won", match.getPlayer1().getName() ) );
				break;
			
			// This case reads player 2's name, while case 1 reads player 1's, so each text names
			// the player who actually won.
			case Match.PLAYER2_WON:
				currentStateVal.setText( 
						FormsConstants.formsI18N.getString( 
										"forms.doubledrop.lbl.player2_won", match.getPlayer2().getName() ) );
				break;
			
			case Match.PLAYERS_TIED:
				currentStateVal.setText( 
						FormsConstants.formsI18N.getString( 
										"forms.doubledrop.lbl.players_tied" ) );
				break;
			
			case Match.ASSIGNED_BYE:
			case Match.RANDOM_BYE:

				currentStateVal.setText( 
						FormsConstants.formsI18N.getString( 
										"forms.doubledrop.lbl.bye" ) );
				break;
			
			case Match.FORCED_LOSS:
				currentStateVal.setText( 
						FormsConstants.formsI18N.getString( 
										"forms.doubledrop.lbl.forced_loss" ) );
				break;
			
			case Match.DELETED:
				currentStateVal.setText( 
						FormsConstants.formsI18N.getString( 
										"forms.doubledrop.lbl.deleted" ) );
				break;
	
			case Match.DOUBLE_LOSS:
				currentStateVal.setText( 
						FormsConstants.formsI18N.getString( 
										"forms.doubledrop.lbl.double_loss" ) );
				break;

			default:
			{
				Utils.showError(this, 
						FormsConstants.formsI18N.getString( "forms.doubledrop.err.invalid_match" ), 
						GlobalI18N.globalI18N.getString( "global.i18n.core.debug_level.error" ));
				closeDialog();
			}
		}
		
		// The win buttons were created with empty text in init. They are labelled here because the
		// player names are known only once the match has been loaded.
		p1WinsRbn.setText( 
				FormsConstants.formsI18N.getString( 
								"forms.doubledrop.rbn.player1_wins", match.getPlayer1().getName() ) );	
		p2WinsRbn.setText(
				FormsConstants.formsI18N.getString( 
						"forms.doubledrop.rbn.player2_wins", match.getPlayer2().getName() ) );	
		
	}

	/***
	 * closeDialog
	 * 
	 * <h3>Description</h3>
	 * 
	 * Closes the dialog.
	 */
	protected void closeDialog()
	{
		super.closeDialog();
	}
	
	//========================================================================
	//	        Event Handler Code
	//========================================================================

	/***
	 * initListeners
	 * 
	 * <h3>Description</h3>
	 * 
	 * Add the listener objects to the GUI components and make listen.
	 */
	protected void initListeners()
	{
		//==================================================================
		// 		Cancel the form
		//==================================================================
		
		cancelBtn.addActionListener(
				new ActionListener()
				{
					public void actionPerformed( ActionEvent event )
					{
						// This is set explicitly, although the constructor already did so, so
						// Cancel always overrides any earlier value.
						userChoice = CANCEL_DROP;
						closeDialog();
					}
				}
			);
			
		//==================================================================
		// 		Accept the selected choice
		//==================================================================
		
		okBtn.addActionListener(
				new ActionListener()
				{
					public void actionPerformed( ActionEvent event )
					{
						// The checks follow the ButtonGroup order, and only one button can be
						// selected. CANCEL_DROP is the result only if none is selected.
						if( intactRbn.isSelected() == true )
						{
							userChoice = LEAVE_INTACT;
						}
						else if( p1WinsRbn.isSelected() == true )
						{
							userChoice = PLAYER1_WINS;
						}
						else if( p2WinsRbn.isSelected() == true )
						{
							userChoice = PLAYER2_WINS;
						}
						else if( deleteRbn.isSelected() == true )
						{
							userChoice = DELETE_MATCH;
						}
						else
						{
							userChoice = CANCEL_DROP;
						}
						closeDialog();
					}
				}
			);
			
	}
	
	//========================================================================
	//			Static function for external use by base form
	//========================================================================
	
	/***
	 * openForm
	 * 
	 * <h3>Description</h3>
	 * 
	 * Show the form, but first set the different member variables such as the 
	 * match. Return the choice made by the user.
	 * 
	 * @param frame	the parent frame for the form
	 * @param object the object to load
	 */
	
	public static final Object openForm( Frame frame, Object object )
	{
		// userObject is set before the form is constructed so that loadUserObject reads the array
		// passed to this call. It is expected to hold a Match at index 0, a TournamentForm at
		// index 1 and, optionally, an Integer drop type at index 2.
		userObject		= object;
		final DoubleDropForm form = new DoubleDropForm( frame );
		form.pack();
		form.setLocationRelativeTo( frame );
		form.setVisible( true );
		
		// userChoice is read only after setVisible returns. The OK and Cancel handlers set it
		// before closing, and any other way of closing leaves the CANCEL_DROP set by the
		// constructor.
		return new Integer( userChoice );
	}
			
}
