/*
 * Shows a Swing save dialog whose filters are the report output formats: text or HTML written into
 * a folder, plus a Word document when Word is detected. Each constructor calls init. init sets the
 * title, registers the filters, hides the all-files entry and preselects a filter from the stored
 * preference. The overridden setFileFilter keeps the selection mode in step with the filter.
 * getFormat turns the current filter back into the codes 0, 1 or 2 that init reads from the
 * preference.
 */
package com.elranex.common.report.helpers;

import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

@SuppressWarnings("serial")
public class ReportFileChooser extends JFileChooser {

    private static final transient Class<?> CLASS = ReportFileChooser.class;

    /**
     * Accepts directories only, so the folder-based formats list nothing but folders.
     */
    private FileFilter txtFilter = new FileFilter() {
        public boolean accept(File f) {
            return f.isDirectory();
        }

        public String getDescription() {
            return ResMgr.getMessage(CLASS, 84102, "Text File and Images in a Folder");
        }

    };

    private FileFilter htmlFilter = new FileFilter() {
        public boolean accept(File f) {
            return f.isDirectory();
        }

        public String getDescription() {
            return ResMgr.getMessage(CLASS, 10006, "HTML File and Images in a Folder");
        }

    };

    /**
     * Shows directories so the user can navigate, plus files whose extension passes
     * MSOfficeUtil.isWordExtension. The extension is taken from the last dot and keeps the dot, so
     * "a.b.docx" gives ".docx"; names without a dot are rejected.
     */
    private FileFilter wordFilter = new FileFilter() {
        public boolean accept(File f) {
            if (f.isDirectory())
                return true;

            String name = f.getName();
            int idx = name.lastIndexOf('.');

            if (idx > -1)
                return MSOfficeUtil.isWordExtension(name.substring(idx));
            else
                return false;
        }

        public String getDescription() {
            return ResMgr.getMessage(CLASS, 86229, "Microsoft Word Document");
        }
    };

    /**
     * Constructor
     */
    public ReportFileChooser() {
        super();
        init();
    }

    /**
     * Constructor
     */
    public ReportFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
        init();
    }

    /**
     * Constructor
     */
    public ReportFileChooser(java.io.File currentDirectory) {
        super(currentDirectory);
        init();
    }

    /**
     * Constructor
     */
    public ReportFileChooser(FileSystemView fsv) {
        super(fsv);
        init();
    }

    /**
     * Constructor
     */
    public ReportFileChooser(java.io.File currentDirectory, FileSystemView fsv) {
        super(currentDirectory, fsv);
        init();
    }

    /**
     * Constructor
     */
    public ReportFileChooser(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
        init();
    }

    /**
     * @return internal format descriptor
     */
    public int getFormat() {
        FileFilter ff = this.getFileFilter();
        // The anonymous filters keep Object.equals, so this compares identity. Any other filter,
        // including txtFilter, maps to 0.
        if (ff.equals(wordFilter))
            return 2;
        else if (ff.equals(htmlFilter))
            return 1;
        else
            return 0;
    }

    /**
     * Sets the file filter and the matching file selection mode:
     * 
     * JFileChooser.FILES_ONLY for Word documents, JFileChooser.DIRECTORIES_ONLY
     * for the folder based formats
     */
    public void setFileFilter(FileFilter filter) {
        // The filter must not be null, or the equals call throws. Any filter other than wordFilter
        // gives directory-only selection, because the text and HTML formats are saved into a
        // folder.
        super.setFileFilter(filter);
        if (filter.equals(wordFilter))
            this.setFileSelectionMode(FILES_ONLY);
        else
            this.setFileSelectionMode(DIRECTORIES_ONLY);
    }

    // -------------------------------------------------------------------------
    // Helper Methods
    // -------------------------------------------------------------------------

    /**
     * Initialization tasks
     */
    private void init() {

        this.setDialogTitle(ResMgr.getMessage(CLASS, 27387, "Generate Report"));
        this.addChoosableFileFilter(txtFilter);
        this.addChoosableFileFilter(htmlFilter);

        // The result is also used in the switch below, so a Word preference is honoured only when
        // the Word filter was registered.
        boolean haveWord = MSOfficeUtil.isWordInstalled();
        if (haveWord)
            this.addChoosableFileFilter(wordFilter);

        // With the all-files entry removed, only the report formats can be chosen, and getFormat
        // always sees one of them.
        this.setAcceptAllFileFilterUsed(false);

        // Falls back to 0, the text format, when no preference is stored.
        int format = PreferencesMgr.getInt("ReportGenerationPref", "ReportFormat", 0);
        switch(format) {
            // With no break outside the if, a stored 2 on a machine without Word falls through to
            // case 1 and preselects HTML.
            case 2:
                if (haveWord) {
                    this.setFileFilter(wordFilter);
                    break;
                }
            case 1:
                this.setFileFilter(htmlFilter);
                break;
            default:
                this.setFileFilter(txtFilter);
        }
    }
}
