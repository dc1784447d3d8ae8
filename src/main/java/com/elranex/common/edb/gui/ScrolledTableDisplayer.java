package com.elranex.common.edb.gui;

import com.elranex.common.gui.ETable;
import com.elranex.common.utils.IntegerArrayList;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Panel wrapping an ETable in a scroll pane. Subclasses override selectionChange to react to
 * selection changes (1) and double clicks (2).
 */
public class ScrolledTableDisplayer extends JPanel {

	/**
	 * Shared zero-length result returned when nothing is selected, so callers never receive null.
	 */
	private static final int[] EMPTY = new int[0]; 

	private ETable eTable = new ETable();
	private TableModel tableModel;
	private JScrollPane scrollPane = new JScrollPane();
	private ListSelectionModel selectionModel;
	private boolean editable;

	private ListSelectionListener tableSelectionListener =
		new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only settled selections are reported, so a drag over many rows produces one
				// callback instead of one per row.
				if (!e.getValueIsAdjusting()) {
					// 1 = single click / selection change
					selectionChange(1);
				}
			}
		};

	private MouseListener mouseListener =
		new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click also changes the selection, so a subclass gets a 1 from the
				// selection listener followed by this 2.
				if (e.getClickCount() == 2) {
					// 2 = double click
					selectionChange(2);
				}
			}
		};

	public ScrolledTableDisplayer(boolean editable, TableModel tableModel) {
		this.editable = editable;
		this.tableModel = tableModel;

		eTable.setModel(tableModel);
		selectionModel = eTable.getSelectionModel();
		selectionModel.addListSelectionListener(tableSelectionListener);
		eTable.addMouseListener(mouseListener);

		// With auto-resize off, wide tables keep their column widths and scroll horizontally.
		eTable.setAutoResizeMode(ETable.AUTO_RESIZE_OFF);
		jbInit();
	}

	private void jbInit() {
		scrollPane.getViewport().setBackground(eTable.getBackground());
		eTable.getTableHeader().setReorderingAllowed(false);
		// Sorting is turned off here, but getSelectedIndexes still maps view rows to model rows.
		eTable.setSortEnabled(false);
		scrollPane.getViewport().add(eTable, null);
		eTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Sets the selection mode to be used in the underlying JTable.
	 * Delegates to javax.swing.JTable.setSelectionMode() check
	 * the JTable Javadoc for documentation of the mode choices.
 	 */
	public final void setSelectionMode (int mode) {
	    eTable.setSelectionMode(mode);
	}


	public void setHorizontalScrollBarPolicy(int horizontalScrollBarPolicy) {
		scrollPane.setHorizontalScrollBarPolicy(horizontalScrollBarPolicy);
	}

	public void setVerticalScrollBarPolicy(int verticalScrollBarPolicy) {
		scrollPane.setVerticalScrollBarPolicy(verticalScrollBarPolicy);
	}

	public void setDefaultEditor(Class columnClass, TableCellEditor editor) {
		eTable.setDefaultEditor(columnClass, editor);
	}

	public void setDefaultRenderer(Class columnClass, TableCellRenderer renderer) {
		eTable.setDefaultRenderer(columnClass, renderer);
	}

	public TableColumnModel getColumnModel() {
		return eTable.getColumnModel();
	}

	public JTableHeader getTableHeader() {
		return eTable.getTableHeader();
	}

	public TableModel getTableModel() {
		return eTable.getTableModel();
	}

	public ETable getETable() {
		return eTable;
	}

	public void setToolTipText(String txt) {
		eTable.setToolTipText(txt);
	}

	/**
	 * Returns an array of all the currently selected
	 * indexes in the model coordinate system, the anchor row first.
	 * If there are no selected rows, an empty array is returned
	 */
	public final int[] getSelectedIndexes() {
	    // This cast requires the table's selection model to be a DefaultListSelectionModel; any
	    // other model throws ClassCastException.
	    DefaultListSelectionModel selModel = (DefaultListSelectionModel)
                eTable.getSelectionModel();

	    if (selModel.isSelectionEmpty()) {
	        return EMPTY;
        }
	    // The anchor can sit on an unselected row, for example after a ctrl-click deselect, so it
	    // is added only when it is actually selected.
	    int anchorIndex = selModel.getAnchorSelectionIndex();
	    int minIndex    = selModel.getMinSelectionIndex();
	    int maxIndex    = selModel.getMaxSelectionIndex();
        IntegerArrayList result = new IntegerArrayList();
	    int anchorRow = -1;
	    if (anchorIndex >= 0) {
	        anchorRow = eTable.getModelRow(anchorIndex);
            if (selModel.isSelectedIndex(anchorIndex)) {
                result.add(anchorRow);
            }
        }

        // Iterate over table (view index) and get model row indexes.
        // Skip the anchorIndex (already added to result)
	    for (int index = minIndex; index<=maxIndex; index++) {
	        if (index < 0 || !selModel.isSelectedIndex(index)) {
	            continue;
            }
	        int modelRow = eTable.getModelRow(index);
	        // Do not add modelRow for index = anchorIndex (already added to result)
            if (modelRow != anchorRow) {
                result.add(modelRow);
            }
        }
        return result.toArray();
    }

	// used as callback by the subclass, when selection happens
	public void selectionChange(int whichType) {
	}

}
