/*
 * A deprecated JToggleButton whose setIcon also sizes the button to the icon when the button has
 * no text. The constructors that take an icon set it after the superclass call, so the sizing goes
 * through the overridden setIcon.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.ui.ElranexLookAndFeel;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/** @deprecated
 */
@Deprecated
public class EToggleButton extends JToggleButton
{

	public EToggleButton()
	{
		super();
	}

	public EToggleButton(Action a)
	{
		super(a);
	}

	public EToggleButton(Icon icon)
	{
		super();
		setIcon(icon);
	}

	public EToggleButton(Icon icon, boolean selected)
	{
		super();
		setIcon(icon);
		setSelected(selected);
	}

	public EToggleButton(String text)
	{
		super(text);
	}

	public EToggleButton(String text, boolean selected)
	{
		super(text, selected);
	}

	public EToggleButton(String text, Icon icon)
	{
		super(text);
		setIcon(icon);
	}

	public EToggleButton(String text, Icon icon, boolean selected)
	{
		super(text, selected);
		setIcon(icon);
	}

	public void setIcon(Icon defaultIcon)
	{
		super.setIcon(defaultIcon);
		sizeToIcon();
	}

	public void sizeToIcon()
	{
		Icon icon = getIcon();
		String text = getText();

		// Only icon-only buttons are sized: a 16 by 16 icon with empty text gives a preferred and
		// maximum size of 26 by 26. With text nothing changes, and a size set earlier stays after
		// text is added.
		if ((icon != null) && (text == null || text.length() == 0))
		{
			int height = icon.getIconHeight() + 10;
			int width = icon.getIconWidth() + 10;
			setPreferredSize(new Dimension(width, height));
			setMaximumSize(new Dimension(width, height));
		}
	}

	public static void main(String args[])
	{
		try
		{
			ElranexLookAndFeel.initLookAndFeel();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// psuedo test code
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// Shows this button beside a plain JToggleButton and an EButton under the installed look
		// and feel, for comparison.
		EToggleButton b1 = new EToggleButton("EToggle Button");
		JToggleButton b2 = new JToggleButton("JToggle Button");
		EButton b3 = new EButton("EButton");
		panel.add(b1);
		panel.add(b2);
		panel.add(b3);
		frame.getContentPane().add(panel);
		frame.pack();
		frame.show();
	}
}
