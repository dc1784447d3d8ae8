package com.elranex.common.gui.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;

/**
 * Combo box UI of the Metal look and feel. Metal's button covers the whole of a non-editable combo
 * box, so right-button events on it are handed on to the combo box, whose own mouse listeners
 * (such as EParameterEntryField's right-click menu) would otherwise never hear of them.
 */
public class ESIComboBoxUI extends javax.swing.plaf.metal.MetalComboBoxUI
{
	/**
	 * Swing calls this factory for each combo box. Each box gets its own instance, since the UI
	 * keeps that box in comboBox.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new ESIComboBoxUI();
	}

	protected JButton createArrowButton()
	{
		JButton button = super.createArrowButton();
		button.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { forward(e); }
			public void mouseReleased(MouseEvent e) { forward(e); }
		});
		return button;
	}

	private void forward(MouseEvent e)
	{
		if (SwingUtilities.isRightMouseButton(e))
		{
			// Only the right button is handed on, so left clicks still open the popup. The event
			// is converted so its point is relative to the combo box.
			comboBox.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, comboBox));
		}
	}
}
