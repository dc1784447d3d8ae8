// Stand-in for the host SDK's file-parameter utilities (com.elranex.sdk.vars); the SDK is not to be had.
// Keeps the command per file extension (the "Fiper_Local/FIPER_FILE_COMMAND" preference: ExtensionCommand
// entries joined by "@@") and substitutes the symbolic directories {esihome}, {rundir} and {modeldir} (the
// model directory of currentComponent) in paths, and the shared root directories {NAME} (configured as
// fiper.system.rootdir.NAME).
package com.elranex.sdk.vars;

import com.elranex.common.i18n.IString;
import com.elranex.common.preferences.ExtensionCommand;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.pse.SysFiper;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileUtil {
    private static final Pattern SYMBOLIC = Pattern.compile("\\{([A-Za-z_.]+)\\}");
    private static Map<String, String> commands;
    private static final String ROOT_PREFIX = "fiper.system.rootdir.";

    /** The component whose model directory {modeldir} names while a file parameter of it is handled. */
    public static com.elranex.sdk.model.DtComponent currentComponent;

    private FileUtil() {}

    /** The command that opens files with the extension (case ignored), or null. */
    public static synchronized String getCommand(String ext) {
        if (commands == null) {
            setExtensionCommandsFromPref();
        }
        return ext == null ? null : commands.get(ext.toLowerCase());
    }

    /** Reloads the commands per extension from the preference; later entries override earlier ones. */
    public static synchronized void setExtensionCommandsFromPref() {
        Map<String, String> map = new HashMap<>();
        String pref = PreferencesMgr.get("Fiper_Local", "FIPER_FILE_COMMAND");
        if (pref != null) {
            for (String entry : pref.split("@@")) {
                ExtensionCommand ec = ExtensionCommand.restore(entry);
                if (ec.isComplete()) {
                    map.put(ec.getName().toLowerCase(), ec.getValue());
                }
            }
        }
        commands = map;
    }

    /**
     * Replaces the symbolic directories {esihome} (the configured home) and {rundir} (the working
     * directory). Another symbolic name is kept as written, or, when strict, is an error.
     */
    public static String substituteSymbolics(String text, boolean strict) throws SubstitutionException {
        if (text == null) {
            return null;
        }
        Matcher m = SYMBOLIC.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = symbolValue(m.group(1));
            if (value == null) {
                if (strict) {
                    throw new SubstitutionException(new IString(FileUtil.class, 0,
                            "Unknown symbolic name \"{0}\" in \"{1}\".", m.group(), text));
                }
                value = m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String symbolValue(String name) {
        switch (name.toLowerCase()) {
            case "esihome":
                return SysFiper.getFiperConfig().getFiperHome().getPath();
            case "rundir":
                return System.getProperty("user.dir");
            case "modeldir":
                try {
                    java.io.File dir = currentComponent == null || currentComponent.getModelManager() == null ? null
                            : currentComponent.getModelManager().getModelDirectory();
                    return dir == null ? null : dir.getPath();
                } catch (Exception e) {
                    return null;
                }
            default:
                return null;
        }
    }

    /** The shared root directories: name to directory. */
    public static HashMap<String, String> getRootNameMap() {
        HashMap<String, String> map = new HashMap<>();
        for (String key : SysFiper.getFiperConfig().getPropertyList().stringPropertyNames()) {
            if (key.startsWith(ROOT_PREFIX)) {
                map.put(key.substring(ROOT_PREFIX.length()), SysFiper.getFiperConfig().getProperty(key));
            }
        }
        return map;
    }

    /** Replaces a leading {NAME} of a shared root directory by the directory. */
    public static String substituteRootDirectory(String path) throws SubstitutionException {
        if (path == null || !path.startsWith("{")) {
            return path;
        }
        int end = path.indexOf('}');
        String dir = end < 0 ? null : getRootNameMap().get(path.substring(1, end));
        return dir == null ? path : dir + path.substring(end + 1);
    }

    /** Replaces {modeldir} by the model directory. */
    public static String substituteModelDir(String path, java.io.File modelDir) {
        return path == null ? null : path.replace("{modeldir}", modelDir.getPath());
    }

    /**
     * A path inside the model directory written relative to it as {modeldir}/...; any other path is kept.
     * A directory path without its trailing separator; forward slashes when asked.
     */
    public static String setPathToModelDir(String path, boolean isFile, boolean forwardSlashes, java.io.File modelDir) {
        String p = new java.io.File(path).getAbsolutePath();
        String dir = modelDir.getAbsolutePath();
        String result = p;
        if (p.equals(dir)) {
            result = "{modeldir}";
        } else if (p.startsWith(dir + java.io.File.separator)) {
            result = "{modeldir}" + p.substring(dir.length());
        }
        return forwardSlashes ? result.replace('\\', '/') : result;
    }

    /** Where a handler's contents are best shown to come from: its resource, else the parameter's file name. */
    public static String getBestFilePath(DataHandler handler, String fileName) {
        String r = handler == null ? null : handler.getResourceName();
        return r != null && !r.trim().isEmpty() ? r : fileName;
    }

    /** "text/plain" for a file name with a text extension (or none), else "application/octet-stream". */
    public static String guessFileType(FileValueType value) {
        String name = value.getHandler() != null && value.getHandler().getResourceName() != null
                ? value.getHandler().getResourceName() : value.getRawFileName();
        if (name == null || name.lastIndexOf('.') < 0) {
            return "text/plain";
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return java.util.Arrays.asList("txt", "text", "dat", "csv", "log", "xml", "html", "htm", "inp", "out", "in",
                "ini", "properties", "java", "c", "h", "py", "sh", "bat", "json", "desc").contains(ext)
                ? "text/plain" : "application/octet-stream";
    }

    /** Opens the contents in the program configured for their extension; false when there is none. */
    public static boolean invokeExternalViewer(java.awt.Component parent, FileValueType value) {
        try {
            String name = getBestFilePath(value.getHandler(), value.getRawFileName());
            String ext = name == null || name.lastIndexOf('.') < 0 ? null : name.substring(name.lastIndexOf('.') + 1);
            String command = getCommand(ext);
            if (command == null) {
                return false;
            }
            java.io.File tmp = java.io.File.createTempFile("view", "." + ext);
            tmp.deleteOnExit();
            try (java.io.InputStream in = value.getHandler().getInputStream()) {
                java.nio.file.Files.copy(in, tmp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            new ProcessBuilder(command, tmp.getPath()).start();
            return true;
        } catch (Exception e) {
            com.elranex.sdk.gui.ExceptionHandler.showError(parent, e, new IString(FileUtil.class, 1, "Cannot open the file."));
            return false;
        }
    }

    /** Saves the contents to a file the user picks. */
    public static void invokeSaveAs(java.awt.Component parent, FileValueType value) {
        javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
        if (fc.showSaveDialog(parent) != javax.swing.JFileChooser.APPROVE_OPTION) {
            return;
        }
        try (java.io.InputStream in = value.getHandler().getInputStream()) {
            java.nio.file.Files.copy(in, fc.getSelectedFile().toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            com.elranex.sdk.gui.ExceptionHandler.showError(parent, e, new IString(FileUtil.class, 2, "Cannot save the file."));
        }
    }
}
