/*
 * Runs a subclass's doStateChanged inside a catch for every Throwable, Errors included, and
 * reports any failure through ExceptionHandler.showSystemError with the reason given at
 * construction. The owner is kept as an Object so one field serves all three constructors, and at
 * failure time its runtime type picks the matching showSystemError overload.
 */
package com.elranex.common.gui.listener;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class EChangeListener implements ChangeListener {
    private static final transient Class CLASS = EChangeListener.class;
    private Object owner;
    private IString reason;


    public EChangeListener(JComponent owner, IString reason)
    {
        this.owner = owner;
        this.reason = reason;
    }

    public EChangeListener(JDialog owner, IString reason)
    {
        this.owner = owner;
        this.reason = reason;
    }

    public EChangeListener(JFrame owner, IString reason)
    {
        this.owner = owner;
        this.reason = reason;
    }

    public abstract void doStateChanged(ChangeEvent event) throws Throwable;

    /**
     * Final so the wrapping cannot be skipped; a failure is not rethrown, so the code that fired
     * the event sees a normal return.
     */
    public final void stateChanged(ChangeEvent event)
    {
        try {
            doStateChanged(event);
        } catch (Throwable t) {
            if (owner instanceof JComponent) {
                ExceptionHandler.showSystemError((JComponent)owner, t, reason);
                return;
            }
            if (owner instanceof JDialog) {
                ExceptionHandler.showSystemError((JDialog)owner, t, reason);
                return;
            }
            if (owner instanceof JFrame) {
                ExceptionHandler.showSystemError((JFrame)owner, t, reason);
                return;
            }
            // A null owner fails all three type tests and is passed on here as null.
            ExceptionHandler.showSystemError(null, t, reason);
        }
    }
}
