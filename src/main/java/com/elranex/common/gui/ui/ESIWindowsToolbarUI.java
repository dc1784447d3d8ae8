package com.elranex.common.gui.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Tool bar UI for the Windows look and feel.
 */
public class ESIWindowsToolbarUI extends javax.swing.plaf.basic.BasicToolBarUI
{
	/**
	 * Swing calls this factory; each tool bar gets its own instance.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new ESIWindowsToolbarUI();
	}
}
