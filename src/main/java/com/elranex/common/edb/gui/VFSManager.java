/*
 * Wraps a single DisplayEditor, built with true, so that it fills the panel's center; credentials
 * reach the editor only when all three values are non-null.
 */
package com.elranex.common.edb.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class VFSManager extends JPanel {

	private DisplayEditor edbEditor = new DisplayEditor(true);

	public VFSManager(String username, String password, String serverURL) {
		if(username != null && password != null && serverURL != null)
		edbEditor.setUserPassword(username, password, serverURL);
		jbInit();
	}

	private void jbInit() {
		setLayout(new BorderLayout());
		add(edbEditor, BorderLayout.CENTER);
	}
}
