// Stand-in for the desktop SDK's base of value editors (com.elranex.desktop.sdk); the desktop program is not to be had.
// Keeps the value being edited, the flags and the listeners; subclasses build the component.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.ValueChangeEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractValueEditor implements ValueEditor {
    protected Value value;
    protected boolean viewOnly;
    protected boolean postProcessMode;
    private final List<EditorValueChangeListener> listeners = new ArrayList<EditorValueChangeListener>();

    public Value getValue() {
        return value;
    }

    public void apply() {
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    public void setPostProcessMode(boolean postProcessMode) {
        this.postProcessMode = postProcessMode;
    }

    public void addValueChangeListener(EditorValueChangeListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeValueChangeListener(EditorValueChangeListener l) {
        listeners.remove(l);
    }

    protected void fireValueChanged(Value old) {
        ValueChangeEvent e = new ValueChangeEvent(this, old, value);
        for (EditorValueChangeListener l : new ArrayList<EditorValueChangeListener>(listeners)) {
            l.valueChanged(e);
        }
    }

    protected void fireEditingComplete() {
        for (EditorValueChangeListener l : new ArrayList<EditorValueChangeListener>(listeners)) {
            l.valueEditingComplete();
        }
    }

    public void dispose() {
        listeners.clear();
        value = null;
    }
}
