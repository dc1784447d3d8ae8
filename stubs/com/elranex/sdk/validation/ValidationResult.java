// Stand-in for the host SDK's validation result (com.elranex.sdk.validation); the SDK is not to be had.
// Severity: 1 info, 2 warning, 3 error.
package com.elranex.sdk.validation;

import com.elranex.sdk.model.DtModelElement;
import com.elranex.sdk.resmgr.IStringIfc;

public class ValidationResult {
    public static final int INFO = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    private final int severity;
    private final String message;
    private final IStringIfc msg;
    private final Object element;

    public ValidationResult(int severity, String message, DtModelElement element) {
        this.severity = severity;
        this.message = message;
        this.msg = null;
        this.element = element;
    }

    public ValidationResult(int severity, DtModelElement element, IStringIfc message) {
        this.severity = severity;
        this.message = message == null ? null : message.getMessage();
        this.msg = message;
        this.element = element;
    }

    public int getSeverity() {
        return severity;
    }

    /** The formatted message, when the result was made with one; else null (see getStringMsg). */
    public IStringIfc getMessage() {
        return msg;
    }

    public String getStringMsg() {
        return message;
    }

    public Object getElement() {
        return element;
    }

    @Override
    public String toString() {
        return message;
    }
}
