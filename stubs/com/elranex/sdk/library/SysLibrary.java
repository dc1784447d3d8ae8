// Stand-in for the model library facade (com.elranex.sdk.library); the library is not to be had.
// The library of the process: the one setLibrary made from a connection profile, else - once the process
// is standalone - the local file-system library.
package com.elranex.sdk.library;

import com.elranex.common.i18n.IString;
import com.elranex.library.exception.LibraryException;
import com.elranex.sdk.server.ConnectionProfile;
import com.elranex.sdk.server.Logon;
import com.elranex.system.sdk.library.FileSysLibraryImpl;
import java.awt.Component;

public final class SysLibrary {
    private static Library library;
    private static boolean local = true;

    private SysLibrary() {}

    public static synchronized void setLibrary(ConnectionProfile profile) {
        library = new FileSysLibraryImpl(profile);
        local = profile == null || profile.isLocal();
    }

    public static synchronized Library getLibrary() throws LibraryException {
        if (library == null && Logon.isStandalone()) {
            setLibrary(new ConnectionProfile("local", null));
        }
        if (library == null) {
            throw new LibraryException(new IString(SysLibrary.class, 1, "Not connected to a library."));
        }
        return library;
    }

    public static synchronized boolean isLocalLibrary() {
        return local;
    }

    /** The author recorded on publication: the user of this process. */
    public static String getDefaultAuthor() {
        return System.getProperty("user.name");
    }

    /** Run after logon by the library tools: a library that needs all its system objects published would ask here; this one needs none. */
    public static void checkLibraryForPublishAll(Component parent) {
    }
}
