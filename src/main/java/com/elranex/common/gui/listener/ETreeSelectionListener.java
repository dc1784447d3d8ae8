/*
 * Wraps tree selection handling: valueChanged calls the subclass's doValueChanged and catches any
 * Throwable, handing it with the stored reason to ExceptionHandler.showSystemError, with the
 * overload chosen by whether the owner is a JComponent, JDialog or JFrame.
 */
package com.elranex.common.gui.listener;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public abstract class ETreeSelectionListener implements TreeSelectionListener {
    private static final transient Class CLASS = EActionListener.class;
    private Object owner;
    private IString reason;


    public ETreeSelectionListener(JComponent owner, IString reason)
    {
        this.owner = owner;
        this.reason = reason;
    }

    public ETreeSelectionListener(JDialog owner, IString reason)
    {
        this.owner = owner;
        this.reason = reason;
    }

    public ETreeSelectionListener(JFrame owner, IString reason)
    {
        this.owner = owner;
        this.reason = reason;
    }

    public abstract void doValueChanged(TreeSelectionEvent event) throws Throwable;

    /**
     * Final so subclasses cannot skip the catch; after a failure the method returns normally, so
     * no exception reaches whoever fired the event.
     */
    public final void valueChanged(TreeSelectionEvent event)
    {
        try {
            doValueChanged(event);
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
            // Falls through to here only when owner is null; the throwable and reason are still
            // reported.
            ExceptionHandler.showSystemError(null, t, reason);
        }
    }
}
