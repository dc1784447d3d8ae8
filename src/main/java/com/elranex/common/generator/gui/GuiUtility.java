/*
 * Saves a template stream to a file the user picks. saveTemplate asks for a destination in a save
 * dialog filtered to java files, copies the stream into a fixed temp file under
 * JarManager.TEMP_FILES_DIR, then copies that temp file to the chosen path. If the dialog is
 * cancelled, the stream is still copied and closed, but nothing is written to a destination.
 */
package com.elranex.common.generator.gui;

import com.elranex.common.FileExtensionFilter;
import com.elranex.common.generator.JarManager;
import com.elranex.common.io.IOUtil;
import com.elranex.common.utils.StreamUtils;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFileChooser;

public class GuiUtility
{
    private static final transient Class CLASS = GuiUtility.class;

    /** Not intended for outside consumption */
    private GuiUtility()
    {
    }
        
    public static void saveTemplate(
        Component component,
        String templateName,
        InputStream in)
    throws IOException
    {
        File f = fileSave(component, new File(templateName));
        // This copy runs whether or not a file was chosen, so the input stream is read to its end
        // and closed either way.
        String tempFileName = copyFileFromZipToDisk(in);

        if (f != null)
        {
            fileCopy(tempFileName, f.getPath());
        }
    }

    private static File fileSave(Component component, File selectedFile)
    {
        JFileChooser fileChooser = new JFileChooser(IOUtil.getLastOpenDir());
        FileExtensionFilter fileExtensionFilter = new FileExtensionFilter("java");

        fileExtensionFilter.setDescription(ResMgr.getMessage(CLASS, 96734, "Java source files"));
        fileChooser.setFileFilter(fileExtensionFilter);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (selectedFile != null)
        {
            fileChooser.setSelectedFile(selectedFile);
        }

        // Returns null if the user cancels or the dialog fails. On approval, the chosen file's
        // parent becomes the starting directory for the next chooser.
        if (fileChooser.showSaveDialog(component) ==
            JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile();
            IOUtil.setLastOpenDir(file.getParentFile());
            return file;
        }

        return null;
    }

    private static void fileCopy(String source, String dest) throws IOException
    {
        FileInputStream in = new FileInputStream(source);
        FileOutputStream out = new FileOutputStream(dest);

        StreamUtils.streamCopy(in, out);

        out.close();
        in.close();
    }

    public static String copyFileFromZipToDisk(InputStream in)
    throws IOException
    {
        File dir = new File(    JarManager.TEMP_FILES_DIR);
        // Every call writes to this same name, overwriting the previous copy, so the returned path
        // holds this stream's data only until the next call.
        File f = new File(dir, "tmpFile.tmp");

        IOUtil.mkdirs(f.getParentFile());

        FileOutputStream os = new FileOutputStream(f);

        byte[] b = new byte[1024];

        while (true)
        {
            int i = in.read(b);

            // With a 1024-byte buffer, read returns at least one byte or -1 at end of stream. This
            // branch therefore runs once, at the end, and closes both streams.
            if (i < 1)
            {
                os.flush();
                os.close();
                in.close();

                break;
            }

            os.write(b, 0, i);
        }

        String fullFileName = f.getAbsolutePath();

        return fullFileName;
    }
}
