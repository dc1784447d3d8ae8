package com.elranex.common.gui;

import com.elranex.common.gui.event.DividerOneTouchActionEvent;
import com.elranex.common.gui.listener.DividerOneTouchActionListener;
import com.elranex.common.gui.ui.ElranexLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

//---------------------------------------------------------
/**
 Extention of the BasicSplitPaneDivider.

 Override the paint method to paint specific colors on
 windows platform.

 Add/remove oneTouchActionListeners to handle the one
 touch buttons, 2 buttons to change between minimum and
 maximum. The listeners receive an event before the divider
 is moved and another one after it has been moved.
 */

public class ESplitPaneDivider extends BasicSplitPaneDivider {

    /**
     * Collection of DividerOneTouchActionListeners.
     */
    private Vector oneTouchActionListeners = new Vector();

    //---------------------------------------------------------

    public ESplitPaneDivider(BasicSplitPaneUI ui) {
        super(ui);
    }

    //---------------------------------------------------------

    /**
     * Adds a DividerOneTouchActionListener.
     */
    public void addOneTouchActionListener(DividerOneTouchActionListener listener) {
        // Duplicates are not filtered here, so a listener added twice is notified twice.
        oneTouchActionListeners.add(listener);
    }

    //---------------------------------------------------------

    /**
     * Removes a DividerOneTouchActionListener.
     */
    public void removeOneTouchActionListener(DividerOneTouchActionListener listener) {
        oneTouchActionListeners.remove(listener);
    }
    
    //---------------------------------------------------------

    /**
     Fills the divider with the shadow colour when the split pane
     has focus, or with the background otherwise.
     NOTE: For the Windows look and feel only.
     */
    public void paint(Graphics graphics) {
        if (ElranexLookAndFeel.isWindows()) {
            // Set the proper background colour based on the focus.
            Color col = (splitPane.hasFocus() ? UIManager.getColor("SplitPane.shadow") : getBackground());
            // Paint after setting the colour
            Dimension size = getSize();
            // UIManager can return null for SplitPane.shadow, and the fill is skipped in that
            // case.
            if (col != null) {
                graphics.setColor(col);
                graphics.fillRect(0, 0, size.width, size.height);
            }
        }
        // The superclass paints the rest
        super.paint(graphics);
    }

    //---------------------------------------------------------
    /**
     Overriden from the BasicSplitPaneDivider so that the one
     touch buttons notify the one touch action listeners
     before and after moving the divider.
     */
    protected void oneTouchExpandableChanged() {
        // The one-touch buttons are created only once. They are added to the divider only if both
        // were created, although the action handler is attached to each button on its own.
        if (splitPane.isOneTouchExpandable() && leftButton == null && rightButton == null) {
            leftButton = createLeftOneTouchButton();
            if (leftButton != null)
                leftButton.addActionListener(new OneTouchActionHandler(true));
            rightButton = createRightOneTouchButton();
            if (rightButton != null)
                rightButton.addActionListener(new OneTouchActionHandler(false));
            if (leftButton != null && rightButton != null) {
                add(leftButton);
                add(rightButton);
            }
        }
        // Revalidating lays out the divider again whether or not buttons were added.
        invalidate();
        validate();
    }

    //---------------------------------------------------------

    private class OneTouchActionHandler implements ActionListener {
        private boolean toMinimum;

        OneTouchActionHandler(boolean toMinimum) {
            this.toMinimum = toMinimum;
        }

        public void actionPerformed(ActionEvent e) {
            //Vector for quick looping
            Vector listeners;
            // Handle the orientation and direction.
            int end;
            // The direction is fixed before any move: left or up toward the minimum, right or down
            // toward the maximum.
            if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
                end = (toMinimum ? DividerOneTouchActionEvent.MOVE_LEFT : DividerOneTouchActionEvent.MOVE_RIGHT);
            }
            else // VERTICAL_SPLIT
            {
                end = (toMinimum ? DividerOneTouchActionEvent.MOVE_UP : DividerOneTouchActionEvent.MOVE_DOWN);
            }

            // Send out the PRE-event to give a chance to prep the controls for
            // max/min.

            DividerOneTouchActionEvent dotae = new DividerOneTouchActionEvent(DividerOneTouchActionEvent.PRE_EVENT, end);
            // Now send it out around the listeners
            listeners = oneTouchActionListeners;
            DividerOneTouchActionListener listener;
            for (Iterator iter = listeners.iterator(); iter.hasNext(); ) // get each listener and pretell
            {
                listener = (DividerOneTouchActionListener) iter.next();
                listener.dividerActionPerformed(dotae);
            }

            // Now we actually do the move!

            // May want the insets when calculating new width/ height
            Insets insets = splitPane.getInsets();
            int newLoc;
            int last = splitPane.getLastDividerLocation();
            int current = splitPaneUI.getDividerLocation(splitPane);
            if (toMinimum) {
                if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
                    // If the divider is already at the far end, the minimum button restores the
                    // last location; otherwise it moves to the leading inset.
                    if (current >= (splitPane.getWidth() - insets.right - ESplitPaneDivider.this.
                                                                          getWidth())) {
                        newLoc = last;
                    }
                    else {
                        newLoc = insets.left;
                    }
                }
                else {
                    if (current >= (splitPane.getHeight() - insets.bottom - ESplitPaneDivider.this.
                                                                             getHeight())) {
                        newLoc = last;
                    }
                    else {
                        newLoc = insets.top;
                    }
                }
            }
            else {
                if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
                    // If the divider sits at the leading inset, the maximum button restores the
                    // last location; otherwise it moves to the far end. For example, with width
                    // 500, divider width 10 and left inset 2, the new location is 488.
                    if (current == insets.left) {
                        newLoc = last;
                    }
                    else {
                        newLoc = splitPane.getWidth() - ESplitPaneDivider.this.getWidth() - insets.left;
                    }
                }
                else {
                    if (current == insets.top) {
                        newLoc = last;
                    }
                    else {
                        newLoc = splitPane.getHeight() - ESplitPaneDivider.this.getHeight() - insets.top;
                    }
                }
            }
            // Only move and notify when the location actually changes.
            if (current != newLoc)
            {
                splitPane.setDividerLocation(newLoc);
                // The old location is stored as the last one, so the next one-touch press can
                // restore it.
                splitPane.setLastDividerLocation(current);

                // Send out the POST-event since the move did occurr.

                dotae = new DividerOneTouchActionEvent(DividerOneTouchActionEvent.POST_EVENT, end);
                // Listeners get the POST event only when the divider actually moved, so a PRE
                // event can arrive with no POST event after it.
                for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                    listener = (DividerOneTouchActionListener) iter.next();
                    listener.dividerActionPerformed(dotae);
                }
            }
        }
    }
}
