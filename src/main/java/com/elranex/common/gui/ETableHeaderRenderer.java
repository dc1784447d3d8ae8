package com.elranex.common.gui;

import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Header cell renderer that stacks a filter icon, a header icon over the title text, and a sort
 * icon. One instance is reused for every column, so each call must reset every label it touches.
 */
public class ETableHeaderRenderer extends JPanel implements TableCellRenderer
{
	private static final transient java.lang.Class	CLASS = ETableHeaderRenderer.class; 	

	/** Renders header label. */
	private JLabel button = new JLabel("Test");

	/** Renders sort state. */
	private JLabel sortLabel = new JLabel();

	/** Renders filter state. */
	private JLabel filterLabel = new JLabel();
	
	/**
	 * Supplies per-column sortability, sort state, filter state and header icon, looked up by view
	 * index or model index as noted below.
	 */
	private ETableHeader tableHeader = null;	/* THE column header */	
	private JLabel headerIconLabel = new JLabel();
	/**
	 * Delimiters for splitting the header text into lines; null means the text is shown on one
	 * line as given.
	 */
	private String tokenize = null;

	/* This adjuster auto-adjust the renderer's minWidth property upon rendering if the renderer's content is larger */
	private boolean enforceMinColumnHeaderWidth = true;
	/**
	 * Cap in pixels on the measured text width used to grow a column's minimum width.
	 */
	private int minWidthMaximum = 200;
	
	/* Allows the tooltip text to be managed externally */
	private ETableHeaderTooltipProvider tooltipProvider = null;
	
	/** Ascending sort icon. */
	private static final ImageIcon SORT_ASC_ICON = IconMgr.getIcon(ETableHeaderRenderer.CLASS, "images/sortAsc.gif");

	/** Descending sort icon. */
	private static final ImageIcon SORT_DESC_ICON = IconMgr.getIcon(ETableHeaderRenderer.CLASS, "images/sortDesc.gif");

	/** No sort icon. */
	private static final ImageIcon SORT_NONE_ICON = IconMgr.getIcon(ETableHeaderRenderer.CLASS, "images/sortNone.gif");

	/** Sort disabled icon. */
	private static final ImageIcon SORT_DISABLED_ICON = IconMgr.getIcon(ETableHeaderRenderer.CLASS, "images/sortDisabled.gif");

	/**
	 * Uses the same image as the disabled sort icon.
	 */
	private static final ImageIcon FILLER = IconMgr.getIcon(ETableHeaderRenderer.CLASS, "images/sortDisabled.gif");

	/* Filter icons */
	private static final ImageIcon FILTER_ON_ICON = IconMgr.getIcon(ETableHeaderRenderer.CLASS, "images/filterOn.gif");	
	private static final ImageIcon FILTER_OFF_ICON = IconMgr.getIcon(ETableHeaderRenderer.CLASS, "images/filterOff.gif");	

	public ETableHeaderRenderer(ETableHeader tableHeader)
	{
		this.tableHeader = tableHeader;

		setLayout(new GridBagLayout());

		EPanel leftPanel = new EPanel(new GridBagLayout());	/* holds filter, header icon, text and sort labels */

		// Filter icon spans both rows at the left edge and stretches vertically.
		leftPanel.add(filterLabel,	new GridBagConstraints(0, 0, 1, 2, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0,0,0,0), 0, 0));

		// Header icon sits above the title text in the same column, and both take the spare width.
		leftPanel.add(headerIconLabel,	new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		leftPanel.add(button,			new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

		// Sort icon spans both rows at the right edge, with a 2 pixel right inset.
		leftPanel.add(sortLabel,	new GridBagConstraints(2, 0, 1, 2, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0,0,0,2), 0, 0));

		add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		
		// The default tooltip assumes the column is sortable; getTableCellRendererComponent clears
		// or replaces it per column.
		setToolTipText(ResMgr.getMessage(CLASS, 93059, "Click column header to toggle sort order on that column"));

		sortLabel.setIcon(SORT_NONE_ICON);
	    
	    button.setFont( (Font) UIManager.get("TextField.font"));
	    
	    headerIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
	    setBorder(UIManager.getBorder("Button.border"));
			    
	    // Under the Windows look and feel the button border is replaced by a flat line border, and
	    // the inner panel is made transparent so the gradient in paintComponent shows through.
	    if (com.elranex.common.gui.ui.ElranexLookAndFeel.isWindows())
		{
	    	setBorder(new javax.swing.border.LineBorder(new java.awt.Color(132, 130, 132)));
			leftPanel.setOpaque(false);
		}
	    
	    button.setBorder(null);
	}   


	/**
	 * Sets the text and the header, sort and filter icons for the given column.
	 */
	public java.awt.Component getTableCellRendererComponent(
					    JTable table,
					    Object value,
					    boolean isSelected,
					    boolean hasFocus,
					    int row,
					    int index)
	{	
		/* set text on the button */
		int maxTextLengthInPixels = 0;					
		
		/* Resize minWidth if enforceMinColumnHeaderWidth is true and the rendered column head's text is larger than the column's minWidth.
		 * We pad the width by 10 additional pixels to include the gaps between the header's individual components.
		 */
		int calculatedMinWidth = 0;
		// index is a view column index, so header icon, sort and filter lookups below convert it
		// to the model index first.
		TableColumn column = table.getColumnModel().getColumn(index);
		
		if (value != null)
		{
			if (tokenize != null)
			{
				StringBuffer buf = new StringBuffer();
				buf.append("<html>");

				// Each token becomes its own line of HTML. For example "Max|Load" with delimiters
				// "|" yields "<html>Max<br>Load</html>", and the width is measured from the widest
				// token, not the whole string.
				StringTokenizer st = new StringTokenizer(value.toString(), tokenize);
				
				int curpos = 0;
				while (st.hasMoreTokens())
				{
					String token = st.nextToken();

					// The extra 10 pixels allow for the gaps between the labels in the header.
					int textLength = lengthOfStringAndInsets(button, token) + 10;
					if (textLength > maxTextLengthInPixels)
						maxTextLengthInPixels = textLength;

					if (curpos != 0)
						buf.append("<br>");
					
					curpos++;
					buf.append(token);
				}
				
				buf.append("</html>");
				
				button.setText(buf.toString());
				
			}
			else
			{
				button.setText(value.toString());
				
				int textLength = lengthOfStringAndInsets(button, value.toString()) + 10;
				if (textLength > maxTextLengthInPixels)
					maxTextLengthInPixels = textLength;
			}

			if (enforceMinColumnHeaderWidth)
			{
				int minWidth = column.getMinWidth();
				
				// Caps the measured width at minWidthMaximum so a long title cannot force a very
				// wide column.
				if (maxTextLengthInPixels > minWidthMaximum)
					maxTextLengthInPixels = minWidthMaximum;
				
				// The minimum width only grows, never shrinks. Example: text at 90 px with a
				// current min of 50 sets the min to 90 + 12 + 10 = 112.
				if (maxTextLengthInPixels > minWidth)
				{
					column.setMinWidth(maxTextLengthInPixels + 12 + 10);
				}
			}
		
		}
		
		// A provider, when set, decides the text for both sortable and unsortable columns;
		// otherwise only unsortable columns lose the tooltip. A tooltip cleared for one column
		// stays cleared for later columns, because the renderer is shared.
		if (tooltipProvider != null) {
			setToolTipText(tooltipProvider.getTooltipText(index, tableHeader.isColumnSortable(index)));
		} else if (!tableHeader.isColumnSortable(index)) {
			setToolTipText(null);
		}
		
		/* set column icon */
		
		int modelIndex = column.getModelIndex();

		Icon icon = tableHeader.getHeaderIcon(modelIndex);
		headerIconLabel.setIcon(icon);
		
		/* set sort order */
		
		int sortState = tableHeader.getSortState(modelIndex);
		if (sortState == 1)
		{
			sortLabel.setIcon(SORT_ASC_ICON);
		}
		else if (sortState == -1)
		{
			sortLabel.setIcon(SORT_DESC_ICON);
		}
		else
		{
			sortLabel.setIcon(SORT_NONE_ICON);
		}
		
		// Overrides any sort icon chosen above, so an unsortable column always shows the disabled
		// icon.
		if (!tableHeader.isColumnSortable(index))
		{
			sortLabel.setIcon(SORT_DISABLED_ICON);
		}

		
		/* set filter state */
		
		boolean hasAttachedFilter = tableHeader.getFilterState(modelIndex);
		
		if (hasAttachedFilter)
		{
			filterLabel.setIcon(FILTER_ON_ICON);
		}
		else
		{
			filterLabel.setIcon(FILTER_OFF_ICON );
		}
		
		return this;
	}
	
	/**
	 * Computes the length of string in pixels includes the component insets.
	 * 
	 * @param c - component executing the request
	 * @param s - string to compute length on
	 * @return - string length
	 */
	private int lengthOfStringAndInsets(JComponent c, String s)
	{
		// Adds the component's left and right insets to the text's pixel width in the label's
		// current font.
		final Insets insets = c.getInsets();
		final FontMetrics fontMetrics = c.getFontMetrics(c.getFont());
		int textLength = fontMetrics.stringWidth(s);
		return textLength + insets.left + insets.right;
	}
	
	/**
	 * Pass null to stop splitting header text into lines.
	 */
	public void setTokenizeDelimiters(String delimiters)
	{
		tokenize = delimiters;
	}
	
	/**
	 * When false, rendering never changes column minimum widths.
	 */
	public void setEnforceMinColumnHeaderWidth(boolean flag)
	{
		this.enforceMinColumnHeaderWidth = flag;
	}
	
	/**
	 * Auto-adjust minWidth will not surpass this maximum width of the column header text
	 */
	public void setMinWidthMaximum(int maxPixels)
	{
		this.minWidthMaximum = maxPixels;
	}
	
	/**
	 * Pass null to go back to the default tooltip handling.
	 */
	public void setTooltipProvider(ETableHeaderTooltipProvider tooltipProvider) {
		this.tooltipProvider = tooltipProvider;
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}


	public void paintComponent(Graphics g)
	{
		if (ElranexLookAndFeel.isWindows())
		{
			Color oc = UIManager.getColor("Panel.background");
			// The look and feel's panel colour is read but then replaced by a fixed colour.
			oc = new java.awt.Color(210, 210, 181);

			Color ic = new Color(238, 238, 226);

			Graphics2D g2 = (Graphics2D) g;

			// The two gradients run from the edge colour toward the lighter centre colour and
			// back, leaving a 4 pixel band in the middle where the halves meet. With an odd
			// height, integer division leaves the last pixel row unfilled.
			GradientPaint gp1 = new GradientPaint(0.0F, 0.0F, oc, 0.0F, getHeight() / 2 - 2, ic);
			GradientPaint gp2 = new GradientPaint(0.0F, getHeight() / 2 + 2, ic, 0.0F, getHeight(), oc);
		
			// Top half
			g2.setPaint(gp1);
			g2.fill(new Rectangle(0, 0, getWidth(), getHeight() / 2));

			// Bottom half
			g2.setPaint(gp2);
			g2.fill(new Rectangle(0, getHeight() / 2, getWidth(), getHeight() / 2));
		}
		else
		{
			super.paintComponent(g);
		}
	}
}
