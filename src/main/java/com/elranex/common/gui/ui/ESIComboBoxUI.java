package com.elranex.common.gui.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Combo box UI of the Metal look and feel.
 */
public class ESIComboBoxUI extends javax.swing.plaf.metal.MetalComboBoxUI
{
	public static ComponentUI createUI(JComponent c)
	{
		return new ESIComboBoxUI();
	}
}
