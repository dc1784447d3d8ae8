/*
 * Declares one operation, execute, which may throw IException.
 */
package com.elranex.common.gui;

import com.elranex.sdk.exception.IException;

/**
 * The ApplicationCommand interface.
 */

public interface ApplicationCommand {
	public abstract void execute() throws IException;
}
