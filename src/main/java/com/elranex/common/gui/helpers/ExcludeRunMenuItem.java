package com.elranex.common.gui.helpers;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.frapi.ResultsDataFilter;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.visual.VisualContainer;
import com.elranex.sdk.visual.VisualException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * <pre>
 * Description :
 *
 * This class can be used in place of a normal menu item except
 * that this class supports the "exclude points" operation, where
 * certain data points can be filtered from the data set.
 *
 *
 * </pre>
 * 
 */ 
public class ExcludeRunMenuItem extends JMenuItem implements ActionListener {

private static final transient Class CLASS = ExcludeRunMenuItem.class;

  private VisualContainer visCont;
  private ResultsDataFilter filter;
  private long[] keys;
  private boolean negate;

  /**
   * The label is chosen from negate: true gives "Non-Selected Runs", false gives "Selected Runs",
   * so negate also decides which set of points the action excludes.
   */
  private ExcludeRunMenuItem(VisualContainer visCont, long[] data, boolean negate) {
    super(negate ? 
      ResMgr.getMessage(CLASS, 63592, "Non-Selected Runs") :ResMgr.getMessage(CLASS, 82110, "Selected Runs"));
    this.visCont = visCont;
    keys = data;
    this.negate = negate;
    // Runs after keys is assigned and resets keys and the filter, so the item starts disabled when
    // data is null, empty or starts with 0.
    setState(data);
    addActionListener(this);
  }

  public ExcludeRunMenuItem(boolean negate) {
   this((VisualContainer)null, (long[])null, negate);
  }

  public ExcludeRunMenuItem(long[] data, VisualContainer visCont, boolean negate) {
    this(visCont, data, negate);
  }

  /**
   * Set the state of the menu item given the array of point
   * ids.  This determines whether the item is enabled or grayed
   * out.
   */
  public void setState(long[] data) {
    setState(null, data);
  }

  /**
   * Use this method when exclude filters are tied to a ResultsDataFilter independent of 
   * the VisualContainer instance.
   */
  public void setState(ResultsDataFilter filter, long[] data) {
    this.filter = filter;
    boolean state = true;
    // A first key of 0 counts as "no selection" just like a null or empty array, so the item is
    // grayed out.
    if ((data == null) || (data.length == 0) || (data[0] == 0)) {
      state = false;
    }
    this.keys = data;

    setEnabled(state);
  }

  public void actionPerformed(ActionEvent evt) {
    //setExcludePoints
    if (visCont != null) {
      try {
        visCont.setExcludePoints(keys, negate);
      } catch (VisualException e) {
        SysLog.log(3, e, new IString(CLASS, 43258, "Unable to set excluded points, when performing the exclude selected points operation."));
      }
    } else if (filter != null) {
      try {
        filter.setExcludePoints(keys, negate);
      } catch (ResultException e) {
        SysLog.log(3, e, new IString(CLASS, 43258, "Unable to set excluded points, when performing the exclude selected points operation."));
      }
    } else {
      SysLog.log(3, new IString(CLASS, 42428, "Unable to set exclude points, both visual container and results data filter object are null."));
    }
  }
}
