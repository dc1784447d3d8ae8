package com.elranex.common.gui.ui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Progress bar UI installed when the UI overrides are on: a flat bar in the ProgressBar colours.
 * The look and feel gives the text colour on the bar's background as ProgressBar.selectionForeground
 * (black on light gray) and on the fill as ProgressBar.selectionBackground (light gray on the black
 * fill), the other way round from the Basic UI, so the two are read swapped here.
 */
public class ESIProgressBarUI extends javax.swing.plaf.basic.BasicProgressBarUI
{
	public static ComponentUI createUI(JComponent c)
	{
		return new ESIProgressBarUI();
	}

	/**
	 * Swapped as the class comment says: Basic reads this colour for text over the unfilled part,
	 * and the look and feel keeps that colour in selectionForeground.
	 */
	protected Color getSelectionBackground()
	{
		return super.getSelectionForeground();
	}

	protected Color getSelectionForeground()
	{
		return super.getSelectionBackground();
	}
}
