// Stand-in for the host SDK's validation event (com.elranex.sdk.validation); the SDK is not to be had.
package com.elranex.sdk.validation;

import java.util.EventObject;

public class ValidationEvent extends EventObject {
    private final ValidationResultList results;

    public ValidationEvent(Object source, ValidationResultList results) {
        super(source);
        this.results = results;
    }

    public ValidationResultList getValidationResultList() {
        return results;
    }
}
