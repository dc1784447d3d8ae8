// Stand-in for the desktop SDK's plain value renderer, what the host's data type plug-ins give (com.elranex.desktop.sdk); the desktop program is not to be had.
// A read-only text field (the renderer callers blank a JTextField's text for an empty cell).
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextValueRenderer implements ValueRenderer {
    private final JTextField label = new JTextField();

    public TextValueRenderer() {
        label.setEditable(false);
        label.setBorder(null);
    }

    public JComponent getRendererUI(Value value, Variable variable) {
        label.setText(value == null ? "" : value.toString());
        return label;
    }
}
