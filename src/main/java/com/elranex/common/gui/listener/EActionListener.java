/*
 * Wraps an ActionListener so that anything thrown by a subclass's doActionPerformed is caught and
 * handed to ExceptionHandler.showSystemError, together with the stored reason and owner, instead
 * of escaping the listener.
 */
package com.elranex.common.gui.listener;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class EActionListener implements ActionListener
{
  private static final transient Class CLASS = EActionListener.class;
  private Object owner;
  private IString reason;


  public EActionListener(JComponent owner, IString reason)
  {
    this.owner = owner;
    this.reason = reason;   
  }

  public EActionListener(JDialog owner, IString reason)
  {
    this.owner = owner;
    this.reason = reason;
  }

  public EActionListener(JFrame owner, IString reason)
  {
    this.owner = owner;
    this.reason = reason;
  }

  public abstract void doActionPerformed(ActionEvent event) throws Throwable;

  /**
   * Final so subclasses put their work in doActionPerformed and cannot bypass the catch; after a
   * failure this method returns normally.
   */
  public final void actionPerformed(ActionEvent event)
  {
    try {
      doActionPerformed(event);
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
      // Reached only when owner is null, for example when a constructor was given a null owner.
      ExceptionHandler.showSystemError(null, t, reason);
    }
  }
}
