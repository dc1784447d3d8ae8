// Stand-in for the desktop SDK's value editor base (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.ValueChangeEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractValueEditor implements ValueEditor {
    protected boolean viewOnly;
    protected boolean postProcessMode;
    private final List<EditorValueChangeListener> listeners = new CopyOnWriteArrayList<EditorValueChangeListener>();

    public void apply() {
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    public void setPostProcessMode(boolean postProcessMode) {
        this.postProcessMode = postProcessMode;
    }

    public void addValueChangeListener(EditorValueChangeListener l) {
        listeners.add(l);
    }

    public void removeValueChangeListener(EditorValueChangeListener l) {
        listeners.remove(l);
    }

    protected void fireValueChanged(Value old, Value now) {
        ValueChangeEvent e = new ValueChangeEvent(this, old, now);
        for (EditorValueChangeListener l : listeners) {
            l.valueChanged(e);
        }
    }

    protected void fireEditingComplete() {
        for (EditorValueChangeListener l : listeners) {
            l.valueEditingComplete();
        }
    }

    public void dispose() {
        listeners.clear();
    }
}
