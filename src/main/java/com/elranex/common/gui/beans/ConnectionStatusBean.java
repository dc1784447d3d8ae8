/*
 * Button showing the connection to a PSE. Its label is the profile description, plus the user id
 * for non-local profiles when enabled, and its icon and tooltip follow status callbacks. setPse
 * registers the bean as a status listener and builds the label. statusChanged defers each visual
 * change to the Swing event thread. A click shows a message if the system PSE is unavailable,
 * otherwise it opens a connection-status dialog and disposes of it once show returns.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.Utility;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.pse.PSE;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.PSEStatusListener;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.ConnectionProfile;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Status meter for server connection.
 */
public class ConnectionStatusBean extends EButton implements PSEStatusListener
{
    private static final transient Class CLASS = ConnectionStatusBean.class;

    /**
     * Icons are loaded once per class and shared by all instances.
     */
    private static final ImageIcon STATUS_ICON_UNKNOWN = IconMgr.getIcon(CLASS, "images/pseUnknown_16.gif");
    private static final ImageIcon STATUS_ICON_IDLE = IconMgr.getIcon(CLASS, "images/pseIdle_16.gif");
    private static final ImageIcon STATUS_ICON_BUSY = IconMgr.getIcon(CLASS, "images/pseBusy_16.gif");
    private static final ImageIcon STATUS_ICON_DISCONNECTED = IconMgr.getIcon(CLASS, "images/pseDisconnected_16.gif");
    private static final ImageIcon STATUS_ICON_RECONNECTING = IconMgr.getIcon(CLASS, "images/pseReconnecting_16.gif");

    /**
     * Tooltip texts are resolved once at class load, with a fixed name substituted for {0}.
     */
    private static String STATUS_TEXT_UNKNOWN = ResMgr.getMessage(CLASS, 87108, "{0} Status: Unknown", "SIMULIA Execution Engine");
    private static String STATUS_TEXT_IDLE = ResMgr.getMessage(CLASS, 90480, "{0} Status: Idle", "SIMULIA Execution Engine");
    private static String STATUS_TEXT_BUSY = ResMgr.getMessage(CLASS, 43600, "{0} Status: Busy", "SIMULIA Execution Engine");
    private static String STATUS_TEXT_DISCONNECTED = ResMgr.getMessage(CLASS, 88242, "{0} Status: Disconnected", "SIMULIA Execution Engine");
    private static String STATUS_TEXT_RECONNECTING = ResMgr.getMessage(CLASS, 31542, "{0} Status: Reconnecting...", "SIMULIA Execution Engine");
    private static String STATUS_TEXT_STANDALONE = ResMgr.getMessage(CLASS, 26443, "Standalone - no server connection");

    private PSE pse = null;
    /**
     * Non-null only while handleButtonAction is showing the dialog; a click during that time
     * brings the same dialog back up.
     */
    private ConnectionStatusDialog csd = null;

    /**
     * Read only in setPse, so a change shows up in the label at the next setPse.
     */
    private boolean userNameShown = true;


/**
 * Constructor.
 */
public ConnectionStatusBean() {
    // With no PSE, the label becomes a single space.
    this(null);
}

/**
 * Constructor.
 */
public ConnectionStatusBean(PSE pse) {
	super();
	setPse(pse);
	initGUI();
}


/**
 * Field initializers run before the constructor body, so the listener exists when initGUI adds it.
 */
private ActionListener actionListener = new ActionListener() {
	public void actionPerformed(ActionEvent ev) {
		handleButtonAction();
	}
};
private void initGUI()
{
	addActionListener(actionListener);
	setFocusPainted(false);
	setMargin(new java.awt.Insets(0,4,0,4));
}

/**
 * Return the PSE.
 */
public PSE getPse() {
	return pse;
}
/**
 * Set the PSE.
 */
public void setPse(PSE pse) {
	this.pse = pse;
	// Defaults when there is no PSE: a single-space description and no user name.
	String profileDesc = " ";
	String userName = "";
	if (pse != null) {
		// Registers this bean with the given PSE for status callbacks.
		this.pse.addPSEStatusLister(this);
		if (pse != null) {
            ConnectionProfile profile = null;
			try {
                profile = this.pse.getConnectionProfile();
			} catch (Exception e) {
				// If reading the profile fails, the label shows the localized "ERROR" and the
				// exception is logged.
				profileDesc = ResMgr.getMessage(CLASS, 65717, "ERROR");
				SysLog.log(3, e);
			}
			if (profile != null) {
				profileDesc = profile.getProfileDesc();
				// A local profile shows only its description and skips the user lookup.
				if (profile.isLocal()) {
					setText(profileDesc);
					return;
				}
			}
			try {
				userName = pse.getUserId();
			} catch (Exception e) {
				userName = ResMgr.getMessage(CLASS, 65717, "ERROR");
				SysLog.log(3, e);
			}
			if (userName == null)
				userName = "";
		}
	}
	// For example, description "D" and user "u1" give "D (u1)"; an empty user or a cleared flag
	// gives just "D".
	if (isUserNameShown() && userName != null && userName.length() > 0)
		setText(profileDesc + " (" + userName + ")");
	else 
		setText(profileDesc);
}

public void statusChanged(final int newState) 
{
	// The callback may arrive on any thread, so the Swing changes run later on the event thread.
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			// Clears the opaque yellow set for an unknown status, so known states draw without it.
			setOpaque(false);
			switch (newState) {
				case 1:
					setIcon(STATUS_ICON_RECONNECTING);
					setToolTipText(STATUS_TEXT_RECONNECTING);
					break;
				case 2:
					setIcon(STATUS_ICON_BUSY);
					setToolTipText(STATUS_TEXT_BUSY);
					break;
				case 3:
					setIcon(STATUS_ICON_IDLE);
					setToolTipText(STATUS_TEXT_IDLE);
					break;
				case 4:
					// If isLocal throws, the PSE is treated as standalone: no icon and the
					// standalone tooltip.
					boolean isServerPse = false;
					try {
						isServerPse = !pse.isLocal();
					} catch (Exception e) {
					}
					if (isServerPse) {
						setIcon(STATUS_ICON_DISCONNECTED);
						setToolTipText(STATUS_TEXT_DISCONNECTED);
					} else {
						// do not show status if this is a standalone app
						setIcon(null);
						setToolTipText(STATUS_TEXT_STANDALONE);
					}
					break;
				// Any state other than 1 to 4 gets the highlighted unknown look.
				default:
					setUnknownStatus();
			}	// end switch
		}	// end run
	});	// end invokeLater()
}	// end statusChanged()

private void setUnknownStatus() {
	setOpaque(true);
	setBackground(Color.yellow);
	setIcon(STATUS_ICON_UNKNOWN);
	setToolTipText(STATUS_TEXT_UNKNOWN);
}

/**
 * Request server status information.
 */
protected void handleButtonAction() {
	if (csd != null) {
		csd.setVisible(true);
	} else {
		
		Container topLevel = getTopLevelAncestor();
		try { 
			// Checks the system-wide PSE from SysPSE; if that check throws a PSEException, the
			// dialog opens anyway.
			if (!SysPSE.getPSE().isAvailable()) {
				JOptionPane.showMessageDialog(topLevel, 
					ResMgr.getMessage(CLASS, 43185, "Not connected to {0}", "SIMULIA Execution Engine"), 
					ResMgr.getMessage(CLASS, 61390, "Connection Status"), 
					JOptionPane.INFORMATION_MESSAGE
					);
				return;
			} 
		} catch (PSEException e) {
		}
		// The dialog's owner depends on the type of the top-level ancestor; other containers get a
		// dialog without an owner.
		if (topLevel != null) {
			if (topLevel instanceof Frame) {
				csd = new ConnectionStatusDialog((Frame)topLevel, pse);
			} else if (topLevel instanceof Dialog) {
				csd = new ConnectionStatusDialog((Dialog)topLevel, pse);
			} else {
				csd = new ConnectionStatusDialog(pse);
			}
		}
		// The reference is cleared after dispose, so the next click builds a new dialog for the
		// current PSE.
		Utility.centerWindow(csd);
		csd.show();
		csd.dispose();
		csd = null;
	}

}

/**
 * Return a flag controlling whether user name is shown.
 */
public boolean isUserNameShown() {
	return userNameShown;
}
/**
 * Set a flag controlling whether user name is shown.
 */
public void setUserNameShown(boolean userNameShown) {
	this.userNameShown = userNameShown;
}

/**
 * To override ToolTipManager behavior for displaying tooltip on this component.
 * 
 * @param e Mouse Event that occurred over the component and requested
 * tool tip.
 * 
 * @return point for rendering tool tip
 */
public Point getToolTipLocation(MouseEvent e) {
	// Utility positions the tooltip above this button.
	return Utility.getToolTipLocationAbove(this, e);
}

}
