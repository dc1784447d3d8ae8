// Stand-in for the host SDK's key utilities (com.elranex.sdk.security); the SDK is not to be had.
// Makes a fresh key pair with the algorithm and size of the security configuration.
package com.elranex.sdk.security;

import com.elranex.common.i18n.IString;
import com.elranex.common.security.FiperSecurityException;
import com.elranex.common.security.PKIDescriptor;
import com.elranex.common.security.SecurityConfig;
import com.elranex.sdk.pse.PSEException;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;

public final class PKIUtils {
    private PKIUtils() {}

    public static PKIDescriptor createRandomKeyPair() throws PSEException {
        String algorithm = SecurityConfig.getKeyAlgorithm();
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance(algorithm);
            gen.initialize(SecurityConfig.getKeySize());
            return new PKIDescriptor(gen.generateKeyPair(), System.currentTimeMillis());
        } catch (GeneralSecurityException | FiperSecurityException | IllegalArgumentException e) {
            throw new PSEException(e, new IString(PKIUtils.class, 0, "Failed to create a {0} key pair.", algorithm));
        }
    }
}
