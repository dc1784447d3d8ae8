/*
 * Checks this package's file logs through the shared FiperConfig. A global level and per-package
 * filters decide which entries a DefaultFileSystemLog writes and which reach its listeners.
 * initLogging sends standard output and the system log to a file named by a config key. The
 * settings go into the process-wide config, so clearConfig resets each key after every test and
 * one test's levels cannot leak into the next.
 */
package com.elranex.common;

import static org.junit.Assert.*;

import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.log.Log;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.pse.FiperConfig;
import com.elranex.sdk.pse.SysFiper;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FiperConfig config = SysFiper.getFiperConfig();

    @After
    public void clearConfig() {
        config.setProperty("fiper.system.loglevel", null);
        config.setProperty("fiper.system.logfilter.1", null);
        config.setProperty("test.logfile", null);
    }

    private static String read(File f) throws Exception {
        // Decodes with the platform default charset; the checks only look for ASCII text.
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void levelAndPackageFiltersDecideWhatIsWritten() throws Exception {
        // The global level drops entries below warn, but filter 1 lets debug through for classes
        // under com.elranex.common.io. IOUtil is in that package, so its debug entry is written,
        // while the info entry tagged with String is dropped.
        config.setProperty("fiper.system.loglevel", "warn");
        config.setProperty("fiper.system.logfilter.1", "debug:com.elranex.common.io");
        File file = tmp.newFile("app.log");
        DefaultFileSystemLog log = new DefaultFileSystemLog(file);
        List<Integer> seen = new ArrayList<>();
        log.addLogListener(e -> seen.add(e.getSeverity()));

        log.logInfo(new IString(String.class, 1, "plain info"));
        log.logDebug(new IString(IOUtil.class, 2, "io debug {0}", "detail"));
        log.logError(new IString(String.class, 3, "plain error"));
        log.close();

        String text = read(file);
        assertFalse(text.contains("plain info"));
        assertTrue(text.contains("<DEBUG>") && text.contains("io debug detail"));
        assertTrue(text.contains("<ERROR>") && text.contains("plain error"));
        // Listeners get only the entries that pass the filters, so the dropped info entry adds
        // nothing. The recorded severities are 0 for the debug entry and 3 for the error, in call
        // order.
        assertEquals(List.of(0, 3), seen);
    }

    @Test
    public void initLoggingSendsOutputAndTheSystemLogToTheFile() throws Exception {
        // The logs folder does not exist yet, so the test relies on initLogging to create it along
        // with the file.
        File file = new File(tmp.getRoot(), "logs/run.log");
        config.setProperty("test.logfile", file.getPath());
        // initLogging replaces System.out, System.err and the system log, so the current ones are
        // saved here and put back in the finally block; otherwise later tests would keep writing
        // into this file.
        PrintStream out = System.out, err = System.err;
        Log before = SysLog.getLog();
        try {
            assertEquals(file, DefaultSystemLog.initLogging("test.logfile", "default.log"));
            System.out.println("to stdout");
            SysLog.logError("to the system log");
        } finally {
            System.setOut(out);
            System.setErr(err);
            SysLog.setLog(before);
        }
        String text = read(file);
        assertTrue(text.contains("BEGIN LOGGING"));
        assertTrue(text.contains("to stdout"));
        assertTrue(text.contains("<ERROR>") && text.contains("to the system log"));
    }
}
