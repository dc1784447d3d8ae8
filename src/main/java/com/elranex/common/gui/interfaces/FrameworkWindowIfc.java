package com.elranex.common.gui.interfaces;

public interface FrameworkWindowIfc {
    /**
     * Conclude the window and invoked when FrameworkWindowIfc Object is no
     * longer needed.
     */
    public void conclude();
}
