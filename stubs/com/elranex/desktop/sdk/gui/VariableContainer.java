// Stand-in for the desktop SDK's group of variables (com.elranex.desktop.sdk.gui); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui;

import java.util.List;

import javax.swing.Icon;

/** A node that holds variables rather than being one, such as a component's parameters. */
public interface VariableContainer {
    String getName();

    Icon getExpandedIcon();

    Icon getCollapsedIcon();

    List<?> getContainedList();
}
