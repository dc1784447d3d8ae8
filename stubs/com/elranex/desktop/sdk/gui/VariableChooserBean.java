// Stand-in for the desktop SDK's variable chooser (com.elranex.desktop.sdk.gui); the desktop program is not to be had.
// A toggle button that pops up the variables it was given; picking one tells the listeners.
package com.elranex.desktop.sdk.gui;

import com.elranex.desktop.sdk.gui.events.VariableSelectionEvent;
import com.elranex.desktop.sdk.gui.events.VariableSelectionListener;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.vars.VariableReference;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

public class VariableChooserBean extends JPanel {
    private final JToggleButton button = new JToggleButton("Variables");
    private final JTextArea textArea = new JTextArea(2, 20);
    private final List<DtVariable> variables = new ArrayList<DtVariable>();
    private final List<VariableSelectionListener> listeners = new CopyOnWriteArrayList<VariableSelectionListener>();
    private VariableReference selected;

    public VariableChooserBean() {
        super(new BorderLayout());
        add(textArea, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        textArea.setEditable(false);
        button.addActionListener(e -> {
            if (button.isSelected()) {
                JPopupMenu menu = new JPopupMenu();
                for (DtVariable v : variables) {
                    JMenuItem item = new JMenuItem(v.getName());
                    item.addActionListener(a -> select(v));
                    menu.add(item);
                }
                menu.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
                    public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
                    }

                    public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
                        button.setSelected(false);
                    }

                    public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
                    }
                });
                menu.show(button, 0, button.getHeight());
            }
        });
    }

    /** Picks a variable, as choosing it from the pop-up does. */
    public void select(DtVariable v) {
        selected = VariableReference.create(v);
        textArea.setText(v.getName());
        VariableSelectionEvent evt = new VariableSelectionEvent(this, v);
        for (VariableSelectionListener l : listeners) {
            l.variableSelectionChanged(evt);
        }
    }

    public void setVariableList(List<? extends DtVariable> list) {
        variables.clear();
        if (list != null) {
            variables.addAll(list);
        }
    }

    public VariableReference getSelectedVariable() {
        return selected;
    }

    public void addVariableSelectionListener(VariableSelectionListener l) {
        listeners.add(l);
    }

    public JToggleButton getButton() {
        return button;
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setTextAreaVisible(boolean visible) {
        textArea.setVisible(visible);
    }
}
