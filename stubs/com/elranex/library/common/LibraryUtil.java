// Stand-in for the model library's publishing helpers (com.elranex.library.common); the library is not to be had.
package com.elranex.library.common;

import com.elranex.common.BuildInfo;
import com.elranex.common.i18n.IString;
import com.elranex.library.exception.LibraryException;
import com.elranex.sdk.library.Library;
import com.elranex.sdk.library.LibraryRecord;
import com.elranex.sdk.library.PublishInfo;
import com.elranex.sdk.library.SysLibrary;
import com.elranex.sdk.version.Version;
import com.elranex.system.sdk.metamodel.MetaModelImpl;

import java.awt.Component;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarFile;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

public final class LibraryUtil {
    private static final Class CLASS = LibraryUtil.class;

    private LibraryUtil() {}

    /** A file named "puborder", or ending in .pub or .unit, lists files to publish. */
    public static boolean isPublishInstructions(File file) {
        String n = file.getName().toLowerCase();
        return n.equals("puborder") || n.endsWith(".pub") || n.endsWith(".unit");
    }

    /**
     * Publishes the files an instructions file lists, one a line: "file [name [version [type]]]", the file
     * relative to the instructions' directory; name defaults to the file's base name, version to 1.0.0,
     * type to 1 for a .zmf model, else 6 (data). Blank lines and lines starting with # are skipped.
     */
    public static void publishFile(File instructions, Component parent) throws LibraryException {
        Library lib = SysLibrary.getLibrary();
        if (!isPublishInstructions(instructions)) {
            publishOne(lib, instructions);
            return;
        }
        try {
            List<String> lines = Files.readAllLines(instructions.toPath());
            for (String line : lines) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) {
                    continue;
                }
                String[] f = t.split("\\s+");
                File file = new File(instructions.getAbsoluteFile().getParentFile(), f[0]);
                String base = file.getName().indexOf('.') > 0 ? file.getName().substring(0, file.getName().lastIndexOf('.')) : file.getName();
                String name = f.length > 1 ? f[1] : base;
                Version v = f.length > 2 ? Version.create(f[2]) : Version.INITIAL;
                int type = f.length > 3 ? Integer.parseInt(f[3]) : (file.getName().toLowerCase().endsWith(".zmf") ? 1 : 6);
                lib.publish(name, v, type, null, SysLibrary.getDefaultAuthor(), null, null, null,
                        Files.readAllBytes(file.toPath()), null);
            }
        } catch (LibraryException e) {
            throw e;
        } catch (Exception e) {
            throw new LibraryException(e, new IString(CLASS, 1, "Cannot publish the files listed in {0}.", instructions));
        }
    }

    /**
     * Publishes one file that is not an instructions file: a metamodel jar (such as a unit's) under its
     * metamodel's name and version as type 2, any other file as data (type 6) under its base name.
     */
    private static void publishOne(Library lib, File file) throws LibraryException {
        PublishInfo info = new PublishInfo();
        boolean metaModel = false;
        try (JarFile jar = new JarFile(file)) {
            MetaModelImpl.findMetaModelDescriptor(jar);
            metaModel = true;
        } catch (Exception notAMetaModelJar) {
        }
        if (metaModel) {
            getMetaModelInformation(file, info);
        } else {
            String n = file.getName();
            info.name = n.indexOf('.') > 0 ? n.substring(0, n.lastIndexOf('.')) : n;
            info.version = Version.INITIAL;
            info.type = 6;
        }
        try {
            lib.publish(info.name, info.version, info.type, info.subType, SysLibrary.getDefaultAuthor(), info.description,
                    null, null, Files.readAllBytes(file.toPath()), null);
        } catch (java.io.IOException e) {
            throw new LibraryException(e, new IString(CLASS, 5, "Cannot read {0}.", file));
        }
    }

    /** Reads name and version of a plug-in jar's metamodel into the publish info; the record describes it. */
    public static LibraryRecord getMetaModelInformation(File file, PublishInfo info) throws LibraryException {
        try (JarFile jar = new JarFile(file)) {
            String entry = MetaModelImpl.findMetaModelDescriptor(jar);
            if (entry == null) {
                throw new LibraryException(new IString(CLASS, 2, "{0} holds no metamodel.", file));
            }
            Element root;
            try (InputStream in = jar.getInputStream(jar.getEntry(entry))) {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            }
            info.type = 2;
            info.name = root.getAttribute("name");
            info.version = root.getAttribute("version").isEmpty() ? Version.INITIAL : Version.create(root.getAttribute("version"));
            info.subType = root.getAttribute("type").isEmpty() ? "component" : root.getAttribute("type");
            info.description = root.getAttribute("description");
            return new LibraryRecord(info.name, info.version, info.type, info.subType, null, info.description,
                    info.references, info.nameValues, null);
        } catch (LibraryException e) {
            throw e;
        } catch (Exception e) {
            throw new LibraryException(e, new IString(CLASS, 3, "Cannot read the metamodel of {0}.", file));
        }
    }

    /** Whether a plug-in jar may be used in this release: its "systemRelease" attribute, if any, is not newer than this build. */
    public static boolean validateSystemRelease(File file) throws LibraryException {
        try (JarFile jar = new JarFile(file)) {
            String entry = MetaModelImpl.findMetaModelDescriptor(jar);
            if (entry == null) {
                return true;
            }
            try (InputStream in = jar.getInputStream(jar.getEntry(entry))) {
                String rel = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement()
                        .getAttribute("systemRelease");
                return rel.isEmpty() || Version.create(rel).compareTo(Version.create(new BuildInfo().getVersionString())) <= 0;
            }
        } catch (Exception e) {
            throw new LibraryException(e, new IString(CLASS, 4, "Cannot read the system release of {0}.", file));
        }
    }
}
