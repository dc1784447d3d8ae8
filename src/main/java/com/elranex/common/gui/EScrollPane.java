/*
 * Extends setViewportView so that a ScrollableComponent view brings along its own row and column
 * header views, which are installed before the view itself.
 */
package com.elranex.common.gui;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane that takes row and column header views from a
 * ScrollableComponent placed in its viewport.
 */
public class EScrollPane extends JScrollPane {
  public EScrollPane() {
  }

  /**
   * JScrollPane's view-taking constructors pass the view through setViewportView, so views given
   * here also get their headers installed.
   */
  public EScrollPane(Component view) {
    super(view);
  }

  public EScrollPane(int vsbPolicy, int hsbPolicy) {
    super(vsbPolicy, hsbPolicy);
  }

  public EScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
    super(view, vsbPolicy, hsbPolicy);
  }


  public void setViewportView(Component view) {
    Component colhdr=null;
    Component rowhdr=null;
    if(view instanceof ScrollableComponent) {
      ScrollableComponent obj = (ScrollableComponent)view;
      colhdr = obj.getColumnHeaderView();
      rowhdr = obj.getRowHeaderView();
      // A null header view is skipped, so any header already on the pane stays.
      if(rowhdr != null) {
        setRowHeaderView(rowhdr);
      }
      if(colhdr != null) {
        setColumnHeaderView(colhdr);
      }
    }
    super.setViewportView(view);
  }

}
