package com.zaldetec.pokemon.op.tom.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Sorted table
 */
public class JSortedTable extends JTable {
	
	/** Delegate model **/
	private SortedTableModel delegateModel;


	/**
	 * @see javax.swing.JTable
	 */
	public JSortedTable() {
		// JTable's constructors install the model through setModel, so the model ends up wrapped
		// in a SortedTableModel.
		super();
		
		// Init
		setupTable();
		
		// Done
		return;
	}


	/**
	 * @see javax.swing.JTable
	 */
	public JSortedTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		
		// Init
		setupTable();
		
		// Done
		return;
	}


	/**
	 * @see javax.swing.JTable
	 */
	public JSortedTable(int numRows, int numColumns) {
		super(numRows, numColumns);
		
		// Init
		setupTable();
		
		// Done
		return;
	}


	/**
	 * @see javax.swing.JTable
	 */
	public JSortedTable(TableModel dm) {
		super(dm);
		
		// Init
		setupTable();
		
		// Done
		return;
	}


	/**
	 * Setup table
	 */
	private void setupTable() {
		// Init sorting header
		this.initSortHeader();
		
		// Force sort
		this.sort();
		
		// Done
		return;
	}


	/**
	 * Init table header
	 */
	protected void initSortHeader() {
		// Specify header
		final JTableHeader header = this.getTableHeader();
		// This renderer draws the sort arrow and the row count in the header.
		header.setDefaultRenderer(new SortedTableHeaderRenderer());
		// Reordering is off, so the view column index from a click can be used directly as the
		// sort column.
		header.setReorderingAllowed(false);
		
		// Register click listener
		header.addMouseListener(new MouseAdapter() {
			
			/**
			 * Inherited
			 */
			@Override
			public void mouseClicked(MouseEvent event) {
				// Release edit
				editingStopped(null);
				
				// Identify clicked column
				int column = columnClicked(event.getX());
				// This assumes the model was installed through setModel, which always wraps it in
				// a SortedTableModel.
				SortedTableModel smodel = (SortedTableModel)getModel();
				
				// Check if nothing selected
				int row = getSelectedRow();
				// Only an empty table returns here without sorting.
				if((row <= 0)) {
					// Check how many rows we have
					if(getRowCount() == 0)
						return;
				}
				
				// Convert selected
				int lastSelected = (row == -1 ? -1 : smodel.viewToModelRow(row));

				// Sort by set column
				smodel.nextSortingType();

				// Sort, 
				smodel.sort(column);
				
				// Repaint the header
				header.repaint();

				// Convert back
				row = smodel.modelToViewRow(lastSelected);
				// The overridden setRowSelectionInterval clamps to the row count and does nothing
				// when the row is -1.
				setRowSelectionInterval(row, row);
				
				// Set selection
				tableChanged(null);

				// Done
				return;
			}


			/**
			 * Get the column that is clicked
			 *
			 * @param x location on screen (pixels) of the column that was clicked
			 * @return the column, at the position of x, that was clicked
			 */
			protected int columnClicked(int x) {
				// Done
				return getColumnModel().getColumnIndexAtX(x);
			}
		});
		
		// Done
		return;
	}


	/**
	 * Set the data model and view the model as the basis
	 * for the table view
	 *
	 * @param dataModel
	 */
	public void setModel(TableModel dataModel) {
		// Set model
		this.delegateModel = new SortedTableModel(dataModel);

		// Set model for this object
		super.setModel(this.delegateModel);
		
		// Done
		return;
	}


	/**
	 * Sort the data within the table
	 */
	public void sort() {
		// Check model
		if(this.delegateModel == null)
			return;
		
		// Force sort on
		sort(this.delegateModel.getSortingColumn());
		
		// Done
		return;
	}


	/**
	 * Sort
	 */
	public void sort(int column) {
		// Model
		SortedTableModel smodel = (SortedTableModel)this.getModel();

		// Check if nothing selected
		int row = this.getSelectedRow();
		// Only an empty table returns here without sorting.
		if(row <= 0) {
			// Check how many rows we have
			if(this.getRowCount() == 0)
				return;
		}
			
		// Convert selected
		int lastSelected = (row < 0 ? 0 : smodel.viewToModelRow(row));

		// Repaint header
		getTableHeader().repaint();
		// With no selection, lastSelected is 0, so the view row of model row 0 becomes selected.
		row = smodel.modelToViewRow(lastSelected);
		setRowSelectionInterval(row, row);
		
		// Save renderers
		TableCellRenderer[] renderers = new DefaultTableCellRenderer[this.getColumnCount()];
		// Renderers and editors are saved per column and put back by index after re-sorting. The
		// arrays are typed DefaultTableCellRenderer[] and DefaultCellEditor[], so any other
		// renderer or editor type throws ArrayStoreException when stored. Null is allowed.
		TableCellEditor[] editors = new DefaultCellEditor[this.getColumnCount()];
		for(int index = 0; index < this.getColumnCount(); index++) {
			renderers[index] = this.getColumnModel().getColumn(index).getCellRenderer();
			editors[index] = this.getColumnModel().getColumn(index).getCellEditor();
		}

		// Set new sort type
		smodel.setSortingColumn(column);

		// Set sorting
		smodel.tableChanged(null);

		// Put back renderers
		for(int index = 0; index < this.getColumnCount(); index++) {
			this.getColumnModel().getColumn(index).setCellRenderer(renderers[index]);
			this.getColumnModel().getColumn(index).setCellEditor(editors[index]);
		}

		// Done
		return;
	}


	/**
	 * Inherited
	 */
	public void tableChanged(TableModelEvent e) {
		// Save selection
		int lastRowSelected = this.getSelectedRow();
		// JTable treats a null event as a structure change. That clears the selection and, when
		// columns are auto-created, rebuilds them. This is why selection and renderers are saved
		// around the call.
		int lastColSelected = this.getSelectedColumn();
		
		// Grab renderers
		TableCellRenderer renderers[] = new  DefaultTableCellRenderer[getColumnCount()];
		// This has the same DefaultTableCellRenderer array-type rule as in sort.
		for(int index = 0; index < getColumnCount(); index++)
			renderers[index] = getColumnModel().getColumn(index).getCellRenderer();
		
		// Process change
		super.tableChanged(e);
		
		// Put back renderers if modified in mean time
		if(getColumnCount() == renderers.length) {
			// Renderers are restored only when the column count is unchanged, since otherwise the
			// indices would not line up.
			for(int index = 0; index < getColumnCount(); index++)
				getColumnModel().getColumn(index).setCellRenderer(renderers[index]);
		}

		// Put back selections
		try {
			// An index of -1, or one that is now past the end, makes JTable throw
			// IllegalArgumentException. That is ignored, so the selection is simply not restored.
			addRowSelectionInterval(lastRowSelected, lastRowSelected);
		}
		catch (IllegalArgumentException iae) {}
		try {
			addColumnSelectionInterval(lastColSelected, lastColSelected);
		}
		catch (IllegalArgumentException iae) {}

		// Check header
		if(getTableHeader() != null) {
			getTableHeader().repaint();
			// This runs on every model change, sorting included.
			this.updateUI();
		}
		
		// Done
		return;
	}


	/**
	 * Set the selection interval. Before doing so, check
	 * if we are trying to set it correctly.
	 *
	 * @param start First row
	 * @param end Last row
	 */
	public void setRowSelectionInterval(int start, int end) {
		// Check format
		if(start >= this.getRowCount())
			start = this.getRowCount() - 1;
		// Indices past the end are clamped to the last row. For example, with 5 rows a start of 7
		// becomes 4. A value of -1 returns without selecting. Other negative values reach JTable
		// and throw.
		if(end >= this.getRowCount())
			end = this.getRowCount() - 1;
		if(end == -1 || start == -1)
			return;
		
		// Set selection
		super.setRowSelectionInterval(start,end);
		// Scrolls so that the start row is visible, at column 0.
		scrollRectToVisible(getCellRect(start, 0, true));
		
		// Done
		return;
	}


	/**
	 * Inherited method
	 */
	public int getSelectedRow() {
		// Check selection
		int selectedRows = this.getSelectedRowCount();
		// With several rows selected, returns the first entry of getSelectedRows, which is the
		// lowest index.
		if(selectedRows == 0)
			return -1;
		if(selectedRows == 1)
			return super.getSelectedRow();
		
		// Selected rows
		return this.getSelectedRows()[0];
	}

	
	///////////////////////////////////////////////////////////////////
	// Define a "sort arrow" icon.
	public static class SortArrowIcon implements Icon {
		
		// Defaults
		protected int direction,width,height;
		

		/**
		 * Create a sort arrow icon of the specified direction
		 *
		 * @param direction
		 */
		public SortArrowIcon(int direction) {
			// The direction is one of the SortEvent TYPE constants.
			this.direction = direction;
			
			// Dimensions
			this.width = 9;
			this.height = 6;
			
			// Done
			return;
		}


		/**
		 * Get icon width
		 *
		 * @return
		 */
		public int getIconWidth() {
			// TYPE_NONE reports width 0, so unsorted headers reserve no icon space. The height
			// stays 6, so all headers keep the same height.
			return (this.direction == SortEvent.TYPE_NONE ? 0 : width);
		}


		/**
		 * Get icon height
		 *
		 * @return
		 */
		public int getIconHeight() {
			return height;
		}


		/**
		 * Paint icon
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(Color.black);
			g.translate(x,y);

			// Translate direction to relevant corner of drawing graphic
			switch(this.direction) {
				// Draws a triangle pointing down, rows 1 to 4 with widths 7, 5, 3 and 1, centred
				// on x 4 in the 9 by 6 box.
				case SortEvent.TYPE_DESCENDING:
					g.drawLine(1, 1, 7, 1);
					g.drawLine(2, 2, 6, 2);
					g.drawLine(3, 3, 5, 3);
					g.drawLine(4, 4, 4, 4);
					break;
				// The triangle points up. TYPE_NONE and unknown directions draw nothing.
				case SortEvent.TYPE_ASCENDING:
					g.drawLine(4, 1, 4, 1);
					g.drawLine(3, 2, 5, 2);
					g.drawLine(2, 3, 6, 3);
					g.drawLine(1, 4, 7, 4);
			}
			
			// Done
			g.translate(-x,-y);
			return;
		}
	}

	//////////////////////////////////////////////////////////////////
	// Subclass DefaultTableCellRenderer to handle sorting icons
	public static class SortedTableHeaderRenderer extends DefaultTableCellRenderer {

		// Defaults
		protected static SortArrowIcon noneIcon	= new SortArrowIcon(SortEvent.TYPE_NONE);
		/**
		 * All header renderers share these icon instances.
		 */
		protected static SortArrowIcon ascIcon		= new SortArrowIcon(SortEvent.TYPE_ASCENDING);
		protected static SortArrowIcon descIcon		= new SortArrowIcon(SortEvent.TYPE_DESCENDING);


		/**
		 * Create a Renderer object
		 */
		public SortedTableHeaderRenderer() {
			// Create object
			super();
			
			// Set positions
			this.setHorizontalTextPosition(SwingConstants.RIGHT);
			this.setHorizontalAlignment(SwingConstants.LEFT);
			
			// Done
			return;
		}


		/**
		 * Get icon for given type
		 * 
		 * @param type Type to get icon for
		 * @return Icon
		 */
		private static Icon getIcon(int type) {
			switch(type) {
				case SortEvent.TYPE_NONE:
					return noneIcon;
				case SortEvent.TYPE_ASCENDING:
					return ascIcon;
				case SortEvent.TYPE_DESCENDING:
					return descIcon;
			}
			
			// Done
			return noneIcon;
		}


		/**
		 * Inherited method
		 */
		public Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// With -1, no column matches, so tables without a SortedTableModel show no arrow.
			int sortingColumn = -1;
			int sortingType = SortEvent.TYPE_NONE;

			// Check model
			if(table.getModel() instanceof SortedTableModel) {
				// Set model
				SortedTableModel model = (SortedTableModel)table.getModel();
				sortingColumn = model.getSortingColumn();
				sortingType = model.getSortingType();
			}
			
			// Check table
			if(table != null) {
				// Get header
				JTableHeader header = table.getTableHeader();
				if(header != null) {
					// Set properties
					this.setForeground(header.getForeground());
					this.setBackground(header.getBackground());
					this.setFont(header.getFont());
				}
			}
			
			// Get icon for type
			Icon icon = getIcon(SortEvent.TYPE_NONE);
			// Only the sorting column shows the ascending or descending arrow.
			if(column == sortingColumn)
				icon = getIcon(sortingType);
			this.setIcon(icon);
			
			// Get column name
			String text = "";
			String name = table.getModel().getColumnName(column);
			if(name != null) {
				// Column 0 gets the model row count as a prefix. For example, "Name" with 12 rows
				// becomes " [12] Name". A null column name leaves the header empty.
				text = name.toString();
				
				// Prefix first column with number of entries
				if(column == 0)
					text = " [" + table.getModel().getRowCount() + "] " + text;
			}
			this.setText(text);

			// Set header cell border
			this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			
			// Done
			return this;
		}
	}
}
