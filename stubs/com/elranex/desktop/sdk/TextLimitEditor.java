// Stand-in for the desktop SDK's plain limit editor and renderer, what the host's limit plug-ins give (com.elranex.desktop.sdk); the desktop program is not to be had.
// The limit is shown and edited as its text ("[lower, upper]" or "{a, b}"); apply sets it on the scalar.
package com.elranex.desktop.sdk;

import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.VariableReference;

import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TextLimitEditor implements LimitEditor, LimitRenderer {
    private final JTextField field = new JTextField();
    private final JLabel label = new JLabel();
    private Limit limit;
    private VariableReference ref;

    public JComponent getEditorUI(Limit l, VariableReference r) {
        limit = l;
        ref = r;
        field.setText(l == null ? "" : l.getAsString());
        return field;
    }

    public JComponent getRendererUI(Limit l, VariableReference r) {
        label.setText(l == null ? "" : l.getAsString());
        return label;
    }

    public void apply() {
        if (limit == null) {
            return;
        }
        try {
            limit.setFromString(field.getText());
            if (ref != null && ref.getVariable() instanceof DtScalarVariable) {
                ((DtScalarVariable) ref.getVariable()).setLimit(limit);
            }
        } catch (Exception e) {
            field.setText(limit.getAsString());
        }
    }

    public void addKeyListener(KeyListener l) {
        field.addKeyListener(l);
    }
}
