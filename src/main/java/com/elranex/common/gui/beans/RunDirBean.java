/*
 * Edits one file name string with a text field and a browse button. The string lives in fName.
 * refreshUI copies it into the field, and user edits or a browse choice copy it back and fire a
 * FNAME_CHANGED property change. The ignoreUIEvents flag keeps the field's own listeners from
 * treating that programmatic write as a user edit.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.ETextField;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class RunDirBean extends EPanel {
	private static final transient Class CLASS = RunDirBean.class;
	public static final String FNAME_CHANGED = "fname_changed";

	private ETextField fileNameField = null;

	private EButton browseButton = null;

	private String fName = "";

	/**
	 * True only while refreshUI writes the field, so fileName_updated skips any event that write
	 * raises instead of re-reading the text and firing again.
	 */
	private boolean ignoreUIEvents = false;

	public RunDirBean() {
		super();
		initialize();
		// Needs initialize to have created the field first; it shows the initial empty name.
		refreshUI();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.insets = new Insets(0, 0, 0, 5);

		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridx = 2;

		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.insets = new Insets(0, 0, 0, 3);

		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.gridwidth = 3;
		this.setLayout(new GridBagLayout());
		this.add(getFileNameField(), gridBagConstraints1);
		this.add(getBrowseButton(), gridBagConstraints2);
		this.setSize(300, 200);
	}

	/**
	 * This method initializes fileNameField
	 */
	private ETextField getFileNameField() {
		if (fileNameField == null) {
			fileNameField = new ETextField();
			// Pressing Enter and later leaving the field each call fileName_updated, so one edit
			// can reach listeners as two change events.
			fileNameField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					fileName_updated();
				}
			});
			fileNameField.addFocusListener(new java.awt.event.FocusListener() {
				public void focusGained(java.awt.event.FocusEvent e) {
				}
				public void focusLost(java.awt.event.FocusEvent e) {
					fileName_updated();
				}
			});
		}
		return fileNameField;
	}

	/**
	 * This method initializes browseButton
	 */
	private EButton getBrowseButton() {
		if (browseButton == null) {
			browseButton = new EButton();
			browseButton.setText(ResMgr.getMessage(CLASS, 80574, "Browse..."));
			browseButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					FileChooserDialog fc = new FileChooserDialog();
					fc.setSelectedFileName(getFileName());
					// 0 means the selection was approved
					if (fc.showOpenDialog(RunDirBean.this) == 0) {
						setFileName(fc.getSelectedFileName());
						// setFileName itself fires nothing, so the browse path fires explicitly
						// while programmatic setters stay silent.
						fireChangeEvent();
					}

				}
			});
		}
		return browseButton;
	}

	private void fireChangeEvent() {
		// With both values null the event always fires, since PropertyChangeSupport only
		// suppresses equal non-null values.
		this.firePropertyChange(FNAME_CHANGED, null, null);
	}

	public void setFileName(String string) {
		// Null becomes "", so getFileName never returns null and refreshUI can trim safely.
		if (string == null) {
			string = "";
		}
		this.fName = string;
		refreshUI();
	}

	public String getFileName() {
		return this.fName;
	}

	private void fileName_updated() {
		if (ignoreUIEvents) {
			return;
		}

		// Input is trimmed before storing, e.g. "  run1 " is kept as "run1".
		String newValue = getFileNameField().getText().trim();
	
		this.fName = newValue;
		refreshUI();
		fireChangeEvent();
	}

	private void refreshUI() {
		ignoreUIEvents = true;
		try {
			// A name set through setFileName is stored as given, while the field shows its trimmed
			// form.
			getFileNameField().setText(fName.trim());
		} finally {
			ignoreUIEvents = false;
		}

	}
}
