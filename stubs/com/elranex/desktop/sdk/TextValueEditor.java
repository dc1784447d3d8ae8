// Stand-in for the desktop SDK's plain value editor, what the host's data type plug-ins give (com.elranex.desktop.sdk); the desktop program is not to be had.
// A text field; apply parses the text into the value (a bad entry leaves the value as it was).
// Enter applies the value and goes on to the enclosing table (which ends the edit) or window.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.Variable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class TextValueEditor extends AbstractValueEditor {
    private final JTextField field = new JTextField() {
        @Override
        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
            return super.processKeyBinding(ks, e, condition, pressed) && ks.getKeyCode() != KeyEvent.VK_ENTER;
        }
    };

    public TextValueEditor() {
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply();
                fireEditingComplete();
            }
        });
    }

    public JComponent getEditorUI(Value v, Variable variable) {
        value = v;
        field.setText(v == null ? "" : v.toString());
        field.setEditable(!viewOnly);
        return field;
    }

    public JTextField getTextField() {
        return field;
    }

    @Override
    public void apply() {
        if (value == null || viewOnly) {
            return;
        }
        Value old = value.copy();
        try {
            value.setValue(field.getText());
            fireValueChanged(old);
        } catch (VariableException e) {
            field.setText(value.toString());
        }
    }
}
