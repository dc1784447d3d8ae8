// Stand-in for the host SDK's metamodel reference (com.elranex.sdk.metamodel); the SDK is not to be had.
// A library object a plug-in needs: its publication name, version, library type (the index in the
// publish panel's type list), and for native libraries the library and file names.
package com.elranex.sdk.metamodel;

public class MMReference {
    private final int libraryType;
    private final String pubName;
    private final String refVersion;
    private final String libName;
    private final String fileName;

    public MMReference() {
        this(0, null, null, null, null);
    }

    public MMReference(int libraryType, String pubName, String refVersion, String libName, String fileName) {
        this.libraryType = libraryType;
        this.pubName = pubName;
        this.refVersion = refVersion;
        this.libName = libName;
        this.fileName = fileName;
    }

    public int getLibraryType() {
        return libraryType;
    }

    public String getPubName() {
        return pubName;
    }

    public String getRefVersion() {
        return refVersion;
    }

    public String getLibName() {
        return libName;
    }

    public String getFileName() {
        return fileName;
    }
}
