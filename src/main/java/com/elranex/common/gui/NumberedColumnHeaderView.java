/*
 * Paints a two-row ruler of column numbers over an ETextArea, one number per character cell, where
 * a cell is the width of "m" in the text area's font. getPreferredSize makes it as wide as the
 * text area and two font lines high. paintComponent draws units digits on the lower row and the
 * tens of every tenth column on the upper row.
 */
package com.elranex.common.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class NumberedColumnHeaderView extends JComponent {

	private ETextArea numberedTextArea;
	private Color fgColor;
	private Color bgColor;
	
	public NumberedColumnHeaderView(ETextArea numberedTextArea)	 {
		this(numberedTextArea, UIManager.getColor("ScrollPane.background"),
		                       UIManager.getColor("ScrollPane.foreground"));
	}
	
	public NumberedColumnHeaderView(
		ETextArea numberedTextArea, 
		Color bgColor,
		Color fgColor) {
		
		this.numberedTextArea = numberedTextArea;
		this.bgColor = bgColor;
		this.fgColor = fgColor;
	}
	
	/**
	 * The preferred size is 2 rows high and as wide as the text area
	 */
	public Dimension getPreferredSize() {
		Font font = numberedTextArea.getFont();
		FontMetrics fm = numberedTextArea.getFontMetrics(font);
		int pxlWidth = (int)numberedTextArea.getPreferredSize().getWidth();
		int pxlHeight = 2 * fm.getHeight();

		return new Dimension(pxlWidth, pxlHeight);
	}
	
	public void paintComponent(Graphics g)
	{
		int left = g.getClipBounds().x;
		int width = numberedTextArea.getWidth();
		
		Font font = numberedTextArea.getFont();
		FontMetrics fm = numberedTextArea.getFontMetrics(font);
		int charWidth = fm.stringWidth("m");

		int first = left;
		int last = first + width;
		// Column numbers start at 1 and come from the clip's left edge. For example, a clip
		// starting at x=24 with charWidth 8 begins at column 4.
		int columnNumber = (first / charWidth) + 1;
		
		// Paint the background
		g.setColor(this.bgColor);
		g.fillRect(0, 0, width, getHeight());
		g.setColor(this.fgColor);
		
		// Units digit on the second row; every tenth column shows its tens on the first row
		while (first < last) {
			String columnNumberString = Integer.toString((columnNumber % 10));

			// A units digit of 0 marks every tenth column. Column 30 therefore draws "3" on the
			// first row instead of "0" on the second.
			if (columnNumberString.equals("0")) {
				columnNumberString = Integer.toString(columnNumber / 10);
				g.drawString(columnNumberString, first, fm.getAscent());
			}
			else {
				g.drawString(columnNumberString, first, 2 * fm.getAscent());
			}
			first += charWidth;
			columnNumber++;
		}
	}
}
