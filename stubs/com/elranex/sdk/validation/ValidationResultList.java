// Stand-in for the host SDK's list of validation results (com.elranex.sdk.validation); the SDK is not to be had.
package com.elranex.sdk.validation;

import java.util.ArrayList;

public class ValidationResultList extends ArrayList<ValidationResult> {
    /** The highest severity in the list, 0 if empty. */
    public int getMaxSeverity() {
        int max = 0;
        for (ValidationResult r : this) {
            max = Math.max(max, r.getSeverity());
        }
        return max;
    }

    public boolean hasErrors() {
        return getMaxSeverity() >= ValidationResult.ERROR;
    }
}
