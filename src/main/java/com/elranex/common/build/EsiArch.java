package com.elranex.common.build;

import com.elranex.common.Util;

/**
 * Main entry for architecture setup.
 */
public class EsiArch {

    /**
     * The main entry point for this JRE bit-ness test. It sets two system properties:
     * <ul>
     *  <li>EsiArch: The Java bit-ness
     *  <li>EsiArchReal: The system (OS) bit-ness
     * </ul>
     * @param args Command line arguments (not used)
     */
    public static void main(String[] args) {
        // The argument 1 gives the Java bit-ness and 0 the OS bit-ness, as the method comment
        // above describes.
        System.setProperty("EsiArch", Util.getEsiArch(1));
        System.setProperty("EsiArchReal", Util.getEsiArch(0));
    }
}
