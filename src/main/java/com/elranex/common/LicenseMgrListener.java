package com.elranex.common;

/**
 * Listener for LicenseMgr events
 * 
 */
public interface LicenseMgrListener {
	/**
	 * Called each time the license status changes.
	 */
	public void licenseStatusChanged(LicenseMgrEvent event);
}
