// Stand-in for the desktop SDK's renderer of the built-in datatypes (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class TextValueRenderer extends JLabel implements ValueRenderer {
    public JComponent getRendererUI(Value value, Variable variable) {
        setText(value == null ? "" : value.getAsString());
        return this;
    }
}
