package com.elranex.common.gui;

import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A special button with 2 states, More and Less. This button is designed
 * to be used as a toggle. When used with a Less, it will change its
 * appearance to More. 
 */
public class MoreLessButton extends JToggleButton {

	private static final transient Class<?> CLASS = MoreLessButton.class;
	
    public static final int MORE_LESS_MESSAGE_NORMAL = 0;
    /**
     * With this type the texts read Expand and Collapse; the state logic is the same.
     */
    public static final int MORE_LESS_MESSAGE_EXPAND_COLLAPSE = 1; //'Expand' insead of 'More', 'Collapse' instead of 'Less'
    
    /** Image used to indicate additional options */
    private static final Icon MORE_ICON = IconMgr.getIcon(CLASS, "sdk/gui/down.gif");

    /** Image used to indicate to hide additional options */
    private static final Icon LESS_ICON = IconMgr.getIcon(CLASS, "sdk/gui/up.gif");

	/** The text displayed when this button is in the More state */
    protected String moreText;

    /** The text displayed when this button is in the Less state */
    protected String lessText;
    
    /** The tooltip displayed when this button is in the More state */
    protected String moreTip;

    /** The tooltip displayed when this button is in the Less state */
    protected String lessTip;
    
    /** If true, Less is on down pointing arrow, more is on up pointing arrow */
    private boolean upsideDown;
    
    /**
     * Create a MoreLess button with the standard text and tips.
     */
    public MoreLessButton() {
        // Uses the standard More and Less texts and tips.
        this(MORE_LESS_MESSAGE_NORMAL);
    }

    /**
     * Create a MoreLess button with standard message type
     */
    public MoreLessButton(int messageType) {
    	init();
    	setStandardMessages(messageType);
     }
    
    /** Create an MoreLess button with the specified text */
    public MoreLessButton(String moreText, String lessText) {
    	init();
    	this.moreText = moreText;
    	this.lessText = lessText;
    	setState();
    }

    /** Set the selected state for this toggle button */
    public void setSelected(boolean s) {
    	// Programmatic selection changes fire no action event, so the text, tip and icon are
    	// refreshed here directly.
    	super.setSelected(s);
    	setState();
    }

    /** 
     * Set the orientation of the toggle button
     */
    public void setUpsideDown(boolean upsideDown) {
    	this.upsideDown = upsideDown;
    	setState();
    }
    
    /** Set the standard messsages to "normal" or "expand/collapse" */
    protected void setStandardMessages(int messageType) {
        switch (messageType){
	        case MORE_LESS_MESSAGE_NORMAL:
	            moreText = ResMgr.getMessage(CLASS, 6272, "More");
	            moreTip = ResMgr.getMessage(CLASS, 37565, "Show more detail.");
	            lessText = ResMgr.getMessage(CLASS, 31803, "Less");
	            lessTip = ResMgr.getMessage(CLASS, 5105, "Hide extra detail");
	            break;
	        case MORE_LESS_MESSAGE_EXPAND_COLLAPSE:
	            moreText = ResMgr.getMessage(CLASS, 64242, "Expand");
	            moreTip = ResMgr.getMessage(CLASS, 2475, "Expand the dialog to show more controls.");
	            lessText = ResMgr.getMessage(CLASS, 38686, "Collapse");
	            lessTip = ResMgr.getMessage(CLASS, 4233, "Collapse the dialog to show a minimum of controls.");
	            break;
	         
	        default:
	            // Any value other than the two constants is rejected before the current texts are
	            // touched.
	            throw new IllegalArgumentException("Unknown message type: " + messageType);
        }
        setState();
    }
    
    /** Set the more / less message and tips according to the current state */
    protected void setState() {
    	// Selected means expanded, so the button offers Less. upsideDown only swaps which arrow
    	// icon each state uses.
    	if (isSelected()) {
    		setText(lessText);
    		setToolTipText(lessTip);
    		setIcon(upsideDown ? MORE_ICON : LESS_ICON);
    	}
    	else {
    		setText(moreText);
    		setToolTipText(moreTip);
    		setIcon(upsideDown ? LESS_ICON : MORE_ICON);
    	}
    }

    
    private void init() {
    	// Puts the text to the left of the arrow icon.
    	setHorizontalTextPosition(JToggleButton.LEFT);
    	this.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent ae) {
    			// A click toggles the selection, then fires the action, so the label follows the
    			// new state.
    			setState();
    		}
    	});
    }
}
