/*
 * Renders table cells through DefaultTableCellRenderer. For unselected rows it paints column 0
 * with the background given to the constructor and makes every other cell transparent. Selected
 * cells stay opaque.
 */
package com.elranex.common.edb.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class EDBTableCellRenderer extends DefaultTableCellRenderer
{
	private Color bg;
	private Border border;
	
	EDBTableCellRenderer()
	{
		bg = null;
	}
	
	EDBTableCellRenderer(Color bg)
	{
		this.bg = bg;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value,
                     					boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if (c instanceof JLabel)
		{
			JLabel l = (JLabel)c;
			
			if (!isSelected)
			{
				l.setOpaque(true);

				if (bg != null && column == 0)
				{				
					l.setBackground(bg);
				}
				else
				{
					l.setOpaque(false);
				}
			}
			else
			{
				l.setOpaque(true);				
			}
			
			// One empty border (2 px top and bottom, 3 px left and right) is created on first use
			// and shared by every later cell.
			if (border == null)
			{
				border = BorderFactory.createEmptyBorder(2, 3, 2, 3);
			}
			
			l.setBorder(border);
		}			
		
		return c;
	}	
}
