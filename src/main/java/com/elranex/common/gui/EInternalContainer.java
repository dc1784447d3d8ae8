package com.elranex.common.gui;

import com.elranex.common.gui.event.InternalContainerSelectionEvent;
import com.elranex.common.gui.event.InternalContainerSelectionListener;
import com.elranex.common.gui.event.InternalPanelEvent;
import com.elranex.common.gui.event.InternalPanelListener;
import com.elranex.common.gui.ui.ESIScrollBarUI;
import com.elranex.common.gui.ui.ESIWindowsScrollBarUI;
import com.elranex.common.gui.ui.ElranexLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.plaf.ScrollBarUI;

/**
 * EInternalContainer offers a pseudo-MDI (Multiple Document Interface)
 * type workspace.  Objects of this class are themselves JPanels so they
 * can (and should) act self-contained in a "sub" window.
 * <p>
 * A minimal set of methods are provided here for
 * adding and removing panels from this container.
 * <p>
 * In order to acheive its functionality, a custom LayoutManager is
 * employed (inner class InternalContainerLayout).
 */
public class EInternalContainer<T extends EInternalPanel> 
	extends JPanel
	implements InternalPanelListener<T> {

	private Rectangle lastDragRect = null;
    
	/**
	 * Zoom level --
     * level > 0 zooms in
     * level < 0 zooms out
	 */
	private int zoomLevel = 0;
	
	/**
     * <code>gridSize</code> is the size of each square cell of the grid.
	 */
	private int gridSize = 20;
	
	private Color gridColor = new Color(222,231,231);
	
	private Color gridBackgroundColor = Color.white;

	/**
	 * Children of this panel are positioned by InternalContainerLayout using their own bounds, not
	 * by grid-bag constraints.
	 */
	protected JPanel centerPanel = new GraphPanel();

	protected JScrollPane centerPanelScroll = new JScrollPane();
	
	// Holds the panels that are currently selected:
	protected ArrayList<T> selectedPanelList = new ArrayList<T>();
	
	protected ArrayList<InternalContainerSelectionListener<T>> selectionListenerList = null;

	private ArrayList<Component> resultOfLayoutMgr = new ArrayList<Component>();
	
	private MouseListener mouseListener = new MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
			startScroll();
		}
		public void mouseReleased(MouseEvent evt) {
			endScroll();
		}
	};
    
/**
 * Default Constructor
*/
	public EInternalContainer() {
		jbinit();
	}
/**
 * Set up components and build GUI.
*/
	public void jbinit() {
		this.setLayout(new BorderLayout());
		
        centerPanelScroll.getViewport().setView(centerPanel);
		this.add(centerPanelScroll, BorderLayout.CENTER);
		
		centerPanel.setLayout(new InternalContainerLayout());
		centerPanel.setBackground(gridBackgroundColor);

		int scrollerIncr = 20;
		centerPanelScroll.getVerticalScrollBar().setUnitIncrement(scrollerIncr);
		centerPanelScroll.getHorizontalScrollBar().setUnitIncrement(scrollerIncr);
		
        // add to scrollbar support of fine moves not involving the bar itself:
		centerPanelScroll.getVerticalScrollBar().addMouseListener(mouseListener);
		centerPanelScroll.getHorizontalScrollBar().addMouseListener(mouseListener);
		
        // now the ability to move the sliders manually (moving arrow buttons):
        if (ElranexLookAndFeel.isWindows()) {
        	ScrollBarUI ui = centerPanelScroll.getVerticalScrollBar().getUI();
        	if (ui instanceof ESIWindowsScrollBarUI) {
        		ESIWindowsScrollBarUI scrollUI = (ESIWindowsScrollBarUI)ui;
        		scrollUI.getIncreaseButton().addMouseListener(mouseListener);
        		scrollUI.getDecreaseButton().addMouseListener(mouseListener);
        	}
        	ui = centerPanelScroll.getHorizontalScrollBar().getUI();
        	if (ui instanceof ESIWindowsScrollBarUI) {
        		ESIWindowsScrollBarUI scrollUI = (ESIWindowsScrollBarUI)ui;
        		scrollUI.getIncreaseButton().addMouseListener(mouseListener);
        		scrollUI.getDecreaseButton().addMouseListener(mouseListener);
        	}
        } else {
        	ScrollBarUI ui = centerPanelScroll.getVerticalScrollBar().getUI();
        	if (ui instanceof ESIScrollBarUI) {
        		ESIScrollBarUI scrollUI = (ESIScrollBarUI)ui;
        		scrollUI.getIncreaseButton().addMouseListener(mouseListener);
        		scrollUI.getDecreaseButton().addMouseListener(mouseListener);
        	}
        	ui = centerPanelScroll.getHorizontalScrollBar().getUI();
        	if (ui instanceof ESIScrollBarUI) {
        		ESIScrollBarUI scrollUI = (ESIScrollBarUI)ui;
        		scrollUI.getIncreaseButton().addMouseListener(mouseListener);
        		scrollUI.getDecreaseButton().addMouseListener(mouseListener);
        	}
        }
	}
    
    protected void startScroll() {
    	
    }
    
    protected void endScroll() {
    	
    }
    
/*****TESTING**********************************************************************/
	public static void main(String[] args) {
		EInternalContainer eic = new EInternalContainer();
		JFrame jf = new JFrame();
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jf.setSize(600, 600);
		
		EInternalPanel p1 = new EInternalPanel("Panel A");
		p1.setSize(new Dimension(200, 200));
		p1.setLocation(0, 0);
		p1.setContentComponent(new JTextArea("I am the content for panel A"));
		
		EInternalPanel p2 = new EInternalPanel("Panel B");
		p2.setSize(new Dimension(200, 200));
		p2.setLocation(200, 0);
		p2.setContentComponent(new JTextArea("I am the content for panel B"));
		p2.setHeaderComponent(new JTextField("Header Component"));
		
		EInternalPanel p3 = new EInternalPanel("Panel C");
		p3.setSize(new Dimension(200, 200));
		p3.setLocation(0, 200);
		p3.setContentComponent(eic.getTestTable());
		p3.setHeaderComponent(new JTextField("Header Component"));
		
		EInternalPanel p4 = new EInternalPanel("Panel D");
		p4.setSize(new Dimension(200, 400));
		p4.setLocation(200, 200);
		
		JPanel p4content = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton button1 = new JButton("BUTTON 1");
		JButton button2 = new JButton("BUTTON 2");
		JTextField textField = new JTextField("Some text");
		p4content.add(button1);
		p4content.add(button2);
		p4content.add(textField);
		p4.setContentComponent(p4content);
		
		jf.getContentPane().add(eic);
		eic.addInternalPanel(p1);
		eic.addInternalPanel(p2);
		eic.addInternalPanel(p3);
		eic.addInternalPanel(p4);
		
		jf.setVisible(true);
	}
	
/*  
 * 
 * 								LAYOUT MANAGER
 * 
 * 
 */   
	
	 private class InternalContainerLayout extends GridBagLayout {
		
		/**
		 * If a component is added to the container without a bounds (if
		 * x and y = -1) or overlapping another component, then this method
		 * will find it a spot next to the other components without overlap.
		 */
		public void addLayoutComponent(String name, Component comp) {  
			// A component counts as unplaced only when both x and y are -1; reTile relies on this
			// by resetting both before re-adding every panel.
			if ((comp.getBounds().x == -1 && comp.getBounds().y == -1)
				|| hasOverlap(comp, comp.getBounds())) {
				findNextAvailableOpenPosition(comp);
			}
			// The cast assumes every component laid out here is a T; a plain component added to
			// centerPanel fails with ClassCastException here.
			super.addLayoutComponent(comp, snapToGrid((T)comp));    
		}
		
		/**
		 * Simple implementation to find a spot where the new panel
		 * can sit:  Uses a cell width to calculate how many panels fit in
		 * a row of the (zoomed) screen width, then walks the row/column
		 * positions and returns the first one without overlap.
		 * 
		 * If no open slot is found among two times the number of components
		 * positions, the new one is inserted below all the others at the left
		 * edge (could be scrollable).
		 */
		private Rectangle findNextAvailableOpenPosition(Component comp) {
			Rectangle currentBounds = comp.getBounds();
			
			int currentX = currentBounds.x;
			int currentY = currentBounds.y;
			int w = currentBounds.width;
			int h = currentBounds.height;
			
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		    // The free row width is the screen width less 250 pixels of padding, not the width of
		    // the visible viewport.
		    int screenWidth = dim.width - 250;  // a little padding kept...
		    
		    // assume that the cell width will be at the most the maximum of the
		    // panel width and the height.  but it should at least be as big as 100:
		    int zoomFactor = computeZoomFactor(zoomLevel, 100);
		    
		    // A cell is square, as large as the panel's larger side and at least 100 pixels scaled
		    // by zoom.
		    int cellWidth = Math.max( Math.max(w, h), zoomFactor );
		    
		    int fullZoomedWidth = computeZoomFactor(zoomLevel, screenWidth);
		    
		    int numPossSpots = fullZoomedWidth / cellWidth;
		    
		    // This will occur when zooming levels are very low:
		    if (numPossSpots <= 0) {
		    	numPossSpots = 1;
		    }
		    
		    // check first if the initial placement has conflict:
			boolean hasOverlap = hasOverlap(comp, new Rectangle(currentX+2, currentY+2, w-2, h-2));
			if (hasOverlap) {
				
				// look for the first position that does not have a conflict:
			    
				int numRows = 2 * centerPanel.getComponentCount();
				
				for (int i = 0; i < numRows; i++) {
					int moveTo = i % numPossSpots;
					// Slots are spaced by the panel's own width and height, while numPossSpots was
					// derived from cellWidth, so rows can be shorter than the computed width.
					int newX = moveTo * w; 
					int newY = (i / numPossSpots) * h;
					
					Rectangle testRect = new Rectangle(newX+2, newY+2, w-2, h-2);
					Rectangle listRect = new Rectangle(newX, newY, w, h);
					hasOverlap = hasOverlap(comp, testRect);
					if (!hasOverlap) {
						comp.setBounds(listRect);
						return listRect;
					} 
				}
				
				// ALL of the positions conflict, must be too many...  
				// Insert below everything at the left edge:
				
				int maxY = Integer.MIN_VALUE;
				int comps = centerPanel.getComponentCount();
				
				for (int i = 0; i < comps; i++) {
					Component existing = centerPanel.getComponent(i);
					maxY = Math.max(maxY, existing.getBounds().y + existing.getBounds().height);
				}
				
				Rectangle newPos = new Rectangle(0, maxY, w, h);
				comp.setBounds(newPos);
				return newPos;
			}
			
			return currentBounds;
		}
		
		/**
		 * Test the given rectangle to see if it has overlap with ANY
		 * other component in the container, disregarding the comp arg. 
		 *
		 * @param comp the component to add to the container
		 * @param testRect the bounds to match against the others
		 * @return true if <code>testRect</code> collides with another
		 * 			comp in the container
		 */
		private boolean hasOverlap(Component comp, Rectangle testRect) {
			int comps = centerPanel.getComponentCount();
			for(int i=0; i < comps; i++) {
		
				Component base = centerPanel.getComponent(i);
				// The component itself is skipped, so its current bounds never count against it.
				if (!base.equals(comp)) {
					Rectangle baseBounds = base.getBounds();
					if (baseBounds.intersects(testRect)) {
						return true;
					}
				}
			}
			return false;
		}
		
		public Dimension preferredLayoutSize(Container parent) {
			
			int comps = centerPanel.getComponentCount();
			int smallX = Integer.MAX_VALUE;
			int smallY = Integer.MAX_VALUE;
			
			for(int i=0; i < comps; i++) {
				Component current = centerPanel.getComponent(i);
				if (current != null) {
					Rectangle bounds = current.getBounds();
					if (bounds.x < smallX) {
						smallX = bounds.x;
					}
					if (bounds.y < smallY) {
						smallY = bounds.y;
					}
				}
			}
			
			int xAdjust = 0; 
			int yAdjust = 0;
			
			// Shifts every component so the leftmost and topmost edges land at 0; for example,
			// panels at x = -40 and x = 60 end up at x = 0 and x = 100.
			xAdjust = -smallX;
			yAdjust = -smallY;
			
			// Resets the extremes so the second pass measures the shifted bounds; after the shift
			// smallX and smallY are normally 0.
			smallX = Integer.MAX_VALUE;
			smallY = Integer.MAX_VALUE;
			int bigX = Integer.MIN_VALUE;
			int bigY = Integer.MIN_VALUE;
			
			for(int i=0; i < comps; i++) {
				
				Component current = centerPanel.getComponent(i);
				if (current != null) {
					Rectangle bounds = current.getBounds();
					bounds.x += xAdjust;
					bounds.y += yAdjust;
					
					// Marks the component before setBounds so the componentMoved listener from
					// addInternalPanel ignores this layout-driven move.
					if (xAdjust != 0 || yAdjust != 0) {
						suppressNextEventOnThisComponent(current);
					}
					current.setBounds( bounds );
					
					if (bounds.x < smallX) {
						smallX = bounds.x;
					}
					if (bounds.y < smallY) {
						smallY = bounds.y;
					}
	
					int compBigX = bounds.x + bounds.width;
					if (compBigX > bigX) {
						bigX = compBigX;
					}
					int compBigY = bounds.y + bounds.height;
					if (compBigY > bigY) {
						bigY = compBigY;
					}
				}
			}
			
			// The preferred size spans from the mins to the maxes of all components:
			
			if (smallX != Integer.MAX_VALUE && smallY != Integer.MAX_VALUE) {
				return new Dimension(bigX - smallX, bigY - smallY);
			} 
			return new Dimension(0, 0);
		}

		/**
		 * The minimum equals the preferred size, so the scroll pane never shrinks the panel below
		 * the extent of its components.
		 */
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}
		
		public void layoutContainer(Container parent) {
			// Components keep the bounds they set themselves; layout only asks the scroll pane to
			// recompute its view size.
			centerPanelScroll.revalidate();
		}
		
		/**
		 * Each panel will be moved to the closest grid point if
		 * the layout is set to zoom == 0.  Otherwise, the panel
		 * will maintain its current location.
		 */
		private GridBagConstraints snapToGrid(T comp) {
			Rectangle currentBounds = comp.getBounds();
			
			int x = 0, y = 0, w = 0, h = 0;
			Rectangle snappedBounds = null;
			
			if (zoomLevel == 0) {
				// Rounds to the nearest grid line with half-cell rounding; for gridSize 20, x = 31
				// gives a remainder of 11, 11 / 10 = 1, so x becomes 40, while x = 29 becomes 20.
				int deltaX = currentBounds.x % gridSize;
				int deltaY = currentBounds.y % gridSize;
				// gridSize must be at least 2, or gridSize / 2 is zero and this divides by zero.
				deltaX = deltaX / (gridSize / 2);
				deltaY = deltaY / (gridSize / 2);
				
				x = (currentBounds.x / gridSize + deltaX) * gridSize;
				y = (currentBounds.y / gridSize + deltaY) * gridSize;
				
				// Width and height are rounded the same way, so a 205 x 195 panel snaps to 200 x
				// 200.
				deltaX = currentBounds.width % gridSize;
				deltaY = currentBounds.height % gridSize;
				deltaX = deltaX / (gridSize / 2);
				deltaY = deltaY / (gridSize / 2);
				
				w = (currentBounds.width / gridSize + deltaX) * gridSize;
				h = (currentBounds.height / gridSize + deltaY) * gridSize;
				
				snappedBounds = new Rectangle(x, y, w, h);
				
			} else {
				snappedBounds = currentBounds;
				x = currentBounds.x;
				y = currentBounds.y;
				w = currentBounds.width;
				h = currentBounds.height;
			}
			
			// A minimized panel keeps its current height so snapping does not expand it; only
			// position and width are snapped.
			if (!comp.isMinimized()) {
				saveOrigBounds(comp, snappedBounds);
				
				comp.setBounds(snappedBounds);
			} else {
				// if minimized do not set other bounds, other than x/y
				saveOrigBounds(comp, new Rectangle(x, y, w, comp.getHeight()));
				
				comp.setBounds(x, y, w, comp.getHeight());
			}
			
			// The constraints carry pixel x and y with the width and height in grid cells;
			// movePanelToFront reads them back when re-adding the panel.
			return new GridBagConstraints(x, y, w/gridSize, h/gridSize, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		}
	}
	
	public void reTile() {
		Component[] comps = centerPanel.getComponents();
		
		for (int i = 0; i < comps.length; i++) {
			// Every child is assumed to be an EInternalPanel; any other component throws
			// ClassCastException.
			EInternalPanel pane = (EInternalPanel) comps[i];

            Rectangle bounds = pane.getBounds();
            bounds.x = -1;
            bounds.y = -1;
            pane.setBounds(bounds);
            
			// Re-adding with x and y at -1 makes the layout search for a free slot and then snap
			// to the grid.
			centerPanel.getLayout().addLayoutComponent(pane.getName(), pane);
		}
		
		centerPanel.invalidate();
		centerPanel.validate();
		centerPanel.repaint();
        
	}
	
	public void addInternalPanel(T panel) {
		panel.addInternalPanelListener(this);
		centerPanel.add(panel);
		// The component is added before the layout call so overlap checks and slot counts include
		// it.
		centerPanel.getLayout().addLayoutComponent(panel.getName(), panel);
        
        panel.addComponentListener( new ComponentAdapter() {
          public void componentMoved(ComponentEvent e) {
		     Component comp = e.getComponent();
			 // Moves and resizes made by preferredLayoutSize are marked in resultOfLayoutMgr, so
			 // they are consumed here instead of reselecting the panel, which would move it to the
			 // front, revalidate and trigger layout again.
			 if (!resultOfLayoutMgr.contains(comp))  // no infinite loop of painting/valid/move
			 {
			  	if (comp instanceof EInternalPanel) {
				 	selectPanel((T) comp, false);
			  	}
			  	else {
				 	repaint();
			  	}
			 }
			 else {
			 	// Only one marker is removed per event, so a component marked twice swallows two
			 	// events.
			 	int index = resultOfLayoutMgr.indexOf(comp);
			 	if (index >= 0) {
				    resultOfLayoutMgr.remove(index);
			 	}
			 }
		  }

		  public void componentResized(ComponentEvent e) {
		     Component comp = e.getComponent();
			 if (!resultOfLayoutMgr.contains(comp))
			 {
			  	if (comp instanceof EInternalPanel) {
				 	selectPanel((T) comp, false);
			  	}
			  	else {
				 	repaint();
			  	}
			 }
			 else {
			 	int index = resultOfLayoutMgr.indexOf(comp);
			 	if (index >= 0) {
				    resultOfLayoutMgr.remove(index);
			 	}
			 }
		  }
       } );
	}
	
	public void removeInternalPanel(T panel) {
		panel.removeInternalPanelListener(this);
		centerPanel.remove(panel);
		centerPanel.getLayout().removeLayoutComponent(panel);
		revalidate();
		repaint();
	}
	
	public void closeSelectedPanels() {
		for (T selectedPanel : new ArrayList<T>(selectedPanelList)) {
			if (selectedPanel != null) {
				deselectPanel(selectedPanel);
				// panelClosed removes the panel from the container but not from selectedPanelList.
				panelClosed(new InternalPanelEvent<T>(selectedPanel));
			}
		}
	}
	
/*****************************************************************************
 * Methods to implement InternalPanelListener
 ****************************************************************************/	
	/**
	* The method is required to satisfy InternalPanelListener interface.
	* Draw rectangle.
	*
	* @param event a InternalPanelEvent  
	*/	
	public void panelDragged(InternalPanelEvent<T> event) {
		Graphics g = centerPanel.getGraphics();
	
		// Repaints an area one pixel larger on each side than the last outline, which erases the
		// two-pixel border drawn below.
		if (lastDragRect != null) {
			// Erase previous drawing:
			centerPanel.paintImmediately(lastDragRect.x-1,
				lastDragRect.y-1,
				lastDragRect.width+2,
				lastDragRect.height+2);
		}
		
		Rectangle r = event.getDragRectangle();
		lastDragRect = r;
		
		g.setColor(Color.gray);
		// Do the extra drawing to make the repaint easier to calculate.
		g.drawRect(r.x, r.y, r.width, r.height);
		// The second, inset rectangle makes the outline two pixels thick, fully inside the bounds
		// recorded for erasing.
		g.drawRect(r.x+1, r.y+1, r.width-2, r.height-2);
				
	}
	
	/**
	* The method is required  to satisfy InternalPanelListener interface.
	*
	* @param pe a InternalPanelEvent
	*/
	public void panelClosed(InternalPanelEvent<T> pe) {
		if (pe != null) {
			EInternalPanel panel = pe.getPanel();
			if (panel != null) {
				removeInternalPanel((T) panel);
			}
		}
	}
	
	/**
	* Required method to satisfy InternalPanelListener interface.
	*
	* @param pe a InternalPanelEvent.
	*/
	public void panelSelected(InternalPanelEvent<T> pe) {
		
		// event type 2 is the panel selection event
		if (pe != null && 
			pe.getEventType() == 2) {
			EInternalPanel p = pe.getPanel();
			
			if (p !=  null) {
				if (pe.isSelected()) {
					selectPanel( (T) p, pe.isAddToList() );
					
					// selectPanel already moves the panel to the front, so this call repeats that
					// step.
					movePanelToFront(p);
				} else {
					deselectPanel((T) p);
					
					repaint();
				}
			}
		}
	}
	
	/**
	* Checks the stacking order of the components held in the workspace
	* and brings the indicated component to position 0.
	*/
	protected synchronized void movePanelToFront(JComponent p) {
		Component[] components = centerPanel.getComponents();
		
		int index = -1;
		for (int i = 0; i < components.length; i++) {
			if (components[i] == p) {
				index = i;
				break;
			}
		}
		
		if (index != -1) {
			GridBagConstraints gbConstraints = 
				((InternalContainerLayout) centerPanel.getLayout()).getConstraints(p);
	
			// Removing and re-adding at index 0 puts the panel at the top of the stacking order,
			// since Swing paints child 0 last.
			centerPanel.remove(p);
			
			// Add it back in to force stacking order to put it as top:
			centerPanel.add(p, gbConstraints, 0);
			
			repaint();
		}
	}
	
	public void selectPanel(T p, boolean addToList) {
		if (!addToList) {
			clearSelection();
			
			if (p != null) {
				selectedPanelList.add(p);
				movePanelToFront(p);
				p.setSelected(true);
			}
		} else {
			// Simply add the panel to the selection list:
			if (p != null) {
				selectedPanelList.add(p);
				movePanelToFront(p);
				p.setSelected(true);
			}
		}
		
		// Both branches only guard the list update; a null p still reaches this line and throws.
		centerPanel.scrollRectToVisible(p.getBounds());
		
		// event type 0 is the select event
		fireInternalContainerSelectionEvent(p, 0);
	}
	
	public List<T> getSelectedPanels() {
		// The live list is returned, so callers see later changes, and changes they make affect
		// the selection.
		return selectedPanelList;
	}
	
	public void deselectPanel(T p) {
		if (selectedPanelList != null && selectedPanelList.contains(p)) {
			selectedPanelList.remove(p);
			
			p.setSelected(false);
			
			// event type 1 is the deselect event
			fireInternalContainerSelectionEvent(p, 1);
		}
	}
	
	public void clearSelection() {
		if (selectedPanelList != null) {
			int listSize = selectedPanelList.size();
			
			if (listSize > 0) {
				// Deselect from last to first panel to ensure list size maintained
				// properly:
				for (int i = listSize-1; i >= 0; i--) {
					deselectPanel(selectedPanelList.get(i));
				}
			}
		}
	}
	
	public int getZoomLevel() {
		return zoomLevel;
	}
	
	/**
	 * Sets the zoom level to indicated amount.<BR> 
	 * 
	 * POSITIVE amount means zoomed in (similar to zoom on in a drawing package).
	 * 
	 * NEGATIVE amount means zoomed out.
	 *
	 * @param zoomLevelIn the new zoom level
	 */
	public void setZoomLevel(int zoomLevelIn) {
		zoomLevel = zoomLevelIn;
	}
	
	public int getGridSize() {
		return gridSize;
	}

	public void setGridSize(int gridSizeIn) {
		gridSize = gridSizeIn;
	}

	public Color getGridColor() {
		return gridColor;
	}

	public void setGridColor(Color gridColorIn) {
		gridColor = gridColorIn;
	}

	public Color getGridBackgroundColor() {
		return gridBackgroundColor;
	}

	public void setGridBackgroundColor(Color gridBackgroundColorIn) {
		gridBackgroundColor = gridBackgroundColorIn;
		
		// Sets the background of the outer container; centerPanel took the old colour in jbinit
		// and does not change here.
		this.setBackground(gridBackgroundColor);
	}
	
	 private class GraphPanel extends JPanel {

		  /**
		   *  Paint a grid doodad.
		   *
		   * @param  g  Graphics context
		   */
		  public void paintComponent(Graphics g) {
		    super.paintComponent(g);
		    Dimension d          = getSize();
		    Color     savedColor = g.getColor();
	
		    g.setColor(gridColor);
		    if (d != null) {
		      // Grid lines start one cell in from the edge and repeat every gridSize pixels;
		      // gridSize must be positive or the loops do not end.
		      for (int i = gridSize; i < d.height; i += gridSize) {
		        g.drawLine(0, i, d.width, i);
		      }
		      for (int i = gridSize; i < d.width; i += gridSize) {
		        g.drawLine(i, 0, i, d.height);
		      }
		    }
	
		    g.setColor(savedColor);
		  }
	 }
	 
	public void addInternalContainerSelectionListener(InternalContainerSelectionListener<T> l) {
		if (selectionListenerList == null) {
			selectionListenerList = new ArrayList<InternalContainerSelectionListener<T>>();
		}
		
		// A listener already registered is not added twice, so it gets each event once.
		if (!selectionListenerList.contains(l)) {
			selectionListenerList.add(l);
		}
	}
	
	public void removeInternalContainerSelectionListener(InternalContainerSelectionListener<T> l) {
		if (selectionListenerList != null) {
			if (selectionListenerList.contains(l)) {
				selectionListenerList.remove(l);
			}
		}
	}
	
	private void fireInternalContainerSelectionEvent(T p, int eventType) {
		if (selectionListenerList != null) {
			// The event refers to the live selection list, not a snapshot.
			InternalContainerSelectionEvent<T> e = new InternalContainerSelectionEvent<T>(p, eventType, selectedPanelList);
			
			int listSize = selectionListenerList.size();
			
			for (int i = 0; i < listSize; i++) {
				InternalContainerSelectionListener<T> l = selectionListenerList.get(i);
				
				if (l != null) {
					l.selectionChanged(e);
				}
			}
		}
	}
    
    private JComponent getTestTable() {
        String [] columnNames = {"Column 1", "Column 2", "Column 3", "Column 4", 
                                 "Column 5"};
        String[][] data = new String[20][5];
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 5; j++) {
                data[i][j] = "cell " + i + ", " + j;
            }
        }
        
        JScrollPane jsp = new JScrollPane();
        JTable table = new JTable(data, columnNames);
        
        jsp.getViewport().add(table);
        
        return jsp;
    }
    
    /**
     * Each call adds one entry, and the component listener removes one entry per move or resize
     * event.
     */
    protected void suppressNextEventOnThisComponent(Component comp) {
        resultOfLayoutMgr.add(comp);
    }
    
    /**
     * Called on every snap with the bounds just applied, before setBounds.
     */
    protected void saveOrigBounds(T pane, Rectangle bounds) {
    	// override me to gain access to the bounds
    }
    
	/*
	 * Method to calculate the zoomFactor 
     */
	protected int computeZoomFactor(int zoomLevel_, int currentVal) {
		int baseStepUp = 12;
		int baseStepDown = 10;
		int zoomedVal = currentVal;
		if (zoomLevel_ == 0) return zoomedVal;
		if (zoomLevel_ > 0) {  // zooming in, need values to get bigger:
			for (int i=0; i < Math.abs(zoomLevel_); i++) {
			   // Each zoom-in step multiplies by 12/10 and each zoom-out step by 10/12, with
			   // integer truncation; 100 at level 2 gives 120 then 144, and at level -1 gives 83.
			   zoomedVal = (zoomedVal * baseStepUp) / baseStepDown;
			}
		} else {
			for (int i=0; i < Math.abs(zoomLevel_); i++) {
			   zoomedVal = (zoomedVal * baseStepDown) / baseStepUp;
			}
		}
		return zoomedVal;
	}
	
	/*
	 * Rounds the given number to the nearest multiple of rCnst:
	 */
	protected int nearest(int number, int rCnst) {
		double x = (double) number;
		// Adding 0.5 before truncation rounds half up for non-negative numbers; 25 with rCnst 10
		// gives 30. Negative inputs round toward zero instead.
		return (int) ((x / rCnst) + 0.5) * rCnst;
	}
}
