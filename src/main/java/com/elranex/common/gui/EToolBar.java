/*
 * A JToolBar that is never floatable when built, since every constructor leads to the two-argument
 * one and then to init. The layout helpers switch orientation, and the horizontal one also swaps
 * in a left-aligned FlowLayout with a one-pixel gap. The bottom-border flag is only stored and
 * returned here.
 */
package com.elranex.common.gui;

import java.awt.FlowLayout;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class EToolBar extends JToolBar
{
	private boolean isBottomBorderNeeded = false;
	
	public EToolBar()
	{
		this(SwingConstants.HORIZONTAL);
	}

	public EToolBar(int orientation)
	{
		this(null, orientation);
	}

	public EToolBar(String name)
	{
		this(name, SwingConstants.HORIZONTAL);
	}

	public EToolBar(String name, int orientation)
	{
		super(name, orientation);
		init();
	}

	public void setHorizontalFlowLayout()
	{
		setOrientation(SwingConstants.HORIZONTAL);
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
		layout.setHgap(1);
		setLayout(layout);
	}
	
	public void setDefaultVerticalLayout()
	{
		setOrientation(SwingConstants.VERTICAL);
	}

	private void init()
	{
		setFloatable(false);
	}
	
	public boolean isBottomBorderNeeded() {
		return isBottomBorderNeeded;
	}

	public void setBottomBorderNeeded(boolean isBottomBorderNeeded) {
		this.isBottomBorderNeeded = isBottomBorderNeeded;
	}
}
