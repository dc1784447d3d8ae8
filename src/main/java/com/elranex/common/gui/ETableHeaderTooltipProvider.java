package com.elranex.common.gui;

public interface ETableHeaderTooltipProvider
{
	/**
	 * Invoked when ETableHeader displays a tooltip message for a column header position. It is the responsibility
	 * of the tooltip provider to return tooltip strings based on sortability context, i.e. mutual tooltip text for both states.
	 */
	public String getTooltipText(int columnIndex, boolean sortable);
}
