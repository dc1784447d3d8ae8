package com.elranex.common.email;

/**
 * This class is used to represent an exception which occurs while
 * trying to send email.
 */
public class EmailException extends Exception 
{

	/*
	 * The following variables indicate where the error occured.
	 */
	private int type;
	private String partInError;
	private String errorMessage;
	
	/*
	 * The following values correspond to the type field in this class and 
	 * indicate which part of the message caused the error.
	 */
	public static int ADDRESS_EXCEPTION = 0;
	public static int SEND_FAILED_EXCEPTION = 2;
	public static int MESSAGING_EXCEPTION = 3;
	
	/**
	 * Leaves the type at 0, which equals ADDRESS_EXCEPTION, and the part and message null.
	 */
	public EmailException() {}
	
	/**
	 * Constructor for the EmailException.
	 * @param type - type of EmailException
	 * @param partInError - part of e-mail message that cause the error 
	 *   (From, To, etc)
	 * @param error - error message
	 */
	public EmailException(int type, String partInError, String error)
	{
		this.type = type;
		this.partInError = partInError;
		this.errorMessage = error;
	}
	
	/**
	 * This method returns the error message associated with the EmailException
	 * @return errorMessage - error message associated with the EmailException
	 */
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	/**
	 * This method returns the part of the e-mail that was in error.
	 * @return String - part of the e-mail that was in error
	 */
	public String getPartInError()
	{
		return partInError;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setErrorMessage(String message)
	{
		errorMessage = message;
	}
	
	public void setPartInError(String factor)
	{
		partInError = factor;
	}
	
	public void setType(int newType)
	{
		type = newType;
	}
}
