package com.elranex.common.gui;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The push-button sibling of EToggleButton: a button that shows only an icon is sized to it.
 */
public class EButton extends JButton
{

	public EButton()
	{
		super();
	}

	public EButton(Action a)
	{
		super(a);
	}

	public EButton(Icon icon)
	{
		super();
		setIcon(icon);
	}

	/**
	 * A text-only button is never sized to an icon.
	 */
	public EButton(String text)
	{
		super(text);
	}

	public EButton(String text, Icon icon)
	{
		super(text);
		setIcon(icon);
	}

	public void setIcon(Icon defaultIcon)
	{
		super.setIcon(defaultIcon);
		// Every icon change resizes, including the one made in the constructors.
		sizeToIcon();
	}

	public void sizeToIcon()
	{
		// Runs only from setIcon or when called directly. Adding text later does not undo a size
		// that was already set.
		Icon icon = getIcon();
		String text = getText();

		// Only buttons that show just an icon are sized to it, with 10 pixels of padding.
		if ((icon != null) && (text == null || text.length() == 0))
		{
			// For example, a 16 by 16 icon gives a 26 by 26 button.
			int height = icon.getIconHeight() + 10;
			int width = icon.getIconWidth() + 10;
			setPreferredSize(new Dimension(width, height));
			setMaximumSize(new Dimension(width, height));
		}
	}
}
