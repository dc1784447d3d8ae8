package com.elranex.common.gui.ui;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Scroll bar UI that hands out its arrow buttons, so callers can listen to them.
 */
public class ESIWindowsScrollBarUI extends javax.swing.plaf.basic.BasicScrollBarUI
{
	public static ComponentUI createUI(JComponent c)
	{
		return new ESIWindowsScrollBarUI();
	}

	/**
	 * Null until the UI is installed on a scroll bar. Listeners go on the live button.
	 */
	public JButton getIncreaseButton()
	{
		return incrButton;
	}

	public JButton getDecreaseButton()
	{
		return decrButton;
	}
}
