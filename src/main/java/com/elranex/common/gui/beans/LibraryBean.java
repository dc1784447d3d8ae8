package com.elranex.common.gui.beans;

import com.elranex.common.FileExtensionFilter;
import com.elranex.common.Util;
import com.elranex.common.gui.ComponentListBean;
import com.elranex.common.gui.ComponentRepresentation;
import com.elranex.common.gui.EToolBar;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.interfaces.FrameworkIfc;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.library.common.LibraryUtil;
import com.elranex.library.exception.AccessControlException;
import com.elranex.library.exception.LibraryException;
import com.elranex.library.gui.BrowseTreeScreen;
import com.elranex.library.gui.FileDropEvent;
import com.elranex.library.gui.FileDropEventListener;
import com.elranex.library.gui.FolderAccessControlListDialog;
import com.elranex.library.gui.GUIScreen;
import com.elranex.library.gui.LibraryObject;
import com.elranex.library.gui.ObjectSearchScreen;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.library.Library;
import com.elranex.sdk.library.LibraryACLUtils;
import com.elranex.sdk.library.LibraryRecord;
import com.elranex.sdk.library.SysLibrary;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.ConnectionProfile;
import com.elranex.sdk.version.Version;
import com.elranex.sdk.version.VersionException;
import com.elranex.system.sdk.library.FileSysLibraryImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Component that encapsulates the library browser user interface with
 * a browse tab and a search tab. To use, put into container, call
 * "cleanup()" when finished.
 * 
 */
public class LibraryBean extends javax.swing.JPanel implements ListSelectionListener
{
    /**
     * Owner class passed to every IconMgr, ResMgr and IString lookup in this panel.
     */
    private static final transient Class<LibraryBean> CLASS = LibraryBean.class;

    /**
     * Field separator for clipboard entries. pasteObjects splits on it and reads the tokens in
     * name/version pairs, so names and version strings written to the clipboard must not contain
     * this character.
     */
    private static final String LIB_CLIPBOARD_SEP = "%";
    /**
     * Action words written right after the object or folder prefix. The paste methods compare them
     * with equals, and any other word makes the paste fail with an internal-error message.
     */
    public static final String LIB_CLIPBOARD_ACTION_CUT = "cut";
    public static final String LIB_CLIPBOARD_ACTION_COPY = "copy";
    // Objects in the clipboard have the form: "ESILIB%object%ACTION%NAME%VERSION%[NAME%VERSION%]+",
    // where ACTION is either LIB_CLIPBOARD_ACTION_CUT or LIB_CLIPBOARD_ACTION_COPY.
    // The Library Clipboard for Folders has a similar form:
    // "ESILIB%folder%ACTION%FOLDER-PATH"
    // ACTION is either LIB_CLIPBOARD_ACTION_CUT or LIB_CLIPBOARD_ACTION_COPY.
    private static final String LIB_CLIPBOARD_PREFIX = "ESILIB" + LIB_CLIPBOARD_SEP;
    /**
     * Full prefix of an object clipboard entry. getClipboardContents strips it, so pasteObjects
     * and the toolbar logic see only "ACTION%NAME%VERSION%...".
     */
    private static final String LIB_CLIPBOARD_OBJECT = LIB_CLIPBOARD_PREFIX + "object" + LIB_CLIPBOARD_SEP;
    /**
     * Full prefix of a folder clipboard entry. After stripping, pasteFolder gets
     * "ACTION%FOLDER-PATH" and splits only at the first separator.
     */
    private static final String LIB_CLIPBOARD_FOLDER = LIB_CLIPBOARD_PREFIX + "folder" + LIB_CLIPBOARD_SEP;

    /**
     * Extension offered in the publish chooser, and the extension used when saving any record
     * whose type is not 1.
     */
    private static final String METAMODEL_FILE_EXTENSION = "jar";

    private JTabbedPane tabs = new JTabbedPane();
    /**
     * Both screens are created in jbInit before any listener that uses them, and most methods
     * dereference them without a null check.
     */
    private BrowseTreeScreen browseTreeScreen = null;
    private ObjectSearchScreen searchScreen = null;
    private JPanel rootPanel = new JPanel(new GridBagLayout());
    private EToolBar toolbarPanel = new EToolBar(SwingConstants.HORIZONTAL);
    private JButton btnPublish = new JButton();
    private JButton btnSave = new JButton();
    private JButton btnRefresh = new JButton();
    private JButton btnCutFolder = new JButton();
    private JButton btnCopyFolder = new JButton();
    private JButton btnPasteFolder = new JButton();
    private JButton btnCreateFolder = new JButton();
    private JButton btnDeleteFolder = new JButton();
    private JButton btnAddToPalette = new JButton();
    private JButton btnCutObject = new JButton();
    private JButton btnCopyObject = new JButton();
    private JButton btnPasteObject = new JButton();
    private JButton btnDeleteObject = new JButton();
    /**
     * Exists only when the library is not local. setPublishLocalEnabled and canPublishLocal check
     * it for null before use.
     */
    private JButton btnPublishLocal = null;
    /**
     * The folder listeners are kept as fields so that the toolbar buttons and the popup menu items
     * share one instance per action and run the same code.
     */
    private ActionListener cutFolderListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                cutCopyFolder(LIB_CLIPBOARD_ACTION_CUT);
            }
        };
    private ActionListener copyFolderListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                cutCopyFolder(LIB_CLIPBOARD_ACTION_COPY);
            }
        };
    private ActionListener pasteFolderListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                pasteFolder();
            }
        };
    private ActionListener createFolderListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                createFolder();
            }
        };
    /**
     * Only the popup menu item uses this listener; the toolbar has no rename button.
     */
    private ActionListener renameFolderListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                renameFolder();
            }
        };
    private ActionListener deleteFolderListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                deleteFolder();
            }
        };
    /**
     * Built once at the end of jbInit. handleMouseEvent recomputes the enabled state of its items
     * each time the menu is shown.
     */
    private JPopupMenu jpmEditFolders = null;
    private JMenuItem jmCutFolder = null;
    private JMenuItem jmCopyFolder = null;
    private JMenuItem jmPasteFolder = null;
    private JMenuItem jmCreateFolder = null;
    private JMenuItem jmRenameFolder = null;
    private JMenuItem jmDeleteFolder = null;
    /**
     * Created only for a non-local library, so handleMouseEvent checks it for null before enabling
     * it.
     */
    private JMenuItem jmEditFolderACL = null;
    /**
     * The last record fetched by saveItem or setLibraryRecord. getLibraryRecord() returns whatever
     * is left here, which can be null.
     */
    private LibraryRecord libraryRecord = null;
    /**
     * Null until setFrameworkIfc is called. While it is null, addToPalette does nothing and the
     * palette button stays hidden.
     */
    private FrameworkIfc frameworkIfc = null;
    private ComponentListBean componentListBean = null;
    /**
     * Set to true near the end of jbInit. dismiss only fetches the selected record when it is
     * true.
     */
    private boolean isConnectedToLibrary = false;
    /**
     * Local library handle, created on first use by publishLocal and reused on later calls.
     */
    private Library theLocalLibrary = null;
    /**
     * External listeners. valueChanged forwards to them every selection event from either result
     * table. A copy-on-write list lets add and remove run while forwarding is in progress.
     */
    private CopyOnWriteArrayList<ListSelectionListener> listeners = 
        new CopyOnWriteArrayList<ListSelectionListener>();

    /**
     * Creates a new LibraryBean
     * 
     * @param owner owning Frame.
     * @throws Exception if initialization fails
     */
    public LibraryBean(Frame owner) throws Exception
    {
        // Both constructors do the same setup; the owner frame is not stored.
        jbInit();
    }

    /**
     * Creates a new LibraryBean
     * @throws Exception if initialization fails
     */
    public LibraryBean() throws Exception 
    {
        jbInit();
    }

    /**
     * Test driver.
     * @param args unused
     */
    public static void main(String[] args)
    {
        javax.swing.JFrame frame = new javax.swing.JFrame();

        LibraryBean lib = null;

        try
        {
            // If construction fails, the driver exits, so lib is non-null below.
            lib = new LibraryBean(frame);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.exit(1);
        }

        Container cntr = frame.getContentPane();
        cntr.add(lib);
        frame.setSize(800, 700);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);

        // cleanup runs right after the frame is shown. Its body is empty, so the window stays in
        // use until it is closed.
        lib.cleanup();
    }

    /**
     * Builds the whole component in a fixed order: toolbar icons, tooltips and listeners, the
     * initial button states, the optional publish-local button, then the tabs and screens, the
     * table and mouse listeners, and last the folder popup menu. The table listeners and the
     * create-folder permission check need the screens created first.
     */
    private void jbInit() throws Exception
    {
        // Each icon and tooltip lookup pairs CLASS with a key and passes the literal text
        // alongside it.
        toolbarPanel.setHorizontalFlowLayout();
        setLayout(new BorderLayout());
        btnSave.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/save.gif"));
        btnSave.setToolTipText(ResMgr.getMessage(CLASS, 10064,
                "Save the selected item to a local file"));
        btnPublish.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/publish.gif"));
        btnPublish.setToolTipText(ResMgr.getMessage(CLASS, 91916,
                "Select a local file to publish to the library"));
        btnRefresh.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/refresh.gif"));
        btnRefresh.setToolTipText(ResMgr.getMessage(CLASS, 20081,
                "Refresh this view with the library"));
        btnCutFolder.setIcon(IconMgr.getIcon(CLASS, "images/cutfolder.png"));
        btnCutFolder.setToolTipText(ResMgr.getMessage(CLASS, 60619,
                "Cut the selected folder."));
        btnCopyFolder.setIcon(IconMgr.getIcon(CLASS, "images/copyfolder.png"));
        btnCopyFolder.setToolTipText(ResMgr.getMessage(CLASS, 50830,
                "Copy the selected folder."));
        btnPasteFolder.setIcon(IconMgr.getIcon(CLASS, "images/pastefolder.png"));
        btnPasteFolder.setToolTipText(ResMgr.getMessage(CLASS, 98634,
                "Paste the cut/copied folder."));
        btnCreateFolder.setIcon(IconMgr.getIcon(CLASS, "images/createFolder.png"));
        btnCreateFolder.setToolTipText(ResMgr.getMessage(CLASS, 42553,
                "Create a new folder under the currently-selected folder."));
        btnDeleteFolder.setIcon(IconMgr.getIcon(CLASS, "images/deleteFolder.png"));
        btnDeleteFolder.setToolTipText(ResMgr.getMessage(CLASS, 16178,
                "Delete the currently-selected folder."));
        btnAddToPalette.setIcon(IconMgr.getIcon(CLASS, "images/addToPalette.gif"));
        btnAddToPalette.setToolTipText(ResMgr.getMessage(CLASS, 87975,
                "Put the selected item(s) on your component palette"));
        btnCutObject.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/cut.gif"));
        btnCutObject.setToolTipText(ResMgr.getMessage(CLASS, 97301,
                "Cut the selected item(s)"));
        btnCopyObject.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/copy.gif"));
        btnCopyObject.setToolTipText(ResMgr.getMessage(CLASS, 10274,
                "Copy the selected item(s)"));
        btnPasteObject.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/paste.gif"));
        btnPasteObject.setToolTipText(ResMgr.getMessage(CLASS, 88027,
                "Paste the cut/copied item(s)"));
        btnDeleteObject.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/delete.gif"));
        btnDeleteObject.setToolTipText(ResMgr.getMessage(CLASS, 16119,
                "Delete the selected item(s)"));
        toolbarPanel.add(btnSave);
        toolbarPanel.add(btnPublish);
        // Two thin vertical separators, 3 by 16 pixels, split the toolbar into groups:
        // save/publish, then refresh plus the folder buttons, then the object buttons.
        JSeparator jsep0 = new JSeparator(SwingConstants.VERTICAL);
        JSeparator jsep1 = new JSeparator(SwingConstants.VERTICAL);
        Dimension d = new Dimension(3, 16);
        jsep0.setMinimumSize(d);
        jsep1.setMinimumSize(d);
        jsep0.setPreferredSize(d);
        jsep1.setPreferredSize(d);
        toolbarPanel.add(jsep0);
        toolbarPanel.add(btnRefresh);
        toolbarPanel.add(btnCutFolder);
        toolbarPanel.add(btnCopyFolder);
        toolbarPanel.add(btnPasteFolder);
        toolbarPanel.add(btnCreateFolder);
        toolbarPanel.add(btnDeleteFolder);
        toolbarPanel.add(jsep1);
        toolbarPanel.add(btnAddToPalette);
        toolbarPanel.add(btnCutObject);
        toolbarPanel.add(btnCopyObject);
        toolbarPanel.add(btnPasteObject);
        toolbarPanel.add(btnDeleteObject);
        // The tree is refreshed after every publish attempt, even when the chooser was cancelled,
        // so its contents match the library.
        btnPublish.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    publish();
                    refreshBrowseTree();
                }
            });
        btnSave.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    save();
                }
            });
        btnRefresh.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // refresh declares MetaModelException; the refresh button only prints it.
                    try
                    {
                        refresh();
                    }
                    catch (MetaModelException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        btnCutFolder.addActionListener(cutFolderListener);
        btnCopyFolder.addActionListener(copyFolderListener);
        btnPasteFolder.addActionListener(pasteFolderListener);
        btnCreateFolder.addActionListener(createFolderListener);
        btnDeleteFolder.addActionListener(deleteFolderListener);
        btnAddToPalette.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    addToPalette();
                }
            });
        btnCutObject.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cutCopyObjects(LIB_CLIPBOARD_ACTION_CUT);
                }
            });
        btnCopyObject.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cutCopyObjects(LIB_CLIPBOARD_ACTION_COPY);
                }
            });
        btnPasteObject.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    pasteObjects();
                }
            });
        btnDeleteObject.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    removeFromLibrary();
                }
            });
        // Object buttons start disabled until configureToolbarButtons sees a selection. The
        // palette button stays hidden until setFrameworkIfc receives a non-null framework.
        btnSave.setEnabled(false);
        btnAddToPalette.setVisible(false);
        btnCutObject.setEnabled(false);
        btnCopyObject.setEnabled(false);
        btnPasteObject.setEnabled(false);
        btnDeleteObject.setEnabled(false);
        // Against a remote library, a third separator and the publish-local button are appended;
        // the button starts disabled like the other object buttons.
        if (!SysLibrary.isLocalLibrary())
        {
            btnPublishLocal = new JButton();
            btnPublishLocal.setIcon(IconMgr.getIcon(CLASS, "images/publocal.gif"));
            btnPublishLocal.setToolTipText(ResMgr.getMessage(CLASS, 31433,
                    "Fetch selected item(s) and republish in local library"));
            JSeparator jsep2 = new JSeparator(SwingConstants.VERTICAL);
            jsep2.setMinimumSize(d);
            jsep2.setPreferredSize(d);
            toolbarPanel.add(jsep2);
            toolbarPanel.add(btnPublishLocal);
            btnPublishLocal.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        publishLocal();
                    }
                });
            setPublishLocalEnabled(false);
        }
        isConnectedToLibrary = true;
        add(rootPanel, BorderLayout.CENTER);

        // The browse screen is added first and the search screen second, so tab index 0 is browse
        // and index 1 is search.
        browseTreeScreen = new BrowseTreeScreen();
        searchScreen = new ObjectSearchScreen(false, new GUIScreen());
        tabs.add(ResMgr.getMessage(CLASS, 3080, "Browse"), browseTreeScreen);
        tabs.add(ResMgr.getMessage(CLASS, 94302, "Search"), searchScreen);

        tabs.addChangeListener(new ChangeListener()
            {
                //Detect that search tab is selected, and set focus to the search text field
                public void stateChanged(ChangeEvent e)
                {
                    // Index 1 is the search tab because of the order the tabs were added.
                    if (tabs.getSelectedIndex() == 1)
                    {
                        searchScreen.setFocusOnSearchText();
                    }
                }
            });
        rootPanel.add(toolbarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        rootPanel.add(new JSeparator(SwingConstants.HORIZONTAL),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        rootPanel.add(tabs, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        // This panel registers itself on both tables' selection models. valueChanged tells the two
        // apart by comparing the event source with each model.
        this.searchScreen.resultsPanel.resultTable.getSelectionModel()
                .addListSelectionListener(this);
        // Column reordering is turned off on both result tables.
        this.searchScreen.resultsPanel.resultTable.getTableHeader()
                .setReorderingAllowed(false);
        this.browseTreeScreen.resultsPanel.resultTable.getSelectionModel()
                .addListSelectionListener(this);
        this.browseTreeScreen.resultsPanel.resultTable.getTableHeader()
                .setReorderingAllowed(false);
        // Listen for Tab changes.
        this.tabs.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    tabSelectionChanged();
                }
            });
        // Setup dropping files on the tree pane.
        this.browseTreeScreen.addFileDropEventListener(new FileDropEventListener()
            {
                // A dropped file takes the path-given branch of publish, which skips the file
                // chooser. Unlike the toolbar button, no refreshBrowseTree follows here, so only
                // publish's own refresh calls update the tree.
                public void fileDropped(FileDropEvent evt)
                {
                    publish(evt.getFilePath());
                }
            });
        // Setup pop-up menu for editing folders.
        this.browseTreeScreen.browseTree.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent evt)
                {
                    handleMouseEvent(evt);
                }
                public void mousePressed(MouseEvent evt)
                {
                    handleMouseEvent(evt);
                }
                public void mouseReleased(MouseEvent evt)
                {
                    handleMouseEvent(evt);
                }
            });
        // Initial folder states: only refresh and create are possible. Create depends on the root
        // folder "" ranking at least "MO" in aclCompare.
        btnRefresh.setEnabled(true);
        btnCutFolder.setEnabled(false);
        btnCopyFolder.setEnabled(false);
        btnPasteFolder.setEnabled(false);
        btnCreateFolder.setEnabled(LibraryACLUtils.aclCompare(
                this.browseTreeScreen.getFolderPermission(""), "MO") >= 0);
        btnDeleteFolder.setEnabled(false);
        // Popup order is cut, copy, paste, a separator, then create, rename and delete, with the
        // permissions item appended only for a non-local library.
        jpmEditFolders = new JPopupMenu();
        jmCutFolder = new JMenuItem(ResMgr.getMessage(CLASS, 53576, "Cut Folder"));
        jmCutFolder.addActionListener(cutFolderListener);
        jpmEditFolders.add(jmCutFolder);
        jmCopyFolder = new JMenuItem(ResMgr.getMessage(CLASS, 37138, "Copy Folder"));
        jmCopyFolder.addActionListener(copyFolderListener);
        jpmEditFolders.add(jmCopyFolder);
        jmPasteFolder = new JMenuItem(ResMgr.getMessage(CLASS, 83373, "Paste Folder"));
        jmPasteFolder.addActionListener(pasteFolderListener);
        jpmEditFolders.add(jmPasteFolder);
        jpmEditFolders.addSeparator();
        jmCreateFolder = new JMenuItem(ResMgr.getMessage(CLASS, 21227, "Create Folder"));
        jmCreateFolder.addActionListener(createFolderListener);
        jpmEditFolders.add(jmCreateFolder);
        jmRenameFolder = new JMenuItem(ResMgr.getMessage(CLASS, 98055, "Rename Folder"));
        jmRenameFolder.addActionListener(renameFolderListener);
        jpmEditFolders.add(jmRenameFolder);
        jmDeleteFolder = new JMenuItem(ResMgr.getMessage(CLASS, 89420, "Delete Folder"));
        jmDeleteFolder.addActionListener(deleteFolderListener);
        jpmEditFolders.add(jmDeleteFolder);
        if (!SysLibrary.isLocalLibrary())
        {
            jmEditFolderACL = new JMenuItem(ResMgr.getMessage(CLASS, 41047, "Folder Permissions"));
            jmEditFolderACL.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        editFolderACL();
                    }
                });
            jpmEditFolders.add(jmEditFolderACL);
        }
    }
    
    /**
     * Publish to the library.
     * @param filePath if null prompt for the file name using
     *                 the JFileChooser else use this as the
     *                 file path to publish.
     */
    private void publish(String filePath)
    {
        // Stays null when the chooser is cancelled, which skips all publishing below.
        File theFile = null;

        if (filePath == null)
        {
            // With no path given, the chooser offers four extensions and opens in the directory
            // last remembered by IOUtil.
            String[] filetypes = { "zmf", METAMODEL_FILE_EXTENSION, "pub", "unit" };
            FileExtensionFilter filter = new FileExtensionFilter(filetypes);
            File currentDir = IOUtil.getLastOpenDir();
            JFileChooser chooser = new JFileChooser(currentDir);
            chooser.setFileFilter(filter);

            int choice = chooser.showOpenDialog(this);

            if (choice == JFileChooser.APPROVE_OPTION)
            {
                theFile = chooser.getSelectedFile();

                try
                {
                    // A failure to remember the directory is swallowed so the chosen file is still
                    // published.
                    IOUtil.setLastOpenDir(theFile.getParentFile());
                }
                catch (Throwable t)
                {
                }
            }
        }
        else
        {
            theFile = new File(filePath);
        }

        if (theFile != null)
        {
            try
            {
                // The publish dialog is modal and owned by the top-level Dialog or Frame. If the
                // panel has no such ancestor, dlg stays null and nothing is published or reported.
                Container topLevel = getTopLevelAncestor();
                JDialog dlg = null;
                if (topLevel != null)
                {
                    if (topLevel instanceof java.awt.Dialog)
                    {
                        dlg = new JDialog((java.awt.Dialog) topLevel, ResMgr.getMessage(CLASS, 92707, "Publish"), true);
                    }
                    else if (topLevel instanceof java.awt.Frame)
                    {
                        dlg = new JDialog((java.awt.Frame) topLevel, ResMgr.getMessage(CLASS, 92707, "Publish"), true);
                    }
                }
                if (dlg != null)
                {
                    dlg.setSize(660, 400);
                    // Publish-instruction files get a preview dialog with Publish and Cancel
                    // buttons. Other files go to a PublishPanel that handles its own publishing.
                    if (LibraryUtil.isPublishInstructions(theFile))
                    {
                        final JDialog fdlg = dlg;
                        final File finalFile = theFile;
                        JPanel pnl = new JPanel(new BorderLayout());
                        String strLabel = "";
                        // The label is chosen in order: the exact name "puborder" in any case,
                        // then the .pub extension, then .unit, then a generic text. For example
                        // "PubOrder" shows the parent directory of the file in the label.
                        if ("puborder".equalsIgnoreCase(theFile.getName()))
                        {
                            strLabel = ResMgr.getMessage(CLASS, 83097, "Publish all of these files from directory {0}", theFile.getAbsoluteFile().getParent());
                        }
                        else if (Util.fileNameHasExtension(theFile.getName(), "pub"))
                        {
                            strLabel = ResMgr.getMessage(CLASS, 19563, "Publish the following files with these commands.");
                        }
                        else if (Util.fileNameHasExtension(theFile.getName(), "unit"))
                        {
                            strLabel = ResMgr.getMessage(CLASS, 89494, "Publish the following units");
                        }
                        else
                        {
                            strLabel = ResMgr.getMessage(CLASS, 63381, "Publish the files described below:");
                        }
                        JLabel lbl = new JLabel(strLabel);
                        lbl.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                        pnl.add(lbl, BorderLayout.NORTH);
                        
                        // The file contents are shown for preview only; the Publish button passes
                        // finalFile itself to publishFile, not the text area contents.
                        String strContents = new String(IOUtil.readFile(theFile.getAbsolutePath()));
                        JTextArea ta = new JTextArea(strContents, 20, 60);
                        ta.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                        pnl.add(new JScrollPane(ta));

                        // This local button shadows the toolbar field of the same name.
                        JButton btnPublish = new JButton(ResMgr.getMessage(CLASS, 92707, "Publish"));
                        btnPublish.addActionListener(new ActionListener()
                            {
                                public void actionPerformed(ActionEvent ae)
                                {
                                    // The dialog is hidden first so the modal setVisible call
                                    // below returns. Publish errors are then shown with this panel
                                    // as their parent.
                                    fdlg.setVisible(false);
                                    try
                                    {
                                        LibraryUtil.publishFile(finalFile, null);
                                    }
                                    catch (LibraryException e1)
                                    {
                                        ExceptionHandler.showError(LibraryBean.this, e1,
                                            ResMgr.getMessage(CLASS, 71303, "Error publishing files: {0}", e1.getMessage()),
                                            ResMgr.getMessage(CLASS, 10409, "Publish Error"));
                                    }
                                }
                            });
                        JButton btnCancel = new JButton(ResMgr.getMessage(CLASS, 12650, "Cancel"));
                        btnCancel.addActionListener(new ActionListener()
                            {
                                public void actionPerformed(ActionEvent ae)
                                {
                                    fdlg.setVisible(false);
                                }
                            });
                        JPanel pnlBtns = new JPanel();
                        pnlBtns.add(btnPublish);
                        pnlBtns.add(btnCancel);
                        pnl.add(pnlBtns, BorderLayout.SOUTH);
                        dlg.getContentPane().add(pnl);
                        Utility.centerWindow(this, dlg);
                        // Blocks until Publish or Cancel hides the dialog. refresh then runs
                        // whichever button was used, and its MetaModelException ends in the catch
                        // below.
                        dlg.setVisible(true);
                        refresh();
                    }
                    else
                    {
                        // The PublishPanel receives the dialog and the framework interface, and
                        // reports the outcome through getType, publishSucceeded and
                        // getPublishedName.
                        PublishPanel pp = new PublishPanel(this.frameworkIfc, dlg, theFile);
    
                        // Type 0 means the file could not be recognized.
                        if (pp.getType() != 0)
                        {
                            dlg.getContentPane().add(pp);
                            Utility.centerWindow(this, dlg);
                            dlg.setVisible(true);
    
                            // Only a successful publish refreshes the tree and selects the
                            // published object. Errors from either step are ignored, so the
                            // publish itself still counts as done.
                            if (pp.publishSucceeded())
                            {
                                try
                                {
                                    refresh();
                                    this.browseTreeScreen.setSelectedItem(pp.getPublishedName());
                                }
                                catch (Exception e)
                                {
                                    // ignore.
                                }
                            }
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // Read failures and metamodel failures show the same message.
                ExceptionHandler.showSystemError(this, e,
                    new IString(CLASS, 54033, 
                            "Failure reading file for publishing.\nThe file " +
                            "may not be of the proper format."));
            }
            catch (MetaModelException me)
            {
                ExceptionHandler.showSystemError(this, me,
                    new IString(CLASS, 54033, 
                            "Failure reading file for publishing.\nThe file " +
                            "may not be of the proper format."));
            }
        }
    }

    /**
     * Publish an item into the Library. Uses a file browser to
     * find the file to publish.
     */
    public void publish()
    {
        this.publish(null);
    }

    /**
     * Save the selected items from the Library to local files. Prompts
     * the user for each filename.
     */
    public void save()
    {
        // Saves every selected object in the visible tab, one after another, with a separate save
        // dialog for each.
        if (this.tabs.getSelectedComponent() == this.searchScreen)
        {
            List<LibraryObject> lst = this.searchScreen.
                resultsPanel.getSelectedObjects();

            if (lst != null && lst.size() > 0)
            {
                Iterator<LibraryObject> itr = lst.iterator();

                while (itr.hasNext())
                {
                    LibraryObject libobj = itr.next();
                    saveItem(libobj.getObjectName(), libobj
                            .getObjectVersion(), libobj.getObjectType());
                }
            }
        }
        else
        {
            List<LibraryObject> lst = this.browseTreeScreen.
                    resultsPanel.getSelectedObjects();

            if (lst != null && lst.size() > 0)
            {
                Iterator<LibraryObject> itr = lst.iterator();

                while (itr.hasNext())
                {
                    LibraryObject libobj = itr.next();
                    saveItem(libobj.getObjectName(), libobj
                            .getObjectVersion(), libobj.getObjectType());
                }
            }
        }
    }

    /**
     * Refresh the library elements
     */
    public void refresh() throws MetaModelException
    {
        // Rebuilds the tree data, then invalidates, revalidates and repaints this panel so the
        // layout follows the new contents.
        this.refreshBrowseTree();
        this.invalidate();
        this.validate();
        this.repaint();
    }

    /**
     * Saves an item.
     * @param name the name
     * @param ver the version
     * @param type the object type; 1 is saved as a zmf file, anything else as a jar file
     */
    private void saveItem(String name, Version ver, int type)
    {
        // The stream comes from the fetched record. If the name or version is null, or the fetch
        // or stream fails, nothing is shown to the user.
        InputStream in = null;

        try
        {
            if (name != null && ver != null)
            {
                // This also overwrites the shared libraryRecord field, so getLibraryRecord()
                // afterwards returns the last record saved.
                this.libraryRecord = this.getLibraryRecord(name, ver);

                if (this.libraryRecord != null)
                {
                    try
                    {
                        in = this.libraryRecord.getInputStream();
                    }
                    catch (Exception e)
                    {
                        in = null;
                    }
                }
            }

            if (in != null)
            {
                FileExtensionFilter filter = null;

                String ext = "";

                // The type decides the extension. A type-1 record named "Pump" whose record
                // version prints as 2 is proposed as "Pump.2.zmf"; any other type gets ".jar".
                if (type == 1)
                {
                    ext = "zmf";
                }
                else
                {
                    ext = METAMODEL_FILE_EXTENSION;
                }

                filter = new FileExtensionFilter(ext);

                File currentDir = IOUtil.getLastOpenDir();
                JFileChooser chooser = new JFileChooser(currentDir);
                chooser.setFileFilter(filter);
                chooser
                        .setSelectedFile(new File(name + "."
                                + this.libraryRecord.getVersion() + "." + ext));

                int choice = chooser.showSaveDialog(this);

                if (choice == JFileChooser.APPROVE_OPTION)
                {
                    File selected = chooser.getSelectedFile();

                    // The chosen directory is remembered before writing. Any failure during
                    // writing is only printed.
                    try
                    {
                        IOUtil.setLastOpenDir(selected.getParentFile());

                        FileOutputStream out = new FileOutputStream(selected);
                        IOUtil.copyStream(in, out);
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                }
            }
        }
        finally
        {
            // The record's input stream is closed in every case, and errors while closing are
            // ignored.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ioe)
                {
                }
            }
        }
    }

    /**
     * This really packages up the components the user selected
     * into a list. Each string looks like name@@version@!type,
     * optionally followed by @D and the description.
     *
     * @return List of Strings
     */
    public List<String> getSelectedList()
    {
        // Always returns a list, possibly empty, and never null. The encoded strings are parsed
        // again by cutCopyObjects, removeFromLibrary and publishLocal, and passed unchanged to the
        // palette.
        List<String> ret = new Vector<String>();
        List<LibraryObject> driverList = null;

        // browseTreeScreen is assigned in jbInit, so the selection normally comes from whichever
        // tab is visible.
        if (this.browseTreeScreen != null)
        {
            if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
            {
                driverList = this.browseTreeScreen.resultsPanel
                        .getSelectedObjects();
            }
            else if (this.tabs.getSelectedComponent() == this.searchScreen)
            {
                driverList = this.searchScreen.resultsPanel.getSelectedObjects();
            }

            if (driverList != null)
            {
                Iterator<LibraryObject> it = driverList.iterator();

                while (it.hasNext())
                {
                    LibraryObject lo = it.next();
                    String luid = lo.getObjectName();
                    Version v = null;
                    
                    // Against a local library the version is always encoded as LATEST, whatever
                    // the selected row says.
                    if (SysLibrary.isLocalLibrary())
                    {
                        v = Version.LATEST;
                    }
                    else
                    {
                        v = lo.getObjectVersion();
                    }
                    
                    int ltype = lo.getObjectType();
                    String description = lo.getObjectDescription();
                    String desc = "";
                    if (description != null)
                    {
                        desc = description.trim();
                    }
                    // Example: object "lib.Pump" with a version printing as 2, type 1 and
                    // description " main pump " encodes as "lib.Pump@@2@!1@Dmain pump".
                    String addDS = luid + "@@" + v + "@!" + ltype;
                    
                    // A null or blank description adds no "@D" suffix.
                    if (desc.length() > 0)
                    {
                        addDS += "@D" + desc;
                    }
                    
                    ret.add(addDS);
                }
            }
        }
        else
        {
            // This branch encodes only the first selected component, with version LATEST and the
            // literal type tag "MM".
            int[] selected = this.componentListBean.getSelectedIndices();
            ComponentRepresentation uipj = null;

            if (selected.length > 0)
            {
                int indx = selected[0];
                uipj = this.componentListBean.getElementAt(indx);
            }

            if (uipj != null)
            {
                try
                {
                    String luid = uipj.getType();
                    String v = Version.LATEST.toString();
                    ret.add(luid + "@@" + v + "@!" + "MM");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Add selected components from the Library
     * to the Service Palette.
     */
    public void addToPalette()
    {
        // Without a framework interface nothing happens. The encoded strings from getSelectedList
        // are handed over unchanged.
        if (this.frameworkIfc != null)
        {
            List<String> selected = this.getSelectedList();

            if (selected != null)
            {
                this.frameworkIfc.addComponentsToPalette(selected);
            }
        }
    }
    
    /** 
     * Cut/Copy the selected objects into the clipboard.
     * @param action Either "cut" or "copy".
     */
    public void cutCopyObjects(String action)
    {
        // Collects the versions selected for each object name into a map, then writes them to the
        // system clipboard as one object entry.
        List<String> selected = this.getSelectedList();

        if (selected != null)
        {
            HashMap<String,ArrayList<Version>> objects = new HashMap<String,ArrayList<Version>>();
            for (int i = 0; i < selected.size(); i++)
            {
                String dataString = selected.get(i);
                // The version is the text between "@@" and "@!". For "lib.Pump@@2@!1" that is "2".
                int versionIndx = dataString.indexOf("@@");
                int typeIndx = dataString.indexOf("@!");
                String libraryName = null;
                Version objectVersion = Version.UNKNOWN;
                ArrayList<Version> versions = null;
                if (versionIndx > -1)
                {
                    // Strings without "@@" are skipped entirely.
                    libraryName = dataString.substring(0, versionIndx);
                    
                    // Cannot cut or copy com.elranex.* objects.
                    if (libraryName.startsWith("com.elranex."))
                    {
                        // One reserved name aborts the whole operation, leaving the clipboard
                        // unchanged.
                        JOptionPane.showMessageDialog(this, ResMgr.getMessage(CLASS, 16701, "May not cut/copy core system objects."), ResMgr.getMessage(CLASS, 190, "Cut/Copy Selected Objects"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    String version = dataString.substring(versionIndx + 2, typeIndx);

                    // An empty version string stands for LATEST.
                    if (version == null || version.length() < 1)
                    {
                        objectVersion = Version.LATEST;
                    }
                    else
                    {
                        try
                        {
                            // If parsing fails, an error is shown and objectVersion stays UNKNOWN.
                            objectVersion = Version.create(version, true);
                        }
                        catch (VersionException e)
                        {
                            ExceptionHandler.showSystemError(this, e,
                                new IString(CLASS, 66762, "Invalid version for the object."));
                        }
                    }
                    
                    // All selected versions of one name share one list in the map.
                    if (objects.containsKey(libraryName))
                    {
                        versions = objects.get(libraryName);
                    }
                    else
                    {
                        versions = new ArrayList<Version>();
                        objects.put(libraryName, versions);
                    }
                    // A specific version is added unless LATEST or the same version is already
                    // listed. A non-specific version replaces the list with LATEST alone. For
                    // example, versions 1 and 2 give [1, 2]; 1, latest and then 2 give [LATEST].
                    if (objectVersion.isSpecific())
                    {
                        // Not currently in list of versions just added.
                        if (!versions.contains(Version.LATEST) && !versions.contains(objectVersion))
                        {
                            versions.add(objectVersion);
                        }
                    }
                    else
                    {
                        // Replace all current versions in list with "latest".
                        versions.clear();
                        versions.add(Version.LATEST);
                    }
                }
            }
            // If no string had "@@", the clipboard is left untouched.
            if (!objects.isEmpty())
            {
                // After the LIB_CLIPBOARD_OBJECT prefix, the clipboard holds "ACTION%NAME%VERSION%[NAME%VERSION%]+",
                // where ACTION is either LIB_CLIPBOARD_ACTION_CUT or LIB_CLIPBOARD_ACTION_COPY.
                StringBuffer objectSequence = new StringBuffer();
                objectSequence.append(LIB_CLIPBOARD_OBJECT);
                objectSequence.append(action);
                objectSequence.append(LIB_CLIPBOARD_SEP);
                // The names come out in HashMap order, so the clipboard order is not the selection
                // order. Copying versions 1 and 2 of lib.Pump gives the object prefix followed by
                // "copy%lib.Pump%1%lib.Pump%2%".
                Iterator<String> itrNames = objects.keySet().iterator();
                while (itrNames.hasNext())
                {
                    String name = itrNames.next();
                    Iterator<Version> itrVersions = objects.get(name).iterator();
                    while (itrVersions.hasNext())
                    {
                        objectSequence.append(name);
                        objectSequence.append(LIB_CLIPBOARD_SEP);
                        objectSequence.append(itrVersions.next());
                        objectSequence.append(LIB_CLIPBOARD_SEP);
                    }
                }
                StringSelection ss = new StringSelection(objectSequence.toString());
                // No clipboard owner is registered, so nothing is told when other content replaces
                // the entry.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
            }
        }
    }
    
    /**
     * Paste the cut/copied objects into the selected folder.
     */
    public void pasteObjects()
    {
        // Pasting needs a selected folder; with none, the clipboard is left untouched.
        String selected = this.browseTreeScreen.getSelectedFolderPath(true);
        if (selected != null)
        {
            // The entry is read and the clipboard is cleared right away, before the library is
            // even fetched. Each cut or copy can be pasted once, and a failed paste still consumes
            // it.
            String objects = getClipboardContents(LIB_CLIPBOARD_OBJECT);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new StringSelection(""), null);
            if (objects != null)
            {
                Library mylib = getLibrary();
                if (mylib == null)
                {
                    return;
                }
                try
                {
                    // Token 0 is the action and the rest are name/version pairs; split drops the
                    // empty token after the trailing separator. For example "copy%lib.Pump%2%"
                    // gives ["copy", "lib.Pump", "2"], and the loop reads tokens 1 and 2.
                    String[] tokens = objects.split(LIB_CLIPBOARD_SEP);
                    int tokensLen = tokens.length;
                    if (LIB_CLIPBOARD_ACTION_COPY.equals(tokens[0]))
                    {
                        for (int i = 1; i < tokensLen; i += 2)
                        {
                            // A specific version copies only that version; otherwise the name-only
                            // copy is used.
                            Version v = Version.create(tokens[i + 1], true);
                            if (v.isSpecific())
                            {
                                mylib.copy(tokens[i], v, selected);
                            }
                            else
                            {
                                mylib.copy(tokens[i], selected);
                            }
                        }
                    }
                    else if (LIB_CLIPBOARD_ACTION_CUT.equals(tokens[0]))
                    {
                        // Cut uses the same pair walk but moves the objects into the target
                        // folder.
                        for (int i = 1; i < tokensLen; i += 2)
                        {
                            Version v = Version.create(tokens[i + 1], true);
                            if (v.isSpecific())
                            {
                                mylib.move(tokens[i], v, selected);
                            }
                            else
                            {
                                mylib.move(tokens[i], selected);
                            }
                        }
                    }
                    else
                    {
                        // An unknown action is thrown as a plain Exception and reported by the
                        // Throwable handler below.
                        throw new Exception(ResMgr.getMessage(CLASS, 95507, "INTERNAL ERROR: Unknow paste action \"{0}\".", tokens[0]));
                    }
                }
                catch (LibraryException e)
                {
                    // Library errors show only their localized message; any other failure goes to
                    // the system error dialog.
                    JOptionPane.showMessageDialog(this,
                        e.getLocalizedMessage(),
                        ResMgr.getMessage(CLASS, 1777, "Paste objects failed"),
                        JOptionPane.ERROR_MESSAGE);
                }
                catch (Throwable t)
                {
                    ExceptionHandler.showSystemError(this, t,
                        new IString(CLASS, 97725, "Unable to paste objects"));
                }
                // The tree is refreshed and the target folder reselected even when the paste
                // failed partway, so the objects already moved or copied show up.
                this.refreshBrowseTree();
                this.browseTreeScreen.setSelectedPath(selected);
            }
        }
    }

    /**
     * Removes components from the Library. The list
     * can be single or multiple and look like name@@version@!type
     */
    public void removeFromLibrary()
    {
        // Becomes true after any delete call that returns normally; a single restart notice is
        // shown at the end.
        boolean serverRestart = false;
        List<String> selected = this.getSelectedList();

        if (selected != null)
        {
            // One confirmation covers the whole selection. Because getSelectedList never returns
            // null, it also appears for an empty selection.
            if (JOptionPane.showConfirmDialog(this, ResMgr.getMessage(CLASS, 54719, "This will permanently delete the selected objects.\n Is that what you wish to do?"), ResMgr.getMessage(CLASS, 78503, "Delete Objects"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            {
                return;
            }
            // If the library cannot be obtained, getLibrary has already shown an error and nothing
            // is deleted.
            Library mylib = getLibrary();
            if (mylib == null)
            {
                return;
            }
            boolean isLocalLibrary = SysLibrary.isLocalLibrary();
            // For each name, records LATEST once LATEST has been seen; until then it holds the
            // most recent specific version.
            HashMap<String,Version> mapTopVersions = new HashMap<String,Version>();
            ArrayList<String> systemObjects = new ArrayList<String>();
            for (int i = 0; i < selected.size(); i++)
            {
                String dataString = selected.get(i);
                int versionIndx = dataString.indexOf("@@");
                int typeIndx = dataString.indexOf("@!");
                String libraryName = null;
                Version objectVersion = Version.UNKNOWN;

                if (versionIndx > -1)
                {
                    libraryName = dataString.substring(0, versionIndx);
                    // Objects under com.elranex.system are skipped and reported together in one
                    // message after the loop.
                    if (libraryName.startsWith("com.elranex.system"))
                    {
                        // Reserved objects are skipped here and reported once after the loop.
                        systemObjects.add(libraryName);
                        continue;
                    }

                    String version = dataString.substring(versionIndx + 2,
                            typeIndx);

                    // An empty version means LATEST; a parse failure leaves UNKNOWN, which skips
                    // the delete below.
                    if (version == null || version.length() < 1)
                    {
                        objectVersion = Version.LATEST;
                    }
                    else
                    {
                        try
                        {
                            objectVersion = Version.create(version, true);
                        }
                        catch (VersionException e)
                        {
                            ExceptionHandler.showSystemError(this, e,
                                new IString(CLASS, 66762, "Invalid version for the object."));
                        }
                    }

                    // LATEST is never overwritten. Any other recorded version is replaced by the
                    // current one.
                    Version topVersion = mapTopVersions.get(libraryName);
                    if (topVersion == null || ! Version.LATEST.equals(topVersion))
                    {
                        mapTopVersions.put(libraryName, objectVersion);
                    }
                }
                if (libraryName != null && ! Version.UNKNOWN.equals(objectVersion))
                {
                    try
                    {
                        // A local library deletes exactly the requested version with no further
                        // prompt.
                        if (isLocalLibrary)
                        {
                            mylib.delete(libraryName, objectVersion);
                            serverRestart = true;
                        }
                        else
                        {
                            // For a remote library, if the name has not reached LATEST, only the
                            // given version is deleted. Order matters: "v1" then "latest" deletes
                            // v1 and then prompts; "latest" then "v1" prompts once and leaves v1
                            // alone, because its top is already LATEST.
                            Version topVersion = mapTopVersions.get(libraryName);
                            if (! Version.LATEST.equals(topVersion))
                            {
                                mylib.delete(libraryName, objectVersion);
                                serverRestart = true;
                            }
                            else if (Version.LATEST.equals(objectVersion))
                            {
                                // Yes calls the name-only delete, No calls delete with
                                // Version.LATEST, and Cancel deletes nothing for this name.
                                int resp = JOptionPane.showConfirmDialog(this, ResMgr.getMessage(CLASS, 79284, "You opted to delete all the versions of {0}\nIs that what you wish to do?\nYes - Delete all the versions of the object\nNo - Delete all versions except latest version\nCancel - Do not delete any versions of the object", libraryName), ResMgr.getMessage(CLASS, 78503, "Delete Objects"), JOptionPane.YES_NO_CANCEL_OPTION);
                                if (resp == JOptionPane.NO_OPTION)
                                {
                                    mylib.delete(libraryName, Version.LATEST);
                                    serverRestart = true;
                                }
                                else if (resp == JOptionPane.YES_OPTION)
                                {
                                    mylib.delete(libraryName);
                                    serverRestart = true;
                                }
                            }
                        }
                    }
                    catch (AccessControlException ace)
                    {
                        // Access errors show their message directly; other library errors go to
                        // the system error dialog. In both cases the loop continues with the next
                        // entry.
                        JOptionPane.showMessageDialog(this, ace.getMessage(), ResMgr.getMessage(CLASS, 4004, "Delete Failed"), JOptionPane.ERROR_MESSAGE);
                    }
                    catch (LibraryException le)
                    {
                        ExceptionHandler.showSystemError(this, le,
                            new IString(CLASS, 67547,
                                            "Unable to delete the object " +
                                            "from library"));
                    }
                }
                // The tree is refreshed after each selected entry, not once at the end.
                this.refreshBrowseTree();
            }
            if (systemObjects.size() > 0)
            {
                JOptionPane.showMessageDialog(this, ResMgr.getMessage(CLASS, 8700, "System components cannot be deleted"), ResMgr.getMessage(CLASS, 4004, "Delete Failed"), JOptionPane.ERROR_MESSAGE);
            }
        }
        // Shown only if at least one delete call returned without an exception.
        if (serverRestart == true)
        {
            JOptionPane.showMessageDialog(this, ResMgr.getMessage(CLASS, 10649, "The deleted object may be active in the Gateway. \nTo remove it entirely, you must restart the Gateway."), ResMgr.getMessage(CLASS, 43459, "Restart Message"), JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Publish the selected items to the local library.
     */
    public void publishLocal()
    {
        List<String> selected = this.getSelectedList();
        if (selected != null)
        {
            // Build list of top versions of selected objects.
            HashMap<String,Version> objects = new HashMap<String,Version>();
            for (int i = 0; i < selected.size(); i++)
            {
                String dataString = selected.get(i);
                int versionIndx = dataString.indexOf("@@");
                int typeIndx = dataString.indexOf("@!");
                String libraryName = null;
                // An empty version string keeps LATEST as the default.
                Version objectVersion = Version.LATEST;
                if (versionIndx > -1)
                {
                    libraryName = dataString.substring(0, versionIndx);
                    String version = dataString.substring(versionIndx + 2, typeIndx);
                    if (version != null && version.length() > 0)
                    {
                        try
                        {
                            objectVersion = Version.create(version, true);
                        }
                        catch (VersionException e)
                        {
                            ExceptionHandler.showSystemError(this, e,
                                new IString(CLASS, 66762, "Invalid version for the object."));
                        }
                    }
                    // Keeps the highest version per name according to compareTo; for example,
                    // selecting versions 1 and 3 keeps 3.
                    if (objects.containsKey(libraryName))
                    {
                        Version topVersion = objects.get(libraryName);
                        if (topVersion.compareTo(objectVersion) < 0)
                        {
                            objects.put(libraryName, objectVersion);
                        }
                    }
                    else
                    {
                        objects.put(libraryName, objectVersion);
                    }
                }
            }
            // For each object on the list, fetch and republish it in the
            // local library.
            Iterator<Map.Entry<String, Version>> itr = objects.entrySet().iterator();
            // Neither library is fetched when nothing parsable was selected.
            if (itr.hasNext())
            {
                Library mylib = getLibrary();
                if (mylib != null)
                {
                    try
                    {
                        // The local library is found once and cached: the first file in the
                        // configured home whose name ends in ".CPR" in any case and whose profile
                        // is local. The order of listFiles is left to the platform.
                        if (this.theLocalLibrary == null)
                        {
                            File cprHome = SysFiper.getFiperConfig().getFiperHome();
                            if (cprHome != null)
                            {
                                File[] cpr = cprHome.listFiles();
                                if (cpr != null)
                                {
                                    for (int i = 0; i < cpr.length; i++)
                                    {
                                        if (cpr[i].getName().toUpperCase().endsWith(".CPR"))
                                        {
                                            ConnectionProfile cpro = new ConnectionProfile(cpr[i]);
                                            if (cpro != null && cpro.isLocal())
                                            {
                                                this.theLocalLibrary = new FileSysLibraryImpl(cpro);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // With no local profile found, a LibraryException is thrown and
                            // reported by the IException handler below.
                            if (this.theLocalLibrary == null)
                            {
                                throw new LibraryException(new IString(CLASS, 13580, "Unable to connect to local library."));
                            }
                        }
                        while (itr.hasNext())
                        {
                            Map.Entry<String, Version> element = itr.next();
                            String name = element.getKey();
                            Version version = element.getValue();
                            // Versions that are not legal fall back to LATEST before fetching.
                            if (!Version.isLegalVersion(version))
                            {
                                version = Version.LATEST;
                            }
                            // Each record is fetched from the current library and published to the
                            // local one with its path, version, type, subtype, author,
                            // description, references, bytes and attributes; null is passed in the
                            // eighth position.
                            LibraryRecord lr = mylib.fetch(name, version, true);
                            this.theLocalLibrary.publish(
                                lr.getFolderPathAndObjectName(), lr.getVersion(),
                                lr.getType(), lr.getSubtype(), lr.getAuthor(),
                                lr.getDescription(), lr.getReferences(), null,
                                lr.getBytes(), lr.getAttributes());
                        }
                    }
                    catch (IException e)
                    {
                        ExceptionHandler.showSystemError(this, e,
                            new IString(CLASS, 35335,
                                "Unable to republish to local library"));
                    }
                }
            }
        }
    }
    
    /**
     * Cut or copy the currently-selected folder.
     * @param action LIB_CLIPBOARD_ACTION_CUT or LIB_CLIPBOARD_ACTION_COPY
     */
    public void cutCopyFolder(String action)
    {
        // Folder cut and copy only work in the browse tab.
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            String selected = this.browseTreeScreen.getSelectedFolderPath(false);
            if (selected != null)
            {
                // Warn if cutting a folder that has objects or children.
                if (LIB_CLIPBOARD_ACTION_CUT.equals(action) &&
                    !this.browseTreeScreen.isSelectedFolderEmpty())
                {
                    // 0 is OK_OPTION, so any other answer, including closing the dialog, cancels
                    // the cut.
                    if (0 != JOptionPane.showConfirmDialog(this,
                        ResMgr.getMessage(CLASS, 15395,
                            "The last folder of \"{0}\" is not empty.  Cut it anyway?", selected),
                        ResMgr.getMessage(CLASS, 53576, "Cut Folder"),
                        JOptionPane.OK_CANCEL_OPTION))
                    {
                        return;
                    }
                }
                // Cutting folder "a.b" puts the folder prefix followed by "cut%a.b" on the
                // clipboard.
                String folder = LIB_CLIPBOARD_FOLDER + action + LIB_CLIPBOARD_SEP + selected;
                StringSelection ss = new StringSelection(folder);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
            }
        }
    }
    
    /**
     * Paste the cut/copied folder entry into the selected folder.
     */
    public void pasteFolder()
    {
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            // Pasting needs a selected target folder, which may be the root.
            String selected = this.browseTreeScreen.getSelectedFolderPath(true);
            if (selected != null)
            {
                // As with objects, the entry is cleared from the clipboard before the paste is
                // tried, so it can be pasted only once.
                String folder = getClipboardContents(LIB_CLIPBOARD_FOLDER);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                    new StringSelection(""), null);
                if (folder != null)
                {
                    Library mylib = getLibrary();
                    if (mylib == null)
                    {
                        return;
                    }
                    try
                    {
                        String action = null;
                        // Only the first separator splits: "copy%a.b" gives action "copy" and path
                        // "a.b". Without a separator, substring(0, -1) throws and the Throwable
                        // handler reports it.
                        int sepIndx = folder.indexOf(LIB_CLIPBOARD_SEP);
                        String rawPath = folder.substring(sepIndx + 1);
                        action = folder.substring(0, sepIndx);
			if (LIB_CLIPBOARD_ACTION_COPY.equals(action))
			{
                            mylib.copyFolder(rawPath, selected);
                        }
			else if (LIB_CLIPBOARD_ACTION_CUT.equals(action))
			{
                            mylib.moveFolder(rawPath, selected);
                        }
			else
			{
                            throw new Exception(ResMgr.getMessage(CLASS, 95507, "INTERNAL ERROR: Unknow paste action \"{0}\".", action));
                        }
                        // Here the tree is refreshed and reselected only after a successful paste.
                        this.refreshBrowseTree();
                        this.browseTreeScreen.setSelectedPath(selected);
                    }
                    catch (LibraryException e)
                    {
                        JOptionPane.showMessageDialog(this,
                            e.getLocalizedMessage(),
                            ResMgr.getMessage(CLASS, 89891, "Paste folder failed"),
                            JOptionPane.ERROR_MESSAGE);
                    }
                    catch (Throwable t)
                    {
                        ExceptionHandler.showSystemError(this, t,
                            new IString(CLASS, 98706, "Unable to paste folder"));
                    }
                }
            }
        }
    }
    
    /**
     * Create a new folder inside the selected folder.
     */
    public void createFolder()
    {
        // Folders can only be created from the browse tab.
        if (this.tabs.getSelectedComponent() == this.searchScreen)
        {
            return;
        }
        // A null path means no folder is selected; the root is the empty string.
        String parentPath = this.browseTreeScreen.getSelectedFolderPath(true);
        if (parentPath != null)
        {
            String rawResponse = "";
            // Prompts again until the input passes isLegalModelPublicationName or the user
            // cancels, which returns null. The untrimmed text is checked; trimming happens
            // afterwards.
            while ((rawResponse = JOptionPane.showInputDialog(this,
                ResMgr.getMessage(CLASS, 32877, "Enter a folder name or path:"),
                ResMgr.getMessage(CLASS, 89336, "Create Folders"),
                JOptionPane.QUESTION_MESSAGE)) != null && !DtModelManager.isLegalModelPublicationName(rawResponse))
            {
                JOptionPane.showMessageDialog(this,
                    ResMgr.getMessage(CLASS, 57072, "The string \"{0}\" is not a legal folder name or path. Please try again.", rawResponse),
                    ResMgr.getMessage(CLASS, 16453, "Invalid Entry"),
                    JOptionPane.ERROR_MESSAGE);
            }
            String response = "";
            if (rawResponse != null)
            {
                response = rawResponse.trim();
            }
            // Cancelled or blank input creates nothing.
            if (response.length() > 0)
            {
                Library mylib = this.getLibrary();
                if (mylib == null)
                {
                    return;
                }
                try
                {
                    String newPath;
                    // Under root the response is the path as typed. Otherwise it is joined with a
                    // dot, so parent "a.b" and response "c.d" give "a.b.c.d", and createFolders
                    // may create more than one level.
                    if (parentPath.length() > 0)
                    {
                        newPath = parentPath + "." + response;
                    }
                    else
                    {
                        newPath = response;
                    }
                    mylib.createFolders(newPath);
                    this.refreshBrowseTree();
                    this.browseTreeScreen.setSelectedPath(newPath);
                }
                catch (AccessControlException ace)
                {
                    JOptionPane.showMessageDialog(this, ace.getMessage(), ResMgr.getMessage(CLASS, 68521, "Create Folder Failed"), JOptionPane.ERROR_MESSAGE);
                }
                catch (LibraryException le)
                {
                    String folderMsg;
                    if (parentPath.length() < 1)
                    {
                        folderMsg = ResMgr.getMessage(CLASS, 3825, "the Library root.");
                    }
                    else
                    {
                        folderMsg = ResMgr.getMessage(CLASS, 64799, "the last folder of \"{0}\".", parentPath);
                    }
                    IString emsg = null;
                    // A response containing a dot is reported as a folder sequence rather than a
                    // single folder.
                    if (response.indexOf('.') >= 0)
                    {
                        emsg = new IString(CLASS, 33044, "Unable to create new folder sequence \"{0}\" under {1}", response, folderMsg);
                    }
                    else
                    {
                        emsg = new IString(CLASS, 99624, "Unable to create new folder \"{0}\" under {1}", response, folderMsg);
                    }
                    ExceptionHandler.showSystemError(this, le, emsg);
                }
            }
        }
    }
    
    /**
     * Rename the selected folder.
     */
    public void renameFolder()
    {
        if (this.tabs.getSelectedComponent() == this.searchScreen)
        {
            return;
        }
        // Rename works on the selected folder itself, requested with false, so a null result means
        // there is nothing to rename.
        String selected = this.browseTreeScreen.getSelectedFolderPath(false);
        if (selected != null)
        {
            String rawResponse = "";
            // On each retry the prompt starts with the previously rejected text; the first prompt
            // starts empty.
            while ((rawResponse = (String)JOptionPane.showInputDialog(this,
                ResMgr.getMessage(CLASS, 31391, "Enter a folder name:"),
                ResMgr.getMessage(CLASS, 98055, "Rename Folder"),
                JOptionPane.QUESTION_MESSAGE,
                null,
                null,
                rawResponse)) != null && !DtModelManager.isLegalModelName(rawResponse))
            {
                JOptionPane.showMessageDialog(this,
                    ResMgr.getMessage(CLASS, 3311, "The folder name \"{0}\" contains invalid characters. Please try again.", rawResponse),
                    ResMgr.getMessage(CLASS, 16453, "Invalid Entry"),
                    JOptionPane.ERROR_MESSAGE);
            }
            String response = "";
            if (rawResponse != null)
            {
                response = rawResponse.trim();
            }
            if (response.length() > 0)
            {
                // Replaces the last path segment: "a.b.c" with "x" gives "a.b.x". A path with no
                // dot has lastIndexOf -1, so "a" becomes "x".
                String newPath = selected.substring(0, 1 + selected.lastIndexOf('.')) + response;
                // Renaming to the current name returns without a library call.
                if (newPath.equals(selected))
                {
                    // Nothing to do.
                    return;
                }
                else if (LibraryACLUtils.aclCompare(
                    this.browseTreeScreen.getFolderPermission(newPath), "NO") > 0)
                {
                    JOptionPane.showMessageDialog(this,
                        ResMgr.getMessage(CLASS, 38728, "A folder named \"{0}\" already exists.", response),
                        ResMgr.getMessage(CLASS, 98055, "Rename Folder"),
                        JOptionPane.ERROR_MESSAGE);
                    return;
                }
                Library mylib = this.getLibrary();
                if (mylib == null)
                {
                    return;
                }
                try
                {
                    // The library receives the old full path and only the new last segment; the
                    // computed full path is used to reselect.
                    mylib.renameFolder(selected, response);
                    this.refreshBrowseTree();
                    this.browseTreeScreen.setSelectedPath(newPath);
                }
                catch (AccessControlException ace)
                {
                    JOptionPane.showMessageDialog(this, ace.getMessage(), ResMgr.getMessage(CLASS, 21959, "Rename Folder Failed"), JOptionPane.ERROR_MESSAGE);
                }
                catch (LibraryException le)
                {
                    ExceptionHandler.showSystemError(this, le,
                        new IString(CLASS, 37836,
                            "Unable to rename the last folder of \"{0}\" to \"{1}\".",
                            selected, response));
                }
            }
        }
    }
    
    /**
     * Delete the selected folder.
     */
    public void deleteFolder()
    {
        if (this.tabs.getSelectedComponent() == this.searchScreen)
        {
            return;
        }
        String selected = this.browseTreeScreen.getSelectedFolderPath(false);
        if (selected != null)
        {
            // 0 is OK_OPTION; any other answer cancels.
            if (0 == JOptionPane.showConfirmDialog(this,
                ResMgr.getMessage(CLASS, 31337, "This will permanently delete the selected folder and all objects published under that folder.\n Is that what you wish to do?"),
                ResMgr.getMessage(CLASS, 89420, "Delete Folder"),
                JOptionPane.OK_CANCEL_OPTION))
            {
                Library mylib = getLibrary();
                if (mylib == null)
                {
                    return;
                }
                try
                {
                    mylib.deleteFolder(selected);
                    this.refreshBrowseTree();
                    // After deletion the parent is selected: "a.b.c" becomes "a.b", and "a"
                    // becomes the root "".
                    int lastDot = selected.lastIndexOf('.');
                    if (lastDot >= 0)
                    {
                        selected = selected.substring(0, lastDot);
                    }
                    else
                    {
                        selected = "";
                    }
                    this.browseTreeScreen.setSelectedPath(selected);
                    // The restart notice appears only after a successful delete.
                    JOptionPane.showMessageDialog(this, ResMgr.getMessage(CLASS, 31304, "Objects under the deleted folder may be active in the Gateway. \nTo remove them entirely, you must restart the Gateway."), ResMgr.getMessage(CLASS, 43459, "Restart Message"), JOptionPane.INFORMATION_MESSAGE);
                }
                catch (AccessControlException ace)
                {
                    JOptionPane.showMessageDialog(this, ace.getMessage(), ResMgr.getMessage(CLASS, 11269, "Delete Folder Failed"), JOptionPane.ERROR_MESSAGE);
                }
                catch (LibraryException le)
                {
                    ExceptionHandler.showSystemError(this, le,
                        new IString(CLASS, 77336,
                            "Unable to delete the last folder of \"{0}\".",
                            selected));
                }
            }
        }
    }
    
    /**
     * Edit the permissions of the selected folder.
     */
    public void editFolderACL()
    {
        if (this.tabs.getSelectedComponent() == this.searchScreen)
        {
            return;
        }
        String selected = this.browseTreeScreen.getSelectedFolderPath(true);
        if (selected != null)
        {
            Container parent = this.getTopLevelAncestor();
            FolderAccessControlListDialog acldlg;
            // The permissions dialog is owned by the enclosing JDialog, or otherwise by the
            // top-level ancestor cast to JFrame.
            if (parent instanceof JDialog)
            {
                acldlg = new FolderAccessControlListDialog((JDialog)parent, selected);
            }
            else
            {
                acldlg = new FolderAccessControlListDialog((JFrame)parent, selected);
            }
            acldlg.setVisible(true);

            Library mylib = this.getLibrary();
            if (mylib == null)
            {
                return;
            }
            boolean modified = false;
            boolean exists = true;
            try
            {
                // Compares the folder's rights as read after the dialog with the permission cached
                // in the tree. Any difference triggers a refresh. Rights ranking no higher than
                // "NO" are treated as the folder being gone.
                String rights = mylib.checkFolderAccessRights(selected);
                modified = LibraryACLUtils.aclCompare(rights,
                    this.browseTreeScreen.getFolderPermission(selected)) != 0;
                exists = LibraryACLUtils.aclCompare(rights, "NO") > 0;
            }
            catch (Exception e)
            {
                // Ignore.
            }
            if (modified)
            {
                this.refreshBrowseTree();
                if (exists)
                {
                    this.browseTreeScreen.setSelectedPath(selected);
                }
                else
                {
                    // A folder that is no longer visible moves the selection to the root.
                    this.browseTreeScreen.setSelectedPath("");
                }
            }
        }
    }

    /**
     * Show the details of the selected model.
     */
    public void showDetails()
    {
        // Each of these two actions is handed to the results panel of the visible tab.
        if (this.tabs.getSelectedComponent() == this.searchScreen)
        {
            this.searchScreen.resultsPanel.showDetails();
        }
        else
        {
            this.browseTreeScreen.resultsPanel.showDetails();
        }
    }

    /**
     * Show the access control list for the selected model.
     */
    public void editACL()
    {
        if (this.tabs.getSelectedComponent() == this.searchScreen)
        {
            this.searchScreen.resultsPanel.editACL();
        }
        else
        {
            this.browseTreeScreen.resultsPanel.editACL();
        }
    }
                
    /**
     * Add a listener notified when the list selection changes.
     * 
     * @param l the listener.
     */
    public void addListSelectionListener(ListSelectionListener l)
    {
        this.listeners.add(l);
    }

    /**
     * Remove this list selection listener.
     * 
     * @param l the listener.
     */
    public void removeListSelectionListener(ListSelectionListener l)
    {
        this.listeners.remove(l);
    }

    /**
     * View when list selection changes.
     * 
     * @param evt info about the desired event.
     */
    public void valueChanged(ListSelectionEvent evt)
    {
        Object src = evt.getSource();
        // The toolbar is recomputed only for final events from one of the two tables, and
        // intermediate events are skipped.
        if ((src == this.browseTreeScreen.resultsPanel.resultTable.getSelectionModel()) && (!((ListSelectionModel) src).getValueIsAdjusting()))
        {
            this.configureToolbarButtons(this.browseTreeScreen.resultsPanel.getSelectedObjects());
        }
        else if ((src == this.searchScreen.resultsPanel.resultTable.getSelectionModel()) && (!((ListSelectionModel) src).getValueIsAdjusting()))
        {
            this.configureToolbarButtons(this.searchScreen.resultsPanel.getSelectedObjects());
        }
        // Every event, including adjusting ones, reaches the external listeners.
        for (int i = 0; i < this.listeners.size(); i++)
        {
            this.listeners.get(i).valueChanged(evt);
        }
    }

    /**
     * Called when the Tab changes (Search/Query or Browse/Library View).
     */
    private void tabSelectionChanged()
    {
        Component comp = this.tabs.getSelectedComponent();
        // Each tab switch reconfigures the toolbar from the selection in the newly visible tab.
        if (comp == this.browseTreeScreen)
        {
            this.configureToolbarButtons(this.browseTreeScreen.resultsPanel.getSelectedObjects());
        }
        else if (comp == this.searchScreen)
        {
            // Disable editing of folder if in Search screen.
            this.configureToolbarButtons(this.searchScreen.resultsPanel.getSelectedObjects());
        }
    }
    
    /**
     * Enables/disables each button in the tool bar based on the current selection.
     * @param selectedObjects list of selected library objects
     */
    private void configureToolbarButtons(List<LibraryObject> selectedObjects)
    {
        // Every selection-dependent button is cleared first, so the result depends only on the
        // arguments, the visible tab, folder permissions and the clipboard, never on the previous
        // state.
        this.btnSave.setEnabled(false);
        this.btnAddToPalette.setEnabled(false);
        this.btnCutFolder.setEnabled(false);
        this.btnCopyFolder.setEnabled(false);
        this.btnPasteFolder.setEnabled(false);
        this.btnCreateFolder.setEnabled(false);
        this.btnDeleteFolder.setEnabled(false);
        this.btnCutObject.setEnabled(false);
        this.btnCopyObject.setEnabled(false);
        this.btnPasteObject.setEnabled(false);
        this.btnDeleteObject.setEnabled(false);
        this.setPublishLocalEnabled(false);
        if (selectedObjects != null && !selectedObjects.isEmpty())
        {
            // Any non-empty selection allows save and local republish; the palette button follows
            // allowAddToPalette.
            this.btnSave.setEnabled(true);
            this.btnAddToPalette.setEnabled(this.allowAddToPalette());
            this.setPublishLocalEnabled(true);
            // Starts as a value that differs from the root "", so the first object's folder is
            // looked up.
            String previousFolder = ".";
            boolean checkACL = true;
            boolean enableObject = true;
            int size = selectedObjects.size();
            // Walks from the last object to the first. A folder is looked up again only when it
            // differs from the previous one, and checking stops at the first folder that fails.
            // For "a.X", "a.Y", "b.Z", folder "b" is checked, then "a" once.
            while (--size >= 0)
            {
                LibraryObject lo = selectedObjects.get(size);
                if (enableObject && lo.getObjectType() == 2)
                {
                    // Objects of type 2 cannot be cut or copied using the clipboard.
                    enableObject = false;
                }
                if (checkACL)
                {
                    String objectName = lo.getObjectName();
                    // The folder is the name before its last dot; a name without a dot lies in the
                    // root "".
                    int lastDotIndx = objectName.lastIndexOf('.');
                    String currentFolder;
                    if (lastDotIndx >= 0)
                    {
                        currentFolder = objectName.substring(0, lastDotIndx);
                    }
                    else
                    {
                        currentFolder = "";
                    }
                    if (!previousFolder.equals(currentFolder))
                    {
                        if (LibraryACLUtils.aclCompare(
                            this.browseTreeScreen.getFolderPermission(currentFolder), "MO") >= 0)
                        {
                            previousFolder = currentFolder;
                        }
                        else
                        {
                            checkACL = false;
                        }
                    }
                }
            }
            // Cut needs modify rights on every folder and no type-2 object; copy only needs no
            // type-2 object; delete only needs the rights.
            this.btnCutObject.setEnabled(checkACL && enableObject);
            this.btnCopyObject.setEnabled(enableObject);
            this.btnDeleteObject.setEnabled(checkACL);
        }
        // Folder buttons are recomputed only in the browse tab. In the search tab they stay
        // disabled from the reset above.
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            String selected = this.browseTreeScreen.getSelectedFolderPath(true);
            if (selected != null)
            {
                boolean checkACL = LibraryACLUtils.aclCompare(
                    this.browseTreeScreen.getFolderPermission(selected), "MO") >= 0;
                // Pasting objects needs rights of at least "MO" on the target folder and an object
                // entry on the clipboard.
                this.btnPasteObject.setEnabled(checkACL && getClipboardContents(LIB_CLIPBOARD_OBJECT) != null);
                boolean canModify = checkACL;
                // The root cannot be cut or deleted. Any other folder also needs the same rights
                // on its enclosing folder: "a.b" checks "a", and "a" checks the root "".
                checkACL = (selected.length() > 0 && checkACL);
                if (checkACL)
                {
                    String enclosingFolder = "";
                    int indx = selected.lastIndexOf('.');
                    if (indx >= 0)
                    {
                        enclosingFolder = selected.substring(0, indx);
                    }
                    checkACL = LibraryACLUtils.aclCompare(
                        this.browseTreeScreen.getFolderPermission(enclosingFolder), "MO") >= 0;
                }
                this.btnCutFolder.setEnabled(checkACL);
                // Any folder other than the root can be copied, whatever the permissions.
                this.btnCopyFolder.setEnabled(selected.length() > 0);
                // Pasting and creating need only rights on the selected folder itself, so they are
                // possible at the root.
                this.btnPasteFolder.setEnabled(canModify && getClipboardContents(LIB_CLIPBOARD_FOLDER) != null);
                this.btnCreateFolder.setEnabled(canModify);
                this.btnDeleteFolder.setEnabled(checkACL);
            }
        }
    }

    /**
     * Get the framework Interface
     * 
     * @return FrameworkIfc
     */
    public FrameworkIfc getFrameworkIfc()
    {
        return this.frameworkIfc;
    }

    /**
     * Set the interface into the framework
     * 
     * @param fi the interface
     */
    public void setFrameworkIfc(FrameworkIfc fi)
    {
        this.frameworkIfc = fi;
        // The palette button is visible only while a framework is set.
        this.btnAddToPalette.setVisible(this.frameworkIfc != null);
        // canAddToPalette reads this button's own current state, so this call can keep or clear
        // the enabled state but never turn it on; configureToolbarButtons does that.
        this.btnAddToPalette.setEnabled(this.btnSave.isEnabled() && this.canAddToPalette());
    }

    /**
     * Returns true if the save button is enabled.
     * 
     * @return boolean
     */
    public boolean canSave()
    {
        return this.btnSave.isEnabled();
    }

    /**
     * Returns true if the publish button is enabled.
     * 
     * @return boolean.
     */
    public boolean canPublish()
    {
        return btnPublish.isEnabled();
    }

    /**
     * Returns true if Add to Palette button is enabled.
     * 
     * @return boolean.
     */
    public boolean canAddToPalette()
    {
        if (this.btnAddToPalette.isVisible())
        {
            // A hidden palette button always reports false, even if it is enabled.
            return this.btnAddToPalette.isEnabled();
        }
        return false;
    }
    
    /**
     * Returns true if selected objects can be cut.
     * 
     * @return boolean.
     */
    public boolean canCutObjects()
    {
        return this.btnCutObject.isEnabled();
    }

    /**
     * Returns true if selected objects can be copied.
     * 
     * @return boolean.
     */
    public boolean canCopyObjects()
    {
        return this.btnCopyObject.isEnabled();
    }

    /**
     * Returns true if selected objects can be pasted into the selected folder.
     * 
     * @return boolean.
     */
    public boolean canPasteObjects()
    {
        return this.btnPasteObject.isEnabled();
    }

    /**
     * Returns true if selected objects can be removed from the library.
     * 
     * @return boolean.
     */
    public boolean canRemoveFromLibrary()
    {
        return this.btnDeleteObject.isEnabled();
    }
    
    
    /**
     * Returns true if selected objects can be republished in the local library.
     * 
     * @return boolean.
     */
    public boolean canPublishLocal()
    {
        if (this.btnPublishLocal != null)
        {
            // With no publish-local button, that is against a local library, this is always false.
            return this.btnPublishLocal.isEnabled();
        }
        return false;
    }
    
    /**
     * Returns true if the details of the selected objects can be shown.
     * 
     * @return boolean.
     */
    public boolean canShowDetails()
    {
        // Both of these checks ask the results panel of the visible tab.
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            return this.browseTreeScreen.resultsPanel.canShowDetails();
        }
        return this.searchScreen.resultsPanel.canShowDetails();
    }
    
    /**
     * Returns true if ACL for selected objects can be edited.
     * 
     * @return boolean.
     */
    public boolean canEditACL()
    {
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            return this.browseTreeScreen.resultsPanel.canEditACL();
        }
        return this.searchScreen.resultsPanel.canEditACL();
    }
    
    /**
     * Returns true if the currently-selected folder can be cut.
     * 
     * @return boolean.
     */
    public boolean canCutFolder()
    {
        // The folder checks answer false outside the browse tab, whatever state their buttons were
        // left in.
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            return this.btnCutFolder.isEnabled();
        }
        return false;
    }
    
    /**
     * Returns true if the currently-selected folder can be copied.
     * 
     * @return boolean.
     */
    public boolean canCopyFolder()
    {
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            return this.btnCopyFolder.isEnabled();
        }
        return false;
    }
    
    /**
     * Returns true if the cut/copied folder can be pasted under the
     * selected folder.
     * 
     * @return boolean.
     */
    public boolean canPasteFolder()
    {
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            return this.btnPasteFolder.isEnabled();
        }
        return false;
    }
    
    /**
     * Returns true if a legal folder name can be entered and created under the
     * currently-selected folder.
     * 
     * @return boolean.
     */
    public boolean canCreateFolder()
    {
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            return this.btnCreateFolder.isEnabled();
        }
        return false;
    }
    
    /**
     * Returns true if the currently-selected folder can be renamed.
     * 
     * @return boolean.
     */
    public boolean canRenameFolder()
    {
        // Renaming uses the same rule as cutting: a non-root folder with rights on both the folder
        // and its enclosing folder.
        return this.canCutFolder();
    }
    
    /**
     * Returns true if the currently-selected folder can be deleted.
     * 
     * @return boolean.
     */
    public boolean canDeleteFolder()
    {
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            return this.btnDeleteFolder.isEnabled();
        }
        return false;
    }
    
    /**
     * Returns true if the permissions of the currently-selected folder can be edited.
     * 
     * @return boolean.
     */
    public boolean canEditFolderACL()
    {
        // Only requires a selected folder in the browse tab; the permissions dialog itself handles
        // access.
        return this.isFolderVisibleAndSelected();
    }

    /**
     * Returns true if a folder is visible and selected, false otherwise.
     * @return true if a folder is visible and selected, false otherwise.
     */
    public boolean isFolderVisibleAndSelected()
    {
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            return this.browseTreeScreen.getSelectedFolderPath(true) != null;
        }
        return false;
    }
    
    /**
     * Retrieve the libRecord or null.
     * 
     * @return LibraryRecord, null or the library record.
     */
    public LibraryRecord getLibraryRecord()
    {
        // Set as a side effect of saveItem and dismiss; null if neither ran or the last fetch
        // failed.
        return this.libraryRecord;
    }

    /**
     * If set false no toolbar.
     * 
     * @param b false for no.
     */
    public void showToolbar(boolean b)
    {
        this.toolbarPanel.setVisible(b);
    }

    /**
     * Records the current selection as the library record when the bean is closed.
     */
    public void dismiss()
    {
        if (this.isConnectedToLibrary)
        {
            this.setLibraryRecord();
        }
    }

    private void setLibraryRecord()
    {
        // Cleared first, then overwritten for each selected object, so only the last object's
        // record remains. If that last fetch fails, the result is null even when earlier fetches
        // succeeded.
        this.libraryRecord = null;
        List<LibraryObject> lst = null;
        Version ver = null;

        if (this.tabs.getSelectedComponent() == this.searchScreen)
        {
            lst = this.searchScreen.resultsPanel.getSelectedObjects();

            if (lst != null && lst.size() > 0)
            {
                Iterator<LibraryObject> it = lst.iterator();

                while (it.hasNext())
                {
                    LibraryObject model = it.next();
                    String name = model.getObjectName();
                    ver = model.getObjectVersion();
                    this.libraryRecord = this.getLibraryRecord(name, ver);
                }
            }
        }
        else
        {
            lst = this.browseTreeScreen.resultsPanel.getSelectedObjects();

            if (lst != null && lst.size() > 0)
            {
                Iterator<LibraryObject> it = lst.iterator();

                while (it.hasNext())
                {
                    LibraryObject model = it.next();
                    String name = model.getObjectName();
                    ver = model.getObjectVersion();
                    this.libraryRecord = this.getLibraryRecord(name, ver);
                }
            }
        }
    }

    /**
     * Fetches one record directly from SysLibrary without showing dialogs. Failures are printed
     * and give null.
     */
    private LibraryRecord getLibraryRecord(String name, Version ver)
    {
        LibraryRecord lr = null;

        if (name != null)
        {
            // An illegal version is logged and replaced by LATEST before fetching.
            if (!Version.isLegalVersion(ver))
            {
                SysLog.log(3, new IString(CLASS, 31490, "Unknown version specified. Using latest."));
                ver = Version.LATEST;
            }

            Library ll = null;

            try
            {
                ll = SysLibrary.getLibrary();
                lr = ll.fetch(name, ver, true);
            }
            catch (Exception le)
            {
                le.printStackTrace();
            }
        }

        return lr;
    }
    
    private boolean allowAddToPalette()
    {
        if (this.browseTreeScreen != null)
        {
            List<LibraryObject> driverList = null;

            if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
            {
                driverList = this.browseTreeScreen.resultsPanel.getSelectedObjects();
            }
            else if (this.tabs.getSelectedComponent() == this.searchScreen)
            {
                driverList = this.searchScreen.resultsPanel.getSelectedObjects();
            }

            if (driverList != null && driverList.size() > 0)
            {
                try
                {
                    // Walk: a type-2 object with a "component" subtype returns true, and other
                    // type-2 objects are skipped. The first type-1 object returns whether its
                    // access rights rank above "NO", and other types are skipped. For [type 2
                    // "model", type 1] the answer comes from the type-1 check.
                    Library mylib = SysLibrary.getLibrary();
                    // The first selection of type 1, or of type 2 with a "component" subtype, decides.
                    Iterator<LibraryObject> itDriver = driverList.iterator();
                    while (itDriver.hasNext())
                    {
                        LibraryObject lo = itDriver.next();
                        String luid = lo.getObjectName();
                        if (lo.getObjectType() == 2)
                        {
                            if (lo.getObjectSubtype().equalsIgnoreCase("component"))
                            {
                                return true;
                            }
                        }
                        else if (lo.getObjectType() == 1)
                        {
                            // Requires at least read access to the object.
                            return (LibraryACLUtils.aclCompare(
                                mylib.checkAccessRights(luid, lo.getObjectVersion()), "NO") > 0);
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure, including a null subtype or a library error, answers false.
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Refresh Browse Tree data.
     */
    public void refreshBrowseTree()
    {
        // The tree is always rebuilt. Search results are refreshed only while the search tab is
        // visible, and updateUI then reapplies the look and feel to this panel.
        this.browseTreeScreen.refreshTree();
        if (this.tabs.getSelectedComponent() == this.searchScreen)
        {
            this.searchScreen.refreshSearchScreen();
        }
        this.updateUI();
    }
    
    /**
     * Enable/Disable the "Publish Local" button if available.
     * 
     * @param enabled true to enable the button.
     */
    private void setPublishLocalEnabled(boolean enabled)
    {
        // Does nothing against a local library, where the button is never created.
        if (this.btnPublishLocal != null)
        {
            this.btnPublishLocal.setEnabled(enabled);
        }
    }
    
    /**
     * Returns the selected tree path.
     * @return the selected tree path.
     */
    public String getSelectedTreePath()
    {
        return this.browseTreeScreen.getSelectedTreePath();
    }
    /**
     * Handle mouse event for showing pop-up menu of folder editing commands.
     * @param evt MouseEvent
     */
    private void handleMouseEvent(MouseEvent evt)
    {
        // The popup appears only on a platform popup trigger in the browse tab. Its items mirror
        // the can... checks, so the menu and the toolbar agree, and it opens at the click point in
        // tree coordinates.
        if (this.tabs.getSelectedComponent() == this.browseTreeScreen)
        {
            if (evt.isPopupTrigger())
            {
                this.jmCutFolder.setEnabled(this.canCutFolder());
                this.jmCopyFolder.setEnabled(this.canCopyFolder());
                this.jmPasteFolder.setEnabled(this.canPasteFolder());
                this.jmCreateFolder.setEnabled(this.canCreateFolder());
                this.jmRenameFolder.setEnabled(this.canRenameFolder());
                this.jmDeleteFolder.setEnabled(this.canDeleteFolder());
                if (this.jmEditFolderACL != null)
                {
                    this.jmEditFolderACL.setEnabled(this.canEditFolderACL());
                }
                this.jpmEditFolders.show(this.browseTreeScreen.browseTree, evt.getX(), evt.getY());
            }
        }
    }

    /**
     * Returns Library.
     * @return Library
     */
    private Library getLibrary()
    {
        // On failure an error dialog is shown and null returned; every caller then returns without
        // changing anything.
        try
        {
            return SysLibrary.getLibrary();
        }
        catch (LibraryException e)
        {
            ExceptionHandler.showSystemError(this, e,
                new IString(CLASS, 29500, "Unable to get the library"));
            return null;
        }
    }
    
    /**
     * Returns the text after the given prefix, or null when the clipboard holds no string, holds
     * another prefix, or cannot be read. Example: a folder entry for "a.b" with the folder prefix
     * yields "cut%a.b". The empty string left after a paste also yields null.
     */
    private String getClipboardContents(String flavor)
    {
        try
        {
            Transferable trans = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
            if (trans != null && trans.isDataFlavorSupported(DataFlavor.stringFlavor))
            {
                String str = (String)trans.getTransferData(DataFlavor.stringFlavor);
                if (str != null && str.startsWith(flavor))
                {
                    return(str.substring(flavor.length()));
                }
            }
        }
        catch (Throwable t)
        {
            // Return null.
        }
        return null;
    }
    
    /**
     * Is dragging enabled? Controls whether or not a drag can be started
     * @return true if dragging is enabled
     */
    public boolean isDragEnabled()
    {
        // Dragging is controlled entirely by the browse screen.
        return this.browseTreeScreen.isDragEnabled();
    }

    /**
     * Sets whether or not dragging is enabled.
     * @param enabled is dragging enabled (true)
     */
    public void setDragEnabled(boolean enabled)
    {
        this.browseTreeScreen.setDragEnabled(enabled);
    }

    /**
     * Cleans up when this bean is no longer needed.
     */
    public void cleanup()
    {
        // Currently does nothing.
    }

    /**
     * Get the last open directory (for example, the file browser, select report, etc.).
     */
    public File getLastOpenDir()
    {
        // This is the same directory that the publish and save choosers start in and update.
        return IOUtil.getLastOpenDir();
    }

    /**
     * Set the last open directory (for example, the file browser, select report, etc.).
     * @param dir the directory.
     */
    public void setLastOpenDir(File dir)
    {
        IOUtil.setLastOpenDir(dir);
    }

}
