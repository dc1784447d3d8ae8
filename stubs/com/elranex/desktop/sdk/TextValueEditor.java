// Stand-in for the desktop SDK's editor of the built-in datatypes (com.elranex.desktop.sdk); the desktop program is not to be had.
// A text field (a check box for Bool) that writes what is typed into the value when editing ends
// (Enter, focus lost or apply); text the value's type does not take is refused and the field reset.
package com.elranex.desktop.sdk;

import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.Variable;
import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextValueEditor extends JPanel implements ValueEditor {
    private final JTextField field = new JTextField(12);
    private final JCheckBox check = new JCheckBox();
    private final Delegate delegate = new Delegate();
    private Value value;

    private final class Delegate extends AbstractValueEditor {
        public JComponent getEditorUI(Value v, Variable var) {
            return TextValueEditor.this;
        }

        public Value getValue() {
            return value;
        }

        void changed(Value old) {
            fireValueChanged(old, value);
        }

        void complete() {
            fireEditingComplete();
        }
    }

    public TextValueEditor() {
        super(new BorderLayout());
        field.addActionListener(e -> {
            apply();
            delegate.complete();
        });
        field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                apply();
                delegate.complete();
            }
        });
        check.addActionListener(e -> {
            apply();
            delegate.complete();
        });
    }

    /** The text field (or check box) the user types in. */
    public JComponent getField() {
        return isBool() ? check : field;
    }

    private boolean isBool() {
        return value != null && Value.BOOL.equals(value.getType());
    }

    public JComponent getEditorUI(Value value, Variable variable) {
        this.value = value;
        removeAll();
        if (value != null) {
            if (isBool()) {
                try {
                    check.setSelected(value.getAsBoolean());
                } catch (VariableException e) {
                    check.setSelected(false);
                }
                add(check, BorderLayout.CENTER);
            } else {
                field.setText(value.getAsString());
                add(field, BorderLayout.CENTER);
            }
        }
        revalidate();
        return this;
    }

    public Value getValue() {
        return value;
    }

    public void apply() {
        if (value == null || delegate.viewOnly) {
            return;
        }
        Value old = (Value) value.clone();
        try {
            if (isBool()) {
                value.setValue(check.isSelected());
            } else {
                value.setValue(field.getText());
            }
        } catch (VariableException e) {
            field.setText(value.getAsString());
            return;
        }
        if (!old.equals(value)) {
            delegate.changed(old);
        }
    }

    public void setViewOnly(boolean viewOnly) {
        delegate.setViewOnly(viewOnly);
        field.setEditable(!viewOnly);
        check.setEnabled(!viewOnly);
    }

    public void setPostProcessMode(boolean postProcessMode) {
        delegate.setPostProcessMode(postProcessMode);
    }

    public void addValueChangeListener(EditorValueChangeListener l) {
        delegate.addValueChangeListener(l);
    }

    public void removeValueChangeListener(EditorValueChangeListener l) {
        delegate.removeValueChangeListener(l);
    }

    public void dispose() {
        delegate.dispose();
        value = null;
    }
}
