package com.elranex.common.utils;

import java.util.zip.CRC32;

/**
 * Accumulates a CRC-32 over bytes added one at a time or in blocks, and counts them.
 */
public class CRCUtil {

    private final CRC32 crc = new CRC32();
    private long length;

    public void add(byte b) {
        crc.update(b);
        length++;
    }

    public void add(byte[] b, int off, int len) {
        crc.update(b, off, len);
        length += len;
    }

    public void add(byte[] b, int len) {
        add(b, 0, len);
    }

    /**
     * @return the CRC-32 of the bytes added since creation or the last clear.
     */
    public int getCRC() {
        // getValue holds the 32-bit checksum in the low bits of a long. The cast keeps those bits,
        // so checksums of 2^31 and above come back negative.
        return (int) crc.getValue();
    }

    /**
     * @return the number of bytes added since creation or the last clear.
     */
    public long length() {
        return length;
    }

    public void clear() {
        crc.reset();
        length = 0;
    }
}
