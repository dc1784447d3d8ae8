package com.elranex.common;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.IStringIfc;

/**
 * This class represents any generic exception that may occur with the license
 * management system.
 * 
 */
public class LicenseException extends IException {
	/**
	 * Class token used to look up message keys.
	 */
	private static final transient Class CLASS = LicenseException.class;

	/**
	 * LicenseManager not initialized.
	 */
	static final int NOT_INITIALIZED = 0;

	/**
	 * The license expires in {0} days
	 */
	static final int LICENSE_EXPIRES = 1;

	/**
	 * Lost contact with license server
	 */
	static final int LOST_CONNECTION = 2;

	/**
	 * Reconnection attempt {0}
	 */
	static final int RECONNECT_ATTEMPT = 3;

	/**
	 * Reconnected to license server after {0} retries
	 */
	static final int RECONNECTED = 4;

	/**
	 * Generic FlexLM error. {0} == the message from FlexLM
	 */
	static final int FLEXLM_ERROR = 5;

	/**
	 * Unable to find license file feature for {0}. Feature name passed in as
	 * argument for {0}
	 */
	static final int CANNOT_FIND_FEATURE = 6;

	/**
	 * Invalid feature name data for {0}
	 */
	static final int INVALID_FEATURE_DATA = 7;

	/**
	 * Invalid vendor data for feature {0}
	 */
	static final int INVALID_VENDOR_DATA = 8;

	/**
	 * Unable alloc memory for feature {0}
	 */
	static final int CANNOT_MALLOC_FEATURE = 9;

	/**
	 * Cannot get user list: {0}
	 */
	static final int CANNOT_GET_USER_LIST = 10;

	/**
	 * Cannot get expiration date: {0}
	 */
	static final int CANNOT_GET_EXPIRE = 11;

	/**
	 * Cannot initialize library: {0}
	 */
	static final int CANNOT_INIT_LIBRARY = 12;

	/**
	 * Cannot get license demo status: {0}
	 */
	static final int CANNOT_GET_DEMO = 13;

	/**
	 * Cannot allocate FLEXlm job for feature {0}
	 */
	static final int CANNOT_ALLOCATE_JOB = 14;

	/**
	 * Constructs a LicenseException object with a given id. <br>
	 * 
	 * @param id
	 *            the id of the exception
	 */
	public LicenseException(int id) {
		// No arguments, so any {0} in the message has nothing to fill it.
		super(getMessage(id, null));
	}

	/**
	 * Constructs a LicenseException object with a given id and arguments. <br>
	 * 
	 * @param id
	 *            the id of the exception
	 * @param args
	 *            the arguments of the exception message
	 */
	public LicenseException(int id, Object[] args) {
		super(getMessage(id, args));
	}

	/**
	 * Constructs a LicenseException object with a given IStringIfc. <br>
	 * 
	 * @param message
	 *            an IStringIfc type object
	 */
	public LicenseException(IStringIfc message) {
		super(message);
	}

	/**
	 * Constructs a LicenseException object with a given IStringIfc. <br>
	 * 
	 * @param cause
	 *            the original exception
	 * @param message
	 *            the exception message
	 */
	public LicenseException(Throwable cause, IStringIfc message) {
		super(cause, message);
	}

	/**
	 * Gets the message from corresponding number and argument array.
	 * 
	 * @param id
	 *            The id number of the exception
	 * @param params
	 *            the arguments of the exception message
	 * @return
	 *            the corresponding exception message
	 */
	static IString getMessage(int id, Object[] params) {
		// Each id maps to a fixed message key, and params fill {0}. An unknown id throws
		// IllegalArgumentException, so the constructor fails before the exception exists.
		switch (id) {
			case NOT_INITIALIZED:
				return new IString(CLASS, 37138, "License manager is not initialized.");

			case LICENSE_EXPIRES:
				return new IString(CLASS, 71341, "License expires in {0} days", params);

			case LOST_CONNECTION:
				return new IString(CLASS, 58101, "Lost contact with license server");

			case RECONNECT_ATTEMPT:
				return new IString(CLASS, 36333, "Lost connection with license server, reconnection attempt {0}", params);

			case RECONNECTED:
				return new IString(CLASS, 28687, "Reconnected to license server after {0} retries", params);

			case FLEXLM_ERROR:
				return new IString(CLASS, 27027, "License Manager error: {0}", params);

			case CANNOT_FIND_FEATURE:
				return new IString(CLASS, 95267, "Unable to find license file feature for {0}", params);

			case INVALID_FEATURE_DATA:
				return new IString(CLASS, 28651, "Invalid feature name data for {0}", params);

			case INVALID_VENDOR_DATA:
				return new IString(CLASS, 11584, "Invalid vendor data for feature {0}", params);

			case CANNOT_MALLOC_FEATURE:
				return new IString(CLASS, 89511, "Unable alloc memory for feature {0}", params);

			case CANNOT_GET_USER_LIST:
				return new IString(CLASS, 19015, "Cannot get user list: {0}", params);

			case CANNOT_GET_EXPIRE:
				return new IString(CLASS, 38423, "Cannot get expiration date: {0}", params);

			case CANNOT_INIT_LIBRARY:
				return new IString(CLASS, 93510, "Cannot initialize library: {0}", params);

			case CANNOT_GET_DEMO:
				return new IString(CLASS, 40398, "Cannot get license demo status: {0}", params);

			case CANNOT_ALLOCATE_JOB:
				return new IString(CLASS, 31633, "Cannot allocate FLEXlm job for feature {0}", params);

			default:
				throw new IllegalArgumentException("Invalid call to getMessage id=" + id);
		}
	}
}
