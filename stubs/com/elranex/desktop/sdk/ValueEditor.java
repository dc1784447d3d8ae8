// Stand-in for the desktop SDK's value editor contract (com.elranex.desktop.sdk); the desktop program is not to be had.
// A datatype's metamodel names its editor class; getEditorUI gives the component that edits the value in place.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import java.awt.Color;
import javax.swing.JComponent;

public interface ValueEditor {
    /** Background of a value outside its variable's limits. */
    Color COLOR_LIMIT_VIOLATION = new Color(255, 200, 200);

    JComponent getEditorUI(Value value, Variable variable);

    /** The value being edited. */
    Value getValue();

    /** Writes what the user typed into the value. */
    void apply();

    void setViewOnly(boolean viewOnly);

    void setPostProcessMode(boolean postProcessMode);

    void addValueChangeListener(EditorValueChangeListener l);

    void removeValueChangeListener(EditorValueChangeListener l);

    void dispose();
}
