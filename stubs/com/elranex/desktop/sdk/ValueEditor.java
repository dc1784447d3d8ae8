// Stand-in for the desktop SDK's editor of a value, a data type plug-in (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;

import java.awt.Color;

import javax.swing.JComponent;

public interface ValueEditor {
    /** The background of a value outside its variable's limits. */
    Color COLOR_LIMIT_VIOLATION = new Color(255, 200, 200);

    /** The editing component for the value of the variable; (null, null) releases it. */
    JComponent getEditorUI(Value value, Variable variable);

    /** The edited value. */
    Value getValue();

    /** Writes the edit into the value. */
    void apply();

    void setViewOnly(boolean viewOnly);

    void setPostProcessMode(boolean postProcessMode);

    void addValueChangeListener(EditorValueChangeListener l);

    void removeValueChangeListener(EditorValueChangeListener l);

    void dispose();
}
