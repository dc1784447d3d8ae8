package com.elranex.common.gui.beans;

import com.elranex.sdk.exception.IException;

/**
 * Interface which can be implemented by an object which is interested
 * in knowing when parms get selected or set in an
 * {@link AssocParmTableModel}
 */
public interface AssocParmTableEventListener
{
  /**
   * Called when a selection or set occurs in an
   * {@link AssocParmTableModel}
   *
   * @param evt the event
   * @throws IException if handling the event fails
   */
  public void assocParmTableEvent(AssocParmTableEvent evt)
    throws IException;
}
