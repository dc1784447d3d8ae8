// Stand-in for the desktop SDK's request of a data flow between two components (com.elranex.desktop.sdk.gui.events); the desktop program is not to be had.
// Type 0 asks to map from the source component to the target component.
package com.elranex.desktop.sdk.gui.events;

import com.elranex.sdk.model.DtComponentPath;

public class DataflowRequestEvent {
    public static final int MAP = 0;

    private final int type;
    private final DtComponentPath source;
    private final DtComponentPath target;

    public DataflowRequestEvent(int type, DtComponentPath source, DtComponentPath target) {
        this.type = type;
        this.source = source;
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public DtComponentPath getSourceComponentPath() {
        return source;
    }

    public DtComponentPath getTargetComponentPath() {
        return target;
    }
}
