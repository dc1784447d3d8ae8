// Stand-in for the desktop SDK's event of model elements being selected (com.elranex.desktop.sdk.gui.events); the desktop program is not to be had.
package com.elranex.desktop.sdk.gui.events;

import com.elranex.sdk.model.DtElementPath;

import java.util.ArrayList;
import java.util.List;

public class ModelElementSelectionEvent {
    /** All views take the selection. */
    public static final int ALL_VIEWS = -1;

    private final List<DtElementPath> paths;
    private final int viewTypeMask;

    public ModelElementSelectionEvent(List<DtElementPath> paths) {
        this(paths, ALL_VIEWS);
    }

    public ModelElementSelectionEvent(List<DtElementPath> paths, int viewTypeMask) {
        this.paths = new ArrayList<DtElementPath>(paths);
        this.viewTypeMask = viewTypeMask;
    }

    public List<DtElementPath> getSelectedElementPaths() {
        return paths;
    }

    public int getViewTypeMask() {
        return viewTypeMask;
    }
}
