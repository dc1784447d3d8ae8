// Stand-in for the host's file-system model library (com.elranex.system.sdk.library); the host is not to be had.
// The library lives in a directory (the profile's "library.dir", else fiper.library.dir, else "library" under
// the home directory): a folder "a.b" is the directory a/b, and version V of object "a.b.n" is the pair
// a/b/n@V.obj (contents) and a/b/n@V.props (type, subtype, author, description, references, attributes).
// It has no access control: everybody has full control.
package com.elranex.system.sdk.library;

import com.elranex.common.i18n.IString;
import com.elranex.library.exception.LibraryException;
import com.elranex.library.exception.LibraryObjectNotFoundException;
import com.elranex.sdk.library.ACLObject;
import com.elranex.sdk.library.Library;
import com.elranex.sdk.library.LibraryRecord;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.server.ConnectionProfile;
import com.elranex.sdk.version.Version;
import com.elranex.sdk.version.VersionException;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

public class FileSysLibraryImpl implements Library {
    private static final Class CLASS = FileSysLibraryImpl.class;
    private final File root;

    public FileSysLibraryImpl(ConnectionProfile profile) {
        String dir = profile == null ? null : profile.getProperty("library.dir", null);
        if (dir == null) {
            dir = SysFiper.getFiperConfig().getProperty("fiper.library.dir");
        }
        root = dir != null ? new File(dir) : new File(SysFiper.getFiperConfig().getFiperHome(), "library");
        root.mkdirs();
    }

    public File getRoot() {
        return root;
    }

    private File folderDir(String folder) throws LibraryException {
        if (folder == null || folder.isEmpty()) {
            return root;
        }
        for (String part : folder.split("\\.")) {
            if (part.isEmpty() || part.contains("@") || part.contains(File.separator)) {
                throw new LibraryException(new IString(CLASS, 1, "Illegal folder name \"{0}\".", folder));
            }
        }
        return new File(root, folder.replace('.', File.separatorChar));
    }

    private static String folderOf(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(0, i);
    }

    private static String simpleName(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static String join(String folder, String simple) {
        return folder == null || folder.isEmpty() ? simple : folder + "." + simple;
    }

    /** The stored versions of an object, lowest first. */
    private List<Version> versions(String name) throws LibraryException {
        List<Version> list = new ArrayList<Version>();
        File[] files = folderDir(folderOf(name)).listFiles();
        String prefix = simpleName(name) + "@";
        if (files != null) {
            for (File f : files) {
                String n = f.getName();
                if (n.startsWith(prefix) && n.endsWith(".props")) {
                    try {
                        list.add(Version.create(n.substring(prefix.length(), n.length() - ".props".length())));
                    } catch (VersionException e) {
                        // not a stored version
                    }
                }
            }
        }
        Collections.sort(list);
        return list;
    }

    private Version resolve(String name, Version version) throws LibraryException {
        List<Version> list = versions(name);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (version == null || version.includes(list.get(i))) {
                return list.get(i);
            }
        }
        throw new LibraryObjectNotFoundException(new IString(CLASS, 2, "\"{0}\" version {1} is not in the library.", name, version));
    }

    private File file(String name, Version v, String ext) throws LibraryException {
        return new File(folderDir(folderOf(name)), simpleName(name) + "@" + v + ext);
    }

    public synchronized void publish(String name, Version version, int type, String subtype, String author,
            String description, String[][] references, List<ACLObject> acl, byte[] bytes, String[][] attributes)
            throws LibraryException {
        if (version == null || !version.isSpecific()) {
            throw new LibraryException(new IString(CLASS, 3, "Cannot publish \"{0}\" without a specific version.", name));
        }
        Properties p = new Properties();
        p.setProperty("type", Integer.toString(type));
        set(p, "subtype", subtype);
        set(p, "author", author);
        set(p, "description", description);
        put(p, "ref", references);
        put(p, "attr", attributes);
        try {
            createFolders(folderOf(name));
            Files.write(file(name, version, ".obj").toPath(), bytes == null ? new byte[0] : bytes);
            try (OutputStream out = new FileOutputStream(file(name, version, ".props"))) {
                p.store(out, name);
            }
        } catch (IOException e) {
            throw new LibraryException(e, new IString(CLASS, 4, "Cannot store \"{0}\".", name));
        }
    }

    private static void set(Properties p, String key, String value) {
        if (value != null) {
            p.setProperty(key, value);
        }
    }

    private static void put(Properties p, String key, String[][] rows) {
        if (rows == null) {
            return;
        }
        p.setProperty(key + ".n", Integer.toString(rows.length));
        for (int i = 0; i < rows.length; i++) {
            p.setProperty(key + "." + i + ".n", Integer.toString(rows[i].length));
            for (int j = 0; j < rows[i].length; j++) {
                set(p, key + "." + i + "." + j, rows[i][j]);
            }
        }
    }

    private static String[][] get(Properties p, String key) {
        if (p.getProperty(key + ".n") == null) {
            return null;
        }
        String[][] rows = new String[Integer.parseInt(p.getProperty(key + ".n"))][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new String[Integer.parseInt(p.getProperty(key + "." + i + ".n"))];
            for (int j = 0; j < rows[i].length; j++) {
                rows[i][j] = p.getProperty(key + "." + i + "." + j);
            }
        }
        return rows;
    }

    public synchronized LibraryRecord fetch(String name, Version version, boolean withContents) throws LibraryException {
        Version v = resolve(name, version);
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file(name, v, ".props"))) {
            p.load(in);
            byte[] bytes = withContents ? Files.readAllBytes(file(name, v, ".obj").toPath()) : null;
            return new LibraryRecord(name, v, Integer.parseInt(p.getProperty("type", "0")), p.getProperty("subtype"),
                    p.getProperty("author"), p.getProperty("description"), get(p, "ref"), get(p, "attr"), bytes);
        } catch (IOException e) {
            throw new LibraryException(e, new IString(CLASS, 5, "Cannot read \"{0}\".", name));
        }
    }

    public synchronized void delete(String name) throws LibraryException {
        List<Version> list = versions(name);
        if (list.isEmpty()) {
            resolve(name, null);
        }
        for (Version v : list) {
            delete(name, v);
        }
    }

    public synchronized void delete(String name, Version version) throws LibraryException {
        Version v = resolve(name, version);
        file(name, v, ".obj").delete();
        file(name, v, ".props").delete();
    }

    public void copy(String name, String folder) throws LibraryException {
        for (Version v : versions(name)) {
            copy(name, v, folder);
        }
    }

    public synchronized void copy(String name, Version version, String folder) throws LibraryException {
        LibraryRecord r = fetch(name, version, true);
        publish(join(folder, simpleName(name)), r.getVersion(), r.getType(), r.getSubtype(), r.getAuthor(),
                r.getDescription(), r.getReferences(), null, r.getBytes(), r.getAttributes());
    }

    public synchronized void move(String name, String folder) throws LibraryException {
        copy(name, folder);
        if (!folderOf(name).equals(folder == null ? "" : folder)) {
            delete(name);
        }
    }

    public synchronized void move(String name, Version version, String folder) throws LibraryException {
        Version v = resolve(name, version);
        copy(name, v, folder);
        if (!folderOf(name).equals(folder == null ? "" : folder)) {
            delete(name, v);
        }
    }

    public synchronized void copyFolder(String folder, String destination) throws LibraryException {
        File src = folderDir(folder);
        File dest = folderDir(join(destination, simpleName(folder)));
        try {
            copyTree(src, dest);
        } catch (IOException e) {
            throw new LibraryException(e, new IString(CLASS, 6, "Cannot copy folder \"{0}\".", folder));
        }
    }

    private static void copyTree(File src, File dest) throws IOException {
        dest.mkdirs();
        File[] files = src.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    copyTree(f, new File(dest, f.getName()));
                } else {
                    Files.copy(f.toPath(), new File(dest, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    public synchronized void moveFolder(String folder, String destination) throws LibraryException {
        copyFolder(folder, destination);
        deleteFolder(folder);
    }

    public synchronized void createFolders(String path) throws LibraryException {
        File dir = folderDir(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new LibraryException(new IString(CLASS, 7, "Cannot create folder \"{0}\".", path));
        }
    }

    public synchronized void deleteFolder(String path) throws LibraryException {
        if (path == null || path.isEmpty()) {
            throw new LibraryException(new IString(CLASS, 8, "The library root cannot be deleted."));
        }
        deleteTree(folderDir(path));
    }

    private static void deleteTree(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    public synchronized void renameFolder(String path, String newName) throws LibraryException {
        File src = folderDir(path);
        File dest = folderDir(join(folderOf(path), newName));
        if (dest.exists() || !src.renameTo(dest)) {
            throw new LibraryException(new IString(CLASS, 9, "Cannot rename folder \"{0}\" to \"{1}\".", path, newName));
        }
    }

    public synchronized List<String> getFolders(String folder) throws LibraryException {
        List<String> list = new ArrayList<String>();
        File[] files = folderDir(folder).listFiles(File::isDirectory);
        if (files != null) {
            for (File f : files) {
                list.add(join(folder, f.getName()));
            }
        }
        Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    public synchronized List<LibraryRecord> getObjects(String folder) throws LibraryException {
        List<LibraryRecord> list = new ArrayList<LibraryRecord>();
        File[] files = folderDir(folder).listFiles();
        List<String> names = new ArrayList<String>();
        if (files != null) {
            for (File f : files) {
                String n = f.getName();
                int at = n.indexOf('@');
                if (at > 0 && n.endsWith(".props") && !names.contains(n.substring(0, at))) {
                    names.add(n.substring(0, at));
                }
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        for (String n : names) {
            list.add(fetch(join(folder, n), Version.LATEST, false));
        }
        return list;
    }

    public synchronized List<LibraryRecord> search(String text, int type) throws LibraryException {
        List<LibraryRecord> result = new ArrayList<LibraryRecord>();
        collect("", text == null ? "" : text.toLowerCase(), type, result);
        result.sort(Comparator.comparing(LibraryRecord::getFolderPathAndObjectName, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    private void collect(String folder, String text, int type, List<LibraryRecord> result) throws LibraryException {
        for (LibraryRecord r : getObjects(folder)) {
            String d = r.getDescription() == null ? "" : r.getDescription().toLowerCase();
            if ((type == 0 || r.getType() == type)
                    && (r.getFolderPathAndObjectName().toLowerCase().contains(text) || d.contains(text))) {
                result.add(r);
            }
        }
        for (String sub : getFolders(folder)) {
            collect(sub, text, type, result);
        }
    }

    public String checkAccessRights(String name, Version version) throws LibraryException {
        return "FC";
    }

    public String checkFolderAccessRights(String folder) throws LibraryException {
        return "FC";
    }

    public List<ACLObject> getObjectAccessList(String name, Version version) throws LibraryException {
        resolve(name, version);
        return new ArrayList<ACLObject>();
    }

    public boolean isAccessRightsSupported() {
        return false;
    }

    public void setNotificationMode(int mode, Component parent) throws LibraryException {
    }
}
