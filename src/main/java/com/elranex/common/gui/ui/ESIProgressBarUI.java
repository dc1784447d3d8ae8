package com.elranex.common.gui.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Progress bar UI installed when the UI overrides are on: a flat bar in the ProgressBar colours.
 */
public class ESIProgressBarUI extends javax.swing.plaf.basic.BasicProgressBarUI
{
	public static ComponentUI createUI(JComponent c)
	{
		return new ESIProgressBarUI();
	}
}
