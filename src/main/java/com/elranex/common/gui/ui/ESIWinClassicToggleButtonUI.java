package com.elranex.common.gui.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Toggle button UI for the classic Windows theme.
 */
public class ESIWinClassicToggleButtonUI extends javax.swing.plaf.basic.BasicToggleButtonUI
{
	/**
	 * Swing calls this factory; each toggle button gets its own instance.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new ESIWinClassicToggleButtonUI();
	}
}
