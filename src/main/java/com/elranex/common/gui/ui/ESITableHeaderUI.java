/*
 * Puts a tool bar above a table's column headers. installUI adds the bar to the header with a
 * layout that stretches it across the top, the size methods add its height, and paint draws the
 * column headers in the space below it. panelHeight is the rule they all share: the bar's
 * preferred height while it is visible, 0 while it is hidden, so hiding the bar brings back the
 * plain header's size and painting.
 */
package com.elranex.common.gui.ui;

import com.elranex.common.gui.EToolBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * Table header UI with a tool bar (the header panel) above the column headers. While the panel is
 * hidden the header looks like a plain one.
 */
public class ESITableHeaderUI extends BasicTableHeaderUI
{
	/**
	 * One panel per UI instance; the header holds it as a child only between installUI and
	 * uninstallUI.
	 */
	private EToolBar headerPanel = new EToolBar();

	public ESITableHeaderUI()
	{
		headerPanel.setFloatable(false);
		headerPanel.setBorder(null);
	}

	public EToolBar getHeaderPanel()
	{
		return headerPanel;
	}

	/**
	 * Read fresh on each call, so a change in the panel's visibility or preferred size takes
	 * effect at the next layout and paint.
	 */
	private int panelHeight()
	{
		return headerPanel.isVisible() ? headerPanel.getPreferredSize().height : 0;
	}

	public void installUI(JComponent c)
	{
		super.installUI(c);
		// The layout places only the header panel, because the column headers are painted rather
		// than laid out as components.
		c.setLayout(new LayoutManager() {
			public void addLayoutComponent(String name, Component comp)
			{
			}

			public void removeLayoutComponent(Component comp)
			{
			}

			public Dimension preferredLayoutSize(Container parent)
			{
				return parent.getPreferredSize();
			}

			public Dimension minimumLayoutSize(Container parent)
			{
				return parent.getMinimumSize();
			}

			public void layoutContainer(Container parent)
			{
				// Full header width; the height is 0 while the panel is hidden.
				headerPanel.setBounds(0, 0, parent.getWidth(), panelHeight());
			}
		});
		c.add(headerPanel);
	}

	public void uninstallUI(JComponent c)
	{
		// Undoes installUI, taking the panel and layout off before the Basic UI uninstalls.
		c.remove(headerPanel);
		c.setLayout(null);
		super.uninstallUI(c);
	}

	public Dimension getPreferredSize(JComponent c)
	{
		Dimension d = super.getPreferredSize(c);
		// E.g. a 20-pixel Basic header under a visible 25-pixel panel prefers 45 pixels; the width
		// stays the Basic UI's.
		return new Dimension(d.width, d.height + panelHeight());
	}

	public Dimension getMinimumSize(JComponent c)
	{
		Dimension d = super.getMinimumSize(c);
		return new Dimension(d.width, d.height + panelHeight());
	}

	public Dimension getMaximumSize(JComponent c)
	{
		Dimension d = super.getMaximumSize(c);
		return new Dimension(d.width, d.height + panelHeight());
	}

	/** Paints each column header below the header panel. */
	public void paint(Graphics g, JComponent c)
	{
		JTableHeader header = (JTableHeader) c;
		TableColumnModel cm = header.getColumnModel();
		// With no columns there is nothing to draw here; the panel, as a child component, paints
		// itself.
		if (cm.getColumnCount() <= 0) {
			return;
		}
		int top = panelHeight();
		Rectangle clip = g.getClipBounds();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			Rectangle r = header.getHeaderRect(i);
			// The Basic header rect starts at y 0, so it is moved down by the panel height and cut
			// to the rest of the header. E.g. a header 45 high with a 25-pixel panel draws its
			// columns at y 25, 20 pixels high.
			r.y = top;
			r.height = header.getHeight() - top;
			// Columns outside the clip are skipped, so a partial repaint draws only the columns in
			// the repainted area.
			if (clip != null && !clip.intersects(r)) {
				continue;
			}
			TableColumn column = cm.getColumn(i);
			TableCellRenderer renderer = column.getHeaderRenderer();
			if (renderer == null) {
				renderer = header.getDefaultRenderer();
			}
			// Not selected, no focus, row -1 for a header cell; the column's own renderer takes
			// precedence over the header's default one.
			Component comp = renderer.getTableCellRendererComponent(header.getTable(), column.getHeaderValue(), false, false,
					-1, i);
			rendererPane.paintComponent(g, comp, header, r.x, r.y, r.width, r.height, true);
		}
		// Drops the renderer components from the renderer pane once all the columns are drawn.
		rendererPane.removeAll();
	}
}
