// Stand-in for the model library browser's row object (com.elranex.library.gui); the library is not to be had.
package com.elranex.library.gui;

import com.elranex.sdk.library.LibraryRecord;
import com.elranex.sdk.version.Version;

public class LibraryObject {
    private final LibraryRecord record;

    public LibraryObject(LibraryRecord record) {
        this.record = record;
    }

    /** The full name (folder path and object name). */
    public String getObjectName() {
        return record.getFolderPathAndObjectName();
    }

    public Version getObjectVersion() {
        return record.getVersion();
    }

    public int getObjectType() {
        return record.getType();
    }

    public String getObjectSubtype() {
        return record.getSubtype();
    }

    public String getObjectDescription() {
        return record.getDescription();
    }

    public String toString() {
        return getObjectName() + " " + getObjectVersion();
    }
}
