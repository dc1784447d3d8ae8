// Stand-in for the desktop SDK's value-editor listener (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.ValueChangeEvent;

public interface EditorValueChangeListener {
    /** The editor wrote a new value. */
    void valueChanged(ValueChangeEvent evt);

    /** The user finished editing (Enter or focus left the editor). */
    void valueEditingComplete();
}
