// Stand-in for the model library browser's result table (com.elranex.library.gui); the library is not to be had.
// Lists library objects (name, version, type, description); details show in a message box.
// Refilling it tells the selection listeners, as a changed selection does.
package com.elranex.library.gui;

import com.elranex.sdk.library.LibraryRecord;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class ResultsPanel extends JPanel {
    private static final String[] COLUMNS = {"Name", "Version", "Type", "Description"};
    private final List<LibraryObject> objects = new ArrayList<LibraryObject>();
    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return objects.size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int c) {
            return COLUMNS[c];
        }

        public Object getValueAt(int r, int c) {
            LibraryObject o = objects.get(r);
            switch (c) {
                case 0: return o.getObjectName();
                case 1: return String.valueOf(o.getObjectVersion());
                case 2: return o.getObjectType();
                default: return o.getObjectDescription();
            }
        }
    };
    public final JTable resultTable = new JTable(model);

    public ResultsPanel() {
        super(new BorderLayout());
        add(new JScrollPane(resultTable), BorderLayout.CENTER);
    }

    public void setRecords(List<LibraryRecord> records) {
        objects.clear();
        for (LibraryRecord r : records) {
            objects.add(new LibraryObject(r));
        }
        model.fireTableDataChanged();
        DefaultListSelectionModel selection = (DefaultListSelectionModel) resultTable.getSelectionModel();
        for (ListSelectionListener l : selection.getListSelectionListeners()) {
            l.valueChanged(new ListSelectionEvent(selection, 0, Math.max(0, objects.size() - 1), false));
        }
    }

    public List<LibraryObject> getObjects() {
        return new ArrayList<LibraryObject>(objects);
    }

    public List<LibraryObject> getSelectedObjects() {
        List<LibraryObject> list = new ArrayList<LibraryObject>();
        for (int r : resultTable.getSelectedRows()) {
            list.add(objects.get(resultTable.convertRowIndexToModel(r)));
        }
        return list;
    }

    /** Selects the row of the object with the given full name. */
    public void select(String name) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i).getObjectName().equals(name)) {
                resultTable.getSelectionModel().setSelectionInterval(i, i);
            }
        }
    }

    public boolean canShowDetails() {
        return getSelectedObjects().size() == 1;
    }

    public void showDetails() {
        for (LibraryObject o : getSelectedObjects()) {
            JOptionPane.showMessageDialog(this, o.getObjectName() + "\nVersion " + o.getObjectVersion() + "\nType "
                    + o.getObjectType() + (o.getObjectSubtype() == null ? "" : " / " + o.getObjectSubtype()) + "\n"
                    + (o.getObjectDescription() == null ? "" : o.getObjectDescription()));
        }
    }

    /** This library keeps no access control lists. */
    public boolean canEditACL() {
        return false;
    }

    public void editACL() {
    }
}
