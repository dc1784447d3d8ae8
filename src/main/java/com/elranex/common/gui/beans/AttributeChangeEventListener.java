package com.elranex.common.gui.beans;

import com.elranex.sdk.exception.IException;
import com.elranex.sdk.validation.ValidationResult;

/**
 * Listener will validate the changed attribute value and respond with a ValidationResult.
 */
public interface AttributeChangeEventListener {
	/**
	 * Returns null to accept the change; any non-null result rejects it and its message is shown.
	 */
	ValidationResult attributeValueChanged(AttributeChangeEvent ev) throws IException;

}
