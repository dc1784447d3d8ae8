/*
 * Records a dataflow link between two tree paths: the paths, a direction, an implicit flag and the
 * DtDataFlow are set through the constructor, and only the direction can be changed afterwards.
 * setRelationshipDirection accepts only the two direction constants, so a bad value makes
 * construction throw.
 */
package com.elranex.common.gui.helpers;

import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.resmgr.ResMgr;

import javax.swing.tree.TreePath;

/**
 * A DataflowMapping holds two Cmp:PlugVar elements and a directed relationship between them.
 */
public class DataflowMapping {
  /**
   * Passed to ResMgr to look up the localized error message.
   */
  private static final transient Class CLASS=DataflowMapping.class;

  //symbolic constants for setting direction
  public static final int LEFT_TO_RIGHT = 10;
  public static final int RIGHT_TO_LEFT = 11;

  protected TreePath path1 = null;
  protected TreePath path2 = null;
  /**
   * -1 marks a mapping made with the no-argument constructor, which never validates direction.
   */
  protected int relationshipDirection = -1;
  protected boolean implicit;
  protected DtDataFlow dataflow;

  public DataflowMapping() {
  }

  public DataflowMapping(TreePath path1, TreePath path2, int relationshipDirection, DtDataFlow df) throws IllegalArgumentException {
    this(path1, path2, relationshipDirection, false, df);
  }

  /**
   * Direction is set before implicit and dataflow, so an invalid value throws before those two are
   * assigned.
   */
  public DataflowMapping(TreePath path1, TreePath path2, int relationshipDirection, boolean isImplicit, DtDataFlow df) throws IllegalArgumentException {
    this.setPath1(path1);
    this.setPath2(path2);
    this.setRelationshipDirection(relationshipDirection);
    this.setImplicit(isImplicit);
    this.setDataflow(df);
  }

  public TreePath getPath1() {
    return path1;
  }

  private void setPath1(TreePath path1) {
    this.path1 = path1;
  }

  public TreePath getPath2() {
    return path2;
  }

  private void setPath2(TreePath p2) {
    path2 = p2;
  }

  public int getRelationshipDirection() {
    return this.relationshipDirection;
  }

  /**
   * Only LEFT_TO_RIGHT (10) or RIGHT_TO_LEFT (11) is accepted; any other value throws and leaves
   * the current direction as it was.
   */
  public void setRelationshipDirection(int dir) throws IllegalArgumentException {
    if (dir != LEFT_TO_RIGHT && dir != RIGHT_TO_LEFT) {
      throw new IllegalArgumentException(ResMgr.getMessage(CLASS, 97569, "Invalid value for DataflowMapping.relationshipDirection. Must be either DataflowMapping.LEFT_TO_RIGHT OR DataflowMapping.RIGHT_TO_LEFT."));
    }
    this.relationshipDirection = dir;
  }

  public boolean isImplicit() {
    return implicit;
  }

  private void setImplicit(boolean isImplicit) {
    this.implicit = isImplicit;
  }

  public DtDataFlow getDataflow() {
    return dataflow;
  }

  private void setDataflow(DtDataFlow df) {
    this.dataflow = df;
  }

  public String toString() {
    StringBuilder ret_val = new StringBuilder();

    ret_val.append("\nImplicit=").append(this.implicit);
    // Any value other than LEFT_TO_RIGHT prints as "R->L", including the unset -1.
    ret_val.append(" direction=").append(relationshipDirection == LEFT_TO_RIGHT ? "L->R" : "R->L");
    ret_val.append(" path1=").append(path1);
    ret_val.append(" path2=").append(path2);

    return ret_val.toString();
  }
}
