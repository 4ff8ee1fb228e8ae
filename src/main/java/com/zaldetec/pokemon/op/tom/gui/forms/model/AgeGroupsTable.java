/*
 * Shows one row per tournament age group on the third new-tournament wizard page and attaches
 * per-column renderers and editors to the AgeGroupsTableModel it is given. The constructor sets
 * the model and sizes each column to its widest text, then refresh installs the renderers and
 * rebuilds the model. Later, updateTopCut switches the finals column between a combo box and a
 * plain centred number. Several renderers read and write CategoryData rows by row index and call
 * back into the form, so painting a cell can change data shown in other columns.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.model;

import com.zaldetec.pokemon.op.tom.core.CategoryData;
import com.zaldetec.pokemon.op.tom.core.FinalsCutOptions;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard.NewTournamentStep3Form;
import com.zaldetec.pokemon.op.tom.gui.widget.JTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class AgeGroupsTable extends JTable {

	/**
	 * Supplies the age-modified flag and the finals cut options read by the renderers and editors.
	 */
	private Tournament	tournament;
	/**
	 * Handed to the sub group renderer and editor, and read by the cut renderer for its single
	 * elimination and sync settings.
	 */
	private NewTournamentStep3Form	form;

	public AgeGroupsTable(AgeGroupsTableModel model, Tournament tournament, NewTournamentStep3Form form) {
		super();

		this.tournament = tournament;
		this.form = form;
		
		// The model must be set before init, which measures its cells and casts it to
		// AgeGroupsTableModel.
		setModel(model);

		init();

		clearSelection();
	}

	/**
	 * Initialize gui components
	 */
	private void init() {

		// set preferred column sizes from header and cell contents
		FontMetrics fm = getFontMetrics(getFont());
		// Each column gets the width of its longest text, header or cell, plus 10 pixels. For a 60
		// pixel header and a widest cell of 45 pixels the preferred width is 70.
		int width, headerWidth, cellWidth;

		for (int i = 0; i < getColumnCount(); i++) {
			width = 0;

			// take header length
			headerWidth = fm.stringWidth(String.valueOf(getColumnName(i)));

			if (width < headerWidth)
				width = headerWidth;

			// take cell data length
			for (int ii = 0; ii < getRowCount(); ii++) {
				cellWidth = fm.stringWidth(String.valueOf(getModel().getValueAt(ii, i)));

				if (width < cellWidth)
					width = cellWidth;
			}

			// now set the new width for the column.
			getColumnModel().getColumn(i).setPreferredWidth(width + 10);
		}

		refresh();
	}
	
	/**
	 * Installs the column renderers and editors, then reloads the model so rows and table numbers
	 * are rebuilt from the tournament. One AlignCenterCellRenderer instance is shared by several
	 * columns, which works because it resets its text, alignment and colours on every call.
	 */
	public void refresh() {
		AlignCenterCellRenderer alignCellRend = new AlignCenterCellRenderer();

		// make total players align center.
		getColumnModel().getColumn(AgeGroupsTableModel.TOTAL_PLAYERS_COLUMN)
				.setCellRenderer(alignCellRend);

		// make regular rounds align center
		getColumnModel().getColumn(AgeGroupsTableModel.REGULAR_ROUND_COLUMN)
				.setCellRenderer(alignCellRend);
		
		// make total rounds align center.
		getColumnModel().getColumn(AgeGroupsTableModel.TOTAL_ROUNDS_COLUMN)
				.setCellRenderer(alignCellRend);
		
		// make total tables align center
		getColumnModel().getColumn(AgeGroupsTableModel.TOTAL_TABLES_COLUMN)
				.setCellRenderer(alignCellRend);

		// When ages are modified, the model returns a not-applicable text for the sub group
		// column, so that column gets a plain centred label. Otherwise each cell is a combo box of
		// that row's sub group options.
		if (tournament.isAgeModified()) {
			// set align center to sub group count
			getColumnModel().getColumn(AgeGroupsTableModel.SUBGROUP_COUNT_COLUMN)
					.setCellRenderer(alignCellRend);
		}
		else {
			// make sub group editable.
			getColumnModel().getColumn(AgeGroupsTableModel.SUBGROUP_COUNT_COLUMN)
					.setCellEditor(new SubGroupOptionsCellEditor(form));
			getColumnModel().getColumn(AgeGroupsTableModel.SUBGROUP_COUNT_COLUMN)
					.setCellRenderer(new SubGroupOptionsCellRenderer(form));
		}

		// make round column different color
		getColumnModel().getColumn(AgeGroupsTableModel.REGULAR_ROUND_COLUMN)
				.setCellRenderer(new RoundCellRenderer());
		
		// make table number highlighted
		getColumnModel().getColumn(AgeGroupsTableModel.STARTING_TABLE_NUMBER_COLUMN)
				.setCellRenderer(new TableNumberCellRenderer());
		
		((AgeGroupsTableModel)getModel()).reloadModel();

		// set heights
		setRowHeight(getFontMetrics(getFont()).getHeight() + 2);

		setAlignmentX(0.5f);
	}
	
	/**
	 * Set the visible rows.
	 */
	public void setVisibleRowCount(int rows) {
		// Sums rows + 2 row heights and keeps the current preferred viewport width. With rows 5
		// and 18 pixel rows the viewport becomes 126 pixels tall, and that size also becomes the
		// minimum size.
		int height = 0;
		
		for(int i = 0; i < (rows + 2); i++)
			height += getRowHeight(i);
		
		Dimension size = new Dimension(getPreferredScrollableViewportSize().width, height);
		
		setPreferredScrollableViewportSize(size);
		setMinimumSize(size);
	}
	
	public int getScrollerHeightBuffer() {
		// One row height plus 5 pixels, so 18 pixel rows give 23.
		return getRowHeight() + 5;
	}
	
	/**
	 * Update all the pod to set the top cut so the option format will be set
	 * properly
	 * 
	 * @param select
	 */
	public void updateTopCut(boolean select) {

		AgeGroupsTableModel model = (AgeGroupsTableModel) getModel();

		CategoryData data;
		List<Integer> options;
		boolean refreshModel = false;

		// For each row whose category has cut options, selecting sets the cut to the last option
		// in the list and deselecting sets it to 0, and rows without options keep their cut. The
		// second argument is false here, where the cut renderer passes the form's sync setting.
		for (int i = 0; i < getRowCount(); i++) {
			data = model.getDataObjectAt(i);

			options = tournament.getToCutOptions().getOptions(data.getCategory());

			if (options == null || options.isEmpty())
				continue;

			refreshModel = true;

			if (select)
				data.setToCut(options.get(options.size() - 1).intValue(), false);
			else
				data.setToCut(0, false);
		}

		// change cell renderer and editor for top cut.
		if (select) {
			// With a top cut, the finals column shows and edits a combo box of the category's cut
			// options.
			getColumnModel().getColumn(AgeGroupsTableModel.FINALS_PLAYERS_COLUMN).setCellEditor(
					new CutOptionsCellEditor());
			getColumnModel().getColumn(AgeGroupsTableModel.FINALS_PLAYERS_COLUMN).setCellRenderer(
					new CutOptionsCellRenderer());
		}
		else {
			// Without a top cut, the column editor is cleared so JTable falls back to its default
			// editor for the column class, and values render as centred numbers.
			getColumnModel().getColumn(AgeGroupsTableModel.FINALS_PLAYERS_COLUMN).setCellEditor(null);
			getColumnModel().getColumn(AgeGroupsTableModel.FINALS_PLAYERS_COLUMN).setCellRenderer(
					new AlignCenterCellRenderer());
		}

		// The model is rebuilt only when at least one row had cut options, because only then did
		// any cut change.
		if (refreshModel)
			model.reloadModel();
	}

	/**
	 * Centres the value's text and applies the table's selection or normal colours. The value must
	 * not be null, since toString is called on it.
	 */
	class AlignCenterCellRenderer extends DefaultTableCellRenderer {

		/**
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(javax.swing.JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			setHorizontalAlignment(JLabel.CENTER);
			setText(value.toString());

			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			return this;
		}
	}

	/**
	 * Keeps the centred text and paints the regular rounds cell in the profile's green colour when
	 * a warning applies.
	 */
	class RoundCellRenderer extends AlignCenterCellRenderer {

		/**
		 * @see com.zaldetec.pokemon.op.tom.gui.forms.model.AgeGroupsTable.AlignCenterCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(javax.swing.JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The installed security manager is cast to the application's SecurityManager to reach
			// the current profile, whose preferences hold the warning colour.
			Profile profile = ((com.zaldetec.pokemon.op.tom.gui.SecurityManager) AbstractSecurityManager.getInstalledManager())
					.getCurrentProfile();
			CategoryData data = ((AgeGroupsTableModel)table.getModel()).getDataObjectAt(row);

			if (isSelected)
				setForeground(table.getSelectionForeground());
			else
				setForeground(table.getForeground());

			// if the total rounds does not jives with regular rounds, mark it.
			boolean warn = false;
			// A warning is raised when the regular round count for the pod's category, computed
			// with the extra false argument, differs from the count without it. A warning is also
			// raised when the row is split into more than one sub group, so a sub group count of 2
			// always turns the cell green.
			FinalsCutOptions finalOpt = tournament.getToCutOptions();
        
            // compare to see if round is correct if selected age group cut is included.
			if (finalOpt.getTotalRegularRounds(data.getPod().getCategory(), false) != finalOpt
					.getTotalRegularRounds(data.getPod().getCategory()))
				warn = true;

			if (data.getSubGroupCount() > 1)
				warn = true;

			if (warn)
				setBackground(profile.getPreferences().getGreenColor());
			else {
				if (isSelected)
					setBackground(table.getSelectionBackground());
				else
					setBackground(table.getBackground());
			}

			return this;
		}
	}
	
	class TableNumberCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			
			// Rows drawn as a yellow, right-aligned text field mark an editable starting table
			// number, while the rows excluded below keep the default renderer.
			CategoryData categoryData = ((AgeGroupsTableModel)table.getModel()).getDataObjectAt(row);
			
			if (categoryData != null) {
								
				// Plain rows are: in a pod with no category, any row except the table's first; in
				// a junior-senior pod, the category 1 row; and in a senior-master pod, the
				// category 2 row.
				int category = categoryData.getCategory();
				int podCategory = categoryData.getPod().getCategory();
				
				// these rows are rendered plainly instead of as a highlighted text box.
				if (podCategory == Pod.NO_CATEGORY && row > 0 || podCategory == Pod.JUNIOR_SENIOR_CATEGORY && category == 1
						|| podCategory == Pod.SENIOR_MASTER_CATEGORY && category == 2) {
					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				}
			}
			
			// A new text field is built on every paint, and its text comes from the model rather
			// than from the value argument.
			JTextField textField = new JTextField();
			
			textField.setHorizontalAlignment(JLabel.RIGHT);
			textField.setBackground(Color.YELLOW);
			textField.setText(String.valueOf(table.getModel().getValueAt(row, column)));
			
			return textField;
		}
	}

	class SubGroupOptionsCellRenderer extends DefaultTableCellRenderer {

		protected NewTournamentStep3Form	form;

		public SubGroupOptionsCellRenderer(NewTournamentStep3Form form) {
			super();

			this.form = form;
		}

		/**
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(javax.swing.JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			// Each paint rebuilds a combo box from the row's sub group options, using an empty
			// list when there are none, and selects the cell value in it.
			CategoryData data = ((AgeGroupsTableModel)table.getModel()).getDataObjectAt(row);

			List<Integer> options = data.getSubGroupOptions();

			if (options == null)
				options = new ArrayList<Integer>();

			JComboBox cmb = new JComboBox();

			cmb.setModel(new DefaultComboBoxModel(new Vector<Integer>(options)));

			if (isSelected) {
				setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			cmb.setSelectedItem(value);

			// Painting writes an Integer value back into the row's sub group count and asks the
			// form to update its other data, so this happens even when no edit took place.
			if (value != null && value instanceof Integer) {
				data.setSubGroupCount(((Integer) value).intValue());
				form.updateOtherData();
			}

			return cmb;
		}
	}

	class SubGroupOptionsCellEditor extends DefaultCellEditor {

		protected NewTournamentStep3Form	form;
		
		public SubGroupOptionsCellEditor(NewTournamentStep3Form form) {
			super(new JComboBox());

			this.form = form;
			
			((JComboBox)editorComponent).addItemListener(new ItemListener() {

				/**
				 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
				 */
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e == null)
						return;
					
					if (e.getStateChange() == ItemEvent.SELECTED && e.getItem() instanceof Integer) {
						int value = ((Integer)e.getItem()).intValue();
						
						// Choosing more than one sub group turns single elimination finals on in
						// the form, while choosing 1 leaves that setting as it is. For example,
						// selecting 3 calls setSingleEliminationFinals(true).
						if (value > 1) {
							SubGroupOptionsCellEditor.this.form.setSingleEliminationFinals(true);
						}
					}	
				}
			});			
		}

		/**
		 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, int, int)
		 */
		@Override
		public Component getTableCellEditorComponent(javax.swing.JTable table, Object value,
				boolean isSelected, int row, int column) {

			// The combo model is rebuilt from this row's options on every edit, because rows have
			// different option lists, and then the delegate selects the current value.
			CategoryData data = ((AgeGroupsTableModel)table.getModel()).getDataObjectAt(row);

			List<Integer> options = data.getSubGroupOptions();

			if (options == null)
				options = new ArrayList<Integer>();

			((JComboBox) editorComponent).setModel(new DefaultComboBoxModel(new Vector<Integer>(
					options)));
			
			delegate.setValue(value);
			
			return editorComponent;
		}
	}

	class CutOptionsCellRenderer extends DefaultTableCellRenderer {

		/**
		 * Cut options are read from the tournament once, when the renderer is built, and
		 * updateTopCut builds a new renderer each time the top cut is selected.
		 */
		private final FinalsCutOptions	cutOptions;

		public CutOptionsCellRenderer() {
			super();

			cutOptions = tournament.getToCutOptions();
		}

		/**
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(javax.swing.JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			
			if (!form.isSingleElimFinals())
				return null;

			CategoryData data = ((AgeGroupsTableModel)table.getModel()).getDataObjectAt(row);

			List<Integer> options = cutOptions.getOptions(data.getCategory());

			if (options == null)
				options = new ArrayList<Integer>();

			JComboBox cmb = new JComboBox();

			cmb.setModel(new DefaultComboBoxModel(new Vector<Integer>(options)));

			if (isSelected) {
				setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			cmb.setSelectedItem(value);
			// Painting stores the selected cut into the row, passing the form's sync setting. The
			// category needs at least one cut option, because with none getSelectedItem returns
			// null and the Integer cast then fails on unboxing.
			data.setToCut(((Integer) cmb.getSelectedItem()).intValue(), form.isSyncCuts());

			return cmb;
		}
	}

	class CutOptionsCellEditor extends DefaultCellEditor {

		private final FinalsCutOptions	cutOptions;

		public CutOptionsCellEditor() {
			super(new JComboBox());

			cutOptions = tournament.getToCutOptions();
		}

		/**
		 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, int, int)
		 */
		@Override
		public Component getTableCellEditorComponent(javax.swing.JTable table, Object value,
				boolean isSelected, int row, int column) {

			// Works like the sub group editor, except that the options come from the cut options
			// captured at construction for this row's category.
			CategoryData data = ((AgeGroupsTableModel)table.getModel()).getDataObjectAt(row);

			List<Integer> options = cutOptions.getOptions(data.getCategory());

			if (options == null)
				options = new ArrayList<Integer>();

			((JComboBox) editorComponent).setModel(new DefaultComboBoxModel(new Vector<Integer>(
					options)));

			delegate.setValue(value);
			
			return editorComponent;
		}
	}
}
