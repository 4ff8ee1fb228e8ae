package com.zaldetec.pokemon.op.tom.gui.widget;

import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A class improving the table model with the ability to sort.
 */
public class SortedTableModel extends AbstractTableModel implements TableModelListener, Comparator<Integer>
{
	/**
	 * NOSTYPES is the number of sorting types, used to cycle 0, 1, 2, then back to 0.
	 */
	public static final int NONE = 0;
	public static final int DESCENDING = 2;
	public static final int ASCENDING = 1;
	public static final int NOSTYPES = 3;
	private TableModel realModel;
	private int sortingColumn;
	private int sortingType;
	/**
	 * View row i shows model row indexes.get(i); e.g. [2, 0, 1] shows model row 2 first.
	 */
	private List<Integer> indexes;

	public SortedTableModel(TableModel model)
	{
		if (model == null)
		{
			throw new IllegalArgumentException("The underlying TableModel cannot be null.");
		}

		indexes = null;
		realModel = model;
		realModel.addTableModelListener(this);
		allocate();

		// -1 means no sorting column; sortingType starts at NONE.
		sortingColumn = -1; // Dummy initialization.
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		// A changed row count rebuilds the identity mapping before re-sorting.
		if (indexes.size() != getRowCount())
		{
			allocate(); // Size of underlying data has changed.
		}

		sort(getSortingColumn());

		if (e != null && e.getFirstRow() != TableModelEvent.HEADER_ROW && e.getLastRow() != Integer.MAX_VALUE)
		{
			// Event rows become view rows. A structure change and an "all rows" change pass as
			// they are.
			e = new TableModelEvent((TableModel) e.getSource(), modelToViewRow(e.getFirstRow()), modelToViewRow(e.getLastRow()), e.getColumn(), e
					.getType());
		}
		fireTableChanged(e);
	}

	/**
	 * Method getRowCount.
	 * 
	 * @return int
	 */
	@Override
	public int getRowCount()
	{
		return realModel.getRowCount();
	}

	/**
	 * Method getColumnCount.
	 * 
	 * @return int
	 */
	@Override
	public int getColumnCount()
	{
		return realModel.getColumnCount();
	}

	/**
	 * Method getColumnName.
	 * 
	 * @param columnIndex
	 * @return String
	 */
	@Override
	public String getColumnName(int columnIndex)
	{
		return realModel.getColumnName(columnIndex);
	}

	/**
	 * Method getColumnClass.
	 * 
	 * @param columnIndex
	 * @return Class<?>
	 */
	@Override
	public Class<? extends Object> getColumnClass(int columnIndex)
	{
		return realModel.getColumnClass(columnIndex);
	}

	/**
	 * Method isCellEditable.
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 * @return boolean
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Rows beyond the mapping are not editable and read as an empty string.
		if (indexes.size() <= rowIndex)
		{
			return false;
		}

		return realModel.isCellEditable(indexes.get(rowIndex), columnIndex);
	}

	/**
	 * <p>
	 * Return the row index in the real model.
	 * </p>
	 * 
	 * @param row
	 *            The row index in the view (table).
	 * @return The row index in the real model.
	 */
	public int viewToModelRow(int row)
	{
		if (row >= 0 && row < indexes.size())
		{
			return indexes.get(row);
		}

		// Out-of-range view rows map to model row 0 instead of failing.
		return 0;
	}

	/**
	 * <p>
	 * Return the index of the view row corresponding to from the row in the model.
	 * </p>
	 * 
	 * @param row
	 *            The row index in the real model.
	 * @return The row index in the view (table).
	 */
	public int modelToViewRow(int row)
	{
		// Linear scan; Integer.MAX_VALUE when no view row holds this model row, e.g. for -1.
		for (int i = 0; i < indexes.size(); i++)
		{
			if (viewToModelRow(i) == row)
			{
				return i;
			}
		}

		return Integer.MAX_VALUE;
	}

	/**
	 * Method getValueAt.
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 * @return Object
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (indexes.size() <= rowIndex)
		{
			return new String();
		}

		try
		{
			Object o = realModel.getValueAt(indexes.get(rowIndex), columnIndex);

			if (o != null)
			{
				return o;
			}
			else
			{
				return new String();
			}
		}
		catch (ArrayIndexOutOfBoundsException aiobe)
		{
			return new String();
		}
	}

	/**
	 * Method setValueAt.
	 * 
	 * @param aValue
	 * @param rowIndex
	 * @param columnIndex
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		realModel.setValueAt(aValue, indexes.get(rowIndex), columnIndex);
	}

	/**
	 * Method allocate.
	 */
	public void allocate()
	{
		// Identity mapping: 3 rows give [0, 1, 2], the unsorted order.
		indexes = new LinkedList<Integer>();

		for (int i = 0; i < getRowCount(); i++)
		{
			indexes.add(i);
		}
	}

	/**
	 * Method isSortingColumn.
	 * 
	 * @param column
	 * @return boolean
	 */
	public boolean isSortingColumn(int column)
	{
		return column == sortingColumn;
	}

	/**
	 * Method nextSortingType.
	 */
	public void nextSortingType()
	{
		this.sortingType = (sortingType + 1) % NOSTYPES;
	}

	/**
	 * Returns the sorting type.
	 * 
	 * @return Returns an int
	 */
	public int getSortingType()
	{
		return sortingType;
	}

	/**
	 * Sets the sorting column.
	 * 
	 * @param c
	 */
	public void setSortingColumn(int c)
	{
		// Another column starts at ASCENDING; the same column keeps its type.
		if (!isSortingColumn(c))
		{
			sortingType = ASCENDING;
		}
		this.sortingColumn = c;
	}

	/**
	 * Returns the column.
	 * 
	 * @return int
	 */
	public int getSortingColumn()
	{
		return sortingColumn;
	}

	/**
	 * Method sort.
	 * 
	 * @param column
	 */
	public void sort(int column)
	{
		// NONE restores model order and leaves the sorting column unchanged.
		if (getSortingType() == NONE)
		{
			allocate();
			return;
		}
		setSortingColumn(column);

		if (getSortingColumn() < 0)
		{
			return;
		}

		// Collections.sort is stable, so rows with equal keys keep their previous order.
		Collections.sort(indexes, this);
	}

	/**
	 * Method compare.
	 * 
	 * @param ia
	 * @param ib
	 * @return int
	 */
	@Override
	public int compare(Integer ia, Integer ib)
	{
		Object io = realModel.getValueAt(ia, getSortingColumn());
		Object jo = realModel.getValueAt(ib, getSortingColumn());

		// Make sure to compare string;
		if (io == null)
		{
			io = "";
		}
		if (jo == null)
		{
			jo = "";
		}
		String ioString = io.toString();
		String joString = jo.toString();
		// The difference is taken jo against io; ASCENDING negates it below.
		int difference = joString.compareToIgnoreCase(ioString);

		// Numerical strings are compared by their value.
		if (ioString.matches("\\d+") && joString.matches("\\d+"))
		{
			// Both values are non-negative, so the subtraction cannot overflow: "2" vs "10" gives
			// 8, ASCENDING returns -8, "2" first. Digits beyond Integer.MAX_VALUE make
			// Integer.valueOf throw NumberFormatException.
			int ioInt = Integer.valueOf(ioString);
			int joInt = Integer.valueOf(joString);

			difference = joInt - ioInt;
		}
		else
		// assume it must be a date string
		if (ioString.matches("[\\d-/]+") && joString.matches("[\\d-/]+"))
		{
			try
			{
				// Strings that fail to parse keep the case-insensitive text difference.
				Date ioDate = Utils.getDateFormatter().parse(ioString);
				Date joDate = Utils.getDateFormatter().parse(joString);

				difference = joDate.compareTo(ioDate);
			}
			catch (ParseException e)
			{}
		}

		// Now we have the difference with either int or str aware comparison.
		switch (getSortingType())
		{
		case NONE:
			return 0;
		case DESCENDING:
			return difference;
		case ASCENDING:
			return -1 * difference;
		}

		return 0;
	}

	/**
	 * Method indexOf.
	 * 
	 * @param i
	 * @return int
	 */
	public int indexOf(int i)
	{
		Integer index = (Integer) i;
		// View position of model row i, or 0 when absent.
		return Math.max(indexes.indexOf(index), 0);
	}
}
