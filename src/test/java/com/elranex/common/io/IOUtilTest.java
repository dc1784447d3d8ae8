/*
 * Exercises IOUtil on a JUnit temporary folder: files are written, copied, read back, copied as a
 * tree, unpacked from in-memory zips and deleted, then the directory lock and the file-name
 * helpers are checked. The zip helper builds each one-entry archive in memory, so no archive file
 * is written. A second test copies content out of a FileOutputStream through StreamUtils. The last
 * test expects extraction to refuse an entry whose name leads out of the target folder.
 */
package com.elranex.common.io;

import static org.junit.Assert.*;

import com.elranex.common.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Closing the ZipOutputStream at the end of the try block finishes the archive, so only then
     * are the bytes complete enough to reopen as a ZipInputStream that has not yet read its single
     * entry.
     */
    private static ZipInputStream zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write(text.getBytes());
        }
        return new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void filesDirectoriesZipsLocksAndNames() throws Exception {
        File src = tmp.newFolder("src");
        File a = new File(src, "sub/a.txt");
        IOUtil.makeDirs(a.getParentFile());
        IOUtil.writeFile(new ByteArrayInputStream("alpha".getBytes()), a);
        IOUtil.copyFile(a, new File(src, "b.txt"));
        assertEquals("alpha", new String(IOUtil.readFile(new File(src, "b.txt").getPath())));

        File dst = new File(tmp.getRoot(), "dst");
        IOUtil.copyDir(src, dst);
        // The copy holds sub/a.txt and b.txt, and countDir is expected to report 2 for it.
        assertEquals(2, IOUtil.countDir(dst));
        assertEquals("alpha", new String(IOUtil.readFile(new File(dst, "sub/a.txt").getPath())));

        IOUtil.extractZip(zip("z/c.txt", "gamma"), dst, false);
        assertEquals("gamma", new String(Files.readAllBytes(new File(dst, "z/c.txt").toPath())));
        assertTrue(IOUtil.deleteDirectory(dst));
        assertFalse(dst.exists());

        // While the first handle is held, a second lock on the same folder is expected to return
        // null.
        IOUtil.LockHandle lock = IOUtil.lockDirectory(src);
        assertNotNull(lock);
        assertNull(IOUtil.lockDirectory(src));
        lock.release();

        assertTrue(IOUtil.getLocalTempDirectory().isDirectory());
        // For /x/y/report.txt the three helpers are expected to give report, /x/y and txt, and
        // scrubFileName turns each of * and ? into an underscore.
        assertEquals("report", IOUtil.extractFileNamePart("/x/y/report.txt"));
        assertEquals("/x/y", IOUtil.extractFileDirPart("/x/y/report.txt"));
        assertEquals("txt", IOUtil.extractFileExtensionPart("/x/y/report.txt"));
        assertEquals("a_b_c.txt", IOUtil.scrubFileName("a*b?c.txt"));
        assertTrue(IOUtil.getEncodingList().length > 0);
    }

    @Test
    public void writtenContentCopiedFromAFileOutputStream() throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(tmp.newFile("w.txt"), "rw")) {
            FileOutputStream out = new FileOutputStream(file.getFD());
            out.write("alpha".getBytes());
            ByteArrayOutputStream copy = new ByteArrayOutputStream();
            StreamUtils.streamCopy(out, copy);
            assertEquals("alpha", copy.toString());
        }
    }

    @Test(expected = ElranexIOException.class)
    public void zipEntriesOutsideTheTargetAreRefused() throws Exception {
        // The entry name ../evil.txt climbs above the folder t, and with the last argument true
        // the extraction is expected to throw ElranexIOException.
        IOUtil.extractZip(zip("../evil.txt", "x"), tmp.newFolder("t"), true);
    }
}
