// Stand-in for the host SDK's validation event listener (com.elranex.sdk.validation); the SDK is not to be had.
package com.elranex.sdk.validation;

import java.util.EventListener;

public interface ValidationEventListener extends EventListener {
    void valEventOccurred(ValidationEvent event);
}
