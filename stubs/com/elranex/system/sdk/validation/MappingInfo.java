// Stand-in for the host's answer to "may this mapping be made" (com.elranex.system.sdk.validation); the host is not to be had.
package com.elranex.system.sdk.validation;

public class MappingInfo implements Comparable<MappingInfo> {
    private final boolean valid;
    private final String message;
    private final boolean newParamMapping;

    /** Not valid, with no reason given yet. */
    public MappingInfo() {
        this(false, null, false);
    }

    public MappingInfo(boolean valid, String message) {
        this(valid, message, false);
    }

    public MappingInfo(boolean valid, String message, boolean newParamMapping) {
        this.valid = valid;
        this.message = message;
        this.newParamMapping = newParamMapping;
    }

    public boolean isValidMapping() {
        return valid;
    }

    public String getMessage() {
        return message;
    }

    /** Whether the mapping needs a new parameter made for one of its ends. */
    public boolean isNewParamMapping() {
        return newParamMapping;
    }

    /** A valid mapping ranks above an invalid one; one that needs no new parameter above one that does. */
    public int compareTo(MappingInfo o) {
        if (o == null) {
            return 1;
        }
        if (valid != o.valid) {
            return valid ? 1 : -1;
        }
        if (newParamMapping != o.newParamMapping) {
            return newParamMapping ? -1 : 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return (valid ? "valid" : "invalid") + (message == null ? "" : ": " + message);
    }
}
