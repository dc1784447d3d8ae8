/*
 * Runs CommandLineParser, which fills a Properties object, over plain args, an @ file of further
 * args, and tag:value and tag=value forms, and checks how it reports bad input.
 */
package com.elranex.common;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandLineParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void argsAndFileGiveProperties() throws Exception {
        File args = tmp.newFile("args.txt");
        // The file holds a comment line, a quoted value with a space, and a colon-joined tag and
        // value. All of these are expected to parse without error.
        Files.write(args.toPath(), "# logon\n-user \"Ann Lee\"\n-loglevel:debug\n".getBytes());
        Properties p = new Properties();
        CommandLineParser clp = new CommandLineParser(p, true);
        clp.parse(new String[] {"-profile", "local", "@" + args.getPath(), "-pw=secret"});
        assertFalse(clp.getErrorMsg(), clp.hadError());
        assertEquals("local", p.getProperty("fiper.logon.profile"));
        assertEquals("Ann Lee", p.getProperty("fiper.logon.prop.user"));
        assertEquals("debug", p.getProperty("fiper.system.loglevel"));
        assertEquals("secret", p.getProperty("fiper.logon.prop.pw"));
        assertTrue(clp.getHelpMsg().contains("profile"));
    }

    @Test
    public void unknownTagsMissingValuesAndOpenQuotesAreErrors() {
        CommandLineParser clp = new CommandLineParser(new Properties(), true);
        // The unknown tag, its stray value, and -user with no value after it should all count as
        // unrecognized.
        clp.parse(new String[] {"-nosuch", "x", "-user"});
        assertTrue(clp.hadError());
        assertEquals(3, clp.getUnrecognizedArgs().length);
        assertTrue(clp.getErrorMsg(), clp.getErrorMsg().contains("nosuch"));
        assertTrue(clp.getErrorMsg(), clp.getErrorMsg().contains("value missing"));

        CommandLineParser quoted = new CommandLineParser(new Properties(), true);
        // An unclosed quote is expected to be an error that sets no property.
        quoted.parseLine("-user \"open");
        assertTrue(quoted.hadError());
        assertNull(quoted.getProperty("fiper.logon.prop.user"));
    }
}
