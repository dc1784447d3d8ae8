/*
 * Combo box that observes a DatePicker and copies each picked date, formatted by the picker, into
 * its date field and its editor text.
 */
package com.elranex.common.gui;

import com.qt.datapicker.DatePicker;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ObservingComboBox
        extends JComboBox
        implements Observer {
    public ObservingComboBox() {
        super();
    }

    public ObservingComboBox(ComboBoxModel aModel) {
        super(aModel);
    }

    public ObservingComboBox(Object[] items) {
        super(items);
    }

    public ObservingComboBox(Vector items) {
        super(items);
    }

    /**
     * Both arguments are cast without checks, so notifications must come from a DatePicker
     * carrying a Calendar. The editor cast assumes a text-field editor.
     */
    public void update(Observable o, Object arg) {
        Calendar calendar = (Calendar)arg;
        DatePicker dp = (DatePicker)o;

        date = dp.formatDate(calendar);
        JTextField editor = (JTextField)getEditor().getEditorComponent();
        editor.setText(dp.formatDate(calendar));
        editor.grabFocus();
        grabFocus();
    }

    protected String date = new String("");
}
