/*
 * Splits focus handling into doFocusGained and doFocusLost, which subclasses must supply, and
 * wraps each in its own catch so that any Throwable from either is reported through
 * ExceptionHandler.showSystemError with the owner and reason stored at construction. The two final
 * callbacks share the same owner-type dispatch, and a failure in one has no effect on later calls
 * of the other.
 */
package com.elranex.common.gui.listener;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class EFocusListener implements FocusListener {
  private static final transient Class CLASS = EFocusListener.class;
  private Object owner;
  private IString reason;


  public EFocusListener(JComponent owner, IString reason)
  {
    this.owner = owner;
    this.reason = reason;
  }

  public EFocusListener(JDialog owner, IString reason)
  {
    this.owner = owner;
    this.reason = reason;
  }

  public EFocusListener(JFrame owner, IString reason)
  {
    this.owner = owner;
    this.reason = reason;
  }

  public abstract void doFocusGained(FocusEvent event) throws Throwable;

  public abstract void doFocusLost(FocusEvent event) throws Throwable;

  /**
   * Final, like focusLost, so subclasses cannot replace the error handling; nothing thrown by
   * doFocusGained reaches the caller.
   */
  public final void focusGained(FocusEvent event)
  {
    try {
      doFocusGained(event);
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
      // Only a null owner reaches this call, since each constructor takes a JComponent, JDialog or
      // JFrame.
      ExceptionHandler.showSystemError(null, t, reason);
    }
  }

  public final void focusLost(FocusEvent event)
  {
    try {
      doFocusLost(event);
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
      ExceptionHandler.showSystemError(null, t, reason);
    }
  }
}
