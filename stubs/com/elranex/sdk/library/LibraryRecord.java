// Stand-in for the model library's stored object (com.elranex.sdk.library); the library is not to be had.
package com.elranex.sdk.library;

import com.elranex.sdk.version.Version;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class LibraryRecord {
    private final String name;
    private final Version version;
    private final int type;
    private final String subtype;
    private final String author;
    private final String description;
    private final String[][] references;
    private final String[][] attributes;
    private final byte[] bytes;

    public LibraryRecord(String name, Version version, int type, String subtype, String author, String description,
            String[][] references, String[][] attributes, byte[] bytes) {
        this.name = name;
        this.version = version;
        this.type = type;
        this.subtype = subtype;
        this.author = author;
        this.description = description;
        this.references = references;
        this.attributes = attributes;
        this.bytes = bytes;
    }

    /** The full name: folder path and object name, dot separated. */
    public String getFolderPathAndObjectName() {
        return name;
    }

    /** The folder path ("" at the root). */
    public String getFolderPath() {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(0, i);
    }

    public String getObjectName() {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public Version getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String[][] getReferences() {
        return references;
    }

    public String[][] getAttributes() {
        return attributes;
    }

    /** The object's contents (null when fetched without them). */
    public byte[] getBytes() {
        return bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }
}
