// Stand-in for the SDK's data-handler editor base (com.elranex.sdk.vars); the SDK is not to be had.
package com.elranex.sdk.vars;

import com.elranex.sdk.model.DtComponent;
import javax.swing.JPanel;

public abstract class AbstractDataHandlerEditor extends JPanel implements DataHandlerEditor {
    protected DtComponent component;

    /** The component whose parameter is edited (for its model directory). */
    public void setComponent(DtComponent component) {
        this.component = component;
    }
}
