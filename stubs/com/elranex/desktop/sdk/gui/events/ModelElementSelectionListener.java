// Stand-in for the desktop SDK's listener of model element selections (com.elranex.desktop.sdk.gui.events); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui.events;

import java.util.EventListener;

public interface ModelElementSelectionListener extends EventListener {
    void modelElementsSelected(ModelElementSelectionEvent event);
}
