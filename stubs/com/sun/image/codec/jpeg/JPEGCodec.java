// Stand-in for the JPEG codec removed from the JDK after Java 6 (com.sun.image.codec.jpeg); the encoding is done by javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
    private JPEGCodec() {}

    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
        return new JPEGImageEncoder(dest);
    }
}
