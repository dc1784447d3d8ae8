package com.elranex.common.encode;

/**
 * Base64 text for binary data (icons and other attachments kept in model files).
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * @return the bytes as Base64 text on one line.
     */
    public static String encode(byte[] bytes) {
        // No line breaks are added. A null array throws NullPointerException.
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Decodes Base64 text; line breaks and other characters outside the alphabet
     * (as in older, wrapped data) are skipped.
     */
    public static byte[] decode(String text) {
        // This also reads the output of encode above.
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
