package com.zaldetec.pokemon.op.tom.gui.widget;

import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;

import java.awt.Color;
import java.awt.Component;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default renderer for tables with highlighting
 */
public abstract class HighlightTableCellRenderer extends DefaultTableCellRenderer {

	// Defaults
	protected boolean highlightForeground;


	/**
	 * Create renderer to highlight foreground
	 * with the given flag.
	 * 
	 * @param highlightForeground
	 */
	public HighlightTableCellRenderer(boolean highlightForeground) {
		// Set flag
		this.highlightForeground = highlightForeground;
		
		// Done
		return;
	}


	/**
	 * @see javax.swing.table.DefaultTableCellRenderer
	 */
	public Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Get inherited cell component
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// Check height of table
		int rowHeight = table.getRowHeight();
		// Row height is reset to the font line height every time a cell renders, so a row height
		// set anywhere else is overwritten.
		int wantHeight = table.getFontMetrics(table.getFont()).getHeight();
		
		// Check
		if(rowHeight != wantHeight) {
			// Change
			table.setRowHeight(wantHeight);
		}
		
		// Check for highlight on non-selection
		if(this.isCellHighlighted(row, column)) {
			// Check if highlighting foreground
			if(highlightForeground) {
				// The highlight wins over selection, so a highlighted cell keeps its highlight
				// colour even when it is selected.
				component.setForeground(this.getHighlightColor());
			}
			else {
				component.setBackground(this.getHighlightColor());
			}
		}
		else {
			// The renderer component is shared between cells, so a cell that is not highlighted
			// must get its normal or selection colour back. Without this it would keep the
			// previous cell's highlight.
			if(highlightForeground) {
				// Get selection and normal foreground
				Color selectionForeground = table.getSelectionForeground();
				Color normalForeground = table.getForeground();
				
				// Set
				component.setForeground(isSelected ? selectionForeground : normalForeground);
			}
			else {
				// Get selection and normal background
				Color selectionBackground = table.getSelectionBackground();
				Color normalBackground = table.getBackground();
				
				// Set
				component.setBackground(isSelected ? selectionBackground : normalBackground);
			}
		}
		
		// Done
		return this;
	}


	/**
	 * Get highlight color
	 */
	protected Color getHighlightColor() {
		// Uses the current profile's green preference, made darker. With no profile, it falls back
		// to a darker Color.GREEN.
		Profile profile = AbstractSecurityManager.getInstalledManager().getCurrentProfile();
		if(profile != null)
			return profile.getPreferences().getGreenColor().darker();
		
		// Create default
		 return Color.GREEN.darker();
	}


	/**
	 * Check if a specific cell is highlighted.
	 *
	 * @param row
	 * @param column
	 * @return true/false
	 */
	public abstract boolean isCellHighlighted(int row, int column);
}
