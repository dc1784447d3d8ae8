package com.elranex.common.gui.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Split pane UI for every platform.
 */
public class ESISplitPaneUI extends javax.swing.plaf.basic.BasicSplitPaneUI
{
	/**
	 * Swing calls this factory; each split pane gets its own instance.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new ESISplitPaneUI();
	}
}
