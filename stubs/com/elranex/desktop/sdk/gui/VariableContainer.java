// Stand-in for the desktop SDK's group of variables (com.elranex.desktop.sdk.gui); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui;

/** A node that holds variables rather than being one. */
public interface VariableContainer {
    String getName();
}
