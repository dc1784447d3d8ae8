// Stand-in for the SDK's calculation entry field (com.elranex.sdk.calc); the SDK is not to be had.
// A text field for an expression; Enter or leaving the field tells the EditingFinishedListeners.
// "Editable" is whether the field offers the calculation editor (a larger text area in a dialog);
// the text can be typed whenever the field is enabled. With create-variables on, unknown names in the
// expression would become new variables; this field never creates any.
package com.elranex.sdk.calc;

import com.elranex.common.gui.event.EditingFinishedEvent;
import com.elranex.common.gui.event.EditingFinishedListener;
import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CalculationField extends JPanel {
    private final JTextField text = new JTextField(20);
    private final JButton editorButton = new JButton("...");
    private final List<EditingFinishedListener> listeners = new CopyOnWriteArrayList<EditingFinishedListener>();
    private boolean createVariables = true;

    CalculationField(Calculation calc) {
        super(new BorderLayout());
        add(text, BorderLayout.CENTER);
        add(editorButton, BorderLayout.EAST);
        text.addActionListener(e -> fireEditingFinished());
        text.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (!e.isTemporary()) {
                    fireEditingFinished();
                }
            }
        });
        editorButton.addActionListener(e -> {
            JTextArea area = new JTextArea(getText(), 8, 40);
            if (JOptionPane.showConfirmDialog(this, new JScrollPane(area), "Calculation", JOptionPane.OK_CANCEL_OPTION)
                    == JOptionPane.OK_OPTION) {
                setText(area.getText());
                fireEditingFinished();
            }
        });
    }

    public JTextField getTextField() {
        return text;
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String s) {
        text.setText(s);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        text.setEnabled(enabled);
        editorButton.setEnabled(enabled);
    }

    public void setEditable(boolean editable) {
        editorButton.setVisible(editable);
    }

    public void setCreateVariables(boolean create) {
        this.createVariables = create;
    }

    public boolean getCreateVariables() {
        return createVariables;
    }

    public void addEditingFinishedListener(EditingFinishedListener l) {
        listeners.add(l);
    }

    public void removeEditingFinishedListener(EditingFinishedListener l) {
        listeners.remove(l);
    }

    private void fireEditingFinished() {
        EditingFinishedEvent evt = new EditingFinishedEvent(getText(), false);
        for (EditingFinishedListener l : listeners) {
            l.editingFinished(evt);
        }
    }
}
