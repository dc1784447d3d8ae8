/*
 * Opens a non-modal dialog, titled by a ResMgr message, that holds a VFSManager built from the
 * given credentials. The dialog sizes itself, centers on the owning frame and shows itself from
 * its constructor, so callers only need to construct it.
 */
package com.elranex.common.edb.gui;

import com.elranex.common.gui.EDialog;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

public class VFSManagerDialog extends EDialog {

	private JFrame frame;
	private static final transient Class
		CLASS = VFSManagerDialog.class;

	public VFSManagerDialog(JFrame theFrame) {
		this(theFrame, null, null, null);
	}
	public VFSManagerDialog(JFrame theFrame, String username, String password, String serverURL) {
		// The final false makes the dialog non-modal, so the owner frame stays usable while it is
		// open.
		super(theFrame, ResMgr.getMessage(CLASS, 67926, "Virtual File System Manager"), false);
		frame = theFrame;
		initUI(username, password, serverURL);
	}

	private void initUI(String username, String password, String serverXML) {
		VFSManager vfsm = new VFSManager(username, password, serverXML);
		getContentPane().add(vfsm);
		// pack lays out the children first; the fixed 800 by 600 size set next then overrides the
		// packed size.
		pack();
		setSize(new Dimension(800, 600));
		Utility.centerWindow(frame, this);
		this.show();
	}

	/** Main for testing
	 */
	public static void main(String[] args) {
		try {
			ElranexLookAndFeel.initLookAndFeel();
			JFrame frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			JButton quit = new JButton("Quit");
			quit.addActionListener(new ActionListener() {
				public void actionPerformed(
					ActionEvent e) {
					System.exit(0);
				}
			});
			frame.getContentPane().add(quit);
			frame.setLocation(600, 500);
			frame.setSize(100, 100);
			frame.show();
			// The frame with a Quit button gives the non-modal dialog an owner to center on and a
			// way to end the process.
			new VFSManagerDialog(frame, "user", "password", "http://localhost:8080");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
