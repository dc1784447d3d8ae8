// Stand-in for the native licence-manager and OS library that Util calls (UtilJNI); the library is not to be had.
// There is no licence key here: every check-out and licence query is refused in the native error format
// "$EYECATCHER$,<type>,<message id>,$MSG$<text>" that Util.throwLicenseException parses, and availability
// and demo status answer false. The OS queries answer from the running JDK.
package com.elranex.common;

final class UtilJNI {
    /** Exception types of the native error format (see Util.generateException). */
    private static final int CHECKOUT_FAILURE = 2;
    private static final int INFO_FAILURE = 3;

    private static String licenseFile;
    private static int pass;

    private UtilJNI() {}

    static synchronized void init(String licenseFilePath) {
        licenseFile = licenseFilePath;
        pass = 0;
    }

    static synchronized void destroy() {
        licenseFile = null;
    }

    static void open(String feature, String version, int count, String id, boolean salesAware) {
        throw refusal(CHECKOUT_FAILURE, LicenseException.CANNOT_FIND_FEATURE, feature + " " + version);
    }

    /** Nothing can be checked out, so there is nothing to check in. */
    static void close(String feature, String id) {
    }

    static boolean available(String feature, String version) {
        return false;
    }

    static boolean demo(String feature, String id) {
        return false;
    }

    static String users(String feature) {
        throw refusal(INFO_FAILURE, LicenseException.CANNOT_GET_USER_LIST, "no license for " + feature);
    }

    static int expire(String feature, String id) {
        throw refusal(INFO_FAILURE, LicenseException.CANNOT_GET_EXPIRE, "no license for " + feature);
    }

    /** There is no licence server, so contact is never lost. */
    static boolean isDisconnected() {
        return false;
    }

    static synchronized int getPass() {
        return pass;
    }

    static synchronized void setPass(int p) {
        pass = p;
    }

    /** The solver-edition licence flag: never granted. */
    static boolean abaqus() {
        return false;
    }

    static int getCurrentProcessId() {
        return (int) ProcessHandle.current().pid();
    }

    static String getWindowsVersionAsString() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version");
    }

    static String getWindowsProcessorType() {
        return System.getProperty("os.arch");
    }

    private static RuntimeException refusal(int type, int id, String text) {
        return new RuntimeException("$EYECATCHER$," + type + "," + id + ",$MSG$" + text);
    }
}
