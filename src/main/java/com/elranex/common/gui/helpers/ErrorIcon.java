package com.elranex.common.gui.helpers;

import com.elranex.sdk.resmgr.IconMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Icon that draws a small error icon over the top right corner of another icon.
 */
public class ErrorIcon extends ImageIcon implements Icon
{
	private static final transient Class CLASS = ErrorIcon.class;
	
	private ImageIcon icon = null;
	private ImageIcon errorIcon = null;

	/**
	 * Constructor
	 * 
	 * @param i ImageIcon
	 * @param eI ImageIcon (can be null and default icon will be used)
	 */
	public ErrorIcon(ImageIcon i, ImageIcon eI)
	{
		// Call ImageIcon superclass constructor
		super(i.getImage());
		
		// Image icon
		icon = i;
		// Overlay error icon
		errorIcon = eI;

		// If passed in error icon is null, then use default
		if (errorIcon == null)
		{
			errorIcon = IconMgr.getIcon(CLASS, "sdk/resources/error.gif");
		}
	}
	
	/**
	 * Paints the icon and the little "error" icon
	 */
	public void paintIcon (Component c, Graphics g, int x, int y)
	{
		int width = icon.getIconWidth();
		int height = icon.getIconHeight();
		
		int dimension = 0;
		
		// The overlay is half of the smaller side but never less than 8 pixels. Example: a 16 by
		// 32 icon gives 8, a 40 by 30 icon gives 15.
		if (width > height) dimension = height/2;
		else dimension = width/2;
		if (dimension < 8) dimension = 8;
		
		g.drawImage(icon.getImage(), x, y, width, height, icon.getImageObserver());

		// The overlay is aligned with the top right corner of the base icon.
		g.drawImage(errorIcon.getImage(), (x+(width-dimension)), y, dimension, dimension, errorIcon.getImageObserver());
		
	}

	/**
	 * Returns the width of the whole icon
	 */
	public int getIconWidth()
	{
		return icon.getIconWidth();
	}

	/**
	 * Returns the height of the whole icon
	 */
	public int getIconHeight()
	{
		return icon.getIconHeight();
	}

	public static void main(String args[])
	{
		JFrame frame = new JFrame();
		JLabel label = new JLabel();
		JLabel label2 = new JLabel();
		JPanel panel = new JPanel(new BorderLayout());
		
		label.setIcon(new ErrorIcon(IconMgr.getIcon(CLASS, "images/folder.gif"), null));
		label2.setIcon(new ErrorIcon(IconMgr.getIcon(CLASS, "images/folder_s.gif"), null));
		
		panel.add(label, BorderLayout.NORTH);
		panel.add(label2, BorderLayout.SOUTH);
		
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(100, 100);
		frame.show();
	}

	//  Return image buffer data
	public Image getImage()
	{
		Image buffer = null;
		Graphics g = null;
		int x = 0; // Initial x position
		int y = 0; // Initial y position
		int dimension = 0;

		int width = icon.getIconWidth();
		int height = icon.getIconHeight();
		
		if (width > height) dimension = height/2;
		else dimension = width/2;
		if (dimension < 8) dimension = 8;
		
		// The RGB buffer has no alpha, so the base icon is drawn over white and transparent areas
		// become white.
		buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		g = buffer.getGraphics();

		// Draw the icon first
		g.drawImage(icon.getImage(), x, y, width, height, Color.white, icon.getImageObserver());

		// Draw error icon on top
		g.drawImage(errorIcon.getImage(), (x+(width-dimension)), y, dimension, dimension, errorIcon.getImageObserver());
		
		return buffer;
	}
	
	/**
	 * Static util method that returns the appropriate ImageIcon for given type
	 * @param type 1 info, 2 warning, 3 error, 4 system error
	 * @return ImageIcon, or null for any other type
	 */
	public static ImageIcon getErrorIcon(int type)
	{
		ImageIcon icon = null;
		
		// Types other than 1 to 4 fall through and return null.
		switch (type)
		{
			case 1:
				icon = IconMgr.getIcon(CLASS, "sdk/resources/info.gif", true);
				break;
			case 2:
				icon = IconMgr.getIcon(CLASS, "sdk/resources/warning.gif", true);
				break;
			case 3:
				icon = IconMgr.getIcon(CLASS, "sdk/resources/error.gif", true);
				break;
			case 4:
				icon = IconMgr.getIcon(CLASS, "sdk/resources/syserror.gif", true);
				break;
		}
	
		return icon;
	}
	
}
