/*
 * Edits a list of email recipients in a two-column table, where column 0 picks the recipient kind
 * from a combo box and column 1 holds the address. The inner table model reads and writes
 * EmailToModel entries in a list shared with the caller through setToList and getToList, and
 * always shows one blank row past the end; typing into that row appends a new entry. The combo box
 * editor reports each selection change as a stopped edit, so the table writes the kind back at
 * once. The address getters then filter that same list by kind and join the addresses.
 */
package com.elranex.common.email;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class EmailToPanel extends JPanel {

	private BorderLayout borderLayout1 = new BorderLayout();

	private JScrollPane jScrollPane1 = new JScrollPane();

	private JTable jTable1 = new JTable();

	/**
	 * Sole holder of the recipient entries; the table and every address getter read through it.
	 */
	private EmailToTableModel emailToTableModel = new EmailToTableModel();

	/**
	 * Construct the panel
	 */
	public EmailToPanel() {
		super();
		try {
			// Any setup exception is only printed, so construction still returns a panel.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Component initialization
	 * 
	 * @throws java.lang.Exception
	 *  
	 */
	private void jbInit() throws Exception {
		setLayout(borderLayout1);

		add(jScrollPane1, BorderLayout.NORTH);
		add(jTable1, BorderLayout.CENTER);

		jTable1.setModel(emailToTableModel);

		// Editor and renderer are separate instances, so each column gets its own pair of combo
		// boxes.
		jTable1.getColumnModel().getColumn(0).setCellEditor(
				new TypeRendererEditor());
		jTable1.getColumnModel().getColumn(0).setCellRenderer(
				new TypeRendererEditor());
		// Equal min and max widths pin the kind column at 60 pixels.
		jTable1.getColumnModel().getColumn(0).setMaxWidth(60);
		jTable1.getColumnModel().getColumn(0).setMinWidth(60);
		jTable1.setRowHeight(18);
	}

	/**
	 * Returns the same list object the table edits, or null if no list was set and no cell has
	 * been edited yet.
	 */
	public ArrayList getToList() {
		return emailToTableModel.getList();
	}

	/**
	 * Keeps the caller's list by reference, so later table edits change that list directly.
	 */
	public void setToList(ArrayList value) {
		emailToTableModel.setList(value);
	}


	private class EmailToTableModel extends AbstractTableModel {
		ArrayList list = null;

		/**
		 * For example, three entries give four rows, and a null list gives a single blank row.
		 */
		public int getRowCount() {
			// one extra empty row for entering a new address
			if (list != null)
				return list.size() + 1;
			else
				return 1;
		}

		public int getColumnCount() {
			return 2;
		}

		public Object getValueAt(int row, int column) {
			Object o = null;
			// The blank last row (row equal to the list size) and a null list both yield null in
			// every column.
			if (list != null && list.size() > row) {
				EmailToModel obj = (EmailToModel) list.get(row);
				if (obj != null) {
					if (column == 0)
						return obj.getType();
					else if (column == 1)
						return obj.getAddress();
				}
			}
			return null;
		}

		/**
		 * Set the value at the given row and column
		 */
		public void setValueAt(Object value, int row, int column) {
			// The first edit into an empty panel creates the backing list.
			if (list == null)
				list = new ArrayList();
			Object o = null;
			EmailToModel obj = null;
			// Trace: with three entries, editing row 3 appends a new entry (size 4), and the fresh
			// blank row now sits at index 4.
			if (row >= list.size()) {
				obj = new EmailToModel();
				list.add(obj);
				this.fireTableRowsInserted(row + 1, row + 1);
			} else
				obj = (EmailToModel) list.get(row);
			// Column 0 receives the kind string from the combo box; any other column is treated as
			// the address.
			if (column == 0)
				obj.setType((String) value);
			else
				obj.setAddress((String) value);
		}

		/**
		 * Returns true regardless of parameter values.
		 * 
		 * @param row
		 *            the row whose value is to be queried
		 * @param column
		 *            the column whose value is to be queried
		 * @return true
		 * @see #setValueAt
		 */
		public boolean isCellEditable(int row, int column) {
			// Every row is editable, including the blank row that appends a new entry.
			return true;
		}

		public ArrayList getList() {
			return list;
		}

		public void setList(ArrayList value) {
			this.list = value;
		}
	};

	private class TypeRendererEditor implements TableCellEditor, TableCellRenderer {

		/**
		 * The renderer box is reused to paint every kind cell, so it is kept apart from the box
		 * used for live editing.
		 */
		JComboBox renderer = new JComboBox();

		JComboBox editor = new JComboBox();

		Object editorValue = null;

		/**
		 * Holds the table's listeners while a cell is being edited.
		 */
		private ArrayList listenerList = new ArrayList();

		private TypeRendererEditor() {
			super();
			init();
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// A null value, as on the blank row, leaves the renderer showing whatever was selected
			// last.
			if (value != null)
				renderer.setSelectedItem(value + "");
			return renderer;
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int rowIndex, int vColIndex) {
			editorValue = value;

			// The value is turned into a string so it matches one of the kind items in the box.
			if (value != null)
				editor.setSelectedItem(value + "");
			if (isSelected) {
				// cell (and perhaps other cells) are selected
				editor.setOpaque(true);
				editor.setBackground(table.getSelectionBackground());
			} else {
				editor.setOpaque(true);
			}
			return editor;
		}

		public void addCellEditorListener(CellEditorListener l) {
			listenerList.add(l);
		}

		public void cancelCellEditing() {

		}

		/**
		 * The selected kind string is what the table passes to setValueAt for column 0.
		 */
		public Object getCellEditorValue() {
			return editor.getSelectedItem();
		}

		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		public void removeCellEditorListener(CellEditorListener l) {
			listenerList.remove(l);
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}

		/**
		 * Editing actually ends through fireCellValueChangeEvent; this only reports that stopping
		 * is allowed.
		 */
		public boolean stopCellEditing() {
			return true;
		}

		private void init() {
			renderer.addItem(EmailModel.TYPE_TO);
			renderer.addItem(EmailModel.TYPE_CC);
			renderer.addItem(EmailModel.TYPE_BCC);
			renderer.setBorder(null);

			editor.addItem(EmailModel.TYPE_TO);
			editor.addItem(EmailModel.TYPE_CC);
			editor.addItem(EmailModel.TYPE_BCC);
			editor.setBorder(null);
			// Each item change, including one caused by setSelectedItem when editing starts,
			// reports a finished edit.
			editor.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					fireCellValueChangeEvent();
				}
			});
		}

		private void fireCellValueChangeEvent() {
			CellEditorListener aListener = null;
			// The table removes itself as a listener while handling editingStopped, so iteration
			// runs over a copy.
			ArrayList clonedObject = (ArrayList) listenerList.clone();
			for (int index = 0; index < clonedObject.size(); index++) {
				aListener = (CellEditorListener) clonedObject.get(index);
				if (aListener != null) {
					// On editingStopped the table reads getCellEditorValue and stores it via
					// setValueAt.
					aListener.editingStopped(new ChangeEvent(editor));
				}
			}
		}
	};

	/**
	 * Demo frame with three entries, one of each kind.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(400, 200);
		EmailToPanel emailToPanel = new EmailToPanel();

		EmailToModel emailToModel1 = new EmailToModel("TO",
				"alice@mail.example");
		EmailToModel emailToModel2 = new EmailToModel("CC", "bob@mail.example");
		EmailToModel emailToModel3 = new EmailToModel("BCC", "carol@mail.example");

		ArrayList list = new ArrayList();
		list.add(emailToModel1);
		list.add(emailToModel2);
		list.add(emailToModel3);

		emailToPanel.setToList(list);

		frame.getContentPane().add(emailToPanel);
		frame.show();
	}

	public String getToAddresses() {
		// Ends an edit in progress so the value being typed is written into the list before it is
		// read.
		if (jTable1.isEditing()) {
			jTable1.getCellEditor().stopCellEditing();
		}

		// Example: TO entries "a", "" and "b" join to "a, b"; empty or null addresses and other
		// kinds are skipped.
		String addresses = "";
		ArrayList list = getToList();
		if (list != null) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				EmailToModel emailToModel = (EmailToModel) iterator.next();
				if (emailToModel != null
						&& emailToModel.getType().equals(EmailModel.TYPE_TO)) {
					String address = emailToModel.getAddress();
					if (address != null && address.length() > 0) {
						if (addresses.length() > 0)
							addresses += ", ";
						addresses += address;
					}
				}
			}
		}

		return addresses;
	}

	/**
	 * Same filtering and joining as getToAddresses, for the CC kind.
	 */
	public String getCCAddresses() {
		String addresses = "";
		ArrayList list = getToList();
		if (list != null) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				EmailToModel emailToModel = (EmailToModel) iterator.next();
				if (emailToModel != null
						&& emailToModel.getType().equals(EmailModel.TYPE_CC)) {
					String address = emailToModel.getAddress();
					if (address != null && address.length() > 0) {
						if (addresses.length() > 0)
							addresses += ", ";
						addresses += address;
					}
				}
			}
		}
		return addresses;
	}

	/**
	 * Same filtering and joining as getToAddresses, for the BCC kind.
	 */
	public String getBCCAddresses() {
		String addresses = "";
		ArrayList list = getToList();
		if (list != null) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				EmailToModel emailToModel = (EmailToModel) iterator.next();
				if (emailToModel != null
						&& emailToModel.getType().equals(EmailModel.TYPE_BCC)) {
					String address = emailToModel.getAddress();
					if (address != null && address.length() > 0) {
						if (addresses.length() > 0)
							addresses += ", ";
						addresses += address;
					}
				}
			}
		}
		return addresses;
	}

}
