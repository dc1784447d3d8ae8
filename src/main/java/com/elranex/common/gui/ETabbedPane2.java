/*
 * A tabbed pane that draws a row of ETabButton images in its top-right corner, over the tab strip,
 * and turns clicks on them into ActionEvents. Each paint first reports the total button width to
 * the ESITabbedPaneUI delegate. It then lets the superclass paint and draws each image, storing
 * the image's bounds on its button. getToolTipText and the mouse listener hit-test against those
 * stored bounds, so buttons respond only after a paint has placed them.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.ui.ESITabbedPaneUI;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JTabbedPane;
import javax.swing.ToolTipManager;

public class ETabbedPane2 extends JTabbedPane {
	// resource manager stuff
	private static final transient Class CLASS = ETabbedPane2.class;

	public static final String HELP_BUTTON = 
		"com/elranex/sdk/resources/help.gif";
	public static final String HELP_TOOL_TIP = 
		ResMgr.getMessage(CLASS, 59450, "Get help for this tab");
	public static final String HELP_ACTION_COMMAND = "helpMe";
	public static final String POP_OUT_BUTTON = 
		"sdk/resources/windowPopOut.gif";
	public static final String POP_OUT_TOOL_TIP = 
		ResMgr.getMessage(CLASS, 15291,"Pop this tab out into its own window");
	public static final String POP_OUT_ACTION_COMMAND = "popOut";

	private static final int BUTTON_BUFFER = 5;

	/**
	 * Buttons are kept in the order given; the first one is drawn rightmost.
	 */
	private ArrayList tabBtns = new ArrayList();
    private ArrayList actionListeners = new ArrayList();
    private Hashtable imgCmdMap = new Hashtable();
    /**
     * This listener is added to the pane itself, not to the buttons, so it acts only on clicks and
     * finds the button by position in handleMouseClick.
     */
    private MouseListener btnClickListener = new MouseListener() {
    	public void mouseClicked(MouseEvent e) {
    		handleMouseClick(e);
    	}
    	public void mouseEntered(MouseEvent e) {}
    	public void mouseExited(MouseEvent e) {}
    	public void mousePressed(MouseEvent e) {}
    	public void mouseReleased(MouseEvent e) {}
    };


    public ETabbedPane2(ETabButton[] tabBtns) {
    	super();

    	setButtons(tabBtns);
    }

    public ETabbedPane2() {
    	super();
    }


    /**
     * The shared ToolTipManager is registered only once, and only if some button has tool tip
     * text; without that registration Swing never asks getToolTipText(MouseEvent) for button tips.
     */
    public void setButtons(ETabButton[] btns) {
    	tabBtns = new ArrayList();

    	boolean sharedInstanceSet = false;
    	for (int i=0; i<btns.length; i++) {
    		tabBtns.add(btns[i]);

    		imgCmdMap.put(btns[i], btns[i].getActionCommand());

    		if (!sharedInstanceSet && btns[i].getTooTipText() != null) {
    			ToolTipManager.sharedInstance().registerComponent(this);
    			sharedInstanceSet = true;
    		}
    	}
    	
    	this.addMouseListener(btnClickListener);
    	
    	adjustTabButtonWidth();
    }
    
    public void paint(Graphics g) {
    	adjustTabButtonWidth();

    	super.paint(g);

    	// render the buttons and set their locations
    	Image buttonImg;
    	ETabButton btnPtr;
    	// Buttons are laid out right to left, starting from this pane's right edge as given by
    	// getWidth().
    	int currX = this.getWidth();
    	int currY = 0;
    	int btnWidth, btnHeight;
    	int btnX, btnY;

    	for (Iterator i=tabBtns.iterator(); i.hasNext(); ) {
    		btnPtr = (ETabButton)i.next();
    		buttonImg = btnPtr.getImage();

    		// The pane is the image observer, so an image whose size is not yet known reports -1
    		// here and triggers a repaint once it loads.
    		btnWidth = buttonImg.getWidth(this);
    		btnHeight = buttonImg.getHeight(this);

    		// Each button moves the cursor left by its image width plus BUTTON_BUFFER, e.g. two 16
    		// px images put the first at W-21 and the second at W-42.
    		currX -= btnWidth + BUTTON_BUFFER;
    		btnX = currX;
    		// All buttons share a single row BUTTON_BUFFER pixels below the top edge.
    		btnY = currY + BUTTON_BUFFER;

    		// getToolTipText and handleMouseClick read these stored bounds back.
    		btnPtr.setXY(btnX,btnY);
    		btnPtr.setSize(btnWidth, btnHeight);

    		g.drawImage(buttonImg, btnX, btnY, this);
    	}
    }

    public void addActionListener(ActionListener al) {
    	actionListeners.add(al);
    }

    public void removeActionListener(ActionListener al) {
    	actionListeners.remove(al);
    }

    /**
     * The event source is the button rather than the pane, and its command, such as "helpMe" or
     * "popOut", tells listeners which button fired.
     */
    public void fireActionEvent(ETabButton source) {
    	final ActionEvent ae = new ActionEvent
			(source, 0, source.getActionCommand());

    	for (Iterator i=actionListeners.iterator(); i.hasNext(); ) {
    		((ActionListener)i.next()).actionPerformed(ae);
    	}
    }

	/**
	 * Returns the tip of the first button whose last painted bounds contain the point; elsewhere
	 * it falls back to the pane's normal tab tips.
	 */
	public String getToolTipText (MouseEvent e) {
		Point p = e.getPoint();

		ETabButton currBtn;
		for (Iterator i=tabBtns.iterator(); i.hasNext(); ) {
			currBtn = (ETabButton)i.next();

			Rectangle rect = new Rectangle(
						currBtn.getX(),
						currBtn.getY(),
						currBtn.getWidth(),
						currBtn.getHeight()
			);

			if (rect.contains(p)) {
				return currBtn.getTooTipText();
			}
		}

		return super.getToolTipText(e);
	}

    /**
     * Each button whose bounds contain the click point fires its own event.
     */
    private void handleMouseClick(MouseEvent e) {
		Point p = e.getPoint();

		ETabButton currBtn;
		for (Iterator i=tabBtns.iterator(); i.hasNext(); ) {
			currBtn = (ETabButton)i.next();

			Rectangle mouseRect = new Rectangle(
						currBtn.getX(),
						currBtn.getY(),
						currBtn.getWidth(),
						currBtn.getHeight()
			);

			if (mouseRect.contains(p)) {
				fireActionEvent(currBtn);
			}
		}
    }

    /**
     * The reserved width is the sum of each image width plus BUTTON_BUFFER, e.g. two 16 px images
     * give 42, which matches the leftmost x offset used by paint.
     */
    private void adjustTabButtonWidth() {
		int btnWidth = 0;
		for (Iterator i=tabBtns.iterator(); i.hasNext(); ) {
			btnWidth += 
				((ETabButton)i.next())
					.getImage().getWidth(this) + BUTTON_BUFFER;
		}

		((ESITabbedPaneUI)this.getUI()).setTabButtonWidth(btnWidth);

    }

	/**
	 * updateUI uses this ID to pick the delegate, and adjustTabButtonWidth casts getUI() to
	 * ESITabbedPaneUI, so the look and feel must map this ID to that class.
	 */
	public String getUIClassID() {
		return "ESITabbedPaneUI";
	}

	// factory methods
	public static ETabButton helpButton() {
		// Each factory call builds a new button, so two panes never share the bounds stored by
		// paint.
		return new ETabButton(HELP_BUTTON, HELP_TOOL_TIP, HELP_ACTION_COMMAND);
	}

	public static ETabButton popOutButton() {
		return new ETabButton(POP_OUT_BUTTON, POP_OUT_TOOL_TIP, 
							POP_OUT_ACTION_COMMAND);
	}
}
