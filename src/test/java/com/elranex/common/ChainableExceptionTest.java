/*
 * Wraps a deserialized ChainableException again. The chain should hold three descriptors, and the
 * root cause's message should still appear in the stack trace text.
 */
package com.elranex.common;

import static org.junit.Assert.*;

import java.io.IOException;
import org.junit.Test;

public class ChainableExceptionTest {
    @Test
    public void aSerializedChainKeepsEachLevelOnce() throws Exception {
        ChainableException middle = new ChainableException(new IOException("disk full"), "save failed");
        ChainableException copy = (ChainableException) Util.deserializeFromBytes(Util.serializeToBytes(middle));
        ChainableException top = new ChainableException(copy, "run failed");
        assertEquals(3, top.getDescriptorList().size());
        assertTrue(top.getStringStackTrace().contains("disk full"));
    }
}
