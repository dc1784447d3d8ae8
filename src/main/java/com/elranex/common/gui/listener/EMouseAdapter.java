/*
 * Adapts MouseListener so that subclasses override only the hooks they need, all of which do
 * nothing by default, while every mouse callback is routed through one private method that catches
 * any Throwable and reports it through ExceptionHandler.showSystemError with the stored owner and
 * reason. Each final callback passes a fixed index to ditto, which switches on it to call the
 * matching hook.
 */
package com.elranex.common.gui.listener;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class EMouseAdapter implements MouseListener {
  private static final transient Class CLASS = EMouseAdapter.class;
  private Object owner;
  private IString reason;

  /**
   * Private indices used only between the final callbacks and ditto; each must match one case in
   * the switch below.
   */
  private static final int MOUSE_CLICKED  = 0;
  private static final int MOUSE_ENTERED  = 1;
  private static final int MOUSE_EXITED   = 2;
  private static final int MOUSE_PRESSED  = 3;
  private static final int MOUSE_RELEASED = 4;

  public EMouseAdapter(JComponent owner, IString reason)
  {
    this.owner = owner;
    this.reason = reason;
  }

  public EMouseAdapter(JDialog owner, IString reason)
  {
    this.owner = owner;
    this.reason = reason;
  }

  public EMouseAdapter(JFrame owner, IString reason)
  {
    this.owner = owner;
    this.reason = reason;
  }

  /**
   * Empty bodies make the class usable without overriding every event, unlike the abstract
   * wrappers for the other listener types.
   */
  public void doMouseClicked(MouseEvent event) throws Throwable { }
  public void doMouseEntered(MouseEvent event) throws Throwable { }
  public void doMouseExited(MouseEvent event) throws Throwable { }
  public void doMousePressed(MouseEvent event) throws Throwable { }
  public void doMouseReleased(MouseEvent event) throws Throwable { }

  public final void mouseClicked(MouseEvent event)
  {
    ditto(MOUSE_CLICKED, event);
  }

  public final void mouseEntered(MouseEvent event)
  {
    ditto(MOUSE_ENTERED, event);
  }

  public final void mouseExited(MouseEvent event)
  {
    ditto(MOUSE_EXITED, event);
  }

  public final void mousePressed(MouseEvent event)
  {
    ditto(MOUSE_PRESSED, event);
  }

  public final void mouseReleased(MouseEvent event)
  {
    ditto(MOUSE_RELEASED, event);
  }

  /**
   * Every callback funnels through here so the error reporting exists once instead of five times.
   * An index outside 0 to 4 throws IllegalArgumentException inside the try, so even that is caught
   * and reported rather than thrown to the caller.
   */
  private final void ditto(int methodIndex, MouseEvent event)
  {
    try {
      switch (methodIndex)
      {
        case MOUSE_CLICKED:  doMouseClicked(event);  break;
        case MOUSE_ENTERED:  doMouseEntered(event);  break;
        case MOUSE_EXITED:   doMouseExited(event);   break;
        case MOUSE_PRESSED:  doMousePressed(event);  break;
        case MOUSE_RELEASED: doMouseReleased(event); break;
        default :
          throw new IllegalArgumentException("EMouseAdapter ditto() method argument " + methodIndex + " no recognized.");
      }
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
