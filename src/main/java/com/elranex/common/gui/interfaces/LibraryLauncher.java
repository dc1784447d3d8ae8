/*
 * Single-method type for opening a library dialog; FrameworkIfc extends it.
 */
package com.elranex.common.gui.interfaces;

public interface LibraryLauncher {
    public abstract void showLibraryDialog();
}
