/*
 * Builds a panel of up to four tabs that takes the user from connecting to an EDB server, to
 * choosing a project, to picking a file and, when the editor does not manage properties, to
 * setting file and folder creation attributes. Below the tabs sit an error strip and a one-row
 * summary of data source, project and path. The tabs open in order: a successful connect enables
 * Project, selecting a project enables File, and accepting a file with a non-empty path enables
 * Creation Attributes. The chosen URL, credentials, metadata collections and path are kept in
 * fields that are read back through getters. setConfig preloads those fields and the child panels
 * from saved values, and user edits call doUpdateHandler so that a subclass can react.
 */
package com.elranex.common.edb.gui;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.EDBFactory;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.MetaDataEditListener;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.system.sdk.MetaDataCollectionImpl;
import com.elranex.common.edb.system.sdk.MetaDataEditListenerImpl;
import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Tabbed editor for connecting to an EDB server and selecting a project and file.
 */
public class DisplayEditor extends JPanel
{
    /**
     * Passed to ResMgr and IString as the owner for every message lookup and log entry in this
     * class.
     */
    private static final transient Class CLASS = DisplayEditor.class;

    public static final String CURRENT_URL = "CURRENT_URL";
    public static final String SELECTED_PROJECT_LABEL = "SELECTED_PROJECT";
    public static final String SELECTED_FILE_LABEL = "SELECTED_FILE";

    // Number of elements included in map
    protected static final int NUM_IN_MAP = 3;

    // Colors
    static Color warningColor = new Color(255, 255, 192);

    // Panels used on the tabs
    class MyProjectSelectionPanel extends ProjectSelectionPanel
    {

        MyProjectSelectionPanel(boolean manageProperties)
        {
            super(manageProperties);
        }

        /**
         * Enables the File tab (index 2) only while a project is selected. A null name disables
         * it, so no file can be picked without a project.
         */
        public void selectProject(String projName)
        {
            if (projName == null) {
                tabPane.setEnabledAt(2, false);
            }
            else {
                tabPane.setEnabledAt(2, true);
            }
        }

        /**
         * Hands the project's root file and its metadata to the file tab. The view switches to
         * that tab only when doUpdateHandler is true, so passing false refreshes the tab without
         * moving the user. Any EDBException from setVFile propagates to the caller.
         */
        public void selectRootVFile(VFile file, MetaDataCollection metaData, 
                boolean doUpdateHandler)
            throws EDBException
        {
            fileSelectionPanel.setVFile(file, metaData);
            if(doUpdateHandler) {
                tabPane.setSelectedIndex(2);
            }
        }
    };

    private MyProjectSelectionPanel selectProjectPanel;
    private FileSelectionPanel fileSelectionPanel;
    /**
     * Created only when manageProperties is false and null otherwise, which is why each use of it
     * below is null-checked.
     */
    private FileFolderCreationPanel fileFolderCreationPanel;
    private EDBConnectionPanel connectionPanel;

    private GridBagLayout mainGridBagLayout = new GridBagLayout();
    private GridBagLayout currentSelectionGridBagLayout = new GridBagLayout();
    /**
     * jbInit fixes the tab order as 0 Connect, 1 Project, 2 File and 3 Creation Attributes (when
     * present). Every index literal in this class relies on that order.
     */
    private JTabbedPane tabPane = new JTabbedPane();

    // UI - Summary panel
    private JPanel currentlySelectedProjectPanel = new JPanel();
    private JLabel selectedDataSourceLabel = new JLabel();
    private JTextField selectedDataSourceTF = new JTextField();
    private JLabel selectedProjectLabel = new JLabel();
    private JTextField selectedProjectTF = new JTextField();
    private JLabel selectedFileLabel = new JLabel();
    private JTextField selectedFileTF = new JTextField();
    private JTextArea errorFeedback = new JTextArea();

    /**
     * One instance serves both focus and action events on the path field.
     */
    private FocusActionListener focusActionListener = new FocusActionListener();
    /**
     * Set only when manageProperties is true and a connection succeeds, and null otherwise. It is
     * passed to the project and file panels as it stands.
     */
    private MetaDataEditListener metaDataEditListener;

    // Field for edb server connection information
    private EDB edb = null;
    private String edbUserName;
    private String edbPassword;
    private String edbDataSource;
    /**
     * Starts as an empty string so getURLName returns text before any config or connection.
     */
    private String edbURLName = "";

    // Last selections
    private MetaDataCollection queryMetaData = new MetaDataCollectionImpl();
    /**
     * These start as empty collections so the getters return something before setConfig runs or a
     * file is accepted.
     */
    private MetaDataCollection selectedProjectMetaData = new MetaDataCollectionImpl();
    private MetaDataCollection fileCreationMetaData = new MetaDataCollectionImpl();
    private MetaDataCollection folderCreationMetaData = new MetaDataCollectionImpl();
    private String edbFilePath = ""; // File or full folder path
    /**
     * Set only by setConfig and read only through getTimeout.
     */
    private int timeout = 0;
    /**
     * Both setters turn null into "", so this is never null after one of them runs.
     */
    private String resourceName = "";

    /**
     * Routes both leaving the path field and pressing Enter in it into doUpdateHandler. A subclass
     * therefore sees a typed path once editing ends, while docListener tracks each keystroke
     * without notifying anyone.
     */
    private class FocusActionListener implements FocusListener, ActionListener
    {
        public void focusGained(FocusEvent e)
        {
        }

        public void focusLost(FocusEvent e)
        {
            doUpdateHandler();
        }

        public void actionPerformed(ActionEvent e)
        {
            doUpdateHandler();
        }
    }

    /**
     * The child panels must exist before jbInit, which adds them to the tab pane. manageProperties
     * decides whether the creation tab exists, whether a MetaDataEditListener is built on connect,
     * and whether the summary row is shown.
     */
    protected DisplayEditor(boolean manageProperties)
    {
        selectProjectPanel = new MyProjectSelectionPanel(manageProperties);
        // When the user accepts a file, this copies the project panel's current query and project
        // metadata into the editor, fills the summary row with the data source, project key text
        // and path, and records the path.
        fileSelectionPanel = new FileSelectionPanel(manageProperties)
        {
            public void acceptFile(VFile file) throws EDBException
            {
                selectedDataSourceTF.setText(edbDataSource);

                queryMetaData = selectProjectPanel.getQueryMetaData();
                selectedProjectMetaData = selectProjectPanel.getProjectMetaData();
                // An invalid key set shows a warning dialog and yields an empty project field
                // instead of throwing.
                String primaryKeyData = getPrimaryKeyData(selectedProjectMetaData);
                selectedProjectTF.setText(primaryKeyData);

                String path = file.getPath();
                selectedFileTF.setText(path);
                // setText above already fires docListener with the same text, and this assignment
                // sets the path directly without relying on it.
                edbFilePath = path;

                if(fileFolderCreationPanel != null) {
                    // Points the creation panel at the accepted file and its parent folder first,
                    // so that the metadata read back below reflects that update.
                    fileFolderCreationPanel.update(file, file.getParent());
                    // More than three components means the creation tab is still present, because
                    // setMode may have removed it.
                    if(tabPane.getComponentCount() > 3) {
                        fileCreationMetaData = fileFolderCreationPanel.getFileCreationMetaData();
                        folderCreationMetaData = fileFolderCreationPanel.getFolderCreationMetaData();
                        // Creation attributes become editable only once a non-empty path exists.
                        // For example, an accepted file whose path is "" leaves tab 3 disabled.
                        if(edbFilePath != null && edbFilePath.length() > 0)
                            tabPane.setEnabledAt(3, true);
                        else
                            tabPane.setEnabledAt(3, false);
                    }
                }

                // Notifies the subclass only after every field and summary box has been updated.
                doUpdateHandler();
            }
        };
        // The creation panel and its tab exist only when the editor does not manage properties.
        if(!manageProperties) {
            // Create the FileFolderCreationPanel
            fileFolderCreationPanel = new FileFolderCreationPanel(false)
            {
                // Override update handler to do in-line updates
                protected void refreshFileCreationData()
                {
                    doUpdateHandler();
                }

                // Override update handler to do in-line updates
                protected void refreshFolderCreationData()
                {
                    doUpdateHandler();
                }
            };
            fileFolderCreationPanel.setShowDescription(true);
        }

        connectionPanel = new EDBConnectionPanel()
        {
            // The connection panel calls this when credentials or the URL change. It stores them
            // for the next connect and notifies the subclass.
            protected void updateUserNameAndPassword(String userName, String password, String URLName)
            {
                edbUserName = userName;
                edbPassword = password;
                edbURLName = URLName;

                doUpdateHandler();
            }

            // Clears the error strip, records the data source, and then delegates the connection
            // to an EDBWorker. doFinished reads the Boolean that doConstruct returns through
            // getValue().
            protected void connecting(String dataSource, String serverAddress)
            {
                setErrorText("");
                edbDataSource = dataSource;

                // This only sets a warning and does not return, so the worker below still runs
                // with the same address.
                if (serverAddress == null || serverAddress.trim().length() == 0) {
                    setErrorText("An empty EDB server address is not supported.");
                }

                EDBWorker edbWorker = new EDBWorker(this, ResMgr.getMessage(CLASS,11695,"Waiting for ''Connection'' to EDB server."))
                {
                    public Object doConstruct()
                    {
                        try {
                            // Uses the credentials last stored by updateUserNameAndPassword,
                            // setUserPassword or setConfig.
                            edb = EDBFactory.connect(new URL(serverAddress), edbUserName,
                                edbPassword);
                            // The URL is recorded only after connect returns, so an attempt that
                            // throws keeps the previous URL.
                            edbURLName = serverAddress;
                            edb.getAdapterVersion(); // Make sure connection is valid.

                            if(manageProperties) {
                                // An edit listener is built only when this editor manages
                                // properties.
                                metaDataEditListener = new MetaDataEditListenerImpl(edb);
                            }
                            return Boolean.TRUE;
                        }
                        catch (MalformedURLException urlexc) {
                            // A malformed address gets a hint about typing errors. Any other
                            // failure, including one from getAdapterVersion, gets the generic
                            // message with the address. Both cases are logged at level 3.
                            setErrorText(ResMgr.getMessage(CLASS,87545,"Please check your server address for typographical errors."));
                            SysLog.log(3, urlexc, new IString(CLASS, 68801,
                                "Error attempting to establish connection with remote EDB {0}.", serverAddress));
                        }
                        catch (Throwable exc) {
                            setErrorText(ResMgr.getMessage(CLASS,68801,"Error attempting to establish connection with remote EDB {0}.", serverAddress));
                            SysLog.log(3, exc, new IString(CLASS, 68801,
                                "Error attempting to establish connection with remote EDB {0}.", serverAddress));
                        }
                        // Reached only after one of the catches above.
                        return Boolean.FALSE;
                    }

                    // Tab 1 is enabled exactly when the connection succeeded. On success the new
                    // EDB goes to the project, file and (when present) creation panels and the
                    // Project tab is shown. On failure the Connect tab is selected again.
                    public void doFinished()
                    {
                        boolean connectionOK = ((Boolean)getValue()).booleanValue();
                        tabPane.setEnabledAt(1, connectionOK);
                        if(connectionOK) {
                            tabPane.setSelectedIndex(1);
                            selectProjectPanel.setEDB(edb, metaDataEditListener);
                            fileSelectionPanel.setEDB(edb, metaDataEditListener);
                            if(fileFolderCreationPanel != null)
                                fileFolderCreationPanel.setEDB(edb);
                        }
                        else {
                            tabPane.setSelectedIndex(0);
                        }
                    }
                };
                edbWorker.start();

            }
        };

        // Runs after every child panel has been created, since it adds them to the tabs.
        jbInit();

        // Editors that manage properties do not show the summary row.
        if (manageProperties) {
            currentlySelectedProjectPanel.setVisible(false);
        }
    }

    /**
     * Places the tabs above the error strip, with the summary row under it. The data source and
     * project fields are made read-only, and the path field is left editable.
     */
    protected void jbInit()
    {
        setLayout(mainGridBagLayout);

        currentlySelectedProjectPanel.setLayout(currentSelectionGridBagLayout);

        selectedDataSourceTF.setEditable(false);
        selectedDataSourceTF.setOpaque(true);
        selectedDataSourceTF.setText("");

        selectedProjectTF.setEditable(false);
        selectedProjectTF.setOpaque(true);
        selectedProjectTF.setText("");

        selectedDataSourceLabel.setText(ResMgr.getMessage(CLASS,82459,"Data Source"));
        selectedProjectLabel.setText(ResMgr.getMessage(CLASS,94971,"Project"));
        selectedFileLabel.setText(ResMgr.getMessage(CLASS,25934,"Path"));

        setErrorText("");

        selectedFileTF.setText("");
        selectedFileTF.addFocusListener(focusActionListener);
        selectedFileTF.addActionListener(focusActionListener);
        // docListener is declared further down, but as a field initializer it is already set
        // before the constructor calls jbInit.
        selectedFileTF.getDocument().addDocumentListener(docListener);

        tabPane.add(connectionPanel, ResMgr.getMessage(CLASS,55216,"Connect"));
        tabPane.add(selectProjectPanel, ResMgr.getMessage(CLASS,94971,"Project"));
        tabPane.add(fileSelectionPanel, ResMgr.getMessage(CLASS,22066,"File"));
        // Added last so it takes index 3.
        if(fileFolderCreationPanel != null)
            tabPane.add(fileFolderCreationPanel, ResMgr.getMessage(CLASS,21969,"Creation Attributes"));

        // Only the text fields take extra width, in the ratio 0.1 : 1.0 : 2.0, so the path field
        // grows most and the data source field least. The labels keep their natural size.
        currentlySelectedProjectPanel.add(selectedDataSourceLabel, new GridBagConstraints(0, 0, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        currentlySelectedProjectPanel.add(selectedDataSourceTF, new GridBagConstraints(1, 0, 1, 1,
            0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 5, 0));

        currentlySelectedProjectPanel.add(selectedProjectLabel, new GridBagConstraints(2, 0, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        currentlySelectedProjectPanel.add(selectedProjectTF, new GridBagConstraints(3, 0, 1, 1,
            1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        currentlySelectedProjectPanel.add(selectedFileLabel, new GridBagConstraints(4, 0, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        currentlySelectedProjectPanel.add(selectedFileTF, new GridBagConstraints(5, 0, 1, 1,
            2.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // Add components to panel
        add(tabPane, new GridBagConstraints(0, 1, 1, 1,
            1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        errorFeedback.setEditable(false);
        // Row 2 lies between the tabs in row 1 and the summary in row 3, and spans two columns.
        add(errorFeedback, new GridBagConstraints(0, 2, 2, 1,
            1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        add(currentlySelectedProjectPanel, new GridBagConstraints(0, 3, 2, 1,
            1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Initialize tab enablement
        tabPane.setEnabledAt(1, false);
        // Only Connect is usable at the start. Each later tab is enabled as the step before it
        // succeeds.
        tabPane.setEnabledAt(2, false);
        if(fileFolderCreationPanel != null && tabPane.getComponentCount() > 3)
            tabPane.setEnabledAt(3, false);

        // Opens the first node of the file tree so its top level is visible.
        EDBUtil.expandFirstNode(fileSelectionPanel.getProjectFilesTree());
    }

    /**
     * Blank or null text makes the strip transparent over the panel background. Any other text
     * paints it in warningColor so the message stands out.
     */
    private void setErrorText(String text)
    {
        if (text == null || text.trim().length() == 0) {
            errorFeedback.setBackground(getBackground());
            errorFeedback.setOpaque(false);
        }
        else {
            errorFeedback.setBackground(warningColor);
            errorFeedback.setOpaque(true);
        }
        errorFeedback.setText(text);
    }

    public void setViewOnly(boolean viewOnly)
    {

    }

    public void setMode(int mode)
    {
        // Only mode 2 keeps the creation attributes tab
        if(mode != 2) {
            // The component-count guard means a second call finds only three tabs and removes
            // nothing.
            if(fileFolderCreationPanel != null && tabPane.getComponentCount() > 3)
                tabPane.removeTabAt(3);
        }
    }

    /** Initialize the user name and password in the connection panel. */
    public void setUserPassword(String userName, String password, String URLName)
    {
        edbUserName = userName;
        edbPassword = password;
        edbURLName = URLName;

        // Sets these as the connection panel's defaults without connecting.
        connectionPanel.setDefaultURLName(edbURLName, edbUserName, edbPassword);
    }

    /**
     * Returns to the Connect tab and disables every later tab, but leaves the stored credentials,
     * metadata and path untouched.
     */
    public void reset()
    {
        tabPane.setSelectedIndex(0);
        tabPane.setEnabledAt(1, false);
        tabPane.setEnabledAt(2, false);
        if(tabPane.getTabCount() > 3)
            tabPane.setEnabledAt(3, false);
    }

    /** Set configuration into the dialog. */
    public void setConfig(String userName, String password, String dataSource,
        String URLName, MetaDataCollection queryMetaData, MetaDataCollection projectMetaData,
        String filePath, MetaDataCollection fileCreationMetaData,
        MetaDataCollection folderCreationMetaData, int timeout, String resourceName)
    {
        // Save the parameters
        edbUserName = userName;
        edbPassword = password;
        edbDataSource = dataSource;
        edbURLName = URLName;
        this.queryMetaData = queryMetaData;
        selectedProjectMetaData = projectMetaData;
        this.fileCreationMetaData = fileCreationMetaData;
        this.folderCreationMetaData = folderCreationMetaData;
        edbFilePath = filePath;
        this.timeout = timeout;
        this.resourceName = resourceName;
        if (this.resourceName == null)
            this.resourceName = "";

        // Make sure that all parameters reflect default values if null
        if(timeout < 0) {
            timeout = 0;
        }
        // With no saved URL, falls back to the first whitespace-separated entry of the
        // connection-list preference. For example, a stored "hostA hostB" gives "hostA". If the
        // preference is missing, the URL stays "".
        if(edbURLName == null) {
            edbURLName = "";

            // Attempt to initialize the URL list using preferences
            final String URL_KEY = "EDB_CONNECTION_LIST";
            String URLStr = PreferencesMgr.get("EDB", URL_KEY + "-" +
                EDBUtil.EDB_PREFERENCES_BASE[0]);
            if(URLStr != null) {
                // Split URL list into individual URLs
                String[] URLs = URLStr.split("\\s");

                int i = 0;
                if(i < URLs.length) {
                    // Use the first URL in the list
                    edbURLName = URLs[i];
                }
            }
        }
        // Null collections are replaced with empty ones, so getPrimaryKeyData and the project
        // panel defaults receive a collection.
        if(this.queryMetaData == null) {
            this.queryMetaData = new MetaDataCollectionImpl();
        }
        if(selectedProjectMetaData == null) {
            selectedProjectMetaData = new MetaDataCollectionImpl();
        }
        if(edbFilePath == null) {
            edbFilePath = "";
        }

        // Update the components
        connectionPanel.setDefaultURLName(edbURLName, edbUserName, edbPassword);
        // Pushes the saved query and project selections into the project panel as its defaults.
        selectProjectPanel.setQueryDefaults(this.queryMetaData);
        selectProjectPanel.setSelectedProjectDefaults(selectedProjectMetaData);

        // May show the invalid-key warning dialog while the config is being loaded.
        String primaryKeyData = getPrimaryKeyData(selectedProjectMetaData);
        selectedProjectTF.setText(primaryKeyData);
        selectedDataSourceTF.setText(edbDataSource);
        // The file tab gets the saved path as its default, and the summary shows the same text.
        fileSelectionPanel.setFilePathDefault(edbFilePath);
        selectedFileTF.setText(edbFilePath);

        if(fileFolderCreationPanel != null) {
            fileFolderCreationPanel.setFileCreationMetaData(fileCreationMetaData);
            fileFolderCreationPanel.setFolderCreationMetaData(folderCreationMetaData);
            // The creation tab stays disabled until a file is accepted.
            if(tabPane.getComponentCount() > 3) {
                if(edbFilePath != null && edbFilePath.length() > 0)
                    tabPane.setEnabledAt(3, false);
                else
                    tabPane.setEnabledAt(3, false);
            }
        }
    }

    /**
     * Joins the values of the primary keys with commas. For example, keys with values 12 and ABC
     * give "12,ABC". Null or empty metadata gives "", and a key set that fails validation shows a
     * modal warning and also gives "".
     */
    private String getPrimaryKeyData(MetaDataCollection metaData)
    {
        // Get the primary keys from this selection and validate them
        if (metaData == null || metaData.size()==0)
            return "";
        MetaDataCollection primaryKeys = EDBUtil.getPrimaryKeys(metaData);
        if (!EDBUtil.arePrimaryKeysValid(primaryKeys)) {
            JOptionPane.showMessageDialog(this,ResMgr.getMessage(CLASS,80315,"Invalid collection of primary keys, one or more is missing data."),
                ResMgr.getMessage(CLASS,58348,"Invalid Primary Key Set"),
                JOptionPane.WARNING_MESSAGE);
            return "";
        }
        StringBuffer data = new StringBuffer();
        boolean addComma = false;
        Iterator it = primaryKeys.iterator();
        while (it.hasNext()) {
            // Every primary key is expected to be a ScalarMetaData, and any other type throws
            // ClassCastException here.
            ScalarMetaData key = (ScalarMetaData) it.next();
            if (addComma)
                data.append(",");
            data.append(key.getValue());
            addComma = true;
        }
        return data.toString();
    }

    public void setResourceName(String resourceName)
    {
        this.resourceName = resourceName;
        if (this.resourceName == null)
            this.resourceName = "";
    }

    /**
     * Called after a file is accepted, credentials change, creation data changes, or the path
     * field loses focus or gets Enter. The base version does nothing, so changes reach outside
     * code only through a subclass.
     */
    protected void doUpdateHandler()
    {
        // Overridden by subclasses
    }

    public String getUserName()
    {
        return edbUserName;
    }

    public String getPassword()
    {
        return edbPassword;
    }

    public String getDataSource()
    {
        return edbDataSource;
    }

    public String getURLName()
    {
        return edbURLName;
    }

    public MetaDataCollection getQueryMetaData()
    {
        return queryMetaData;
    }

    public MetaDataCollection getSelectedProjectMetaData()
    {
        return selectedProjectMetaData;
    }

    public MetaDataCollection getFileCreationMetaData()
    {
        return fileCreationMetaData;
    }

    public MetaDataCollection getFolderCreationMetaData()
    {
        return folderCreationMetaData;
    }

    public String getFilePath()
    {
        // Holds the path field's text as typed, because docListener overwrites it on every
        // document change.
        return edbFilePath;
    }

    public int getTimeout()
    {
        return timeout;
    }

    /************************************************************************/

    private DocumentListener docListener = new DocumentListener()
    {
        public void changedUpdate(DocumentEvent e)
        {
            update();
        }

        public void insertUpdate(DocumentEvent e)
        {
            update();
        }

        public void removeUpdate(DocumentEvent e)
        {
            update();
        }

        // Copies only the path. Notifying the subclass is left to the focus and action listener.
        public void update()
        {
            edbFilePath = selectedFileTF.getText();
        }
    };

    /************************************************************************/

    /** Shows the editor in a standalone frame. */
    public static void main(String[] args)
    {
        try {
            ElranexLookAndFeel.initLookAndFeel();
            // This subclass rebuilds the resource name from the URL, the project key arguments and
            // the path on each update. A null from getSelectedProjectArgs is treated as keys with
            // missing values.
            DisplayEditor dialog = new DisplayEditor(false) {
                protected void doUpdateHandler()
                {
                    try {
                        String URLName = getURLName();
                        String edbPath = getFilePath();
                        String keyArgString = EDBUtil.getSelectedProjectArgs(getSelectedProjectMetaData());
                        if (keyArgString != null) {
                            setResourceName(ResMgr.getMessage(CLASS,-1 ,"EDB Source={0} Selected Project({1}) Path={2}", new Object[]{URLName, keyArgString, edbPath}));
                        }
                        else {
                            System.out.println("Error primaryKeys with selection are missing values");
                        }
                    }
                    catch (EDBException exc) {
                        exc.printStackTrace();
                    }
                }
            };
            // Preloads the connection panel so the standalone window opens with credentials filled
            // in.
            dialog.setUserPassword("user", "password", "http://localhost:8080");

            JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(dialog);
            frame.setLocation(400, 300);
            frame.setSize(800, 600);
            frame.show();
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

}
