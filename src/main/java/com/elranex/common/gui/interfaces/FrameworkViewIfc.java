/*
 * Marker type with no methods; FrameworkIfc adds and removes views of it.
 */
package com.elranex.common.gui.interfaces;

public interface FrameworkViewIfc {
}
