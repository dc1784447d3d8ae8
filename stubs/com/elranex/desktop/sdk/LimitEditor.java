// Stand-in for the desktop SDK's editor of a limit, a limit plug-in (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.VariableReference;

import java.awt.event.KeyListener;

import javax.swing.JComponent;

public interface LimitEditor {
    JComponent getEditorUI(Limit limit, VariableReference ref);

    /** Writes the edit into the limit (and the limit onto the variable). */
    void apply();

    void addKeyListener(KeyListener l);
}
