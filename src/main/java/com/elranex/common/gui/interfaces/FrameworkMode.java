/*
 * Two framework modes returned by FrameworkIfc.getMode: design time and run time.
 */
package com.elranex.common.gui.interfaces;

public enum FrameworkMode {
    DESIGNTIME, 
    RUNTIME;
}
