// Stand-in for the host SDK's file-parameter utilities (com.elranex.sdk.vars); the SDK is not to be had.
// Keeps the command per file extension (the "Fiper_Local/FIPER_FILE_COMMAND" preference: ExtensionCommand
// entries joined by "@@") and substitutes the symbolic directories {esihome} and {rundir} in paths.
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
            default:
                return null;
        }
    }
}
