package com.elranex.common.gui.beans;

import com.elranex.sdk.model.AssocParm;

import java.util.EventObject;

/**
 * An event indicating when a selection or set has occurred in an
 * {@link AssocParmTableModel}
 */
public class AssocParmTableEvent extends EventObject
{
  /**
   * Indicates that a parm has been selected.
   */
  public static final int PARM_SELECTED = 1;

  /**
   * Indicates that a parm has been added.
   */
  public static final int PARM_ADDED = 2;

  /**
   * Indicates that a parm has been removed.
   */
  public static final int PARM_REMOVED = 3;

  /**
   * Null when the event has no parm attached.
   */
  private AssocParm parm = null;
  /**
   * One of PARM_SELECTED, PARM_ADDED or PARM_REMOVED; the constructor does not check the value.
   */
  private int reason;

  /**
   * Creates a new <code>AssocParmTableEvent</code>.
   *
   * @param src (Required) The <code>Object</code> which generated this
   * event.
   * @param p The {@link AssocParm} associated with this event. May be null.
   * @param reason The reason for the event (one of
   * {@link #PARM_SELECTED}, {@link #PARM_ADDED}, or
   * {@link #PARM_REMOVED}).
   */
  public AssocParmTableEvent(Object src, AssocParm p, int reason)
  {
    super(src);
    parm = p;
    this.reason = reason;
  }

  /**
   * Returns the reason for this event.
   * @return The reason (one of {@link #PARM_SELECTED},
   * {@link #PARM_ADDED}, or {@link #PARM_REMOVED}).
   */
  public int getReason()
  {
    return reason;
  }

  /**
   * Returns the {@link AssocParm} associated with this event.
   * @return The {@link AssocParm} associated with this event. May be null.
   */
  public AssocParm getAssocParm()
  {
    return parm;
  }
}
