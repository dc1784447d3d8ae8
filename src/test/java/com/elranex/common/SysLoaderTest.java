/*
 * Checks that SysLoader.main loads a class from the jar named by the syspath system property and
 * runs that class's main with the remaining arguments. The test compiles a tiny class at run time,
 * packs it into a jar, and reads back a system property the class sets. Because it uses the system
 * Java compiler, it needs a JDK rather than a bare runtime.
 */
package com.elranex.common;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SysLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainRunsAClassFromTheSyspathJar() throws Exception {
        File src = tmp.newFile("Greeter.java");
        Files.write(src.toPath(), ("public class Greeter { public static void main(String[] a) {"
                + " System.setProperty(\"greeter.said\", String.join(\" \", a)); } }").getBytes());
        // The compiler returns 0 on success; with no output folder given, the class file lands
        // next to the source, which is where the jar step reads it.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
        File jar = tmp.newFile("greeter.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("Greeter.class"));
            out.write(Files.readAllBytes(new File(tmp.getRoot(), "Greeter.class").toPath()));
        }
        System.setProperty("syspath", jar.getPath());
        try {
            SysLoader.main(new String[] {"Greeter", "hello", "world"});
        } finally {
            // syspath is cleared even if main throws, so the setting does not reach other tests.
            System.clearProperty("syspath");
        }
        assertEquals("hello world", System.getProperty("greeter.said"));
        // Calling getLoader on the SysLoader class that the loader itself resolves must return
        // that same loader object, so both lookups see one shared instance.
        assertSame(SysLoader.getLoader(), SysLoader.getLoader().loadClass(SysLoader.class.getName())
                .getMethod("getLoader").invoke(null));
    }
}
