/*
 * Lets a component supply its own column and row header views.
 */
package com.elranex.common.gui;

import java.awt.Component;

public interface ScrollableComponent {
    public Component getColumnHeaderView();
    public Component getRowHeaderView();
}
