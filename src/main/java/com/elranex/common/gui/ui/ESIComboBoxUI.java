package com.elranex.common.gui.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Combo box UI of the Metal look and feel. Built on the Basic UI, whose value area belongs to the
 * combo box itself (Metal's button covers it), so mouse listeners on the combo box, such as
 * EParameterEntryField's right-click menu, receive the clicks.
 */
public class ESIComboBoxUI extends javax.swing.plaf.basic.BasicComboBoxUI
{
	public static ComponentUI createUI(JComponent c)
	{
		return new ESIComboBoxUI();
	}
}
