package com.elranex.common.gui.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI that draws the text with an outline (text drawn around it in the outline colour)
 * and/or a shadow (the text offset down and right in the shadow colour). A colour left null
 * leaves that effect out.
 */
public class OutlinedLabelUI extends BasicLabelUI
{
	private Color outlineColor = null;
	private Color shadowColor = null;

	public void setOutlineColor(Color color)
	{
		outlineColor = color;
	}

	public Color getOutlineColor()
	{
		return outlineColor;
	}

	public void setShadowColor(Color color)
	{
		shadowColor = color;
	}

	public Color getShadowColor()
	{
		return shadowColor;
	}

	/**
	 * Only enabled text gets the effects; disabled text is painted by Basic without them. Drawn
	 * back to front, so the text always lies on top.
	 */
	protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY)
	{
		if (shadowColor != null) {
			g.setColor(shadowColor);
			// Two pixels down and right of the text.
			g.drawString(s, textX + 2, textY + 2);
		}
		if (outlineColor != null) {
			g.setColor(outlineColor);
			// The eight one-pixel neighbours; the centre is left for the text itself.
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					if (dx != 0 || dy != 0) {
						g.drawString(s, textX + dx, textY + dy);
					}
				}
			}
		}
		g.setColor(l.getForeground());
		g.drawString(s, textX, textY);
	}
}
