/*
 * Builds the age group rows for the new-tournament wizard from the tournament held as the form's
 * user object, and serves each cell from a CategoryData row. setForm loads the tournament, creates
 * one row per category that has players (one row per pod for single elimination), sorts the rows
 * by category and assigns starting table numbers. reloadModel repeats all of this and replaces
 * every row object. isCellEditable, getValueAt and setValueAt read the form and tournament, so a
 * form must be set before a table uses the model, and the column constants must match the order of
 * the header list.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.model;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.CategoryData;
import com.zaldetec.pokemon.op.tom.core.FinalsCutOptions;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard.NewTournamentStep3Form;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;

public class AgeGroupsTableModel extends DefaultTableModel {

	public static final int POD_NAME_COLUMN			=	0;
	public static final int TOTAL_PLAYERS_COLUMN	=	1;
	public static final int SUBGROUP_COUNT_COLUMN	=	2;
	public static final int REGULAR_ROUND_COLUMN	=	3;
	public static final int FINALS_PLAYERS_COLUMN	=	4;
	public static final int TOTAL_ROUNDS_COLUMN		=	5;
	public static final int TOTAL_TIME_COLUMN		=	6;
	public static final int STARTING_TABLE_NUMBER_COLUMN = 7;
	public static final int TOTAL_TABLES_COLUMN		=	8;
	
	/**
	 * Last table number used by the rows counted in the latest resetTableNumbers run, and 0 before
	 * any run.
	 */
	private int highestTableNumber;
	
	private List<CategoryData>	modelData;

	private NewTournamentStep3Form	form;
	private Tournament tournament;
	
	public AgeGroupsTableModel() {
		super();
		
		initModel();
	}
	
	public AgeGroupsTableModel(NewTournamentStep3Form form, List<String> columns) {
		super();

		initModel();
		
		setColumns(columns);
		
		setForm(form);
	}
	
	/**
	 * Create objects required for this model
	 */
	protected void initModel() {
		
		highestTableNumber = 0;
		
		modelData = new ArrayList<CategoryData>();
		columns = new ArrayList<String>();
	}	
	
	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return columns.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return modelData.size();
	}
	
	/**
	 * @param form the form to set
	 */
	public void setForm(NewTournamentStep3Form form) {
		this.form = form;
		
		loadTournament();
	}

	/**
	 * Update the data for the tournament.
	 */
	protected void loadTournament() {
		
		try {
		
			modelData.clear();
		}
		catch (UnsupportedOperationException e) {
		}
		
		// The tournament is read from the form on every load. When there is none, the rows stay
		// cleared and no change event fires.
		tournament = (Tournament)this.form.getUserObject();
		
		if (tournament == null)
			return;

		Pod pod;
		CategoryData data;
		
		List<Pod> pods = tournament.getPods();
		
		for(int i = 0; i < pods.size(); i++) {
			
			pod = pods.get(i);
						
			if (tournament.getType() == Tournament.SINGLE_ELIM_TYPE) {
				data = new CategoryData(pod, Pod.NO_CATEGORY);
				modelData.add(data);				
			}
			else {
				// Categories are tried from 2 down to 0, and those the pod does not allow get no
				// row.
				for(int ii = 2; ii >= 0; ii--) {
								
					if (pod.isValidCategory(ii)) {
						data = new CategoryData(pod, ii);
						
						// do not add pods with zero players into the list.
						if (data.getTotalPlayers() <= 0)
							continue;
						
						modelData.add(data);
					}
				}
			}
		}
		
		// The stable sort groups rows by category while keeping pod order within a category. Pods
		// A and B, each with categories 0 to 2, give rows 0A, 0B, 1A, 1B, 2A, 2B.
		Collections.sort(modelData, new Comparator<CategoryData>() {

			public int compare(CategoryData p1, CategoryData p2) {
				return p1.getCategory() - p2.getCategory();
			}
		});
				
		// With false, rows that already have a starting table keep it, and only unset rows are
		// filled.
		resetTableNumbers(false);
		
		fireTableChanged(new TableModelEvent(this));
	}
	
	/**
	 * Walks the rows in order with a running counter that starts at 1, and sets a starting table
	 * on rows that have none, or on every counted row when forceReset is true. After each counted
	 * row the counter grows by that row's table count, whatever starting table the row holds. For
	 * rows needing 4 and 6 tables the starting tables are 1 and 5, and highestTableNumber ends at
	 * 10.
	 */
	public void resetTableNumbers(boolean forceReset) {
		
		if (modelData == null || modelData.isEmpty())
			return;
		
		int nextTableNumber = 1;		
		highestTableNumber = nextTableNumber - 1;
		
		CategoryData categoryData;
		
		Iterator<CategoryData> iterator = modelData.iterator();
		
		while(iterator.hasNext()) {
			
			categoryData = iterator.next();
			
			// Single elimination rows only receive the current counter value (1) when unset, and
			// the counter is not advanced for them, so highestTableNumber stays 0.
			if (tournament.getType() == Tournament.SINGLE_ELIM_TYPE) {
				if (categoryData.getStartingTable() < 1)
					categoryData.setStartingTable(nextTableNumber);
				
				continue;
			}
			
			// Rows without players neither get a number nor advance the counter.
			if (categoryData.getTotalPlayers() <= 0)
				continue;
			
			if (categoryData.getStartingTable() < 1 || forceReset) {				
				
				int podCat = categoryData.getPod().getCategory();
				
				// In group pods only one row takes the counter: category 0 in no-category and
				// junior-senior pods, category 1 in a junior-senior pod whose category 0 is empty,
				// category 1 in a senior-master pod, or category 2 there when category 1 is empty.
				// Other rows keep their value but still advance the counter.
				if (Utility.isGroupCategory(podCat)) {
					
					// in group pods only the leading category gets a starting table here.
					if (categoryData.getCategory() == 0 && 
							(podCat == Pod.NO_CATEGORY || podCat == Pod.JUNIOR_SENIOR_CATEGORY)) {

						categoryData.setStartingTable(nextTableNumber);						
					}
					else if (categoryData.getPod().getAllPlayersCategorySize(0) == 0 &&
							categoryData.getCategory() == 1 && podCat == Pod.JUNIOR_SENIOR_CATEGORY) {

						categoryData.setStartingTable(nextTableNumber);
					}
					else if (categoryData.getCategory() == 1 && podCat == Pod.SENIOR_MASTER_CATEGORY) {
						categoryData.setStartingTable(nextTableNumber);
					}
					else if (categoryData.getPod().getAllPlayersCategorySize(1) == 0 &&
							categoryData.getCategory() == 2 && podCat == Pod.SENIOR_MASTER_CATEGORY) {
						
						categoryData.setStartingTable(nextTableNumber);
					}
				}
				else {				
					categoryData.setStartingTable(nextTableNumber);
				}
			} 		
			
			nextTableNumber += categoryData.getTotalTables();
			
			highestTableNumber = nextTableNumber - 1; 
		}
	}
	
	public void reloadModel() {
		loadTournament();
	}
	
	/**
	 * @return the highest table number in use
	 */
	public int getHighestTableNumber() {
		return highestTableNumber;
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int colIndex) {
		
		// Starting table cells are editable on the first row always, and on every row when ages
		// are not modified. Sub group cells are editable only when ages are not modified, and
		// finals cells only in swiss with finals tournaments.
		boolean editable = !tournament.isAgeModified();
		
		if (colIndex == STARTING_TABLE_NUMBER_COLUMN) {
			if (rowIndex == 0 || editable)
				return true;
		}
		else if (colIndex == SUBGROUP_COUNT_COLUMN) {
			return editable;
		}
		else if (colIndex == FINALS_PLAYERS_COLUMN && tournament.getType() == Tournament.SWISS_WITH_FINALS_TYPE) {
			return true;
		}
		
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object obj, int row, int col) {
		
		// Rows outside the model are ignored without any event.
		if (getRowCount() <= 0 || row < 0 || row >= getRowCount())
			return;
		
		fireTableCellUpdated(row, col);
		
		CategoryData data = modelData.get(row);
		
		if (col == STARTING_TABLE_NUMBER_COLUMN) {
			
			int startNum = 1;
			
			try {
				// A value that does not parse as an integer shows an error and returns before the
				// data-changed event, leaving the starting table unchanged. A parsed value is
				// stored only if it differs from the current one.
				startNum = Integer.parseInt(obj.toString());
			}
			catch(Exception e) {
				Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.5.error"), FormsConstants.formsI18N.getString("general.error"));
				return;
			}
			
			if (data.getStartingTable() != startNum)
				data.setStartingTable(startNum);
		}
		else if (col == FINALS_PLAYERS_COLUMN && isCellEditable(row, col) && obj != null) {
			// Finals and sub group values are stored only when the cell is editable and the value
			// is non-null, and the casts need the Integer values that the combo editors deliver.
			data.setToCut(((Integer) obj).intValue(), form.isSyncCuts());
		}
		else if (col == SUBGROUP_COUNT_COLUMN && isCellEditable(row, col) && obj != null) {
			data.setSubGroupCount(((Integer)obj).intValue());
		}
		
		// AbstractTableModel's setValueAt does nothing, so the CategoryData updates above are the
		// only storage. The data-changed event then repaints the cells whose values are derived
		// from them.
		super.setValueAt(obj, row, col);
		
		fireTableDataChanged();
	}

	/**
	 * @param row
	 * @param col
	 * @return the value shown in the given cell
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		
		// Rows outside the model and unknown columns yield an empty string. Values are computed
		// from the row and the form on every call.
		if (getRowCount() <= 0)
			return "";
		
		if (row < 0 || row >= getRowCount())
			return "";
		
		CategoryData data = modelData.get(row);
		FinalsCutOptions finalOptions = data.getPod().getTournament().getToCutOptions();
	
		switch(col) {
			
			case POD_NAME_COLUMN:
				return Utils.getCategoryName(data.getCategory(), false);

			case TOTAL_PLAYERS_COLUMN:
				return new Integer(data.getTotalPlayers());
				
			case SUBGROUP_COUNT_COLUMN:
				
				if (tournament.isAgeModified())
					return FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.notapplicable.abbreviation");
				
				return new Integer(data.getSubGroupCount());
				
			case REGULAR_ROUND_COLUMN:
				return new Integer(finalOptions.getTotalRegularRounds(data.getPod().getCategory()));
				
			case FINALS_PLAYERS_COLUMN:
				return new Integer(data.getToCut());
				
			case TOTAL_ROUNDS_COLUMN:
				return new Integer(data.getTotalRounds(form.isSingleElimFinals(), form.isTwoDaySwiss()));
				
			case TOTAL_TIME_COLUMN:
				return Utils.formatTimeLength(data.getTotalTime(form.isSingleElimFinals()), "m");
				
			case STARTING_TABLE_NUMBER_COLUMN:
				return new Integer(data.getStartingTable());
				
			case TOTAL_TABLES_COLUMN:
				return new Integer(data.getTotalTables());
		}
		
		return "";
	}
	
	/**
	 * Returns the live row object, which is replaced on the next reload, and an index outside the
	 * rows throws.
	 */
	public CategoryData getDataObjectAt(int row) {
		return modelData.get(row);
	}

}
