package com.elranex.common.gui.listener;

import com.elranex.common.gui.event.DividerOneTouchActionEvent;

/**
 * Receives actions performed on a divider's one-touch button.
 */
public interface DividerOneTouchActionListener
{

  /**
   * Invoked when the user performs some action on the divider's OneTouchButton.
   * @param event
   */
  public void dividerActionPerformed(DividerOneTouchActionEvent event);

}
