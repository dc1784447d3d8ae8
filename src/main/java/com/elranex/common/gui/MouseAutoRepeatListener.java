package com.elranex.common.gui;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

//-----------------------------------------------------------------
//      PUBLIC CLASS MouseAutoRepeatListener
//-----------------------------------------------------------------

/**
 * This MouseListener will cause a button to re-fire its action whenever the
 * mouse is held down on it for a particular period of time.
 */
public class MouseAutoRepeatListener extends MouseAdapter {

    //-----------------------------------------------------------------
    //      Data
    //-----------------------------------------------------------------
    public static final int AUTO_REPEAT_DELAY = 200;

    /** The timer which causes the auto repeat */
    Timer timer = null;

    //-----------------------------------------------------------------
    //      PUBLIC METHOD MouseAutoRepeatListener
    //-----------------------------------------------------------------
    /**
     *  Construct the listener with the default auto repeat delay
     * 
     * @param listener The actionlistener to fire during a auto repeat.
     */
     public MouseAutoRepeatListener(ActionListener listener) {
         // The default repeat delay is AUTO_REPEAT_DELAY, 200 ms.
         this(AUTO_REPEAT_DELAY, listener);
     }

    //-----------------------------------------------------------------
    //      PUBLIC METHOD MouseAutoRepeatListener
    //-----------------------------------------------------------------
    /**
     * @param delay The time interval, in milliseconds, between repeats.
     * @param listener The actionlistener to fire during a auto repeat.
     */
    public MouseAutoRepeatListener(int delay, ActionListener listener) {
        // The listener gets an action event from the Swing timer on the event thread at each tick.
        // The first tick comes after the same delay, since the Timer's initial delay defaults to
        // the given delay.
        timer = new Timer(delay, listener);
    }

    //-----------------------------------------------------------------
    //      PUBLIC METHOD mousePressed
    //-----------------------------------------------------------------
    /**
     * Handles the mouse button pressed event.  Starts the auto repeat timer.
     * @param evt The event.
     */
    public void mousePressed(MouseEvent evt) {
        // Repeats continue until the button is released, even if the pointer leaves the button.
        // The listener is not fired on the press itself, since the press is left to the button.
        timer.start();
    }

    //-----------------------------------------------------------------
    //      PUBLIC METHOD mouseReleased
    //-----------------------------------------------------------------
    /**
     * Handles the mouse button released event
     * @param evt The event.
     */
    public void mouseReleased(MouseEvent evt) {
        timer.stop();
    }
    //-----------------------------------------------------------------
} // END OF CLASS
