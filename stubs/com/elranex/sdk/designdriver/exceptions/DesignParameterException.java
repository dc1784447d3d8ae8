// Stands for the SDK design driver's exception about a design parameter.
package com.elranex.sdk.designdriver.exceptions;

public class DesignParameterException extends DesignDriverException
{
    public DesignParameterException(Throwable cause)
    {
        super(cause);
    }
}
