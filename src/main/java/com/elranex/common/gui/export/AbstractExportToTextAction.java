/*
 * Exports table data to a text file the user picks in a save dialog. The chosen file's extension
 * is looked up in two maps: one gives the column delimiter and the other the output format. Both
 * choices are then passed to exportText. The last-used directory is held in a static field, so
 * every instance of the class shares it between exports. Any failure while creating or writing the
 * file is rethrown as an ExportException.
 */
package com.elranex.common.gui.export;

import com.elranex.common.FileExtensionFilter;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Exports a table to a text file.  Implemented using PrintWriter.
 */
public abstract class AbstractExportToTextAction extends AbstractExportTableDataAction
{
    private static final transient Class CLASS = AbstractExportToTextAction.class;
    /**
     * Static, so the last directory carries over between instances and calls.
     */
    private static File lastDir = null;
    /**
     * Created on the first execute and then reused, so the file filter is added only once.
     */
    private JFileChooser fileChooser;
    /**
     * Upper-case extension to delimiter; the null key holds the default.
     */
    private HashMap extensionMap = new HashMap();
    /**
     * Upper-case extension to format name; the null key gives TEXT_FORMAT.
     */
    private HashMap formatMap = new HashMap();

    public AbstractExportToTextAction(Component parentComp)
    {
        super(parentComp, ResMgr.getMessage(CLASS, 1436, "Export to Text File"), 'R', KeyEvent.CTRL_MASK);
        initializeFormats();
    }

    public void execute() throws ExportException
    {
        File f = null;

        if (fileChooser == null)
        {
            fileChooser = new JFileChooser();
            String [] fileExtensionList = getFileExtensionList();
            FileExtensionFilter fFilter = new FileExtensionFilter(fileExtensionList,
                    ResMgr.getMessage(CLASS, 41827, "Data files"));
            fileChooser.addChoosableFileFilter(fFilter);
        }

        // Fallback order: the directory from the previous export, then IOUtil's last open
        // directory, then the working directory.
        if (lastDir == null)
            lastDir = IOUtil.getLastOpenDir();
        if (lastDir == null)
            lastDir = new File(System.getProperty("user.dir"));
        fileChooser.setCurrentDirectory(lastDir);
        int returnVal = fileChooser.showSaveDialog(getParentComponent());
        if (returnVal == JFileChooser.APPROVE_OPTION)
            f = fileChooser.getSelectedFile();
        else
            return;

        if (f == null)
            return;

        // save last directory selected
        File file = f;
        // Remembered before ".txt" may be appended; the parent directory is the same either way.
        lastDir = file.getAbsoluteFile().getParentFile();

        // default text file extension
        if (file.getName().indexOf(".") < 0)
            file = new File(file.getAbsolutePath() + ".txt");

        // process extension mapping
        String fileName = file.getName();
        String extension = null;
        // An extension exists only when the dot is neither first nor last. "data.csv" gives "csv",
        // while ".csv" and "data." give null and so get the default tab delimiter and text format.
        int dot_idx = fileName.lastIndexOf('.');
        if (dot_idx > 0 && (dot_idx+1) < fileName.length())
            extension = fileName.substring(dot_idx+1);

        // For example, "report.csv" gets ", " with the default text format, and "report.html" gets
        // "" with the html format.
        String delimiter = getExtensionDelimiter(extension);
        String format = getFormat(extension);

        PrintWriter pw_out = null;

        try
        {
            //see if overwriting existing file.  If the answer is yes continue and if the answer is no exit exporting
            // process.
            if (!file.exists())
            {
                file.createNewFile();
            }
            else
            {
                String msg = ResMgr.getMessage(CLASS, 5588,
                        "The file {0} already exists.\nDo you want to overwrite this file?", file.getName());
                String title = ResMgr.getMessage(CLASS, 90842,
                        "Overwrite File?");
                int overwrite = JOptionPane.showConfirmDialog(fileChooser, msg,
                        title, JOptionPane.YES_NO_OPTION);
                // Returning here still runs the finally block; pw_out is null, so nothing is
                // closed.
                if (overwrite != JOptionPane.YES_OPTION)
                {
                    return;
                }
                file.createNewFile();
            }

            // FileWriter truncates any existing content, so an approved overwrite replaces the
            // whole file.
            FileWriter fos_out = new FileWriter(file);
            BufferedWriter bw_out = new BufferedWriter(fos_out);
            pw_out = new PrintWriter(bw_out);
            exportText(pw_out, delimiter, format);
            // The data is flushed first so that checkError covers every write, including buffered
            // ones.
            pw_out.flush();
            // PrintWriter keeps write errors, such as a full disk, to itself.
            if (pw_out.checkError())
                throw new IOException(file.getPath());
        } catch (Exception ex) {
            // Any exception is wrapped, including the IOException raised from checkError and the
            // one from file creation.
            throw new ExportException(ex,
                    new IString(CLASS, 94388, "Error exporting TableData to text output file."));
        } finally {
            try{
                if (pw_out != null)
                    pw_out.close();
            } catch (Exception ex) {
            }
        }
    }

    private void initializeFormats() {
        // map format specs
        formatMap.put(null, TEXT_FORMAT);
        formatMap.put("HTML", HTML_FORMAT);
        // map delimiter specs
        String Tab = "\t";
        // The comma delimiter includes a trailing space.
        String Comma = ", ";
        String Null = "";
        extensionMap.put(null, Tab); // default delimiter
        extensionMap.put("TXT", Tab);
        extensionMap.put("DAT", Tab);
        extensionMap.put("DB", Tab);
        extensionMap.put("CSV", Comma);
        // HTML gets an empty delimiter; exportToHtml does not use the delimiter.
        extensionMap.put("HTML", Null);
        // Localized names are added next to the fixed keys. Lookups upper-case the extension
        // before matching.
        extensionMap.put(ResMgr.getMessage(CLASS, 48761, "TXT"), Tab);
        extensionMap.put(ResMgr.getMessage(CLASS, 91765, "DAT"), Tab);
        extensionMap.put(ResMgr.getMessage(CLASS, 56034, "DB"), Tab);
        extensionMap.put(ResMgr.getMessage(CLASS, 85863, "CSV"), Comma);
        extensionMap.put(ResMgr.getMessage(CLASS, 3579, "HTML"), Null);
    }

    /**
      * Users can override this to allow the exporting of more file extensions.
      * @return   array of text file extensions that are valid for exporting
      */
    protected String[] getFileExtensionList() {
        // This list only feeds the chooser filter. New delimiters must be mapped through
        // addExtensionDelimiter.
        return new String[] {"txt", "dat", "db", "csv", "html"};
    }

    /**
      * Users can override this to map more file extensions to delimiters.
      * @param extension file extension like 'txt', 'html'
      * @return delimiter to be used for the extension
      */
    protected String getExtensionDelimiter(String extension) {
        String delimiter = null;
        // Matching is case-insensitive because the extension is upper-cased. An unknown or null
        // extension falls back to the tab delimiter.
        if (extension != null)
            delimiter = (String) extensionMap.get(extension.toUpperCase());
        if (delimiter == null)
            delimiter = (String) extensionMap.get(null); // default one
        return (delimiter);
    }

    protected void addExtensionDelimiter(String extension, String delimiter) {
        // The extension must not be null, since it is upper-cased; an existing mapping is
        // replaced.
        extensionMap.put(extension.toUpperCase(), delimiter);
    }

    protected String getFormat(String extension) {
        String format = null;
        // Only "HTML" maps to the html format; every other extension gives "default" text.
        if (extension != null)
            format = (String) formatMap.get(extension.toUpperCase());
        if (format == null)
            format = (String) formatMap.get(null); // default format spec, when no extension associated
        return (format);
    }
}
