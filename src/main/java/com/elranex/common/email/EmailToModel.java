package com.elranex.common.email;

/**
 * One recipient of an email: its type (EmailModel.TYPE_TO, TYPE_CC or TYPE_BCC) and its address.
 */
public class EmailToModel {

	/**
	 * Expected to be one of the EmailModel TYPE constants. Neither the constructor nor setType
	 * checks this.
	 */
	private String type;

	/**
	 * May be null, as it is after the no-argument constructor.
	 */
	private String address;

	/**
	 * A new recipient starts as a TO recipient with no address.
	 */
	public EmailToModel() {
		this(EmailModel.TYPE_TO, null);
	}

	public EmailToModel(String type, String address) {
		this.type = type;
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
