// Stand-in for the model library API (com.elranex.sdk.library); the library is not to be had.
// Objects are named "folder.sub.name" and stored by version; folders are dot-separated paths ("" is the root).
package com.elranex.sdk.library;

import com.elranex.library.exception.LibraryException;
import com.elranex.sdk.version.Version;
import java.awt.Component;
import java.util.List;

public interface Library {
    void publish(String name, Version version, int type, String subtype, String author, String description,
            String[][] references, List<ACLObject> acl, byte[] bytes, String[][] attributes) throws LibraryException;

    /** The given version (LATEST or a partial version: the highest one it covers). */
    LibraryRecord fetch(String name, Version version, boolean withContents) throws LibraryException;

    /** Every version of the object. */
    void delete(String name) throws LibraryException;

    void delete(String name, Version version) throws LibraryException;

    void copy(String name, String folder) throws LibraryException;

    void copy(String name, Version version, String folder) throws LibraryException;

    void move(String name, String folder) throws LibraryException;

    void move(String name, Version version, String folder) throws LibraryException;

    void copyFolder(String folder, String destination) throws LibraryException;

    void moveFolder(String folder, String destination) throws LibraryException;

    void createFolders(String path) throws LibraryException;

    void deleteFolder(String path) throws LibraryException;

    void renameFolder(String path, String newName) throws LibraryException;

    /** The sub folders of a folder (full paths). */
    List<String> getFolders(String folder) throws LibraryException;

    /** The latest version of each object in a folder, without contents. */
    List<LibraryRecord> getObjects(String folder) throws LibraryException;

    /** The latest version of each object whose name or description holds the text (any case), of the type (0: all). */
    List<LibraryRecord> search(String text, int type) throws LibraryException;

    String checkAccessRights(String name, Version version) throws LibraryException;

    String checkFolderAccessRights(String folder) throws LibraryException;

    List<ACLObject> getObjectAccessList(String name, Version version) throws LibraryException;

    boolean isAccessRightsSupported();

    void setNotificationMode(int mode, Component parent) throws LibraryException;
}
