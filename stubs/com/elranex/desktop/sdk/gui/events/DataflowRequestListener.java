// Stand-in for the desktop SDK's listener of data flow requests (com.elranex.desktop.sdk.gui.events); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui.events;

import java.util.EventListener;

public interface DataflowRequestListener extends EventListener {
    void dataflowRequestMade(DataflowRequestEvent event);
}
