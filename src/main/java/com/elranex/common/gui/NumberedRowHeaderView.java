package com.elranex.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A component for displaying a column of numbers corresponding to text lines in an ETextArea.
 * 
 */
public class NumberedRowHeaderView extends JComponent implements Border, Serializable {

	private ETextArea numberedTextArea;

	private Color fgColor;

	private Color bgColor;

	/**
	 * Added to each row number before display. An offset of 10 labels the first line 11.
	 */
	private int lineOffset;

	private DocumentListener docListener = new DocumentListener() {
		public void changedUpdate(DocumentEvent de) {
		} // not used

		// Inserted or removed text can change the line count, and with it the width of the widest
		// number, so the layout is redone.
		public void insertUpdate(DocumentEvent de) {
			invalidate();
			validate();
			repaint();
		}

		public void removeUpdate(DocumentEvent de) {
			invalidate();
			validate();
			repaint();
		}
	};

	/**
	 * Create a row header view with the default colors and no line offset
	 */
	public NumberedRowHeaderView(ETextArea numberedTextArea) {
		this(numberedTextArea, 0);
	}

	/**
	 * Create a row header view with the default colors and a line offset
	 */
	public NumberedRowHeaderView(ETextArea numberedTextArea, int lineOffset) {
		this(numberedTextArea, UIManager.getColor("ScrollPane.background"), UIManager.getColor("ScrollPane.foreground"), lineOffset);
	}

	/**
	 * Construct a row header view.
	 * @param numberedTextArea The text area to display row numbers for.
	 * @param bgColor The background color for the row numbers.
	 * @param fgColor The foreground color for the row numbers.
	 * @param lineOffset The difference between the row number and the displayed line number.
	 */
	public NumberedRowHeaderView(ETextArea numberedTextArea, Color bgColor, Color fgColor, int lineOffset) {
		this.numberedTextArea = numberedTextArea;
		this.bgColor = bgColor;
		this.fgColor = fgColor;
		this.lineOffset = lineOffset;
		// The listener is never removed, so this view stays reachable from the document for its
		// life.
		this.numberedTextArea.getDocument().addDocumentListener(docListener);
	}

	/**
	 * Border insets: the left inset of an ETextArea is the width of the line numbers.
	 */
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	/**
	 * This border is not opaque.
	 */
	public boolean isBorderOpaque() {
		return false;
	}

	/** Paint the row headers */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

		// Tell the paint routine to use the whole height of the component.
		paintLineNumbers(g, c.getHeight());
	}

	/**
	 * The preferred width fits the largest line number plus two spaces. The
	 * height is the same height as the text part.
	 */
	public Dimension getPreferredSize() {
		int pxlWidth = getLineNumberWidthPxl(numberedTextArea);
		int pxlHeight = (int) numberedTextArea.getPreferredSize().getHeight();

		return new Dimension(pxlWidth, pxlHeight);
	}

	public void paintComponent(Graphics g) {

		// Tell the paint routine to use the height of the parent
		paintLineNumbers(g, getParent().getHeight());
	}

	/** Paint the line numbers to fill to the specified height. */
	private void paintLineNumbers(Graphics g, int viewHeight) {

		int clipTop = g.getClipBounds().y;

		Font font = numberedTextArea.getFont();
		FontMetrics fm = numberedTextArea.getFontMetrics(font);
		int lineHeight = fm.getHeight();

		int maxLine = numberedTextArea.getLineCount() + lineOffset;
		// Two trailing spaces give a gap between the numbers and the text. Numbers are
		// right-aligned within this width.
		String strMaxLine = Integer.toString(maxLine) + "  ";
		int pixelWidth = fm.stringWidth(strMaxLine);
		int numChars = strMaxLine.length();

		// Figure out our starting line number and base line.
		int lineNumber = (clipTop / lineHeight) + 1;
		int lineIndex = lineNumber + this.lineOffset;
		// This is the baseline of that line: its bottom edge less the descent.
		int top = lineNumber * lineHeight - (lineHeight - fm.getAscent());
		int bottom = top + viewHeight;

		// Paint the background
		g.setColor(this.bgColor);
		g.fillRect(0, 0, pixelWidth, viewHeight);
		g.setColor(this.fgColor);

		// Display the line numbers.
		while (top < bottom && lineIndex <= maxLine) {

			String line = getPaddedString(lineIndex, numChars);

			g.drawString(line, pixelWidth - fm.stringWidth(line), top);
			top += lineHeight;
			lineIndex++;
		}
	}

	private Insets getBorderInsets(Component c, Insets insets) {
		if (c instanceof ETextArea) {
			insets.left = getLineNumberWidthPxl((ETextArea) c);
		}

		return insets;
	}

	private int getLineNumberWidthPxl(ETextArea numberedTextArea) {
		FontMetrics fm = numberedTextArea.getFontMetrics(numberedTextArea.getFont());
		int maxLineWidth = fm.stringWidth(Integer.toString(numberedTextArea.getLineCount() + lineOffset));
		return maxLineWidth + fm.stringWidth("  ");
	}

	/**
	 * Left-pads with spaces to numChars. Values already that long are returned unchanged.
	 */
	private String getPaddedString(int value, int numChars) {
		StringBuffer sVal = new StringBuffer();
		sVal.append(value);
		while (sVal.length() < numChars) {
			sVal.insert(0, ' ');
		}
		return sVal.toString();
	}


}
