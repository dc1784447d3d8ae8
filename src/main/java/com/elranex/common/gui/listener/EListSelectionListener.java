/*
 * Lets a subclass handle list selection changes in doValueChanged, which may throw anything;
 * valueChanged catches every Throwable and passes it, with the reason from the constructor, to
 * ExceptionHandler.showSystemError using the owner as the first argument.
 */
package com.elranex.common.gui.listener;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class EListSelectionListener implements ListSelectionListener {
    private static final transient Class CLASS = EListSelectionListener.class;
    private Object owner;
    private IString reason;


    public EListSelectionListener(JComponent owner, IString reason)
    {
        this.owner = owner;
        this.reason = reason;
    }

    public EListSelectionListener(JDialog owner, IString reason)
    {
        this.owner = owner;
        this.reason = reason;
    }

    public EListSelectionListener(JFrame owner, IString reason)
    {
        this.owner = owner;
        this.reason = reason;
    }

    public abstract void doValueChanged(ListSelectionEvent event) throws Throwable;

    /**
     * Final so every selection event goes through the catch below; a failure is reported once per
     * event and is not rethrown to the code that fired it.
     */
    public final void valueChanged(ListSelectionEvent event)
    {
        try {
          doValueChanged(event);
        } catch (Throwable t) {
          // The stored owner's runtime type picks the showSystemError overload; a null owner fails
          // all three tests and is passed on as null.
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
          ExceptionHandler.showSystemError(null, t, reason);
        }
    }
}
