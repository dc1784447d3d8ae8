package com.elranex.common.gui.export;

import com.elranex.common.FileExtensionFilter;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public abstract class AbstractExportToImageAction extends AbstractExportAction
{
    private static final transient Class CLASS = AbstractExportToImageAction.class;
    /**
     * Static, so the last chosen directory is shared by all image export actions.
     */
    private static File lastDir = null;
    private JFileChooser fileChooser;
    public static final String JPEG = "jpg";
    public static final String PNG = "png";
    private HashMap extensionMap = new HashMap();

    public AbstractExportToImageAction(Component parentComp)
    {
        super(parentComp, ResMgr.getMessage(CLASS, 48266, "Export to Image"), 'I', KeyEvent.CTRL_MASK);
        initializeFormats();
    }

    private void initializeFormats() {
        // The null key holds the fallback format used for unknown or missing extensions.
        extensionMap.put(null, PNG); // default expected format
        extensionMap.put("PNG", PNG);
        extensionMap.put("JPG", JPEG);
        extensionMap.put("JPEG", JPEG);
        // Localized spellings map to the same formats so that translated extensions are accepted
        // too.
        extensionMap.put(ResMgr.getMessage(CLASS, 91228, "PNG"), PNG);
        extensionMap.put(ResMgr.getMessage(CLASS, 68316, "JPG"), JPEG);
        extensionMap.put(ResMgr.getMessage(CLASS, 75642, "JPEG"), JPEG);
    }

    /**
      * Users can override this to allow the exporting of more file extensions.
      * @return   array of image file type extensions that are valid for exporting
      */
    protected String[] getFileExtensionList() {
        return new String[] {"png", "jpg", "jpeg"};    // enabled formats
    }

    /**
     * Lookup is case-insensitive because keys are stored uppercase; always returns a format while
     * the null entry stays present.
     */
    protected String getExtensionAssociation(String extension) {
        String format = null;
        if (extension != null)
            format = (String) extensionMap.get(extension.toUpperCase());
        if (format == null)
            format = (String) extensionMap.get(null); // default format spec, when no extension associated
        return (format);
    }

    protected void addExtensionAssociation(String extension, String format) {
        // The key is uppercased to match lookups; a null extension throws here.
        extensionMap.put(extension.toUpperCase(), format);
    }

    public void execute() throws ExportException
    {
        File f = null;
        // The chooser and its filter are created once and reused, so a change to
        // getFileExtensionList after the first run has no effect.
        if (fileChooser == null)
        {
            fileChooser = new JFileChooser();
            String [] fileExtensionList = getFileExtensionList();
            FileExtensionFilter fFilter = new FileExtensionFilter(fileExtensionList,
                    ResMgr.getMessage(CLASS, 84983, "Image files"));
            fileChooser.addChoosableFileFilter(fFilter);
        }
        if (lastDir == null)
            lastDir = IOUtil.getLastOpenDir();
        if (lastDir == null)
            lastDir = new File(System.getProperty("user.dir"));
        fileChooser.setCurrentDirectory(lastDir);
        // Pre-fills "image.png" so the default name matches the default format.
        fileChooser.setSelectedFile(new File(lastDir, "image.png"));
        int returnVal = fileChooser.showSaveDialog(getParentComponent());
        if (returnVal == JFileChooser.APPROVE_OPTION)
            f = fileChooser.getSelectedFile();
        else
            return;

        if (f == null)
            return;

        // save last directory selected
        File file = f;
        lastDir = file.getAbsoluteFile().getParentFile();

        // Get the image format to be written, based on file extension
        String fileName = file.getName();
        String extension = null;
        int dot_idx = fileName.lastIndexOf('.');
        // An extension needs a dot that is neither first nor last, e.g. "plot.jpg" gives "jpg"
        // while ".png" and "plot." give none.
        if (dot_idx > 0 && (dot_idx+1) < fileName.length())
            extension = fileName.substring(dot_idx+1);
        // Map extension to internally understood format key
        String format = getExtensionAssociation(extension);
        // Apply default format if no extension associated with name!
        if (extension == null && format != null)
        {
            // Files without an extension get the default format appended, e.g. "plot" becomes
            // "plot.png".
            file = new File(lastDir, fileName + "." + format);
        }

        if (file.exists())
        {
            String msg = ResMgr.getMessage(CLASS, 5588,
                    "The file {0} already exists.\nDo you want to overwrite this file?", file.getName());
            String title = ResMgr.getMessage(CLASS, 90842,
                    "Overwrite File?");
            // The prompt is parented to the chooser; any answer other than Yes abandons the
            // export.
            int overwrite = JOptionPane.showConfirmDialog(fileChooser, msg, title, JOptionPane.YES_NO_OPTION);
            if (overwrite != JOptionPane.YES_OPTION)
                return;
        }

        // Finally export to image file
        if (!exportToImage(file, format))
        {
            throw new ExportException(new IString(CLASS, 68802, "Error occured while exporting to text file."));
        }
    }

    /**
     * @param file The file to which the image would be written out
     * @param format The format of image thet should be written out.
     * @return True, if the file was written successfully, false otherwise.
     */
    protected abstract boolean exportToImage(File file, String format) throws ExportException;
}
