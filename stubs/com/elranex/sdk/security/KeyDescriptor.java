// Stand-in for the host SDK's key holder (com.elranex.sdk.security); the SDK is not to be had.
// Holds a key, its encoded form and the time the key was made or loaded.
package com.elranex.sdk.security;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.pse.PSEException;
import java.security.Key;

public class KeyDescriptor {
    private final Key key;
    private final byte[] encoded;
    private final long timestamp;

    /** Throws when the key is missing or has no encoded form. */
    public KeyDescriptor(Key key, long timestamp) throws PSEException {
        if (key == null || key.getEncoded() == null) {
            throw new PSEException(new IString(KeyDescriptor.class, 0, "The key has no encoded form."));
        }
        this.key = key;
        this.encoded = key.getEncoded();
        this.timestamp = timestamp;
    }

    public Key getKey() {
        return key;
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }

    public long getTimestamp() {
        return timestamp;
    }
}
