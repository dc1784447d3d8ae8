/*
 * Draws a title bar whose background is a two-colour gradient, with one row laid out by a
 * GridBagLayout: the title label with the left icon, then an optional left component, then a logo
 * label that holds the right icon and takes all spare width. paint fills the gradient first and
 * then lets Swing paint the children on top of it. The title label's border draws a double white
 * line along its bottom, and the logo label's border paints a background-coloured step with white
 * outlines. Together these give the bar its raised look.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.ELabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Title bar with a gradient background, a title, icons and a left component.
 */
public class ETitleBar extends JComponent
{

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private ELabel lblTitle = new ELabel();
	/**
	 * The logo label's border is painted by paintLogoBorder, which sizes its shape from the title
	 * bar's width and height, not the label's.
	 */
	private JLabel lblLogo = new JLabel() 
	{
		public void paintBorder(Graphics g) 
		{
      ETitleBar.this.paintLogoBorder(g);
		}
	};

	private Color colorA = Color.black;
	private Color colorB = Color.lightGray;
	private ImageIcon leftIcon = null;
	private ImageIcon rightIcon = null;
	private String title = "";
	/**
	 * VERTICAL runs the gradient from top to bottom; any other value runs it from left to right.
	 */
	private int gradientOrientation = SwingConstants.VERTICAL;
	private Font titleFont = null;
	private Color titleTextColor = Color.white;

	/**
	 * Starts as a JLabel that is never added, so the first setLeftComponent call has nothing to
	 * remove.
	 */
	private JComponent leftComponent = new JLabel();

	public ETitleBar() 
	{
		try 
		{
			jbInit();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each longer constructor calls the next shorter one and then sets more; the setters replace
	 * null colours and fonts with look-and-feel defaults.
	 */
	public ETitleBar(String title, Color colorA, Color colorB)
	{
		this();
		setTitle(title);
		setColorA(colorA);
		setColorB(colorB);
	}

	public ETitleBar(String title, Color colorA, Color colorB, Font font, Color fg)
	{
		this(title, colorA, colorB);
		setTitleFont(font);
		setTitleTextColor(fg);
	}

	public ETitleBar(String title, Color colorA, Color colorB, Font font, Color fg, ImageIcon left, ImageIcon right)
	{
		this(title, colorA, colorB, font, fg);
		setLeftIcon(left);
		setRightIcon(right);
	}

	public static void main(String[] args)
	{
		ETitleBar t = new ETitleBar("Test and test and test and test some more", Color.black, Color.gray, new Font("Arial", Font.BOLD, 24), Color.white);
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(500, 400);
		JPanel panel = new JPanel(new BorderLayout());
		frame.getContentPane().add(panel);
		panel.add(t, BorderLayout.NORTH);
		t.setLeftComponent(new JLabel("Fred"));
		frame.show();
	}

	private void jbInit() throws Exception 
	{
		setOpaque(true);
		setLayout(gridBagLayout1);
		
		lblLogo.setHorizontalAlignment(JLabel.TRAILING);
		EmptyBorder border = new EmptyBorder(2, 0, 2, 5);
		lblLogo.setBorder(border);

		EmptyBorder eb = new EmptyBorder(0, 5, 0, 15);
		CompoundBorder cb = new CompoundBorder(new TitleBorder(), eb);		
		lblTitle.setBorder(cb);
		
		// Only the logo column has a horizontal weight, so the title and the left component keep
		// their preferred widths and the logo label fills the rest, with its icon pushed to the
		// right.
		add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		add(lblLogo, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	public void paint(Graphics g) 
	{
		if (colorA != null && colorB != null)
		{
			Graphics2D g2 = (Graphics2D)g;
			
			float x = 0;
			// For a 200 by 40 bar, the horizontal gradient runs from (0, 20) to (200, 20) and the
			// vertical one from (100, 0) to (100, 40).
			float y = getHeight()/2.0f;
			float x2 = getWidth();
			float y2 = y;
			
			if (gradientOrientation == SwingConstants.VERTICAL) 
			{
				x = getWidth()/2;
				y = 0;
				x2 = x;
				y2 = getHeight();
			}
										
			g2.setPaint(new GradientPaint(x, y, colorA, x2, y2, colorB));
			g2.fill(new Rectangle(0, 0, getWidth(), getHeight()));
		}
		// Called after the fill so that children and borders are drawn over the gradient.
		super.paint(g);
	}

	private void paintLogoBorder(Graphics g) 
	{

		// For a 600 by 40 bar: x is 100, y is 30 and size is 10, so the triangle (100,40),
		// (110,30), (110,40) and the rectangle from (110,30), 490 wide and 10 high, are filled.
		// White lines then trace the bottom up to x, the diagonal, and the top of the step to the
		// right edge.
		int x = getWidth()/6;
		int y = 3*getHeight()/4;
		int width = getWidth();
		int height = getHeight();

		int size = height - y;

		Polygon p = new Polygon(
				new int[] {x, x+size, x+size}, 
				new int[] {height, y, height}, 3);
		
		// Remember original color so we can restore it when done
		Color original = g.getColor();
		
		// Fill in the background with the panel background color
		Color backgroundColor = UIManager.getColor("Panel.background");
		g.setColor(backgroundColor);
		g.fillRect(x+size, y, width-x-size, size);
		g.fillPolygon(p);
 
		// Change to white and draw lines (this should make a 3D like title)
		g.setColor(Color.white);
		
		//Left top line 
		g.drawLine(0, height-2, x, height-2);	
		g.drawLine(0, height-1, x, height-1);	
		
		//Middle
		g.drawLine(x, height, x+size, y);
		g.drawLine(x, height-1, x+size, y-1);
		g.drawLine(x, height-2, x+size, y-2);
		
		//Right top line
		g.drawLine(x+size, y-1, width, y-1);
		g.drawLine(x+size, y-2, width, y-2);
		
		//Reset to original color
		g.setColor(original);
	}


	public ImageIcon getLeftIcon() 
	{
		return leftIcon;
	}

	public ImageIcon getRightIcon() 
	{
		return rightIcon;
	}

	public String getTitle() 
	{
		return title;
	}

	public Color getColorA() 
	{
		return colorA;
	}

	public Color getColorB() 
	{
		return colorB;
	}

	public Font getTitleFont() 
	{
		return titleFont;
	}

	public Color getTitleTextColor() 
	{
		return titleTextColor;
	}

	public void setLeftIcon(ImageIcon leftIcon) 
	{
		this.leftIcon = leftIcon;
		lblTitle.setIcon(leftIcon);
	}

	public void setRightIcon(ImageIcon rightIcon) 
	{
		this.rightIcon = rightIcon;
		lblLogo.setIcon(rightIcon);
	}

	public void setTitle(String title) 
	{
		// The 41-character title in main becomes its first 30 characters plus "...", 33 characters
		// in all; null is passed to the label unchanged.
		int maxLength = 30;
		if (title != null && title.length() > maxLength)
		{
			title = title.substring(0, maxLength) + "...";
		}
		this.title = title;
		lblTitle.setText(this.title);
	}

	public void setColorA(Color colorA) 
	{
		// A null colour falls back to the label background from the UIManager, so paint still
		// draws the gradient.
		if (colorA == null) 
		{
			colorA = UIManager.getColor("Label.background");
		}
		this.colorA = colorA;
		repaint();
	}

	public void setColorB(Color colorB) 
	{
		if (colorB == null) 
		{
			colorB = UIManager.getColor("Label.background");
		}
		this.colorB = colorB;
		repaint();
	}

	public void setTitleFont(Font titleFont) 
	{
		if (titleFont == null) 
		{
			titleFont = UIManager.getFont("Label.font");
		}
		this.titleFont = titleFont;
		lblTitle.setFont(titleFont);
	}

	public void setTitleTextColor(Color titleTextColor) 
	{
		if (titleTextColor == null) 
		{
			titleTextColor = UIManager.getColor("Label.foreground");
		}
		this.titleTextColor = titleTextColor;
		lblTitle.setForeground(titleTextColor);
	}

	public int getGradientOrientation() 
	{
		return gradientOrientation;
	}

	public void setGradientOrientation(int gradientOrientation) 
	{
		// No repaint here, so the new direction shows only at the next paint.
		this.gradientOrientation = gradientOrientation;
	}

	public JComponent getLeftComponent() 
	{
		return leftComponent;
	}

	/**
	 * Puts the component in column 1, between the title and the logo, replacing the one set
	 * before.
	 */
	public void setLeftComponent(JComponent component) 
	{
		// Remove component first (if it's added)
		if (leftComponent != null) 
		{
			remove(leftComponent);
		}
		leftComponent = component;
		add(leftComponent, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Keeps the two-pixel white LineBorder for its insets, but paints only two lines along the
	 * bottom, across the whole component and ignoring the x, y, w and h it is given.
	 */
	class TitleBorder extends LineBorder
	{
		TitleBorder()
		{
			super(Color.white, 2);
		}
		
		public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) 
		{
				
			int left = 0;
			int bottom = c.getHeight();
			int right = c.getWidth();
			
			// Remember original color so we can restore it when done
			Color original = g.getColor();
			// Draw the bottom border
			g.setColor(super.getLineColor());
			g.drawLine(left, bottom - 1 , right, bottom -1);
			g.drawLine(left, bottom - 2 , right, bottom -2);

			//Reset to original color
			g.setColor(original);
		}		
	}	
  
  /**
   * Passed straight to the title label; the bar keeps no copy, so there is no getter for it.
   */
  public void setOutlineColor(Color color)
  {
    lblTitle.setOutlineColor(color);
  }
  
  public void setShadowColor(Color color)
  {
    lblTitle.setShadowColor(color);
  }
	
}
