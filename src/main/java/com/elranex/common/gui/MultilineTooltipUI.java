package com.elranex.common.gui;

import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Class to display tooltips in multiple lines.  The tooltip text should
 * place the lines on separate lines by separating the lines by the newline
 * character.
 * When the tooltip function 'setTipText' is called with a string that has
 *  newline characters, the tooltip will display each line of the displayed
 * text on a separate line of the tooltip.  If the text has more than MAX_LINES
 * lines, the string the string 'moreText' will be centered on the next line 
 */

public class MultilineTooltipUI extends BasicToolTipUI {
    
	private static final transient Class CLASS = MultilineTooltipUI.class;
	
	/** The maximum number of rows before we go to the alternative view */
	static final int MAX_LINES = 20;

	/** The text used when we switch views */
	static final String moreText = ResMgr.getMessage(CLASS, 34153, ".  .  .  (lines omitted)  .  .  .");

	/** Our one and only instance */
	static MultilineTooltipUI sharedInstance = new MultilineTooltipUI();
	
	/** Window Margin for tip */
	static final int MARGIN = 2;

	/** Line separator character */
    static final String lineSeparator = ("\n");

	/** Constructor */
	protected MultilineTooltipUI() { }

	/** Creation method */
	public static ComponentUI createUI(JComponent c) {
		// A single stateless UI instance is shared by every tooltip.
		return sharedInstance;
	}


	/** Paint the tooltip */
	public void paint(Graphics g, JComponent c) {

		// Get information on sizing of the tip
		FontMetrics fm = c.getFontMetrics(c.getFont());
		int fontHeight = fm.getHeight();
		int fontAscent = fm.getAscent();

		// Set the background color
		g.setColor(c.getBackground());
		Dimension size = c.getSize();
		g.fillRect(0, 0, size.width, size.height);

		// Set the text color
		g.setColor(c.getForeground());
		int y = MARGIN + fontAscent;
		String text = ((JToolTip)c).getTipText();

		if (text != null) {

			// Prepare to draw multiple lines separated by newline character
			StringTokenizer tk = new StringTokenizer(text, lineSeparator);

			int numLines = tk.countTokens();
			boolean isSeasonal = false;
			if (numLines > MAX_LINES) {
				// One row is given up to the marker, so the total row count stays MAX_LINES,
				// matching getPreferredSize.
				numLines = MAX_LINES - 1;
				isSeasonal = true;
			}

			// Draw the lines
			for (int i = 0; i < numLines ; i++) {
				g.drawString(tk.nextToken(), MARGIN, y);
				y += fontHeight;
			}
	        
			if (isSeasonal) {
				int w = fm.stringWidth(moreText);
				g.drawString( moreText, (size.width - w) / 2, y);
			}
		}
	}

	/** Returns the preferred size of the tip */
	public Dimension getPreferredSize(JComponent c) {

		// Get information on sizing of the tip
		FontMetrics fm = c.getFontMetrics(c.getFont());
		int fontHeight = fm.getHeight();
		int maxWidth = 0;

		String text = ((JToolTip)c).getTipText();

		if (text == null) {
			return new Dimension(MARGIN * 2, MARGIN * 2);
		}

		// Prepare to draw multiple lines separated by newline character
		StringTokenizer tk = new StringTokenizer(text, lineSeparator);

		// Determine the number of lines to display.  Verify that the
		// text does not exceed the maximum allowed.
		int numLines = tk.countTokens();
		if (numLines > MAX_LINES) {
			// The height is MAX_LINES rows, which is 19 text rows plus the marker. The width
			// starts at the marker's width so the centred marker fits.
			numLines = MAX_LINES;
			maxWidth = fm.stringWidth(moreText);
		}

		// Determine how wide the printed text is so that we can make our window as wide.
		for (int i = 0; i < numLines ; i++) {
			// Only the first MAX_LINES lines are measured. The 20th is not drawn, so the width may
			// be slightly larger than needed.
			maxWidth = Math.max(maxWidth, fm.stringWidth(tk.nextToken()));
		}

		// Make a dimension for the desired preferred size of the window
		return new Dimension(maxWidth + (MARGIN*2), (numLines * fontHeight) + (MARGIN*2));
	}
	
}
