package com.elranex.common.gui.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Combo box UI for the Windows look and feel.
 */
public class ESIWinComboBoxUI extends javax.swing.plaf.basic.BasicComboBoxUI
{
	/**
	 * Swing calls this factory; each combo box gets its own instance.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new ESIWinComboBoxUI();
	}
}
