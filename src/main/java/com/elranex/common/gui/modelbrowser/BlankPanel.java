/*
 * Builds a panel holding a single label whose text ResMgr looks up by this class and a numeric id,
 * with an English text passed alongside.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.common.gui.ELabel;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * This class implements the Blank Panel that is displayed when there is no
 * selected Element.
 */
public class BlankPanel extends JPanel
{
  private static final transient Class CLASS = BlankPanel.class;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ELabel eLabel1 = new ELabel();

  public BlankPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    eLabel1.setText(ResMgr.getMessage(CLASS,78831,"No information to display."));
    this.setLayout(gridBagLayout1);
    // Weights of 1.0 in both directions give this one cell all the space, and with anchor NORTH,
    // no fill and a 10 pixel top inset the label sits near the top, centred horizontally.
    this.add(eLabel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
  }
}
