/*
 * Exercises key-store selection through the shared configuration: a file-based store loading an
 * RSA pair written to temporary files, the default store used when no store class is set, an error
 * when no key file is named, and the clamping of a large idle timeout. The configuration object is
 * shared, so clearConfig nulls every property these tests set after each test.
 */
package com.elranex.common.security;

import static org.junit.Assert.*;

import com.elranex.sdk.pse.FiperConfig;
import com.elranex.sdk.pse.SysFiper;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecurityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FiperConfig config = SysFiper.getFiperConfig();

    @After
    public void clearConfig() {
        for (String k : new String[] {"pkistore", "filestore.privatekeyfile", "filestore.publickeyfile", "substation.idle.timeout"}) {
            config.setProperty("fiper.security." + k, null);
        }
    }

    /**
     * Signs the bytes of "run" with the descriptor's private key and verifies them with its public
     * key, so it is true only when the two keys form one pair.
     */
    private static boolean signs(PKIDescriptor d) throws Exception {
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign((java.security.PrivateKey) d.getPrivateKeyDescriptor().getKey());
        s.update("run".getBytes());
        byte[] sig = s.sign();
        s.initVerify((java.security.PublicKey) d.getPublicKeyDescriptor().getKey());
        s.update("run".getBytes());
        return s.verify(sig);
    }

    @Test
    public void keyStoresFromFilesAndAtRandom() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        File priv = tmp.newFile("key.p8"), pub = tmp.newFile("key.x509");
        // getEncoded gives PKCS#8 bytes for the RSA private key and X.509 bytes for the public
        // key, matching the file names.
        Files.write(priv.toPath(), pair.getPrivate().getEncoded());
        Files.write(pub.toPath(), pair.getPublic().getEncoded());
        config.setProperty("fiper.security.pkistore", FilePKIStore.class.getName());
        config.setProperty("fiper.security.filestore.privatekeyfile", priv.getPath());
        config.setProperty("fiper.security.filestore.publickeyfile", pub.getPath());

        PKIDescriptor fromFiles = SecurityConfig.getPKIStore().loadPKIDescriptor();
        assertEquals(pair.getPublic(), fromFiles.getPublicKeyDescriptor().getKey());
        assertTrue(signs(fromFiles));

        // With the store class unset, the default store is returned and still yields a working key
        // pair.
        config.setProperty("fiper.security.pkistore", null);
        assertTrue(SecurityConfig.getPKIStore() instanceof DefaultPKIStore);
        assertTrue(signs(SecurityConfig.getPKIStore().loadPKIDescriptor()));
    }

    @Test(expected = FiperSecurityException.class)
    public void aMissingKeyFileNameIsAnError() throws Exception {
        new FilePKIStore().loadPKIDescriptor();
    }

    @Test
    public void longIdleTimeoutsDoNotWrap() {
        config.setProperty("fiper.security.substation.idle.timeout", "50000");
        // 50000 comes back as Integer.MAX_VALUE rather than as a wrapped negative number.
        assertEquals(Integer.MAX_VALUE, SecurityConfig.getSubStationIdleTimeout());
    }
}
