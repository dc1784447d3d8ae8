// Stand-in for the desktop SDK's listener of a value editor (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.ValueChangeEvent;

import java.util.EventListener;

public interface EditorValueChangeListener extends EventListener {
    void valueChanged(ValueChangeEvent evt);

    void valueEditingComplete();
}
