/*
 * Builds a file chooser for zmf model files and zrf result files and resolves what the user
 * selected into files that exist on disk. A name that does not exist is retried with each known
 * extension in turn. getModelFiles gathers both the multi-selection and the single selection into
 * one list without duplicates. It records the folder of the last file it resolved through IOUtil,
 * which init then uses as the starting folder of later choosers, and it warns about names it could
 * not resolve. On Windows a PreviewPane accessory follows the chooser's selection events and
 * switches among four cards: a model summary, a job summary, a plain-text view button and a
 * message. Each selection change starts a new worker thread that fills the card for the file that
 * was current at that moment.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.FileExtensionFilter;
import com.elranex.common.Util;
import com.elranex.common.VersionInfo;
import com.elranex.common.gui.ETextArea;
import com.elranex.common.io.IOUtil;
import com.elranex.common.utils.DateGroupingUtil;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.model.ContentsSummary;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.ModelLoadOptions;
import com.elranex.sdk.model.ModelProperties;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;
import com.elranex.system.sdk.model.ModelLoadOptionsImpl;

import de.schlichtherle.util.zip.ZipEntry;
import de.schlichtherle.util.zip.ZipFile;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * ModelFileChooser.java
 *
 * This class creates a FileChooser with standard file filters for the
 * model and result files.
 */
public class ModelFileChooser extends JFileChooser
{
    /**
     * Key passed to every ResMgr.getMessage lookup in this file, inner class included, together
     * with a numeric message id and a fallback text.
     */
    private static final transient Class CLASS = ModelFileChooser.class;
    /**
     * Extensions addFileToList tries, in this order, when a selected name does not exist. The
     * first candidate that exists wins, so if both run.zmf and run.zip exist, a typed "run"
     * resolves to run.zmf.
     */
    private static final String [] FILE_EXTS = {"zmf", "zrf", "zip", "xml"};

    /**
     * Owner component for showOpenDialog. The warning and preview dialogs use the chooser itself
     * as parent, not this component.
     */
    private Component parentComp = null;
    /**
     * Filter that accepts both zmf and zrf. It and the next two are built once in init, and the
     * setDefault and remove methods act on these same instances.
     */
    private FileExtensionFilter fiperAllFilter = null;
    private FileExtensionFilter fiperModelFilter = null;
    private FileExtensionFilter fiperResultsFilter = null;

    /**
     * Same as the two-argument constructor with no extra filters, so only the three standard
     * filters are offered.
     */
    public ModelFileChooser(Component c)
    {
        this(c, null);
    }

    /**
     * Any extraFilters are offered after the three standard ones, in array order. A null array is
     * allowed and adds nothing.
     */
    public ModelFileChooser(Component c, FileExtensionFilter[] extraFilters)
    {
        parentComp = c;
        init(extraFilters);
    }

    /**
     * Reads the chooser's current selection, so it is meant to run after the dialog has been
     * approved. The result holds existing files only: first those resolved from getSelectedFiles
     * in array order, then the single selected file if it is not already in the list. For example,
     * selecting "a.zmf" and typing "b" when b.zrf exists gives [a.zmf, b.zrf]. Names that resolve
     * to nothing are collected and shown in one modal warning before the method returns. The files
     * that did resolve are still returned.
     */
    public List<File> getModelFiles()
    {
        List<File> models = new ArrayList<File>();
        File lastFile = null;
        String lastFileName = null;
        List<String> missingFileNames = new ArrayList<String>();
        File[] selFiles = getSelectedFiles();
        for (int ndx = 0; ndx < selFiles.length; ndx++)
        {
            // tmp is the resolved file (perhaps with an extension added) or null when no candidate
            // exists.
            File tmp = addFileToList(selFiles[ndx], models);
            if (tmp != null)
            {
                lastFile = tmp;
            }
            else
            {
                // The warning shows the name as selected, not any of the extended candidates that
                // were tried.
                missingFileNames.add(selFiles[ndx].getName());
            }
        }
        // With nothing selected getSelectedFile may return null; addFileToList then returns null
        // and nothing is reported as missing.
        File selFile = getSelectedFile();
        // The single selection goes through the same resolver. Because addFileToList skips files
        // the list already holds, a file that also appears in the multi-selection is added only
        // once.
        File tmp = addFileToList(selFile, models);
        if (tmp != null)
        {
            lastFile = tmp;
        }
        else if (selFile != null)
        {
            missingFileNames.add(selFile.getName());
        }

        // Only the last file that resolved sets the remembered folder, so with several files from
        // one folder the next chooser opens there. If nothing resolved, the remembered folder is
        // left unchanged.
        if (lastFile != null)
        {
            IOUtil.setLastOpenDir(lastFile.getParentFile());
        }
        // One missing name uses a singular message. Several are joined with bare commas, so
        // missing "a" and "b" become "a,b" inside the plural message.
        if (missingFileNames.size() > 0)
        {
            // warn that some of the selected files don't exist...
            String msg = "";
            if (missingFileNames.size() == 1)
            {
                msg = ResMgr.getMessage(CLASS, 36550, "The file {0} does not exist",
                        missingFileNames.get(0));
            }
            else
            {
                String fileNames = missingFileNames.get(0);
                for (int ndx = 1; ndx < missingFileNames.size(); ndx++)
                    fileNames += ("," + missingFileNames.get(ndx));
                msg = ResMgr.getMessage(CLASS, 25873, "The {0} files do not exist",
                        fileNames);
            }
            String warnTxt = ResMgr.getMessage(CLASS, 30304, "warning");
            // The dialog is modal and parented on the chooser, so the caller gets the list only
            // after the user dismisses the warning.
            JOptionPane.showMessageDialog(this, msg, warnTxt, JOptionPane.ERROR_MESSAGE);
        }
        return models;
    }

    /**
     * Opens the dialog over parentComp. On approval it returns getModelFiles(). On cancel, close
     * or error it returns a new empty list, never null, so callers can iterate without a check.
     */
    public List<File> showDialogAndGetModelFiles()
    {
        if (showOpenDialog(parentComp) == JFileChooser.APPROVE_OPTION)
        {
            List<File> models = getModelFiles();
            return models;
        }
        else
        {
            return new ArrayList<File>();
        }
    }

    /**
     * Makes the zmf-plus-zrf filter the active one. The removeFilter methods below take a filter
     * out of the choosable list.
     */
    public void setDefaultFilterFiperFiles()
    {
        setFileFilter(fiperAllFilter);
    }

    /**
     * Makes the zmf-only filter the active one.
     */
    public void setDefaultFilterZMF()
    {
        setFileFilter(fiperModelFilter);
    }

    /**
     * Makes the zrf-only filter the active one.
     */
    public void setDefaultFilterZRF()
    {
        setFileFilter(fiperResultsFilter);
    }

    public void removeFilterFiperFiles()
    {
        removeChoosableFileFilter(fiperAllFilter);
    }

    public void removeFilterZMF()
    {
        removeChoosableFileFilter(fiperModelFilter);
    }

    public void removeFilterZRF()
    {
        removeChoosableFileFilter(fiperResultsFilter);
    }

    /**
     * Resolves one selected file to an existing file, adds it to list unless the list already
     * holds an equal File, and returns it. It returns null for a null input or when neither the
     * file nor any extended candidate exists. An existing input is returned unchanged. A candidate
     * is built from the lowercased absolute path, so its case can differ from what was typed.
     */
    private File addFileToList(File file, List<File> list)
    {
        if (file == null)
        {
            return null;
        }
        File newFile = file;
        // The loop stops as soon as newFile exists, so an existing input never enters it and later
        // extensions are not tried once a candidate is found.
        for (int ndx = 0; !newFile.exists() && (ndx < FILE_EXTS.length); ndx++)
        {
            // Each candidate is built from the original path, not the previous candidate, so
            // extensions do not stack. A missing "Run" yields "run.zmf", then "run.zrf", "run.zip"
            // and "run.xml", never "run.zmf.zrf".
            String fileName = file.getAbsolutePath().toLowerCase();
            // When the path already ends with this extension no candidate is made. newFile keeps
            // its previous value, which the loop condition has already shown not to exist. So a
            // missing "x.zip" tries x.zip.zmf, x.zip.zrf and x.zip.xml.
            if (!fileName.endsWith("." + FILE_EXTS[ndx]))
            {
                fileName += "." + FILE_EXTS[ndx];
                newFile = new File(fileName);
            }
        }

        // After the loop newFile is either the first existing candidate or a path known not to
        // exist, so this test decides the result.
        if (newFile.exists())
        {
            // contains uses File.equals, which compares abstract paths.
            if (!list.contains(newFile))
            {
                list.add(newFile);
            }
            return newFile;
        }
        else
        {
            return null;
        }
    }

    /**
     * Builds the three standard filters with descriptions that include the product name from
     * VersionInfo and adds them, then any extra filters. JFileChooser.addChoosableFileFilter also
     * makes each added filter the current one, so after init the active filter is the last one
     * added: the zrf filter, or the last extra filter. The setDefaultFilter methods exist to
     * change that.
     */
    private void init(FileExtensionFilter[] extraFilters)
    {
        VersionInfo versionInfo = VersionInfo.instance();
        String productName = versionInfo.getProductName();
        String allFileMsg = ResMgr.getMessage(CLASS, 25349, "All {0} Files", productName);
        String zmfMsg = ResMgr.getMessage(CLASS, 8979, "{0} Models", productName);
        String zrfMsg = ResMgr.getMessage(CLASS, 2502, "{0} Results", productName);
        // The combined filter takes an array of extensions, and the other two take a single
        // extension.
        fiperAllFilter = new FileExtensionFilter(new String[]{"zmf", "zrf"}, allFileMsg);
        fiperModelFilter = new FileExtensionFilter("zmf", zmfMsg);
        fiperResultsFilter = new FileExtensionFilter("zrf", zrfMsg);
        addChoosableFileFilter(fiperAllFilter);
        addChoosableFileFilter(fiperModelFilter);
        addChoosableFileFilter(fiperResultsFilter);

        if (extraFilters != null) {
            for (int ndx = 0; ndx < extraFilters.length; ndx++)
            {
                addChoosableFileFilter(extraFilters[ndx]);
            }
        }

        // Starts in the folder that getModelFiles last recorded through IOUtil, shared by every
        // chooser built this way.
        setCurrentDirectory(IOUtil.getLastOpenDir());

        // Enable the preview pane of a FileOpen dialog on
        // the Windows platform only...
        if (Util.isWindowsPlatform())
        {
            // The pane registers itself as a property listener on this chooser in its own init.
            // Without this line no preview is built and selection events are not followed.
            setAccessory(new PreviewPane());
        }
    }

    /**
     * Accessory panel that follows the chooser's selection. It keeps curFile, the file now being
     * previewed, and curFiles, the files of the current multi-selection, so that it can tell which
     * file was just added. Each change starts a worker thread that shows one of four cards in a
     * CardLayout. The Log and View Contents buttons read curFile at the moment they are clicked.
     */
    private class PreviewPane extends JPanel implements PropertyChangeListener {

        /**
         * Card names used both when the cards are added in init and when layoutMgr.show selects
         * them, so the two uses must match.
         */
        static final String CARD_MODEL_PREVIEW = "modelPreview";
        static final String CARD_JOB_PREVIEW = "jobPreview";
        static final String CARD_PLAIN_TEXT_PREVIEW = "plainPreview";
        static final String CARD_NO_PREVIEW = "noPreview";

        /**
         * File now previewed and read by the Log and View Contents buttons. It is written in
         * propertyChange and can be null when the selection is cleared.
         */
        private File curFile = null;
        /**
         * Files seen in the current multi-selection. propertyChange compares it with each new
         * array to find the newly added file.
         */
        private Set<File> curFiles = new HashSet<File>();
        /**
         * CardLayout of this pane, used by every preview method. The build methods declare a local
         * GridBagLayout with the same name, which hides this field inside them.
         */
        private CardLayout layoutMgr = new CardLayout();

        /**
         * Label and value pairs of the model card. previewModel hides a pair when its value is
         * empty so that the row collapses.
         */
        private JLabel lblName = new JLabel("", SwingConstants.RIGHT);
        private JLabel lblVersion = new JLabel("", SwingConstants.RIGHT);
        private JLabel lblRoot = new JLabel("", SwingConstants.RIGHT);
        private JLabel lblContents = new JLabel("", SwingConstants.RIGHT);
        private JLabel lblDescription = new JLabel("", SwingConstants.RIGHT);
        private ETextArea taName = new ETextArea();
        private ETextArea taVersion = new ETextArea();
        private ETextArea taRoot = new ETextArea();
        private ETextArea taContents = new ETextArea();
        private ETextArea taDescription = new ETextArea();
        /**
         * Scroll pane around taDescription. Its border is also reused on the other text areas so
         * that they look alike.
         */
        private JScrollPane spDescription = new JScrollPane();

        /**
         * Label and value pairs of the job card, filled by previewJob. taNoPreview holds the
         * message of the no-preview card.
         */
        private JLabel lblJobId = new JLabel("", SwingConstants.RIGHT);
        private JLabel lblModelName = new JLabel("", SwingConstants.RIGHT);
        private JLabel lblJobUser = new JLabel("", SwingConstants.RIGHT);
        private JLabel lblFiles = new JLabel("", SwingConstants.RIGHT);
        private JLabel lblJobTime = new JLabel("", SwingConstants.RIGHT);
        private ETextArea taJobId = new ETextArea();
        private ETextArea taJobModelName = new ETextArea();
        private ETextArea taJobUser = new ETextArea();
        private ETextArea taJobIncludeFiles = new ETextArea();
        private ETextArea taJobTimes = new ETextArea();
        private ETextArea taNoPreview = new ETextArea();
        /**
         * Button handler on the job card that shows the export log of curFile.
         */
        private ActionListener btnLogListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                showJobLog();
            }
        };

        /**
         * Button handler on the plain-text card that shows the first lines of curFile.
         */
        private ActionListener btnViewDescListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                showPlainTextContents();
            }
        };

        public PreviewPane()
        {
            init();
        }

        /**
         * Only the two selection properties lead to a refresh. All other chooser property events
         * leave doUpdate false and change nothing.
         */
        public void propertyChange(PropertyChangeEvent propertyChangeEvent)
        {
            boolean doUpdate = false;
            String prop = propertyChangeEvent.getPropertyName();
            if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop))
            {
                // A single-selection change replaces the set with just this file. The new value
                // may be null when the selection is cleared, and the worker then shows "No file is
                // selected".
                doUpdate = true;
                curFiles.clear();
                curFile = (File) propertyChangeEvent.getNewValue();
                curFiles.add(curFile);
            }
            if (JFileChooser.SELECTED_FILES_CHANGED_PROPERTY.equals(prop))
            {
                doUpdate = true;
                File[] inFiles = (File[]) propertyChangeEvent.getNewValue();
                if ((inFiles != null) && (inFiles.length > 0))
                {
                    // A larger array is taken as a file added to the selection. The first file not
                    // yet in the set becomes current and is added. For example, {a,b} followed by
                    // [a,b,c] makes c current. Only one unseen file is taken per event.
                    if (inFiles.length > curFiles.size())
                    {
                        // the new array is bigger...
                        for (int ndx = 0; ndx < inFiles.length; ndx++)
                        {
                            if (!curFiles.contains(inFiles[ndx]))
                            {
                                curFile = inFiles[ndx];
                                curFiles.add(curFile);
                                break;
                            }
                        }
                    }
                    else
                    {
                        // using new array as current array
                        curFile = inFiles[inFiles.length - 1];
                        // A same-size or smaller array is taken as a new selection. Its last
                        // element becomes current and the set is rebuilt from the array. For
                        // example, [a,b,c] followed by [a,c] makes c current.
                        Set<File> tmpFiles = new HashSet<File>();
                        for (int ndx = 0; ndx < inFiles.length; ndx++)
                        {
                            tmpFiles.add(inFiles[ndx]);
                        }
                        curFiles = tmpFiles;
                    }
                }
                else
                {
                    // A null or empty array clears the selection, so the worker shows the
                    // no-selection message.
                    curFiles.clear();
                    curFile = null;
                }
            }

            if (doUpdate)
            {
                // The preview is built on a new thread so that opening a model or zip file does
                // not stall the chooser; each selection change starts its own thread, and the
                // thread previews the file that was current when it was started.
                final File file = curFile;
                Thread thread = new Thread("FileModelPreview")
                {
                    public void run()
                    {
                        // A missing file is treated like no selection. A file deleted after it was
                        // selected also lands here.
                        if ((file != null) && file.exists())
                        {
                            String fileName = file.getAbsolutePath().toLowerCase();
                            // The checks run in order and the first match wins, so a name accepted
                            // by mayBeModelFileName goes to the model preview even if it also ends
                            // in zrf or a text extension.
                            if (Util.mayBeModelFileName(fileName))
                            {
                                previewModel(file);
                            }
                            else if (Util.fileNameHasExtension(fileName, "zrf"))
                            {
                                previewJob(file);
                            }
                            else if (Util.fileNameHasAnyExtension(fileName,
                                    new String[]{"desc", "py", "jav", "java",
                                        "csv", "db", "prop", "properties",
                                        "log", "dat", "txt"}))
                            {
                                previewPlainText(file);
                            }
                            else
                            {
                                noPreview(ResMgr.getMessage(CLASS, 79182,
                                        "The file \"{0}\" cannot be previewed", file.getName()));
                            }
                        }
                        else
                        {
                            noPreview(ResMgr.getMessage(CLASS, 32606, "No file is selected"));
                        }
                    }
                };
                // Threads are neither joined nor cancelled, so several may run at once when the
                // selection changes quickly.
                thread.start();
            }
        }

        /**
         * Clears every value and shows the model card before loading, so values from the previous
         * model do not appear while this one is read. Visibility is changed only when a property
         * is present, so a null name or version keeps whatever visibility the previous preview
         * left. A missing file or an unreadable model replaces the card with the no-preview
         * message and logs it.
         */
        private void previewModel(File file)
        {
            taName.setText("");
            taVersion.setText("");
            taRoot.setText("");
            taContents.setText("");
            taDescription.setText("");
            layoutMgr.show(PreviewPane.this, CARD_MODEL_PREVIEW);

            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(file);
                ModelLoadOptions options = new ModelLoadOptionsImpl();
                // The load options leave out graph templates. Beyond that this method reads only
                // the properties, the root component name and the contents summary.
                options.setIncludeGraphTemplates(false);
                DtModelManager modelManager =
                        DtModelManager.createModel(fis, null, options);
                ModelProperties modelProperties = modelManager.getModelProperties();
                if (modelProperties.getModelName() != null)
                {
                    String value = modelProperties.getModelName();
                    taName.setText(value);
                    // An empty name hides both the value and its label, so the row takes no space
                    // in the grid.
                    taName.setVisible(value.length() > 0);
                    lblName.setVisible(value.length() > 0);
                }
                if (modelProperties.getModelVersion() != null)
                {
                    String value = modelProperties.getModelVersion().toString();
                    taVersion.setText(value);
                    taVersion.setVisible(value.length() > 0);
                    lblVersion.setVisible(value.length() > 0);
                }
                // Any failure while getting the root name, including a null root component, is
                // swallowed so that the other rows are still filled.
                try
                {
                    String value = modelManager.getRootComponent().getName();
                    taRoot.setText(value);
                    taRoot.setVisible(value.length() > 0);
                    lblRoot.setVisible(value.length() > 0);
                }
                catch (Throwable ex)
                {
                    // ignore; the root name is left blank
                }
                if (modelProperties.getModelDescription() != null)
                {
                    // The description is trimmed before the length test, so whitespace-only text
                    // hides the row, its scroll pane included.
                    String value = modelProperties.getModelDescription().trim();
                    taDescription.setText(value);
                    taDescription.setVisible(value.length() > 0);
                    spDescription.setVisible(value.length() > 0);
                    lblDescription.setVisible(value.length() > 0);
                }
                // Builds one line per non-zero count. The components and parameters lines end with
                // a newline and the files line does not. With 3 components, 0 parameters and 2
                // files the text is "3 Components\n2 Files". All zeros give an empty string and a
                // hidden row.
                String value = new String();
                try
                {
                    ContentsSummary summ = modelManager.getModelContentsSummary();
                    int numComps = summ.getNumComponents();
                    int numVars = summ.getNumParameters();
                    int numFiles = summ.getNumFiles();
                    if (numComps > 0)
                    {
                        value += ResMgr.getMessage(CLASS, 35756, "{0} Components", Integer.toString(numComps)) + "\n";
                    }
                    if (numVars > 0)
                    {
                        value += ResMgr.getMessage(CLASS, 13590, "{0} Parameters", Integer.toString(numVars)) + "\n";
                    }
                    if (numFiles > 0)
                    {
                        value += ResMgr.getMessage(CLASS, 32540, "{0} Files", Integer.toString(numFiles));
                    }
                }
                catch (VariableException ex)
                {
                    // Text built before the failure is discarded and the contents row is hidden.
                    value = "";
                    SysLog.log(3, ex,
                            ResMgr.getMessage(CLASS, 57256,
                            "Unable to determine the \"contents\" of the model (e.g. number of components/parameters/files)"));
                }
                taContents.setText(value);
                taContents.setVisible(value.length() > 0);
                lblContents.setVisible(value.length() > 0);
            }
            catch (FileNotFoundException ex)
            {
                // The message replaces the model card already shown, so the user sees why nothing
                // was filled.
                String msg = ResMgr.getMessage(CLASS, 36550, "The file {0} does not exist", file.getName());
                noPreview(msg);
                SysLog.log(3, ex, msg);
            }
            catch (DtModelException ex)
            {
                String msg = ResMgr.getMessage(CLASS, 28160, "Unable to read the model in the file {0}", file.getName());
                noPreview(msg);
                SysLog.log(3, ex, msg);
            }
            finally
            {
                // The stream is closed on every path, failure included, and an error while closing
                // is ignored.
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException ex)
                    {
                        // ignore
                    }
                }
            }
        }

        /**
         * Opens the zrf as a zip and reads the entry JobProperties.txt as a Properties file. The
         * job card is shown only after the read succeeds. A zip or read error shows the no-preview
         * message and returns early. When the entry is absent the card is shown with all values
         * blank.
         */
        private void previewJob(File file)
        {
            taJobId.setText("");
            taJobModelName.setText("");
            taJobUser.setText("");
            taJobIncludeFiles.setText("");
            taJobTimes.setText("");

            ZipFile zipFile = null;
            try
            {
                zipFile =
                        new ZipFile(file);
                ZipEntry zipProps =
                        zipFile.getEntry("JobProperties.txt");
                if (zipProps != null)
                {
                    zipProps.setSize(Long.MAX_VALUE);
                    InputStream is = zipFile.getInputStream(zipProps);
                    Properties props = new Properties();
                    // Properties.load(InputStream) reads ISO 8859-1 text with key=value lines. The
                    // zip is closed in the finally block below.
                    props.load(is);
                    String id = (String) props.get("FiperJobId");
                    String name = (String) props.get("Model Name");
                    String user = (String) props.get("Job UserId");
                    String inFiles = (String) props.get("ExportOptionsIncludeFiperFiles");
                    String startDate = (String) props.get("Job Started Date");
                    String endDate = (String) props.get("Job Ended Date");
                    String duration = (String) props.get("Job Duration");

                    // create the date formatter...
                    DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

                    String startTxt = new String();
                    String endTxt = new String();
                    // Start and end are parsed as longs and passed to Date(long), that is, as
                    // milliseconds since the epoch. A missing or empty value leaves that text
                    // blank.
                    if ((startDate != null) && (startDate.length() > 0))
                    {
                        long val = Long.valueOf(startDate);
                        startTxt = dateFormat.format(new Date(val));
                    }
                    if ((endDate != null) && (endDate.length() > 0))
                    {
                        long val = Long.valueOf(endDate);
                        endTxt = dateFormat.format(new Date(val));
                    }
                    String durationTxt = new String();
                    if ((duration != null) && (duration.length() > 0))
                    {
                        // The duration is parsed as a long and formatted by
                        // DateGroupingUtil.elapsedTime.
                        long val = Long.valueOf(duration);
                        durationTxt = DateGroupingUtil.elapsedTime(val);
                    }

                    taJobId.setText(id);
                    taJobModelName.setText(name);
                    taJobUser.setText(user);
                    taJobIncludeFiles.setText(inFiles);
                    // All three time lines are always written, with blank values where a time was
                    // absent, so the row keeps its three-line shape.
                    String value = new String();
                    value += ResMgr.getMessage(CLASS, 97926, "Start: {0}", startTxt) + "\n";
                    value += ResMgr.getMessage(CLASS, 87374, "End: {0}", endTxt) + "\n";
                    value += ResMgr.getMessage(CLASS, 64923, "Duration: {0}", durationTxt);
                    taJobTimes.setText(value);
                }
            }
            catch (ZipException e2)
            {
                String msg = ResMgr.getMessage(CLASS, 50934, "The file {0} could not be unzipped", file.getName());
                noPreview(msg);
                SysLog.log(3, e2, msg);
                // The return skips showing the job card. The finally block still closes the zip.
                return;
            }
            catch (IOException e1)
            {
                String msg = ResMgr.getMessage(CLASS, 98611, "The file {0} could not be read", file.getName());
                noPreview(msg);
                SysLog.log(3, e1, msg);
                return;
            }
            finally
            {
                if (zipFile != null)
                {
                    try
                    {
                        zipFile.close();
                    }
                    catch (IOException ex)
                    {
                        // ignore
                    }
                }
            }
            // Reached only when no exception occurred, so a failure never shows a half-filled job
            // card.
            layoutMgr.show(PreviewPane.this, CARD_JOB_PREVIEW);
        }

        /**
         * Only switches the card. The file is read later, by showPlainTextContents, when the
         * button is clicked.
         */
        private void previewPlainText(File file)
        {
            layoutMgr.show(this, CARD_PLAIN_TEXT_PREVIEW);
        }

        /**
         * Puts the message in the no-preview card and shows it. It is called from the worker
         * threads and once from init.
         */
        private void noPreview(String message)
        {
            taNoPreview.setText(message);
            layoutMgr.show(this, CARD_NO_PREVIEW);
        }

        /**
         * Runs on a button click and reads ExportLog.txt from curFile as it is at that moment.
         * Every line is appended with "\n" whatever the original line ending. The zip is closed
         * before the dialog is built, and zipLog is then used only to tell whether the entry
         * existed. Any Throwable gives an error dialog and a log entry.
         */
        private void showJobLog()
        {
            try
            {
                if ((curFile != null) && curFile.exists())
                {
                    ZipFile zipFile = new ZipFile(curFile);
                    ZipEntry zipLog = null;
                    String logContents = new String();
                    try
                    {
                        zipLog = zipFile.getEntry("ExportLog.txt");
                        if (zipLog != null)
                        {
                            InputStream is = zipFile.getInputStream(zipLog);
                            InputStreamReader isr = new InputStreamReader(is);
                            BufferedReader br = new BufferedReader(isr);
                            try
                            {
                                String str = null;
                                while ((str = br.readLine()) != null)
                                {
                                    logContents += str + "\n";
                                }
                            }
                            finally
                            {
                                // Closing the reader closes the entry stream. The outer finally
                                // then closes the zip itself, even if reading fails.
                                br.close();
                            }
                        }
                    }
                    finally
                    {
                        zipFile.close();
                    }
                    if (zipLog != null)
                    {

                        // The whole log goes into an unwrapped text area inside a 350 by 300
                        // scroll pane with both scroll bars always shown.
                        ETextArea taLog = new ETextArea();
                        taLog.setLabelMode();
                        taLog.setLineWrap(false);
                        taLog.setText(logContents);
                        JScrollPane logSP = new JScrollPane();
                        logSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                        logSP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                        logSP.setPreferredSize(new Dimension(350, 300));
                        logSP.setMinimumSize(new Dimension(350, 300));
                        logSP.setViewportView(taLog);

                        JOptionPane.showMessageDialog(ModelFileChooser.this, logSP,
                                ResMgr.getMessage(CLASS, 65797, "Export Log"),
                                JOptionPane.PLAIN_MESSAGE);
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(ModelFileChooser.this,
                                ResMgr.getMessage(CLASS, 71259, "This zrf does not contain an export log."),
                                ResMgr.getMessage(CLASS, 65797, "Export Log"), JOptionPane.INFORMATION_MESSAGE);
                    }
                }
                else
                {
                    // Shown when no file is current or the current file no longer exists.
                    JOptionPane.showMessageDialog(ModelFileChooser.this,
                            ResMgr.getMessage(CLASS, 57387, "There is no export log file to display."),
                            ResMgr.getMessage(CLASS, 65797, "Export Log"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (Throwable t)
            {
                String msg = ResMgr.getMessage(CLASS, 93800, "Unable to read and display the log file");
                JOptionPane.showMessageDialog(ModelFileChooser.this,
                        msg, ResMgr.getMessage(CLASS, 65797, "Export Log"),
                        JOptionPane.ERROR_MESSAGE);
                SysLog.log(3, t, msg);
            }
        }

        private void showPlainTextContents()
        {
            try
            {
                if ((curFile != null) && curFile.exists())
                {
                    FileInputStream is =
                            new FileInputStream(curFile);
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr);
                    String logContents = new String();
                    String str = null;
                    int lineCount = 0;
                    while (((str = br.readLine()) != null) && (lineCount++ < 50))
                    {
                        logContents += str + "\n";
                    }
                    br.close();

                    // Same kind of dialog as the export log, but 300 by 300.
                    ETextArea taLog = new ETextArea();
                    taLog.setLabelMode();
                    taLog.setLineWrap(false);
                    taLog.setText(logContents);
                    JScrollPane logSP = new JScrollPane();
                    logSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                    logSP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                    logSP.setPreferredSize(new Dimension(300, 300));
                    logSP.setMinimumSize(new Dimension(300, 300));
                    logSP.setViewportView(taLog);

                    JOptionPane.showMessageDialog(ModelFileChooser.this,
                            logSP,
                            ResMgr.getMessage(CLASS, 83718, "Plain Text Contents"),
                            JOptionPane.PLAIN_MESSAGE);
                }
                else
                {
                    JOptionPane.showMessageDialog(ModelFileChooser.this,
                            ResMgr.getMessage(CLASS, 37804, "There is no plain text file to display."),
                            ResMgr.getMessage(CLASS, 83718, "Plain Text Contents"), JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (Throwable t)
            {
                String msg = ResMgr.getMessage(CLASS, 65760, "Unable to read and display the plain text file");
                JOptionPane.showMessageDialog(ModelFileChooser.this,
                        msg, ResMgr.getMessage(CLASS, 83718, "Plain Text Contents"),
                        JOptionPane.ERROR_MESSAGE);
                SysLog.log(3, t, msg);
            }
        }

        /**
         * Registers on the enclosing chooser so that its selection events reach propertyChange. A
         * CardLayout shows the first card added, the model card, so noPreview is called last to
         * start on the no-selection message.
         */
        private void init()
        {
            ModelFileChooser.this.addPropertyChangeListener(this);
            setPreferredSize(new Dimension(200, 50));
            setMinimumSize(new Dimension(200, 50));
            setLayout(layoutMgr);
            add(buildModelPreviewPanel(), CARD_MODEL_PREVIEW);
            add(buildJobPreviewPanel(), CARD_JOB_PREVIEW);
            add(buildPlainTextPreviewPanel(), CARD_PLAIN_TEXT_PREVIEW);
            add(buildNoPreviewPanel(), CARD_NO_PREVIEW);
            noPreview(ResMgr.getMessage(CLASS, 32606, "No file is selected"));
        }

        /**
         * Two-column grid: right-aligned bold labels in column 0 and values in column 1 that take
         * all extra width. Contents and description split extra height 0.1 to 0.9, so the
         * description gets most of it.
         */
        private JPanel buildModelPreviewPanel()
        {
            JPanel previewPanel = new JPanel();
            TitledBorder previewBorder = BorderFactory.createTitledBorder(ResMgr.getMessage(CLASS, 53982, "Model"));
            previewPanel.setBorder(previewBorder);

            // Set the layout manager...
            GridBagLayout layoutMgr = new GridBagLayout();
            previewPanel.setLayout(layoutMgr);

            // Set text and wiring...
            lblName.setText("<html><strong>" + ResMgr.getMessage(CLASS, 95739, "Name") + "</strong></html>");
            lblVersion.setText("<html><strong>" + ResMgr.getMessage(CLASS, 7148, "Version") + "</strong></html>");
            lblRoot.setText("<html><strong>" + ResMgr.getMessage(CLASS, 69101, "Root") + "</strong></html>");
            lblContents.setText("<html><strong>" + ResMgr.getMessage(CLASS, 35504, "Contents") + "</strong></html>");
            lblDescription.setText("<html><strong>" + ResMgr.getMessage(CLASS, 52342, "Description") + "</strong></html>");
            taName.setLabelMode();
            taVersion.setLabelMode();
            taRoot.setLabelMode();
            taContents.setLabelMode();
            taDescription.setLabelMode();
            // Borrows the scroll pane's border so that the plain text areas look like the scrolled
            // description.
            Border textAreaBorder = spDescription.getBorder();
            taName.setBorder(textAreaBorder);
            taVersion.setBorder(textAreaBorder);
            taRoot.setBorder(textAreaBorder);
            taContents.setBorder(textAreaBorder);
            spDescription.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            spDescription.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            spDescription.setViewportView(taDescription);

            previewPanel.add(lblName,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            previewPanel.add(lblVersion,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            previewPanel.add(lblRoot,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            // Contents and description can span several lines, so their labels are anchored to the
            // top right, not centred.
            previewPanel.add(lblContents,
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            previewPanel.add(lblDescription,
                    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            previewPanel.add(taName,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            previewPanel.add(taVersion,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            previewPanel.add(taRoot,
                    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            previewPanel.add(taContents,
                    new GridBagConstraints(1, 3, 1, 1, 1.0, 0.1,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
            previewPanel.add(spDescription,
                    new GridBagConstraints(1, 4, 1, 1, 1.0, 0.9,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));

            return previewPanel;
        }

        /**
         * Same two-column layout as the model card, with a Log button at the bottom right. The
         * empty label in row 5 spans two columns and has weighty 1.0 to take the spare height, so
         * the button stays at the bottom.
         */
        private JPanel buildJobPreviewPanel()
        {
            JPanel previewPanel = new JPanel();
            TitledBorder previewBorder = BorderFactory.createTitledBorder(ResMgr.getMessage(CLASS, 88173, "Job"));
            previewPanel.setBorder(previewBorder);

            // Set the layout manager...
            GridBagLayout layoutMgr = new GridBagLayout();
            previewPanel.setLayout(layoutMgr);

            // Set text and wiring...
            lblJobId.setText("<html><strong>" + ResMgr.getMessage(CLASS, 87139, "ID") + "</strong></html>");
            lblModelName.setText("<html><strong>" + ResMgr.getMessage(CLASS, 53982, "Model") + "</strong></html>");
            lblJobUser.setText("<html><strong>" + ResMgr.getMessage(CLASS, 15653, "User") + "</strong></html>");
            lblFiles.setText("<html><strong>" + ResMgr.getMessage(CLASS, 64773, "Files") + "</strong></html>");
            lblJobTime.setText("<html><strong>" + ResMgr.getMessage(CLASS, 48448, "Time") + "</strong></html>");
            taJobId.setLabelMode();
            taJobModelName.setLabelMode();
            taJobUser.setLabelMode();
            taJobIncludeFiles.setLabelMode();
            taJobTimes.setLabelMode();
            // spDescription is a field, so its border is there whichever card is built first.
            Border textAreaBorder = spDescription.getBorder();
            taJobId.setBorder(textAreaBorder);
            taJobModelName.setBorder(textAreaBorder);
            taJobUser.setBorder(textAreaBorder);
            taJobIncludeFiles.setBorder(textAreaBorder);
            taJobTimes.setBorder(textAreaBorder);

            // create the button here, add it below...
            JButton btnLog = new JButton(ResMgr.getMessage(CLASS, 15979, "Log"));
            btnLog.addActionListener(btnLogListener);

            previewPanel.add(lblJobId,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            previewPanel.add(lblModelName,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            previewPanel.add(lblJobUser,
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            previewPanel.add(lblFiles,
                    new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            previewPanel.add(lblJobTime,
                    new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

            previewPanel.add(taJobId,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            previewPanel.add(taJobModelName,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            previewPanel.add(taJobUser,
                    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            previewPanel.add(taJobIncludeFiles,
                    new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            previewPanel.add(taJobTimes,
                    new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
            // Filler that absorbs the extra space between the time row and the button.
            previewPanel.add(new JLabel(),
                    new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));

            previewPanel.add(btnLog,
                    new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

            return previewPanel;
        }

        /**
         * Single centred button. The file is read only when it is clicked.
         */
        private JPanel buildPlainTextPreviewPanel()
        {
            JPanel previewPanel = new JPanel();
            TitledBorder previewBorder = BorderFactory.createTitledBorder(ResMgr.getMessage(CLASS, 23371, "Plain Text File"));
            previewPanel.setBorder(previewBorder);

            // Set the layout manager...
            GridBagLayout layoutMgr = new GridBagLayout();
            previewPanel.setLayout(layoutMgr);

            // Set text and wiring...
            JButton btn = new JButton(ResMgr.getMessage(CLASS, 38804, "View Contents"));
            btn.setToolTipText(ResMgr.getMessage(CLASS, 82529, "Displays the first 50 lines of the file"));
            btn.addActionListener(btnViewDescListener);
            previewPanel.add(btn,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            return previewPanel;
        }

        /**
         * Single centred text area whose text noPreview sets.
         */
        private JPanel buildNoPreviewPanel()
        {
            JPanel previewPanel = new JPanel();
            TitledBorder previewBorder = BorderFactory.createTitledBorder(ResMgr.getMessage(CLASS, 6888, "No Preview"));
            previewPanel.setBorder(previewBorder);

            // Set the layout manager...
            GridBagLayout layoutMgr = new GridBagLayout();
            previewPanel.setLayout(layoutMgr);

            // Set text and wiring...
            taNoPreview.setLabelMode();

            previewPanel.add(taNoPreview,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            return previewPanel;
        }
    }
}
