package com.elranex.common.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * This mouse listener makes it a bit nicer to manage rollovers of buttons.
 * It is set up so that the button is only given a border while the mouse
 * pointer is over it. 
 */
public class RolloverButtonHandler extends MouseAdapter {

    /** The button we are listening to */
    private AbstractButton button = null;
    
    /** Construct the listener */
    public RolloverButtonHandler(AbstractButton button) {
        // The border is hidden until the pointer enters, so the button looks flat at rest.
        this.button = button;
        button.setBorderPainted(false);
    }

    /**
     * Handles the mouse button moved over event
     */
    public void mouseEntered(MouseEvent evt) {
        button.setBorderPainted(true);
    }
    
    /**
     * Handles the mouse button moved away event
     */
    public void mouseExited(MouseEvent evt) {
        button.setBorderPainted(false);
    }

}
