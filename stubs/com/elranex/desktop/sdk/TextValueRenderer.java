// Stand-in for the desktop SDK's plain value renderer, what the host's data type plug-ins give (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class TextValueRenderer implements ValueRenderer {
    private final JLabel label = new JLabel();

    public JComponent getRendererUI(Value value, Variable variable) {
        label.setText(value == null ? "" : value.toString());
        return label;
    }
}
