/*
 * Builds a Swing panel, hosted in a caller-supplied JDialog, for publishing either a file from
 * disk or a loaded model component into the library. Each constructor classifies the object and
 * fills the shared publishInfo (type, subType, name, version, description). finishInit then lays
 * out the controls for that type, and text, checkbox and table listeners keep the Publish button's
 * state current through setPublishability. Pressing Publish runs btnPublish_actionPerformed. It
 * checks name, path, rights, description length and attributes, merges attributes from the latest
 * published record, asks about replacing versions, and calls Library.publish with bytes from
 * getObjectBytes. Inner classes read and write the outer fields directly, and callers read the
 * result afterwards through publishSucceeded, publishCanceled and getPublishedName.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.BuildInfo;
import com.elranex.common.Util;
import com.elranex.common.encode.Base64;
import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.Utility;
import com.elranex.common.gui.WorkflowUtility;
import com.elranex.common.gui.helpers.GUIModelManager;
import com.elranex.common.gui.interfaces.FrameworkIfc;
import com.elranex.common.i18n.IString;
import com.elranex.common.io.IOUtil;
import com.elranex.common.utils.FileHandlerUtil;
import com.elranex.common.utils.FileParamConfig;
import com.elranex.library.common.LibraryUtil;
import com.elranex.library.common.SearchConstants;
import com.elranex.library.exception.AccessControlException;
import com.elranex.library.exception.LibraryException;
import com.elranex.library.exception.LibraryObjectNotFoundException;
import com.elranex.library.gui.AccessControlListEditor;
import com.elranex.library.gui.BrowseTreeScreen;
import com.elranex.library.gui.LibraryObject;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.library.ACLObject;
import com.elranex.sdk.library.ACLObjectException;
import com.elranex.sdk.library.Library;
import com.elranex.sdk.library.LibraryACLUtils;
import com.elranex.sdk.library.LibraryRecord;
import com.elranex.sdk.library.PublishInfo;
import com.elranex.sdk.library.SysLibrary;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MMReference;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.ModelProperties;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.version.Version;
import com.elranex.sdk.version.VersionException;
import com.elranex.system.sdk.metamodel.MetaModelImpl;
import com.elranex.system.sdk.metamodel.MetaModelSAXHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Brings up a publish dialog. This dialog handles all types of publishing to the library (local and remote).
 */
public class PublishPanel extends JPanel
{
    /**
     * Passed as the first argument of every ResMgr.getMessage and IString call in this file,
     * together with a message number and a text.
     */
    private static final transient Class<PublishPanel> CLASS = PublishPanel.class;

    /* UI COMPONENTS */
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel lblNameLabel = new JLabel();
    private JTextField txtName = new JTextField();
    private JLabel lblVersionLabel = new JLabel();
    private JTextField txtVersion = new JTextField();
    private JButton btnPublishAs = new JButton();
    private JPanel nameVersionPanel = new JPanel();
    private JLabel lblPathLabel = new JLabel();
    private JTextField txtPath = new JTextField();

    private JLabel lblTypeLabel = new JLabel();
    /**
     * Title of the PublishAsDialog window, and also of the error dialogs shown while choosing a
     * location or checking rights during publish.
     */
    private static final String pubLocTitle = ResMgr.getMessage( CLASS, 6858, "Publish Model As" );
    /**
     * These public labels are static but not final, and they are used as equality keys:
     * translatePublishLabelToType compares against them, and btnEditACL_actionPerformed compares
     * typeLabel's text with MODEL_TYPE_LABEL. TYPE_LABEL_LIST copies the values at class
     * initialization, so reassigning a label field later does not change the list.
     */
    public static String NONE_TYPE_LABEL = ResMgr.getMessage( CLASS, 21037, "Unknown" );
    public static String MODEL_TYPE_LABEL = ResMgr.getMessage( CLASS, 53982, "Model" );
    public static String METAMODEL_TYPE_LABEL = ResMgr.getMessage( CLASS, 33361, "Component" );
    public static String JAR_TYPE_LABEL = ResMgr.getMessage( CLASS, 59773, "JAR File" );
    public static String LIB_TYPE_LABEL = ResMgr.getMessage( CLASS, 33633, "Shared Library (native code)" );
    public static String PROG_TYPE_LABEL = ResMgr.getMessage( CLASS, 27882, "Program (native code)" );
    public static String DATA_TYPE_LABEL = ResMgr.getMessage( CLASS, 20551, "General Data" );
    /**
     * Parallel to SearchConstants.LIB_TYPE_LIST: index i of one array corresponds to index i of
     * the other in both translate methods, so order and length must stay aligned.
     * warnAboutDependencies also indexes this list by a reference's library type.
     */
    public static final String[] TYPE_LABEL_LIST = new String[]{
        MODEL_TYPE_LABEL, METAMODEL_TYPE_LABEL, JAR_TYPE_LABEL, LIB_TYPE_LABEL, PROG_TYPE_LABEL, DATA_TYPE_LABEL };
    /**
     * Shows the type when the user may not change it; it reads NONE_TYPE_LABEL until a constructor
     * or handleTypeSelection sets its text.
     */
    private JLabel typeLabel = new JLabel( NONE_TYPE_LABEL );
    /**
     * Offered instead of typeLabel when a file's type could not be fixed, so the user can pick
     * one; a selection runs handleTypeSelection through the listener added in the file
     * constructor.
     */
    private EComboBox cmbType = new EComboBox( TYPE_LABEL_LIST );
    /**
     * Generic extensions that several platforms share; translateFileExtToLibType resolves them by
     * the host architecture before it searches LIB_EXT_LIST.
     */
    private static final String GENERIC_UNIX_LIB_EXT = "so";
    private static final String GENERIC_WINDOWS_LIB_EXT = "dll";
    private static final String AIX_LIB_EXT = "a";
    private static final String HPUX_LIB_EXT = "sl";
    private static final String LINUX32_LIB_EXT = "so";
        private static final String LINUX64_LIB_EXT = "so";
    private static final String SUNOS_LIB_EXT = "so";
    private static final String WINDOWS32_LIB_EXT = "dll";
    private static final String WINDOWS64_LIB_EXT = "dll";
    /**
     * LIB_EXT_LIST, LIB_TYPE_LIST and LIB_LABEL_LIST are parallel: index i gives one platform's
     * file extension, subtype string and display label, in the order AIX, HP-UX, Linux 32, Linux
     * 64, SunOS, win32, win64. translateFileExtToLibType, the "filename" attribute in
     * btnPublish_actionPerformed and defaultIndex in warnAboutDependencies all depend on this
     * order.
     */
    private static final String[] LIB_EXT_LIST = new String[] { AIX_LIB_EXT, HPUX_LIB_EXT, LINUX32_LIB_EXT, LINUX64_LIB_EXT, SUNOS_LIB_EXT, WINDOWS32_LIB_EXT, WINDOWS64_LIB_EXT };
    private static final String AIX_LIB_TYPE = "AIX";
    private static final String HPUX_LIB_TYPE = "HP-UX";
    private static final String LINUX32_LIB_TYPE = "Linux";
        private static final String LINUX64_LIB_TYPE = "Linux_x64";
    private static final String SUNOS_LIB_TYPE = "SunOS";
    private static final String WINDOWS32_LIB_TYPE = "win32";
    private static final String WINDOWS64_LIB_TYPE = "win64";
    private static final String[] LIB_TYPE_LIST = new String[] { AIX_LIB_TYPE, HPUX_LIB_TYPE, LINUX32_LIB_TYPE,
    	LINUX64_LIB_TYPE, SUNOS_LIB_TYPE, WINDOWS32_LIB_TYPE, WINDOWS64_LIB_TYPE };
    private static final String AIX_LIB_LABEL = ResMgr.getMessage( CLASS, 72686, "AIX" );
    private static final String HPUX_LIB_LABEL = ResMgr.getMessage( CLASS, 52685, "HP-UX" );
    private static final String LINUX32_LIB_LABEL = ResMgr.getMessage( CLASS, 52942, "Linux (32-bit)" );
        private static final String LINUX64_LIB_LABEL = ResMgr.getMessage( CLASS, 13642, "Linux (64-bit)" );
    private static final String SUNOS_LIB_LABEL = ResMgr.getMessage( CLASS, 17280, "Sun OS" );
    private static final String WINDOWS32_LIB_LABEL = ResMgr.getMessage( CLASS, 12340, "Windows (32-bit)" );
    private static final String WINDOWS64_LIB_LABEL = ResMgr.getMessage( CLASS, 6276, "Windows (64-bit)" );
    private static final String[] LIB_LABEL_LIST = new String[] { AIX_LIB_LABEL, HPUX_LIB_LABEL, LINUX32_LIB_LABEL,
    	LINUX64_LIB_LABEL, SUNOS_LIB_LABEL, WINDOWS32_LIB_LABEL, WINDOWS64_LIB_LABEL };
    /**
     * Shows platform labels and carries the matching LIB_TYPE_LIST strings as app data. finishInit
     * and handleTypeSelection preselect it by subtype, and its listener writes the chosen subtype
     * back into publishInfo.subType.
     */
    private EComboBox cmbLibType = new EComboBox( LIB_LABEL_LIST, LIB_TYPE_LIST );
    private JPanel typePanel = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JPanel actionsPanel = new JPanel();
    private JButton btnPublish = new JButton();
    private JButton cancelBtn = new JButton();
	private JLabel lblAttributes = new JLabel();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JTextArea txtDescription = new JTextArea();
	private JTable tblAttributes = new JTable();
    /**
     * Rows of AttributeTableModel. The table always shows one extra blank row after these for
     * entering a new attribute.
     */
    private Vector<Attribute> attributeList = new Vector<Attribute>();
    private JPanel sharePanel = new JPanel();
    private JScrollPane shareScrollPane;
    private JCheckBox shareChkBox = new JCheckBox();
    private JCheckBox reuseShareChkBox = new JCheckBox();
    private JTable shareTable = new JTable();
    /**
     * Rows of ShareTableModel. When sharing is checked, getAttributeListAsArray turns each item
     * into a "share" attribute of the form "name/users".
     */
    private List<ShareItem> shareList = new ArrayList<ShareItem>();
    /**
     * Background for the share table and its viewport while sharing is off; the shareChkBox
     * listener switches both to white when sharing is turned on.
     */
    private Color disabledColor = new Color( 217, 218, 211 );
    private JCheckBox checkModelChkBox = new JCheckBox();
    private static final String editACLTitle = ResMgr.getMessage( CLASS, 19526, "Edit Permissions for Publication" );
    private JButton editACLBtn = new JButton();
    /**
     * ACLs chosen in the permissions editor, keyed by the lowercased full publication name from
     * checkEnteredNameAndPath. btnPublish_actionPerformed looks up the same key, so edits carry
     * over even if the typed case of the name changes.
     */
    private Map<String, ACLForPublication> userDefinedACLs = new HashMap<String, ACLForPublication>();

    // Variable Declarations
    PublishInfo publishInfo = new PublishInfo();
    private JDialog dialog = null;
    /**
     * Set by the file constructor. objectRootComp is set by the loaded-model constructor, or later
     * by getObjectBytes when a model file is inspected; getObjectBytes checks objectRootComp first
     * to choose where the bytes come from.
     */
    private File objectFile = null;
    private DtComponent objectRootComp = null;
    private ModelProperties modelProps = null;
    /**
     * For metamodels this is filled while the file is read and then reused at publish time; for
     * other types btnPublish_actionPerformed fetches it again for the current name.
     */
    private LibraryRecord latestVersion = null;
    /**
     * Outcome flags read by the caller after the dialog closes; publishSucceeded is reset at the
     * start of every publish attempt.
     */
    private boolean publishSucceeded = false;
    private boolean publishCanceled = false;
    /**
     * Null when the two-argument constructor is used; it is only needed to clear the model's
     * save-needed flag after a successful publish.
     */
    private FrameworkIfc framework = null;

    /**
     * Provides convenient mechanism to obtain human-readable label for a numeric
     * publication type code.
     *
     * @param type the code number.
     *
     * @return the label.
     */
    public static String translatePublishTypeToLabel( int type )
    {
        // Scans the parallel arrays from the end and returns the label at the first index whose
        // code equals type. For example, a type equal to SearchConstants.LIB_TYPE_LIST[0] yields
        // MODEL_TYPE_LABEL. TYPE_LABEL_LIST must be at least as long as the SearchConstants array,
        // or the label lookup goes out of bounds.
        int i = SearchConstants.LIB_TYPE_LIST.length;
        while ( --i >= 0 )
        {
            if ( type == SearchConstants.LIB_TYPE_LIST[ i ] )
            {
                return TYPE_LABEL_LIST[ i ];
            }
        }

        // Any code that appears nowhere in the list falls through to the "Unknown" label.
        return NONE_TYPE_LABEL;
    }

    /**
     * Provides convenient mechanism to obtain numeric publication type code for
     * a human-readable label.
     *
     * @param str the label.
     *
     * @return the corresponding type code, or 0 if no such label is known.
     */
    public static int translatePublishLabelToType( String str )
    {
        // Reverse lookup over the same parallel arrays. A null str matches nothing because equals
        // is called on the list entry, so it returns 0. handleTypeSelection sends 0 to the default
        // branch of its switch.
        int i = TYPE_LABEL_LIST.length;
        while ( --i >= 0 )
        {
            if ( TYPE_LABEL_LIST[ i ].equals( str ) )
            {
                return SearchConstants.LIB_TYPE_LIST[ i ];
            }
        }

        return 0;
    }

    /**
     * Provides convenient mechanism obtain identification of which type of
     * native binary format matches the given file extension (only needed for
     * shared libraries).
     */
    public static String translateFileExtToLibType( String str )
    {
        // Returns null when the extension is not a known library extension, and callers treat null
        // as "not a native library". All comparisons ignore case, so "SO" and "so" behave alike.
        String res = null;
        if ( GENERIC_UNIX_LIB_EXT.equalsIgnoreCase( str ) )
        {
            // The host architecture decides which platform a ".so" belongs to. "linux_x64" must be
            // tested before "linux" because it also starts with "linux".
            String arch = Util.getEsiArch( 3 ).toLowerCase();
            if ( arch.startsWith( "linux_x64") )
            {
                res = LINUX64_LIB_TYPE;
            }
            else if ( arch.startsWith( "linux" ) )
            {
                res = LINUX32_LIB_TYPE;
            }
            else if ( arch.startsWith( "win" ) )
            {
                //Scenario: Publish Linux lib on win
                res = LINUX64_LIB_TYPE;
            }
            else
            {
                // Any host that starts with neither "linux" nor "win" maps ".so" to SunOS.
                res = SUNOS_LIB_TYPE;
            }
        }
        else if ( GENERIC_WINDOWS_LIB_EXT.equalsIgnoreCase( str ) )
        {
            // Only an exact, case-insensitive "win64" host gives the 64-bit Windows subtype; every
            // other host, including non-Windows ones, gives win32 for a ".dll".
            if ( WINDOWS64_LIB_TYPE.equalsIgnoreCase( Util.getEsiArch( 3 ) ) )
            {
                res = WINDOWS64_LIB_TYPE;
            }
            else
            {
                res = WINDOWS32_LIB_TYPE;
            }
        }
        else
        {
            // Only "a" and "sl" can still match here, because "so" and "dll" were handled above.
            // For example, "sl" matches index 1 and yields "HP-UX".
            for ( int i = 0; i < LIB_EXT_LIST.length; i++ )
            {
                if ( LIB_EXT_LIST[i].equalsIgnoreCase( str ) )
                {
                    res = LIB_TYPE_LIST[i];
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Modal library browser for choosing where to publish. On OK it writes the chosen path, name
     * and, for an existing object, the next version back into the outer panel's fields through
     * setPathAndName.
     */
    class PublishAsDialog extends JDialog
    {
        private GridBagLayout gridBagLayout1 = new GridBagLayout();
        private JPanel jPanel1 = new JPanel();
        private JButton btnOK = new JButton();
        private JButton btnCancel = new JButton();
        private BrowseTreeScreen pubLocSel = null;

        // Register the listeners
        private ActionListener okListener =
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        btnOK_actionPerformed();
                    }
                };

        private ActionListener cancelListener =
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        btnCancel_actionPerformed();
                    }
                };

        public PublishAsDialog( Frame frame )
        {
            // Modal, so btnPublishAs_actionPerformed stays blocked in setVisible until OK or
            // Cancel disposes the window.
            super( frame, pubLocTitle, true );
            try
            {
                jbInit();
            }
            catch ( Exception e )
            {
                // The error is reported, but the constructor still returns and the caller goes on
                // to show the dialog.
                ExceptionHandler.showSystemError( frame, e, new IString( CLASS, 69894, "Failed to create Library browser." ) );
            }
        }

        public PublishAsDialog( Dialog dlg )
        {
            super( dlg, pubLocTitle, true );
            try
            {
                jbInit();
            }
            catch ( Exception e )
            {
                ExceptionHandler.showSystemError( dlg, e, new IString( CLASS, 69894, "Failed to create Library browser." ) );
            }
        }

        /**
         * Component initialization.
         *
         * @throws java.lang.Exception
         */
        private void jbInit() throws Exception
        {
            jPanel1.setLayout( gridBagLayout1 );
            btnOK.setText( ResMgr.getMessage( CLASS, 58666, "OK" ) );
            btnCancel.setText( ResMgr.getMessage( CLASS, 12650, "Cancel" ) );
            Utility.sizeButtons( new JButton[]
                    {
                        btnOK, btnCancel
                    } );
            // Pressing Enter in the dialog activates OK.
            getRootPane().setDefaultButton( btnOK );

            pubLocSel = new BrowseTreeScreen();
            getContentPane().add( jPanel1, BorderLayout.CENTER );
            // The browse tree takes cell (0,0) and stretches both ways; the button row beneath it
            // stretches only horizontally.
            jPanel1.add( pubLocSel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
            JPanel panel = new JPanel( new GridBagLayout() );
            jPanel1.add( panel, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
            panel.add( btnOK, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 25, 5, 5 ), 0, 0 ) );
            panel.add( btnCancel, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 5, 25 ), 0, 0 ) );

            // Packing first gives the window its size, which centerWindow needs in order to place
            // it.
            pack();
            if ( getOwner() != null )
            {
                Utility.centerWindow( getOwner(), this );
            }
            else
            {
                Utility.centerWindow( this );
            }

            btnOK.addActionListener( okListener );
            btnCancel.addActionListener( cancelListener );
        }

        private void btnOK_actionPerformed()
        {
            // A selected library object, meaning an existing publication, takes precedence over a
            // selected folder path.
            List selectedObjects = pubLocSel.resultsPanel.getSelectedObjects();
            if ( ( selectedObjects != null ) && ( selectedObjects.size() > 0 ) )
            {
                // Rejecting several targets returns before dispose, so the dialog stays open for
                // another choice.
                if ( selectedObjects.size() != 1 )
                {
                    JOptionPane.showMessageDialog( this, ResMgr.getMessage( CLASS, 87980, "Cannot publish to more than one location!" ), pubLocTitle, JOptionPane.ERROR_MESSAGE );
                    return;
                }

                LibraryObject lObj = (LibraryObject)selectedObjects.get( 0 );
                // An existing publication can only take a new version of the same type code as the
                // object being published.
                if ( lObj.getObjectType() != publishInfo.type )
                {
                    JOptionPane.showMessageDialog( this, ResMgr.getMessage( CLASS, 13707, "Cannot publish different types of objects in a single location!" ), pubLocTitle, JOptionPane.ERROR_MESSAGE );
                    return;
                }

                String name = lObj.getObjectName();
                String replaceBlurb;
                // The wording follows btnPublish_actionPerformed: a local library replaces the
                // published object, while a remote one receives a new version.
                if ( SysLibrary.isLocalLibrary() )
                {
                    replaceBlurb = ResMgr.getMessage( CLASS, 10090, "Do you wish to replace the published version?" );
                }
                else
                {
                    replaceBlurb = ResMgr.getMessage( CLASS, 23372, "Do you wish to publish a new version?" );
                }

                // Only Yes copies the object's location into the fields; No still reaches dispose
                // below, so the dialog closes with nothing changed.
                if ( JOptionPane.showConfirmDialog( this,
                        ResMgr.getMessage( CLASS, 77358, "An item named \"{0}\" has already been published.\n{1}", new Object[] { name, replaceBlurb } ),
                        ResMgr.getMessage( CLASS, 92707, "Publish" ), JOptionPane.YES_NO_OPTION )
                    == JOptionPane.YES_OPTION )
                {
                    // Splits the object's full name at its last dot and raises the incremental
                    // part of a specific version, so 1.2.3 shows up as 1.2.4 in the version field.
                    setPathAndName( lObj );
                }
            }
            else
            {
                // No object selected: the typed name is kept and combined with the chosen folder.
                // A null result from getSelectedPaths changes nothing, and the dialog still
                // closes.
                String[] paths = pubLocSel.getSelectedPaths();
                if ( paths != null )
                {
                    if ( paths.length != 1 )
                    {
                        JOptionPane.showMessageDialog( this, ResMgr.getMessage( CLASS, 87980, "Cannot publish to more than one location!" ), pubLocTitle, JOptionPane.ERROR_MESSAGE );
                        return;
                    }

                    // For metamodels this overload folds the path into the name, because their
                    // names are not split at dots.
                    setPathAndName( paths[0], txtName.getText() );
                }
            }

            // Reached after a location is applied, after No in the confirmation, or when nothing
            // was selected.
            dispose();
        }

        private void btnCancel_actionPerformed()
        {
            dispose();
        }

        public void dispose()
        {
            // De-register the listeners
            btnOK.removeActionListener( okListener );
            btnCancel.removeActionListener( cancelListener );
            // Drops the browser so it is not held after the window is gone.
            pubLocSel = null;

            super.dispose();
        }
    }

    /**
     * An ACL list with a flag for whether the user may change it. When isEditable is false the
     * editor opens read-only, and btnPublish_actionPerformed does not pass this list to publish.
     */
    class ACLForPublication
    {
        private List<ACLObject> acl;
        private boolean isEditable;

        public ACLForPublication( List<ACLObject> acl, boolean isEditable )
        {
            this.acl = acl;
            this.isEditable = isEditable;
        }

        public List<ACLObject> getACL()
        {
            return acl;
        }

        public void setACL( List<ACLObject> acl )
        {
            this.acl = acl;
        }

        public boolean getIsEditable()
        {
            return isEditable;
        }
    }

    /**
     * One row of the attribute table; name or value may stay null until both cells have been
     * edited.
     */
    class Attribute
    {
        private String name = null;
        private String value = null;

        public Attribute()
        {
        }

        public String getName()
        {
            return name;
        }

        public void setName( String aName )
        {
            name = aName;
        }

        public String getValue()
        {
            return value;
        }

        public void setValue( String aValue )
        {
            value = aValue;
        }
    }

    /**
     * Table model over attributeList with one extra trailing row; typing into that row appends a
     * new Attribute.
     */
    class AttributeTableModel extends AbstractTableModel
    {
        public AttributeTableModel()
        {
        }

        public Class<String> getColumnClass( int col )
        {
            return String.class;
        }

        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName( int col )
        {
            String strVal = "";

            if ( col == 0 )
            {
                strVal = ResMgr.getMessage( CLASS, 95739, "Name" );
            }
            else if ( col == 1 )
            {
                strVal = ResMgr.getMessage( CLASS, 52233, "Value" );
            }

            return strVal;
        }

        public int getRowCount()
        {
            // The extra row is the blank entry row.
            return ( attributeList.size() + 1 );
        }

        public Object getValueAt( int row, int col )
        {
            // The blank row shows null in both columns.
            if ( row >= attributeList.size() )
            {
                return null;
            }
            else
            {
                Attribute attribute = attributeList.elementAt( row );

                if ( attribute != null )
                {
                    if ( col == 0 )
                    {
                        return ( attribute.getName() );
                    }
                    else if ( col == 1 )
                    {
                        return ( attribute.getValue() );
                    }
                }
            }

            return null;
        }

        public boolean isCellEditable( int row, int col )
        {
            // Every cell is editable, the blank entry row included.
            return true;
        }

        /**
         * The value is trimmed, and empty or whitespace-only input is ignored, so a cell cannot be
         * cleared through the table. For example, "  x " is stored as "x". The cast relies on
         * AttributeTableCellEditor returning a String.
         */
        public void setValueAt( Object value, int row, int col )
        {
            String name = ( ( (String)value ).trim() );

            if ( name.length() > 0 )
            {
                // Editing the blank row creates an Attribute with only that column set.
                // getAttributeListAsArray later drops rows without a name and turns a null value
                // into "".
                if ( row >= attributeList.size() )
                {
                    Attribute attribute = new Attribute();

                    if ( col == 0 )
                    {
                        attribute.setName( name );
                    }
                    else if ( col == 1 )
                    {
                        attribute.setValue( name );
                    }

                    attributeList.addElement( attribute );
                }
                else
                {
                    Attribute attribute = attributeList.elementAt( row );

                    if ( attribute != null )
                    {
                        if ( col == 0 )
                        {
                            attribute.setName( name );
                        }
                        else if ( col == 1 )
                        {
                            attribute.setValue( name );
                        }
                    }
                }

                // Firing a full data change lets getRowCount grow, so a new blank row appears
                // below an appended one.
                fireTableDataChanged();
            }
        }
    }

    /**
     * Returns the editor's untrimmed text; AttributeTableModel.setValueAt does the trimming.
     */
    class AttributeTableCellEditor extends DefaultCellEditor
    {
        JTextField editor = null;

        public AttributeTableCellEditor( JTextField tableText )
        {
            super( tableText );
            editor = tableText;
        }

        public Object getCellEditorValue()
        {
            return ( editor.getText() );
        }

    }

    /**
     * One sharing row: an environment name, null until set, and users, which defaults to "".
     * getAttributeListAsArray joins them as "name/users".
     */
    class ShareItem
    {
        private String acs = null;
        private String users = "";

        public ShareItem()
        {
        }

        public String getACS()
        {
            return acs;
        }

        public void setACS( String aName )
        {
            acs = aName;
        }

        public String getUsers()
        {
            return users;
        }

        public void setUsers( String aValue )
        {
            users = aValue;
        }
    }

    /**
     * Table model over shareList with one trailing entry row. Unlike the attribute model it does
     * not trim what is typed.
     */
    class ShareTableModel extends AbstractTableModel
    {
        public ShareTableModel()
        {
        }

        public Class<String> getColumnClass( int col )
        {
            return String.class;
        }

        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName( int col )
        {
            String strVal = "";

            if ( col == 0 )
            {
                strVal = ResMgr.getMessage( CLASS, 94919, "{0} Name", "SIMULIA Execution Engine" );
            }
            else if ( col == 1 )
            {
                strVal = ResMgr.getMessage( CLASS, 70202, "User(s)" );
            }

            return strVal;
        }

        public int getRowCount()
        {
            return ( shareList.size() + 1 );
        }

        public Object getValueAt( int row, int col )
        {
            if ( row >= shareList.size() )
            {
                return null;
            }
            else
            {
                ShareItem item = shareList.get( row );

                if ( item != null )
                {
                    if ( col == 0 )
                    {
                        return ( item.getACS() );
                    }
                    else if ( col == 1 )
                    {
                        return ( item.getUsers() );
                    }
                }
            }

            return null;
        }

        public boolean isCellEditable( int row, int col )
        {
        	//Enforce the environment name always precede the Users Name easing the editing ordering
            if ( col == 1 && row >= shareList.size() )
            {
                return false;
            }
        	return true;
        }

        public void setValueAt( Object value, int row, int col )
        {

            // On the entry row, blank input is ignored and anything else appends a ShareItem.
            // Existing rows accept any value, including an empty name, which the table listener in
            // jbInit answers by disabling Publish.
            if ( row >= shareList.size() )
            {
                if ( ( (String)value ).trim().length() == 0 )
                {
                    return;
                }

                ShareItem item = new ShareItem();

                if ( col == 0 )
                {
                    item.setACS( (String)value );
                }
                else if ( col == 1 )
                {
                    item.setUsers( (String)value );
                }

                shareList.add( item );
            }
            else
            {
                ShareItem item = shareList.get( row );

                if ( item != null )
                {
                    if ( col == 0 )
                    {
                        item.setACS( (String)value );
                    }
                    else if ( col == 1 )
                    {
                        item.setUsers( (String)value );
                    }
                }
            }

            // Notifies the TableModelListener registered in jbInit, which recomputes whether
            // Publish is enabled.
            fireTableDataChanged();

        }
    }

    public PublishPanel( JDialog dlg, File file )
    {
    	// With no framework, a successful publish does not clear the model's save-needed flag.
    	this( null, dlg, file );
    }

    /**
     * Used when trying to publish a standalone file.
     *
     * @param dlg dialog
     * @param file file object being published
     */
    public PublishPanel( FrameworkIfc framework, JDialog dlg, File file )
    {
        // Classifies the file from its extension and contents, fills publishInfo, and then calls
        // finishInit. dlg must not be null, because jbInit adds a window listener to it, and
        // jbInit must run before any of the code below touches the widgets.
        this.framework = framework;
        dialog = dlg;

        // Create the UI
        jbInit();

        // file must not be null; its name is read on the next line.
        objectFile = file;
        String name = objectFile.getName();
        String path = objectFile.getAbsolutePath();
        boolean showCheckModelChk = false;
        boolean checkModel = false;

        // The type widget that finishInit places into typePanel: it becomes typeLabel once the
        // type is certain, and stays the user-selectable cmbType otherwise.
        JComponent panel = cmbType;
        try
        {
            String ext = "";
            // The extension is taken after the last dot and lowercased, and the rest becomes the
            // default name. For example, "Beam.Model.zmf" gives extension "zmf" and name
            // "Beam.Model", which finishInit later shows as path "Beam" and name "Model".
            int index = name.lastIndexOf( '.' );
            if ( index >= 0 )
            {
                ext = name.substring( index + 1 ).toLowerCase();
                name = name.substring( 0, index );
            }

            // Starts as type 6 with the initial version; the branches below override this when
            // they recognise the file.
            publishInfo.type = 6;
            publishInfo.name = name;
            publishInfo.version = Version.INITIAL;
            if ( "zmf".equals( ext ) )
            {
                try
                {
                    modelProps = ModelProperties.getModelProperties( objectFile );
                    if ( modelProps != null )
                    {
                        publishInfo.type = 1;
                        panel = typeLabel;

                        publishInfo.name = modelProps.getModelName();
                        // An empty model name makes the panel fall back to the file's base name
                        // and leaves the inspect checkbox hidden and unchecked; a non-empty name
                        // shows the checkbox and checks it.
                        if ( publishInfo.name.length() < 1 )
                        {
                            publishInfo.name = name;
                        }
                        else
                        {
                            showCheckModelChk = true;
                            checkModel = true;
                        }

                        // A recognised model file takes its version and description from its
                        // properties rather than Version.INITIAL.
                        publishInfo.version = modelProps.getModelVersion();
                        publishInfo.description = modelProps.getModelDescription();
                    }
                    else
                    {
                        publishInfo.type = 6;
                    }
                }
                catch ( Exception ex )
                {
                    // The type keeps whatever value it had when the exception occurred, and
                    // construction goes on to finishInit.
                    ExceptionHandler.showSystemError( this, ex, new IString( CLASS, 48313, "Unable to confirm that file ({0}) is a model file.", path ) );
                }
            }
            else if ( "jar".equals( ext ) )
            {
                if ( MetaModelImpl.isMetaModel( objectFile ) )
                {
                    panel = typeLabel;

                    try
                    {
                        // The file and publishInfo go to the library utility, and the record it
                        // returns is kept in latestVersion so that btnPublish_actionPerformed can
                        // reuse it instead of fetching again.
                        latestVersion = LibraryUtil.getMetaModelInformation( objectFile, publishInfo );
                    }
                    catch ( LibraryException ex )
                    {
                        ExceptionHandler.showSystemError( this, ex, new IString( CLASS, 34525, "Unable to extract metamodel information from file ({0})", path ) );
                        // Returning here skips finishInit, so the panel stays without type widgets
                        // and with an empty name.
                        return;
                    }
                }
                else
                {
                    // Opening the file as a JarFile confirms that it is a JAR. With a manifest the
                    // type is shown as fixed; without one cmbType stays so the user can choose
                    // another type.
                    JarFile jar = null;
                    try
                    {
                        jar = new JarFile( objectFile );
                        publishInfo.type = 3;
                        if ( jar.getManifest() != null )
                        {
                            panel = typeLabel;
                        }
                    }
                    catch ( Exception exception )
                    {
                        ExceptionHandler.showSystemError( this, exception, new IString( CLASS, 61684, "Unable to confirm that file ({0}) is a JAR file.", path ) );
                        return;
                    }
                    finally
                    {
                        // The jar is closed in finally whatever happened, and errors from closing
                        // are ignored.
                        try
                        {
                            if ( jar != null )
                            {
                                jar.close();
                            }
                        }
                        catch ( Throwable ignore )
                        {
                        }
                    }
                }
            }
            else if ( "bin".equals( ext ) || "exe".equals( ext ) )
            {
                publishInfo.type = 5;
            }
            else
            {
                // Any other extension becomes type 4 with a platform subtype if
                // translateFileExtToLibType recognises it, and type 6 otherwise.
                String str = translateFileExtToLibType( ext );
                if ( str != null )
                {
                    publishInfo.type = 4;
                    publishInfo.subType = str;
                }
                else
                {
                    publishInfo.type = 6;
                }
            }
        }
        catch ( Throwable ex )
        {
            // Any failure while classifying the file stops construction before finishInit.
            ExceptionHandler.showSystemError( this, ex, new IString( CLASS, 95915, "Unable to read file ({0})", path ) );
            return;
        }

        String typeLabelStr = translatePublishTypeToLabel( publishInfo.type ); // Note that the
        // translation may
        // be different than
        // initial guess
        // (e.g., if user
        // only *thought* it
        // was a reusable
        // library)
        if ( panel == typeLabel )
        {
            typeLabel.setText( typeLabelStr );
        }
        else
        {
            // The listener is added after the preselection, so setting the initial item does not
            // run handleTypeSelection.
            cmbType.setSelectedItem( typeLabelStr );

            cmbType.addItemListener( new ItemListener()
            {
                public void itemStateChanged( ItemEvent ie )
                {
                    // A selection change fires a DESELECTED event for the old item and a SELECTED
                    // event for the new one; only the second is handled.
                    if ( ie.getStateChange() == ItemEvent.SELECTED )
                    {
                        handleTypeSelection();
                    }
                }
            } );
        }
        // finishInit also fills the name, path, version and description fields and adds panel to
        // typePanel.
        finishInit( panel, showCheckModelChk, checkModel );
    }

    /**
     * Used when trying to publish a loaded model.
     *
     * @param dlg dialog
     * @param modelRoot root component of model being published
     */
    public PublishPanel( FrameworkIfc framework, JDialog dlg, DtComponent modelRoot )
    {
        // Publishes a component that is already loaded. For the manager's root component the
        // manager's properties are used and their version kept; for any other component,
        // properties are built from it and the version is reset to the initial one.
        this.framework = framework;
        dialog = dlg;

        // Create the UI
        jbInit();

        try
        {
            objectRootComp = modelRoot;
            DtModelManager manager = modelRoot.getModelManager();
            if ( modelRoot == manager.getRootComponent() )
            {
                modelProps = manager.getModelProperties();
            }
            else
            {
                modelProps = ModelProperties.getModelProperties( modelRoot );
                modelProps.setModelVersion( Version.INITIAL );
            }
            // Always published as type 1 with a fixed label. The inspect checkbox is hidden
            // because getObjectBytes saves a loaded model directly and never reads that checkbox.
            publishInfo.type = 1;
            publishInfo.name = modelProps.getModelName().trim();
            publishInfo.version = modelProps.getModelVersion();
            publishInfo.description = modelProps.getModelDescription();

            typeLabel.setText( MODEL_TYPE_LABEL );
            finishInit( typeLabel, false, true );
        }
        catch ( DtModelException ex )
        {
            // On failure finishInit is skipped, and the panel stays empty.
            ExceptionHandler.showSystemError( this, ex, new IString( CLASS, 80846, "Error processing loaded Isight model for publication." ) );
            return;
        }
    }

    /**
     * Component initialization.
     */
    private void jbInit()
    {
        // Builds the widgets, listeners and base layout that both constructors share. dialog must
        // already be assigned, because a window listener is added to it below.
        lblNameLabel.setText( ResMgr.getMessage( CLASS, 95739, "Name" ) );

        lblVersionLabel.setText( ResMgr.getMessage( CLASS, 7148, "Version" ) );

        // Every insertion or removal re-parses the version. changedUpdate covers attribute changes
        // only, which leave the text unchanged, so it does nothing.
        txtVersion.getDocument().addDocumentListener( new DocumentListener()
            {
                public void changedUpdate( DocumentEvent e )
                {
                }

                public void insertUpdate( DocumentEvent e )
                {
                    processVersion();
                }

                public void removeUpdate( DocumentEvent e )
                {
                    processVersion();
                }
        } );

        lblPathLabel.setText( ResMgr.getMessage( CLASS, 93241, "Path" ) );

        btnPublishAs.setText( ResMgr.getMessage( CLASS, 41860, "Publish As..." ) );
        btnPublishAs.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                btnPublishAs_actionPerformed( e );
            }
        } );
        this.setLayout( gridBagLayout1 );
        lblTypeLabel.setText( ResMgr.getMessage( CLASS, 81897, "Type" ) );
        // The chosen platform subtype matters later: checkEnteredNameAndPath appends "." plus the
        // subtype to a library's publication name.
        cmbLibType.addItemListener( new ItemListener()
            {
                public void itemStateChanged( ItemEvent ie )
                {
                    if ( ie.getStateChange() == ItemEvent.SELECTED )
                    {
                        publishInfo.subType = (String)( cmbLibType.getSelectedAppData() );
                    }
                }
        } );

        jLabel1.setText( ResMgr.getMessage( CLASS, 52342, "Description" ) );
        btnPublish.setText( ResMgr.getMessage( CLASS, 92707, "Publish" ) );
        // Publish starts disabled and is enabled by setPublishability once a name is present.
        btnPublish.setEnabled( false );
        btnPublish.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                btnPublish_actionPerformed( e );
            }
        } );

        shareChkBox.setText( ResMgr.getMessage( CLASS, 11255, "Share this model with other {0} environments", "SIMULIA Execution Engine" ) );
        reuseShareChkBox.setText( ResMgr.getMessage( CLASS, 78551, "Use environments from latest published version (if any)." ) );
        // Reusing the latest version's environments is the default, but the checkbox stays
        // disabled until sharing is turned on.
        reuseShareChkBox.setSelected( true );
        reuseShareChkBox.setEnabled( false );

        this.checkModelChkBox.setText( ResMgr.getMessage( CLASS, 4982, "Inspect model for problems before publication" ) );
        this.checkModelChkBox.setSelected( true );

        // A key release means the name may have changed, so enablement is recomputed. setText does
        // not fire key events, which is why setPathAndName calls setPublishability itself.
        txtName.addKeyListener( new KeyAdapter()
        {
            public void keyReleased( KeyEvent e )
            {
                txtName_keyReleased( e );
            }
        } );

        cancelBtn.setText( ResMgr.getMessage( CLASS, 12650, "Cancel" ) );
        cancelBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Closes the dialog first and then records the cancellation for the caller.
                cancel();
                publishCanceled = true;
            }
        });

        // Closing the window from its frame also counts as a cancel. dispose() fires windowClosed
        // rather than windowClosing, so closing after a publish does not set this flag.
        dialog.addWindowListener( new WindowAdapter()
        {
        	public void windowClosing( WindowEvent event )
        	{
        		publishCanceled = true;
        	}
        });

        lblAttributes.setText( ResMgr.getMessage( CLASS, 91938, "Attributes" ) );

        // Main grid: row 0 holds the name and version, row 1 the path (added by finishInit for
        // non-metamodels), row 3 the type and the attributes header, row 4 the description and the
        // attribute table, row 5 the share panel, row 6 the inspect checkbox, and row 7 the
        // buttons.
        add( lblNameLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        add( nameVersionPanel, new GridBagConstraints( 1, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        nameVersionPanel.setLayout( new GridBagLayout() );
        nameVersionPanel.add( txtName, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        nameVersionPanel.add( lblVersionLabel, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 10, 0, 0 ), 0, 0 ) );
        // An internal horizontal padding of 4 pixels widens the version field.
        nameVersionPanel.add( txtVersion, new GridBagConstraints( 2, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 4, 0 ) );

        typePanel.setLayout( new GridBagLayout() );

        add( lblTypeLabel, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 5, 5 ), 0, 0 ) );
        add( typePanel, new GridBagConstraints( 1, 3, 1, 1, 0.5, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 0 ), 0, 0 ) );

        add( jLabel1, new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0 ), 0, 0 ) );
        add( jScrollPane1, new GridBagConstraints( 2, 4, 1, 2, 0.5, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 5, 5 ), 0, 0 ) );
        jScrollPane1.getViewport().add( tblAttributes, null );
        jScrollPane1.getViewport().setBackground( Color.white );

        this.add( checkModelChkBox, new GridBagConstraints( 1, 6, 2, 1, 0.5, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 5 ), 0, 0 ) );

        add( actionsPanel, new GridBagConstraints( 0, 7, 3, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 5, 5 ), 0, 0 ) );

        add( lblAttributes, new GridBagConstraints( 2, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        add( jScrollPane2, new GridBagConstraints( 1, 4, 1, 1, 0.5, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 5, 5, 5 ), 0, 0 ) );
        jScrollPane2.getViewport().add( txtDescription, null );
        txtDescription.setLineWrap( true );
        txtDescription.setWrapStyleWord( true );

        shareScrollPane = new JScrollPane();
        shareScrollPane.getViewport().setBackground( disabledColor );

        shareScrollPane.getViewport().add( shareTable, null );
        shareTable.setModel( new ShareTableModel() );
        shareTable.setBackground( disabledColor );
        // Recomputes Publish enablement on every share-table change. A name is required, and with
        // sharing on, every row must have a non-empty environment name and non-null users. Users
        // defaults to "", so in practice only a missing name disables Publish. For example,
        // sharing on with one row whose name was cleared gives disabled.
        shareTable.getModel().addTableModelListener( new TableModelListener()
        {
        	public void tableChanged( TableModelEvent event )
        	{
        		boolean enabled = ( txtName.getText().length() > 0 );

        		if ( shareChkBox.isSelected() )
        		{
        			for ( int i = 0; i < shareList.size() && enabled; i++ )
        			{
        				ShareItem item = shareList.get( i );
        				if ( item != null )
        				{
        					String str = item.getACS();
        					if ( str == null || str.length() == 0 )
        					{
        						enabled = false;
        					}
        					else
        					{
        						str = item.getUsers();
        						if ( str == null )
        						{
        							enabled = false;
        						}
        					}
        				}
        			}
        		}

        		btnPublish.setEnabled( enabled );
        	}
        } );

        shareChkBox.addActionListener( new ActionListener()
        {
        	public void actionPerformed( ActionEvent e )
        	{
        		// Ends any cell edit in progress before the table is enabled or disabled, so the
        		// edited value is not left open.
        		if ( shareTable.isEditing() )
        		{
        			shareTable.getCellEditor().stopCellEditing();
        		}

        		boolean set = shareChkBox.isSelected();
        		reuseShareChkBox.setEnabled( set );

        		shareTable.setEnabled( set );

        		if ( set )
        		{
        			shareScrollPane.getViewport().setBackground( Color.white );
        			shareTable.setBackground( Color.white );
        		}
        		else
        		{
        			shareScrollPane.getViewport().setBackground( disabledColor );
        			shareTable.setBackground( disabledColor );
        		}
        		// With sharing on, Publish also needs either the reuse option or at least one
        		// share row.
        		setPublishability();
        	}
        } );

        reuseShareChkBox.addActionListener( new ActionListener()
        {
        	public void actionPerformed( ActionEvent e )
        	{
        		setPublishability();
        	}
        } );

        sharePanel.setLayout( new GridBagLayout() );
        sharePanel.add( shareScrollPane, new GridBagConstraints( 0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
        sharePanel.add( shareChkBox, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        sharePanel.add( reuseShareChkBox, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        add( sharePanel, new GridBagConstraints( 1, 5, 1, 1, 0.5, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 5, 5, 0 ), 0, 0 ) );

        actionsPanel.setLayout( new GridBagLayout() );
        // When the Edit Permissions button takes column 0, this offset moves Publish and Cancel
        // one column to the right.
        int offset = 0;
        try
        {
            if ( SysLibrary.getLibrary().isAccessRightsSupported() )
            {
                offset = 1;

                editACLBtn.setText( ResMgr.getMessage( CLASS, 75751, "Edit Permissions" ) );
                editACLBtn.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        btnEditACL_actionPerformed( e );
                    }
                } );
                actionsPanel.add( editACLBtn, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 5 ), 0, 0 ) );
            }
        }
        catch ( LibraryException ex )
        {
            // If the library cannot be asked, the permissions button is left out and layout
            // continues with offset 0.
            ExceptionHandler.showSystemError( this, ex, new IString( CLASS, 26791, "Could not check whether access rights are supported." ) );
        }
        actionsPanel.add( btnPublish, new GridBagConstraints( 0 + offset, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 5 ), 0, 0 ) );
        actionsPanel.add( cancelBtn, new GridBagConstraints( 1 + offset, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 5 ), 0, 0 ) );

        // getColumnClass returns String for both columns, so this editor serves the whole table.
        tblAttributes.setModel( new AttributeTableModel() );
        tblAttributes.setDefaultEditor( String.class, new AttributeTableCellEditor( new JTextField() ) );
        jScrollPane1.setMinimumSize( new Dimension( 150, 0 ) );
        txtDescription.setMinimumSize( new Dimension( 250, 75 ) );
        jScrollPane2.setMinimumSize( new Dimension( 250, 75 ) );
        jScrollPane2.setPreferredSize( new Dimension( 250, 75 ) );

        // Initial size of the panel; the hosting dialog's layout may change it.
        this.setSize( new Dimension( 700, 300 ) );
    }

    /**
     * Called by both constructors and by handleTypeSelection once the type is decided. It fills
     * the fields from publishInfo, shows or hides the type-dependent widgets, and adds panel and
     * cmbLibType to typePanel. Because it adds components, handleTypeSelection removes the earlier
     * ones before calling it again.
     */
    private void finishInit( JComponent panel, boolean showCheckModelChk, boolean checkModel )
    {
        // A null version fills the fields without raising the incremental number; the name is
        // split at its last dot unless the type is 2.
        setPathAndName( publishInfo.name, (Version)null );
        // Setting this text fires the document listener, so processVersion parses it back into
        // publishInfo.version.
        txtVersion.setText( publishInfo.version.toString() );
        setDescription( publishInfo.description );

        // The share panel and the inspect checkbox apply only to type 1. Other types also clear
        // the checkbox, so getObjectBytes never loads their file as a model.
        if ( publishInfo.type != 1 )
        {
            sharePanel.setVisible( false );
            checkModelChkBox.setVisible( false );
            checkModelChkBox.setSelected( false );
        }
        else
        {
            try
            {
                // Sharing is offered only when the connection profile is not local; any failure to
                // find that out hides the panel.
                sharePanel.setVisible( ! SysPSE.getPSE().getConnectionProfile().isLocal() );
            }
            catch ( Exception e )
            {
                sharePanel.setVisible( false );
            }

            checkModelChkBox.setVisible( showCheckModelChk );
            checkModelChkBox.setSelected( checkModel );
        }

        // Editability: type 2 keeps name and version read-only, non-model types are editable, and
        // a model is editable only when it came from a loaded component.
        boolean setEditable = false;

        // a metamodel's name and version are fixed, so nothing is editable
        if ( publishInfo.type != 2 )
        {
            if ( publishInfo.type != 1 )
            {
                // non-model objects can always be renamed
                setEditable = true;
            }
            else
            {
                // only a loaded model may have its name and version edited
                setEditable = ( objectRootComp != null );
            }

            // The Publish As button and the path row are added only for non-metamodels; for type 2
            // the path is folded into the name instead.
            nameVersionPanel.add( btnPublishAs, new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 10, 0, 0 ), 0, 0 ) );
            add( lblPathLabel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
            add( txtPath, new GridBagConstraints( 1, 1, 2, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        }

        txtName.setEditable( setEditable );
        txtVersion.setEditable( setEditable );

        typePanel.add( panel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        typePanel.add( cmbLibType, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
        // The platform combo appears only for type 4 and is preselected with the current subtype.
        if ( publishInfo.type != 4 )
        {
            cmbLibType.setVisible( false );
        }
        else
        {
            cmbLibType.setSelectedAppData( publishInfo.subType );
            cmbLibType.setVisible( true );
        }

    }

    /**
     * A valid version goes straight into publishInfo.version and the normal background returns. A
     * VersionException turns the field pink and disables Publish, and publishInfo.version keeps
     * the last valid value.
     */
    private void processVersion()
    {
        String verStr = txtVersion.getText();
        try
        {
            publishInfo.version = Version.create( verStr, false );

            // Copies txtName's background, so the normal look follows the text field rather than a
            // fixed color.
            txtVersion.setBackground( txtName.getBackground() );
            setPublishability();
        }
        catch ( VersionException ex )
        {
            txtVersion.setBackground( Color.PINK );
            btnPublish.setEnabled( false );
        }
    }

    /**
     * Re-classifies the file after the user picks a type in cmbType. Types 1 and 2 succeed only if
     * the file really is of that kind, and type 3 only if it has a manifest. Success reaches the
     * tail, which replaces the combo with a fixed label. A mismatch resets the combo to the data
     * label, and that selection runs this method again through the default branch.
     */
    private void handleTypeSelection()
    {
        String path = objectFile.getAbsolutePath();
        boolean showCheckModelChk = false;
        boolean checkModel = false;

        String typeLabelStr = (String)cmbType.getSelectedItem();
        int newType = translatePublishLabelToType( typeLabelStr );
        switch ( newType )
        {
            case 1:
                try
                {
                    modelProps = ModelProperties.getModelProperties( objectFile );
                    if ( modelProps != null )
                    {
                        publishInfo.type = newType;
                        publishInfo.subType = null;
                        showCheckModelChk = true;
                        checkModel = true;

                        publishInfo.name = modelProps.getModelName();
                        if ( publishInfo.name.length() < 1 )
                        {
                            showCheckModelChk = false;
                            checkModel = false;
                            // Here the base name is cut at the first dot, unlike the constructor,
                            // which cuts at the last one: "a.b.zmf" gives "a".
                            String name = objectFile.getName();
                            int index = name.indexOf( '.' );
                            if ( index >= 0 )
                            {
                                name = name.substring( 0, index );
                            }
                            publishInfo.name = name;
                        }

                        publishInfo.version = modelProps.getModelVersion();
                        publishInfo.description = modelProps.getModelDescription();
                    }
                }
                catch ( Exception ex )
                {
                    // not a model file; reported below as a type mismatch
                }
                break;

            case 2:
                if ( MetaModelImpl.isMetaModel( objectFile ) )
                {
                    try
                    {
                        latestVersion = LibraryUtil.getMetaModelInformation( objectFile, publishInfo );
                    }
                    catch ( LibraryException ex )
                    {
                        ExceptionHandler.showSystemError( this, ex, new IString( CLASS, 34525, "Unable to extract metamodel information from file ({0})", path ) );
                        // If reading the metamodel fails, the combo is reset to the data type,
                        // which itself runs the default branch, and the method returns.
                        cmbType.setSelectedItem( DATA_TYPE_LABEL );
                        return;
                    }

                    publishInfo.type = newType;
                    // The subtype is taken from the record that getMetaModelInformation returned.
                    publishInfo.subType = latestVersion.getSubtype();
                }
                break;

            case 3:
            	{
            		JarFile jar = null;

            		// confirm the jar is valid
            		try
            		{
            			jar = new JarFile( objectFile );
            			publishInfo.type = 3;
            			publishInfo.subType = null;
            			if ( jar.getManifest() != null )
            			{
            				// Breaking out of the try still runs finally, so the jar is closed
            				// before control reaches the success tail.
            				break;
            			}
            		}
            		catch ( Exception ex )
            		{
            			break;
            		}
            		finally
            		{
            			try
            			{
            				if ( jar != null )
            				{
            					jar.close();
            				}
            			}
            			catch ( Throwable ignore )
            			{
            			}
            		}
            	}
            	// Reached only when the jar opened without a manifest: type 3 is kept and the
            	// combo stays selectable. A jar that fails to open instead breaks to the tail with
            	// the type unchanged, which is then reported as a mismatch.
            	return;

            default:
                // Covers the remaining labels and the unknown code 0: the type is applied without
                // checking the file.
                publishInfo.type = newType;
                publishInfo.subType = null;
                if ( 4 == newType )
                {
                    // The extension is taken after the first dot. For example, "libx.so" on a
                    // linux_x64 host gives "Linux_x64", while "libx.1.so" yields "1.so", which is
                    // unknown, so the host architecture below decides.
                    String name = objectFile.getName();
                    int index = name.indexOf( '.' );
                    if ( index >= 0 )
                    {
                        publishInfo.subType = translateFileExtToLibType( name.substring( index + 1 ) );
                    }

                    // This fallback uses the same order of architecture prefixes as defaultIndex
                    // in warnAboutDependencies.
                    if ( publishInfo.subType == null )
                    {
                        String arch = Util.getEsiArch( 3 ).toLowerCase();
                        if ( arch.startsWith( "linux_x64" ) )
                        {
                            publishInfo.subType = LINUX64_LIB_TYPE;
                        }
                        else if ( arch.startsWith( "linux" ) )
                        {
                            publishInfo.subType = LINUX32_LIB_TYPE;
                        }
                        else if ( arch.startsWith( "win64" ) )
                        {
                            publishInfo.subType = WINDOWS64_LIB_TYPE;
                        }
                        else if ( arch.startsWith( "win32" ) )
                        {
                            publishInfo.subType = WINDOWS32_LIB_TYPE;
                        }
                        else if ( arch.startsWith( "aix" ) )
                        {
                            publishInfo.subType = AIX_LIB_TYPE;
                        }
                        else if ( arch.startsWith( "hp-ux" ) )
                        {
                            publishInfo.subType = HPUX_LIB_TYPE;
                        }
                        else
                        {
                            publishInfo.subType = SUNOS_LIB_TYPE;
                        }
                    }

                    cmbLibType.setVisible( true );
                    cmbLibType.setSelectedAppData( publishInfo.subType );
                }
                else
                {
                    cmbLibType.setVisible( false );
                }

                return;
        }

        // On success the combo is swapped for a fixed label. cmbLibType and the path-row widgets
        // are removed because finishInit adds them again.
        if ( publishInfo.type == newType )
        {
            typeLabel.setText( typeLabelStr );

            typePanel.remove( cmbType );

            typePanel.remove( cmbLibType );

            remove( btnPublishAs );

            remove( lblPathLabel );

            remove( txtPath );

            finishInit( typeLabel, showCheckModelChk, checkModel );

            // The component tree changed, so layout and painting must be redone.
            invalidate();
            revalidate();
            repaint();
        }
        else
        {
            // Resetting the combo runs this method again for the data type before the mismatch
            // message appears.
            cmbType.setSelectedItem( DATA_TYPE_LABEL );
            cmbType.hidePopup();
            JOptionPane.showMessageDialog( this, ResMgr.getMessage( CLASS, 82102, "The file does not appear to be a {0} file.", typeLabelStr ), ResMgr.getMessage( CLASS, 92707, "Publish" ), JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * Opens the modal location browser, owned by the top-level window; this call blocks until the
     * user closes it.
     */
    private void btnPublishAs_actionPerformed( ActionEvent e )
    {
        PublishAsDialog locDlg = null;

        Container parent = getTopLevelAncestor();
        if ( parent instanceof JDialog )
        {
            locDlg = new PublishAsDialog( (JDialog)parent );
        }
        else
        {
            locDlg = new PublishAsDialog( (JFrame)parent );
        }

        locDlg.setVisible( true );
    }

    private void btnEditACL_actionPerformed( ActionEvent e )
    {
        // An invalid or empty name has already been reported by checkEnteredNameAndPath, so the
        // method just returns.
        String name = checkEnteredNameAndPath();
        if ( ( name == null ) || ( name.length() < 1 ) )
        {
            return;
        }

        // ACL state is cached per lowercased name. The library is asked only the first time a name
        // is edited; later edits reuse and update the cached list.
        String key = name.toLowerCase();
        ACLForPublication editableACL = userDefinedACLs.get( key );
        if ( editableACL == null )
        {
            try
            {
                // check permissions
                Library lib = SysLibrary.getLibrary();
                String hasRights = lib.checkAccessRights( name, null );

                // if has no permissions, don't allow editor to come up
                if ( LibraryACLUtils.aclCompare( hasRights, "NO" ) <= 0 )
                {
                    JOptionPane.showMessageDialog( this, ResMgr.getMessage( CLASS, 80719, "May not edit permissions for \"{0}\" - insufficient access rights.", name ), ResMgr.getMessage( CLASS, 75751, "Edit Permissions" ), JOptionPane.INFORMATION_MESSAGE );
                    return;
                }

                // lets try to get the ACL
                List acl = lib.getObjectAccessList( name, null );

                // Only the "AL" rights code makes the list editable; other sufficient rights show
                // it read-only.
                boolean isEditable = "AL".equalsIgnoreCase( hasRights );

                editableACL = new ACLForPublication( acl, isEditable );
                userDefinedACLs.put( key, editableACL );
            }
            catch ( LibraryObjectNotFoundException ex )
            {
                // If the object doesn't exist user can set the rights
                editableACL = new ACLForPublication( getDefaultPublishACL(), true );
                // A publication that does not exist yet starts from the default ACL in preferences
                // and is always editable.
                userDefinedACLs.put( key, editableACL );
            }
            catch ( LibraryException ex )
            {
                ExceptionHandler.showError( this, ex, new IString( CLASS, 61144, "Unable to edit permissions for \"{0}\".", name ), new IString( CLASS, 60905, "Error" ) );
                return;
            }
        }

        // Attribute-based entries are allowed in the editor only when the displayed type label is
        // the model label.
        boolean mayUseAttributes = MODEL_TYPE_LABEL.equalsIgnoreCase( typeLabel.getText() );

        AccessControlListEditor aclEditor = null;
        Container parent = getTopLevelAncestor();
        if ( parent instanceof JDialog )
        {
            aclEditor = new AccessControlListEditor( (JDialog)parent, editACLTitle, editableACL.getACL(), editableACL.getIsEditable(), mayUseAttributes );
        }
        else
        {
            aclEditor = new AccessControlListEditor( (JFrame)parent, editACLTitle, editableACL.getACL(), editableACL.getIsEditable(), mayUseAttributes );
        }

        aclEditor.setVisible( true );
        // A read-only ACL is never overwritten, and a null list from the editor keeps the previous
        // one.
        if ( editableACL.getIsEditable() )
        {
            List newList = aclEditor.getAccessControlList();
            if ( newList != null )
            {
                editableACL.setACL( newList );
            }
        }

        aclEditor.dispose();
    }

    private void btnPublish_actionPerformed( ActionEvent e )
    {
        // Checks run in order, and any failed check returns early. The name must be valid, and
        // publish rights on it must compare at least "MO". The description may be at most 2000
        // characters, the attributes must be valid, metamodel checks must pass, and existing
        // versions are compared. Only then is Library.publish called.
        publishSucceeded = false;

        // Ends any cell edit in progress, so a value that was typed but not confirmed reaches
        // attributeList or shareList.
        if ( tblAttributes.isEditing() )
        {
            tblAttributes.getCellEditor().stopCellEditing();
        }

        if ( shareTable.isEditing() )
        {
            shareTable.getCellEditor().stopCellEditing();
        }

        boolean isMetaModel = ( publishInfo.type == 2 );
        boolean isModel = ( publishInfo.type == 1 );

        // A metamodel keeps the name taken from its file; other types take their name from the
        // path and name fields.
        if ( ! isMetaModel )
        {
            publishInfo.name = checkEnteredNameAndPath();
            if ( publishInfo.name == null )
            {
                return;
            }
        }

        try
        {
            Library lib = SysLibrary.getLibrary();

            // Check if the user has rights to publish
            String hasRights = lib.checkAccessRights( publishInfo.name, null );

            // A missing object is acceptable, because it will be created; any other failure stops
            // the publish.
            if ( LibraryACLUtils.aclCompare( hasRights, "MO" ) < 0 )
            {
                JOptionPane.showMessageDialog( this, ResMgr.getMessage( CLASS, 43200, "You do not have permission to publish new versions of \"{0}\".", publishInfo.name ), pubLocTitle, JOptionPane.ERROR_MESSAGE );
                return;
            }
        }
        catch ( LibraryObjectNotFoundException ex )
        {
            // will be published as a new object
        }
        catch ( Exception ex )
        {
            ExceptionHandler.showError( this, ex, new IString( CLASS, 43886, "Cannot confirm publication rights for \"{0}\".", publishInfo.name ), new IString( CLASS, 60905, "Error" ) );
            return;
        }

        String description = txtDescription.getText().trim();
        // Yes truncates the description and goes on; No or closing the confirmation returns to the
        // panel.
        if ( description.length() > 2000 )
        {
            int option = JOptionPane.showConfirmDialog( this, ResMgr.getMessage( CLASS, 36871, "The length of description exceeds 2000 characters!\nYes - Truncate the exceeding characters and publish.\nNo - Return to make modification." ), ResMgr.getMessage( CLASS, 92707, "Publish" ), JOptionPane.YES_NO_OPTION );

            if ( option != JOptionPane.YES_OPTION )
            {
                if ( option == JOptionPane.NO_OPTION )
                {
                    return;
                }

                return;
            }

            // Keeps the first 1999 characters of the trimmed description.
            description = description.substring( 0, 1999 );
        }

        publishInfo.description = description;

        // get the list of attributes
        String[][] attrList = (String[][])null;
        try
        {
            // Null means the user declined the unnamed-attribute warning. An exception, such as a
            // share row without an environment name, is reported and also stops the publish.
            attrList = getAttributeListAsArray();
            if ( attrList == null )
            {
                return;
            }
        }
        catch ( Exception ex )
        {
            ExceptionHandler.showError( this, ex, new IString( CLASS, 33352, "Cannot process attributes for \"{0}\".", publishInfo.name ), new IString( CLASS, 60905, "Error" ) );
            return;
        }

        if ( isMetaModel )
        {
            try
            {
                // When validateSystemRelease returns false the user is asked, and only Yes
                // continues.
                if ( ! LibraryUtil.validateSystemRelease( objectFile ) )
                {
                    BuildInfo buildInfo = new BuildInfo();
                    String versionString = buildInfo.getVersionString();
                    int opt = JOptionPane.showConfirmDialog( this, ResMgr.getMessage( CLASS, 1917, "The metamodel cannot be used in Isight version {0}.\nDo you wish to publish it anyway?", versionString ), ResMgr.getMessage( CLASS, 92707, "Publish" ), JOptionPane.YES_NO_OPTION );
                    if ( opt != JOptionPane.YES_OPTION )
                    {
                        return;
                    }
                }
            }
            catch ( LibraryException ex )
            {
                ExceptionHandler.showError( this, ex, new IString( CLASS, 54342, "Cannot get Required System Release for metamodel \"{0}\".", publishInfo.name ), new IString( CLASS, 60905, "Error" ) );
                return;
            }

            warnAboutDependencies();

            // merge the entered attributes into those taken from the metamodel
            PublishInfo dataInfo = new PublishInfo();
            // Starts from the name/value pairs already in publishInfo and adds each entered pair
            // to them through addNameValue.
            dataInfo.nameValues = publishInfo.nameValues;
            for ( int i = 0; i < attrList.length; i++ )
            {
                String[] nameValuePair = attrList[i];
                dataInfo.addNameValue( nameValuePair[0], nameValuePair[1] );
            }

            attrList = dataInfo.nameValues;
        }
        else if ( publishInfo.type == 4 )
        {
            // the library file name goes into the attribute list
            PublishInfo dataInfo = new PublishInfo();
            dataInfo.nameValues = attrList;

            // identify what platform to which it applies
            int i = LIB_TYPE_LIST.length;
            while ( --i >= 0 )
            {
                if ( LIB_TYPE_LIST[i].equals( publishInfo.subType ) )
                {
                    String name = objectFile.getName();
                    int index = name.indexOf( '.' );
                    if ( index >= 0 )
                    {
                        name = name.substring( 0, index );
                    }
                    dataInfo.addNameValue( "filename", name + "." + LIB_EXT_LIST[ i ] );
                    break;
                }
            }

            attrList = dataInfo.nameValues;
        }

        // acl stays null unless the user edited an editable ACL. For a new object, null is
        // replaced by the default ACL in the not-found catch below; for an existing object it
        // becomes an empty list just before publish.
        List<ACLObject> acl = null; // notice - DIFFERENT from NULL and empty list - MUST distinguish between them!
        // Same lowercased key that btnEditACL_actionPerformed stored under, since both names come
        // from checkEnteredNameAndPath.
        ACLForPublication editableACL = userDefinedACLs.get( publishInfo.name.toLowerCase() );
        if ( editableACL != null && editableACL.isEditable )
        {
            acl = editableACL.getACL();
        }

        try
        {
            Library lib = SysLibrary.getLibrary();

            // Start with the entered version, but this may have to change.
            Version curVersion = publishInfo.version;
            // Remembers whether the target version already exists, so the AccessControlException
            // handler can explain a refusal.
            boolean alreadyPublishedVersion = false;
            // Defaults to Yes, so a brand-new object is published without a confirmation.
            int choice = JOptionPane.YES_OPTION;
            try
            {
                // A metamodel's latest record may already have been filled when the file was read,
                // so for a metamodel it is fetched only if it is still missing. Other types fetch
                // it for the current name each time. A missing object jumps to the
                // catch below and is published as new.
                if ( latestVersion == null || ! isMetaModel )
                {
                    latestVersion = lib.fetch( publishInfo.name, Version.LATEST, false );
                }
                LibraryRecord rec = latestVersion;
                // An existing publication of another type code blocks the publish.
                if ( rec.getType() != publishInfo.type )
                {
                    JOptionPane.showMessageDialog( this, ResMgr.getMessage( CLASS, 13707, "Cannot publish different types of objects in a single location!" ), pubLocTitle, JOptionPane.ERROR_MESSAGE );
                    return;
                }

                // A metamodel's class must equal the published one; two null subtypes count as
                // equal.
                if ( isMetaModel )
                {
                    boolean match;
                    if ( rec.getSubtype() == null )
                    {
                        match = ( publishInfo.subType == null );
                    }
                    else
                    {
                        match = rec.getSubtype().equals( publishInfo.subType );
                    }

                    if ( ! match )
                    {
                        String newClassName = publishInfo.subType;
                        if ( newClassName == null )
                        {
                            newClassName = ResMgr.getMessage( CLASS, 46797, "(UNDEFINED)" );
                        }

                        JOptionPane.showMessageDialog( this, ResMgr.getMessage( CLASS, 37398, "New metamodel class \"{0}\" does not match class of previously published metamodel.", newClassName ), pubLocTitle, JOptionPane.ERROR_MESSAGE );
                        return;
                    }
                }
                else if ( isModel )
                {
                    // Get existing attributes.
                    String[][] existingNameValues = rec.getAttributes();
                    // Merges attributes from the latest model version. Existing "share" pairs are
                    // carried over only when both sharing and reuse are checked. "helpurl" is
                    // carried over unless the entered attributes already contain one, compared
                    // without case.
                    if ( existingNameValues != null )
                    {
                        // Preserve sharing (if requested) and help URL if they already exist.
                        PublishInfo dataInfo = new PublishInfo();
                        dataInfo.nameValues = attrList;
                        for ( int i = 0; i < existingNameValues.length; i++ )
                        {
                            String[] nameValuePair = existingNameValues[i];

                            if ( shareChkBox.isSelected() && reuseShareChkBox.isSelected() &&
                                "share".equalsIgnoreCase( nameValuePair[0] ) )
                            {
                                dataInfo.addNameValue( nameValuePair[0], nameValuePair[1] );
                            }

                            //Always preserve helpurl. Add the helpurl to the new attribute list if it is not yet there from the overwriting process.
                            if ( "helpurl".equalsIgnoreCase( nameValuePair[0] ) )
                            {
                                boolean helpurlOverwritten = false;
                                for ( int i2 = 0; i2 < attrList.length; i2++ )
                                {
                                    String[] newValuePair = attrList[ i2 ];

                                    if ( newValuePair[ 0 ] != null && newValuePair[ 0 ].equalsIgnoreCase( "helpurl" ) )
                                    {
                                        helpurlOverwritten = true;
                                    }
                                }

                                if ( ! helpurlOverwritten )
                                {
                                    dataInfo.addNameValue( nameValuePair[0], nameValuePair[1] );
                                }
                            }
                        }

                        attrList = dataInfo.nameValues;
                    }
                }

                // A local library only asks whether to replace; a No leaves choice at No, so
                // nothing is published, but the dialog still closes at the end.
                if ( SysLibrary.isLocalLibrary() )
                {
                    // Infer overwriting the latest version.
                    choice = JOptionPane.showConfirmDialog(
                        this,
                        Utility.wrapString( ResMgr.getMessage( CLASS, 62420, "An object named \"{0}\" is already published.  If you publish over it you should restart the gateway to guarantee that the new instance will be used.\n\nDo you wish to replace the published object?", publishInfo.name ), 60, false ),
                        ResMgr.getMessage( CLASS, 92707, "Publish" ), JOptionPane.YES_NO_OPTION );
                }
                else // remote library
                {
                    // Remote library: the entered version is compared with the latest, and if they
                    // differ the exact version is fetched. Not-found and access-control errors
                    // both count as "not published".
                    Version existingVersion = rec.getVersion();
                    alreadyPublishedVersion = existingVersion.equals( curVersion );

                    if ( ! alreadyPublishedVersion )
                    {
                        // check if the specific version has already been published
                        try
                        {
                            lib.fetch( publishInfo.name, curVersion, false );
                            alreadyPublishedVersion = true;
                        }
                        catch ( LibraryObjectNotFoundException ex )
                        {
                        }
                        catch ( AccessControlException ex )
                        {
                        }
                    }

                    // Infer overwriting a specific version by checking.
                    if ( alreadyPublishedVersion )
                    {
                        String warnBlurb = ResMgr.getMessage( CLASS, 8905, "You are attempting to replace the already-published version {1} of \"{2}\" in an {0} environment.  This can lead to inconsistent use of both instances at the same time, unless the {0} and all Stations and Gateways are restarted.", new Object[] { "SIMULIA Execution Engine", curVersion, publishInfo.name } );
                        // Replacing an already-published metamodel version is refused outright.
                        if ( isMetaModel )
                        {
                            JOptionPane.showMessageDialog(
                                this,
                                Utility.wrapString( ResMgr.getMessage( CLASS, 82983, "{0}  Either situation is judged too disruptive; therefore this kind of replacement has been disallowed for metamodels.", warnBlurb ), 80, false ),
                                ResMgr.getMessage( CLASS, 92707, "Publish" ),
                                JOptionPane.ERROR_MESSAGE );
                            return;
                        }
                        else if ( isModel && modelProps.isReadOnly() )
                        {
                            // A read-only model is offered only replace or abort, because it
                            // cannot take a new version number.
                            choice = JOptionPane.showConfirmDialog(
                                this,
                                Utility.wrapString( ResMgr.getMessage( CLASS, 4519, "{0}\n\nDo you really wish to replace the already-published version?", warnBlurb ), 80, false ),
                                ResMgr.getMessage( CLASS, 92707, "Publish" ),
                                JOptionPane.YES_NO_OPTION );
                        }
                        else
                        {
                            choice = JOptionPane.showConfirmDialog(
                                this,
                                Utility.wrapString( ResMgr.getMessage( CLASS, 48674, "{0}\n\nDo you really wish to replace the already-published version?\n\nYes - Replace the already-published version.\nNo - Publish a new latest version.", warnBlurb ), 80, false ),
                                ResMgr.getMessage( CLASS, 92707, "Publish" ),
                                JOptionPane.YES_NO_CANCEL_OPTION );

                            // if users intends to package a new version, always use latest incremental version that
                            // already exists anywhere
                            if ( choice == JOptionPane.NO_OPTION )
                            {
                                // publish a new version instead of replacing
                                choice = JOptionPane.YES_OPTION;

                                // Finds the next free incremental version within the entered major
                                // and minor numbers. For example, entered 2.1.3 with latest 3.0.0
                                // fetches the latest 2.1.x; if that is 2.1.5, the result is 2.1.6.
                                // Entered 2.1.3 with latest 2.1.7 gives 2.1.8.
                                int netVersion = curVersion.getMajorVersionNumber();
                                int releaseVersion = curVersion.getMinorVersionNumber();
                                int minorVersion = curVersion.getIncrementalVersionNumber();
                                try
                                {
                                    if ( ( netVersion != existingVersion.getMajorVersionNumber() ) ||
                                        ( releaseVersion != existingVersion.getMinorVersionNumber() ) )
                                    {
                                        existingVersion = lib.fetch( publishInfo.name, Version.makeLatestIncremental( netVersion, releaseVersion ), false ).getVersion();
                                    }
                                    if ( ( netVersion == existingVersion.getMajorVersionNumber() ) &&
                                        ( releaseVersion == existingVersion.getMinorVersionNumber() ) )
                                    {
                                        int existingMin = existingVersion.getIncrementalVersionNumber();
                                        if ( existingMin >= minorVersion )
                                        {
                                            minorVersion = existingMin + 1;
                                        }
                                    }
                                }
                                catch ( LibraryObjectNotFoundException ex )
                                {
                                    // No version with this major and minor exists, so the entered
                                    // incremental number is kept and the later access-error
                                    // message treats the version as new.
                                    alreadyPublishedVersion = false;
                                }

                                // now actually use the given specific version
                                curVersion = new Version( netVersion, releaseVersion, minorVersion );
                            }
                            else if ( choice == JOptionPane.CANCEL_OPTION )
                            {
                                return;
                            }
                        }
                    }
                }
            }
            catch ( LibraryObjectNotFoundException ex )
            {
                // A new object gets the default ACL from preferences unless the user already
                // defined one.
                if ( acl == null )
                {
                    acl = getDefaultPublishACL();
                }
            }

            // The user asked to share, but no "share" attribute survived (no rows and nothing
            // reused). Yes publishes unshared; No stops the publish.
            if ( isModel && ( choice == JOptionPane.YES_OPTION ) && shareChkBox.isSelected() )
            {
                boolean hasShare = false;
                for ( int i = 0; i < attrList.length; i++ )
                {
                    if ( "share".equalsIgnoreCase( attrList[ i ][ 0 ] ) )
                    {
                        hasShare = true;
                        break;
                    }
                }

                if ( ! hasShare )
                {
                    choice = JOptionPane.showConfirmDialog(
                        this,
                        ResMgr.getMessage( CLASS, 90606, "Cannot publish model \"{0}\" shared - no {1} environment given.  Publish unshared?", new Object[] { publishInfo.name, "SIMULIA Execution Engine" } ),
                        ResMgr.getMessage( CLASS, 92707, "Publish" ), JOptionPane.YES_NO_OPTION );
                }
            }

            if ( choice == JOptionPane.YES_OPTION )
            {
                if ( acl == null )
                {
                    // An existing object without a user-defined ACL is published with an empty
                    // list.
                    acl = new ArrayList<ACLObject>();
                }

                // A writable model's properties must carry the version being published, including
                // a renumbered one.
                if ( isModel && ( ! modelProps.isReadOnly() ) )
                {
                    // Make sure model's version matches version being published.
                    if ( ! modelProps.getModelVersion().equals( curVersion ) )
                    {
                        modelProps.setModelVersion( curVersion );
                    }
                }

                try
                {
                    // getObjectBytes runs as an argument here, so saving or inspecting the model
                    // happens only after all confirmations have passed.
                    lib.publish( publishInfo.name,
                        curVersion,
                        publishInfo.type,
                        publishInfo.subType,
                        SysLibrary.getDefaultAuthor(),
                        description,
                        publishInfo.references,
                        acl,
                        getObjectBytes( publishInfo.type, description ),
                        attrList );

                    publishSucceeded = true;

                    // model properties saved to link model to latest version/project selection
                    if ( isModel && ( objectRootComp != null ) && ( framework != null ) )
                    {
                    	// After a successful publish the loaded model is marked as not needing a
                    	// save.
                    	GUIModelManager.instance( framework ).setModelSaveNeeded( objectRootComp, false );
                    }
                }
                catch ( AccessControlException ex )
                {
                    // you didn't have permission to publish, maybe it's because you don't have rights to the parent folder
                    String parentFolder = "";
                    String message = null;
                    // The parent folder is everything before the last dot, and empty for a
                    // root-level name: "a.b.c" gives "a.b".
                    int index = publishInfo.name.lastIndexOf( '.' );
                    if ( index >= 0 )
                    {
                        parentFolder = publishInfo.name.substring( 0, index );
                    }

                    String hasRights = lib.checkFolderAccessRights( parentFolder );
                    // Three explanations are tried in order: missing folder rights, then replacing
                    // an existing version, then a version the user cannot see.
                    if ( LibraryACLUtils.aclCompare( hasRights, "MO" ) < 0 )
                    {
                        if ( index >= 0 )
                        {
                            message = ResMgr.getMessage( CLASS, 78896, "You do not have permission to publish under \"{0}\".", parentFolder );
                        }
                        else
                        {
                            message = ResMgr.getMessage( CLASS, 12954, "You do not have permission to publish at the Library root." );
                        }
                    }
                    else if ( alreadyPublishedVersion )
                    {
                        message = ResMgr.getMessage( CLASS, 97325, "You do not have permission to replace version {0} of \"{1}\".", new Object[] { curVersion, publishInfo.name } );
                    }
                    else
                    {
                        // your permissions to see this version may have been rescinded after you fetched the latest
                        // version info, or the latest version info was not ever checked against existing versions
                        // having different access control rights
                        message = ResMgr.getMessage( CLASS, 26901, "Version {0} of \"{1}\" actually does exist, but you do not have permission to see it.\nTherefore you also do not have permission to replace it.", new Object[] { curVersion, publishInfo.name } );
                    }

                    JOptionPane.showMessageDialog( this, message, ResMgr.getMessage( CLASS, 92707, "Publish" ), JOptionPane.ERROR_MESSAGE );
                }
            }
        }
        catch ( Exception ex )
        {
            // Any other failure is reported, and the dialog still closes below.
            ExceptionHandler.showSystemError( this, ex, new IString( CLASS, 52868, "Unexpected error : Unable to publish" ) );
        }

        // Reached after a publish, a declined confirmation, or an error inside the main try. The
        // early validation returns skip this, leaving the dialog open for correction.
        System.gc();

        // close the dialog
        if ( dialog != null )
        {
            dialog.setVisible( false );
            dialog.dispose();
        }
    }

    /**
     * Shows an information dialog listing objects the metamodel depends on. It first parses the
     * metamodel file and groups the references by library type; on any parse failure it falls back
     * to publishInfo.references split by the platform placeholder. It does nothing when
     * publishInfo.references is null or empty.
     */
    private void warnAboutDependencies()
    {
        // if we have a reference section, then warn about those types of objects
        if ( publishInfo.references != null && publishInfo.references.length > 0 )
        {

        StringBuffer message = new StringBuffer();
        message.append( ResMgr.getMessage( CLASS, 25116, "This object depends on other objects which must also be in the library.\nIf the other required objects are not published, please find the corresponding files and publish them under the following names:\n\n" ) );

        // index into LIB_TYPE_LIST for the current platform
        String arch = Util.getEsiArch( 3 ).toLowerCase();
        // Index of the host platform in LIB_TYPE_LIST and LIB_EXT_LIST, using the order noted
        // beside LIB_EXT_LIST; for example, a linux_x64 host gives 3, "Linux_x64" and "so".
        int defaultIndex;
        if ( arch.startsWith( "linux_x64" ) )
        {
            defaultIndex = 3;
        }
        else if ( arch.startsWith( "linux" ) )
        {
            defaultIndex = 2;
        }
        else if ( arch.startsWith( "win64" ) )
        {
            defaultIndex = 6;
        }
        else if ( arch.startsWith( "win32" ) )
        {
            defaultIndex = 5;
        }
        else if ( arch.startsWith( "aix" ) )
        {
            defaultIndex = 0;
        }
        else if ( arch.startsWith( "hp-ux" ) )
        {
            defaultIndex = 1;
        }
        else
        {
            defaultIndex = 4;
        }

        // This placeholder in a publication name is replaced by the host subtype:
        // "solver.{platform}" on a win64 host becomes "solver.win64".
        String platformTag = "{platform}";

        // try using latest version XML first
        try
        {
            MetaModelSAXHandler handler = MetaModelImpl.parseXML( objectFile );

            if ( handler.mRefs != null )
            {
                // One bucket per entry of SearchConstants.LIB_TYPE_LIST. getLibraryType() is used
                // directly as the bucket index, so it must fall within that range.
                List<List<MMReference>> listByType = new ArrayList<List<MMReference>>( SearchConstants.LIB_TYPE_LIST.length );
                for ( int index = 0; index < SearchConstants.LIB_TYPE_LIST.length; index++ )
                {
                    listByType.add( new ArrayList<MMReference>() );
                }

                for ( MMReference ref : (List<MMReference>)(List)handler.mRefs )
                {
                    listByType.get( ref.getLibraryType() ).add( ref );
                }

                for ( int i = 0; i < SearchConstants.LIB_TYPE_LIST.length; i++ )
                {
                    if ( ! listByType.get( i ).isEmpty() )
                    {
                        // Buckets 4 and 5 mention the host platform in their header. Bucket 4 also
                        // lists the library name with the host extension, and buckets 5 and 6 list
                        // the file name.
                        if ( i == 4 || i == 5 )
                        {
                            message.append( ResMgr.getMessage( CLASS, 61342, "OBJECTS OF TYPE \"{0}\" (platform {1} shown; publish one for each supported platform):", new Object[] { TYPE_LABEL_LIST[ i ], LIB_TYPE_LIST[ defaultIndex ] } ) );
                        }
                        else
                        {
                            message.append( ResMgr.getMessage( CLASS, 82340, "OBJECTS OF TYPE \"{0}\":", TYPE_LABEL_LIST[ i ] ) );
                        }
                        for( MMReference ref : listByType.get( i ) )
                        {
                            message.append( ResMgr.getMessage( CLASS, 8859, "\n      Publication Name: " ) );
                            String pubName = ref.getPubName();
                            int index = pubName.indexOf( platformTag );
                            if ( index >= 0 )
                            {
                                pubName = pubName.substring( 0, index ) + LIB_TYPE_LIST[ defaultIndex ] + pubName.substring( index + platformTag.length() );
                            }
                            message.append( pubName );
                            message.append( ResMgr.getMessage( CLASS, 99451, "  Version: " ) );
                            message.append( ref.getRefVersion() );
                            if ( i == 4 )
                            {
                                message.append( ResMgr.getMessage( CLASS, 91672, "  Library Name: " ) );
                                message.append( ref.getLibName() + "." + LIB_EXT_LIST[ defaultIndex ] );
                            }
                            else if ( ( i == 5 ) || ( i == 6 ) )
                            {
                                message.append( ResMgr.getMessage( CLASS, 71517, "  File Name: " ) );
                                message.append( ref.getFileName() );
                            }
                        }
                    }
                }
            }
        }
        catch ( Exception ex )
        {
            // fall back to the reference list from the publish info

        	ArrayList<String[]> platformSpecificRefs = new ArrayList<String[]>();
            ArrayList<String[]> platformNeutralRefs = new ArrayList<String[]>();
            // Each fallback entry is a pair of publication name and version, sorted by whether the
            // name contains the placeholder.
            for ( int index = 0; index < publishInfo.references.length; index++ )
            {
                if ( publishInfo.references[index][0].indexOf( platformTag ) >= 0 )
                {
                    platformSpecificRefs.add( publishInfo.references[index] );
                }
                else
                {
                    platformNeutralRefs.add( publishInfo.references[index] );
                }
            }

            if ( ! platformSpecificRefs.isEmpty() )
            {
                message.append( ResMgr.getMessage( CLASS, 74779, "PLATFORM-SPECIFIC OBJECTS (platform {0} shown; publish one for each supported platform) :", LIB_TYPE_LIST[ defaultIndex ] ) );
                for ( String[] item : platformSpecificRefs )
                {
                    message.append( ResMgr.getMessage( CLASS, 45114, "\n    Publication Name: " ) );
                    String pubName = item[0];
                    int index = pubName.indexOf( platformTag );
                    // index is non-negative here, because only names containing the placeholder
                    // reached this list.
                    pubName = pubName.substring( 0, index ) + LIB_TYPE_LIST[ defaultIndex ] + pubName.substring( index + platformTag.length() );
                    message.append( pubName );
                    message.append( ResMgr.getMessage( CLASS, 99451, "  Version: " ) );
                    message.append( item[1] );
                }
            }

            if ( ! platformNeutralRefs.isEmpty() )
            {
                message.append( "\n\n      " ).append( ResMgr.getMessage( CLASS, 93451, "PLATFORM-NEUTRAL OBJECTS:" ) );

                for ( String[] item : platformNeutralRefs )
                {
                    message.append( ResMgr.getMessage( CLASS, 45114, "\n    Publication Name: " ) );
                    message.append( item[0] );
                    message.append( ResMgr.getMessage( CLASS, 99451, "  Version: " ) );
                    message.append( item[1] );
                }
            }
        }

        JOptionPane.showMessageDialog( this,
            message.toString(),
            ResMgr.getMessage( CLASS, 92707, "Publish" ),
            JOptionPane.INFORMATION_MESSAGE );

        }
    }

    private String checkEnteredNameAndPath()
    {
        // Get the identifier.
        String name = txtName.getText().trim();

        if ( ! Util.isAllowedNameTerm( name ) )
        {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog( this,
                ResMgr.getMessage( CLASS, 30371,
                "The specified name contains invalid characters" ),
                ResMgr.getMessage( CLASS, 14733,
                "Invalid Name Error" ),
                JOptionPane.ERROR_MESSAGE );
            // Puts the last accepted name back into the fields.
            setPathAndName( publishInfo.name, (Version)null );
            return ( null );
        }

        if ( modelProps != null )
        {
            // Check that the model name is set correctly.
            String modelName = modelProps.getModelName();
            if ( name.length() > 0 )
            {
                if ( ! name.equals( modelName ) )
                {
                    // A read-only model with a non-empty name cannot be published under another
                    // name; one with an empty name may use any name.
                    if ( modelProps.isReadOnly() )
                    {
                        if ( modelName.length() > 0 )
                        {
                            JOptionPane.showMessageDialog(
                                this,
                                ResMgr.getMessage( CLASS, 84211, "Cannot publish this model under a different name" ),
                                ResMgr.getMessage( CLASS, 92707, "Publish" ),
                                JOptionPane.INFORMATION_MESSAGE );
                            return ( null );
                        }
                    }
                    else
                    {
                        try
                        {
                            modelProps.setModelName( name );
                        }
                        catch ( DtModelException ex )
                        {
                            ExceptionHandler.showError( this, ex, new IString( CLASS, 86702, "Cannot change model name to \"{0}\".", name ), new IString( CLASS, 60905, "Error" ) );
                            return ( null );
                        }
                    }
                }
            }
            else if ( ( name.length() < 1 ) && ( modelName.length() > 0 ) )
            {
                // An empty field with a named model takes the model's name and refills the fields.
                name = modelName;
                setPathAndName( txtPath.getText(), modelName );
            }
        }

        // Should not allow publication object name to be empty.
        if ( name.length() < 1 )
        {
            JOptionPane.showMessageDialog( this, ResMgr.getMessage( CLASS, 68272, "Publication name not specified" ), ResMgr.getMessage( CLASS, 92707, "Publish" ), JOptionPane.ERROR_MESSAGE );
            setPathAndName( publishInfo.name, (Version)null );
            return ( null );
        }

        // Set the path and name.
        String path = txtPath.getText().trim();
        String publishName;

        // The path and name are joined with one dot: path "proj.sub" and name "m" give
        // "proj.sub.m", and a path already ending in "." is not given a second dot.
        if ( path.length() > 0 )
        {
            if ( ! path.endsWith( "." ) )
            {
                path += ".";
            }

            publishName = path + name;
        }
        else
        {
            publishName = name;
        }

        // if it is a library, augment with extension if necessary
        if ( publishInfo.type == 4 )
        {
            // Makes sure ".subType" appears exactly once at the end, ignoring case. "proj.solver"
            // with subtype "win64" becomes "proj.solver.win64", and "proj.solver.WIN64" is trimmed
            // back to "proj.solver" before ".win64" is added.
            String ext = "." + publishInfo.subType;
            if ( publishName.toLowerCase().endsWith( ext.toLowerCase() ) )
            {
                int index = publishName.lastIndexOf( '.' );
                publishName = publishName.substring( 0, index );
            }

            publishName += ext;
        }

        return ( publishName );
    }

    /**
     * @return True if the publish operation was successful, false if not.
     */
    public boolean publishSucceeded()
    {
        return ( publishSucceeded );
    }

    /**
     * @return True if the publish operation was cancelled by user
     */
    public boolean publishCanceled()
    {
        return publishCanceled;
    }

    /**
     * Return the type of object that was specified for publication.
     */
    public int getType()
    {
        return ( publishInfo.type );
    }

    /**
     * Get the name of the object as it will appear in the Library.
     *
     * @return The fully qualified name, or an empty string if publishing did not succeed.
     */
    public String getPublishedName()
    {
        // Stays empty until a publish succeeds, even though publishInfo.name is set earlier.
        return ( publishSucceeded ? publishInfo.name : "" );
    }

    /**
     * Gets the attributes from the attribute table.
     *
     * @return String[][] array, where [][0] contain attribute names, [][1] contain attribute values.
     */
    private String[][] getAttributeListAsArray() throws Exception
    {
        if ( ( attributeList == null ) && ( shareList == null ) )
        {
            return ( new String[ 0 ][ 0 ] );
        }

        boolean foundUnnamedAttr = false;

        // Iterating over a copy lets the loop remove entries from attributeList without a
        // ConcurrentModificationException.
        for ( Attribute attribute : new ArrayList<Attribute>( attributeList ) )
        {
            if ( attribute != null )
            {
                String type = attribute.getName();
                String value = attribute.getValue();
                if ( ( type == null ) || ( type.length() == 0 ) )
                {
                    // Only a nameless row that has a value triggers the warning; nameless empty
                    // rows are dropped silently.
                    if ( ( value != null ) && ( value.length() != 0 ) )
                    {
                        foundUnnamedAttr = true;
                    }
                    attributeList.remove( attribute );
                }
                else if ( value == null )
                {
                    attribute.setValue( "" );
                }
            }
        }

        // Only an explicit No aborts; closing the confirmation returns CLOSED_OPTION, so
        // processing continues.
        if ( foundUnnamedAttr && JOptionPane.showConfirmDialog(
            this,
            ResMgr.getMessage( CLASS, 71331, "You have specified attributes that do not have names.\nThese attributes will be ignored.\n\nDo you want to continue?" ),
            ResMgr.getMessage( CLASS, 21048, "Unnamed Attributes" ),
            JOptionPane.YES_NO_OPTION )
            == JOptionPane.NO_OPTION )
        {
            return ( (String[][])null );
        }

        int n = attributeList.size();
        int m = shareList.size();

        if ( ! shareChkBox.isSelected() )
        {
            m = 0;
        }

        String[][] attrs = new String[ n + m ][ 2 ];

        for ( int i = 0; i < n; i++ )
        {
            Attribute attribute = attributeList.elementAt( i );

            if ( attribute != null )
            {
                attrs[ i ][ 0 ] = attribute.getName();
                attrs[ i ][ 1 ] = attribute.getValue();
            }
        }

        // now add share info
        for ( int i = n; i < m + n; i++ )
        {
            ShareItem item = shareList.get( i - n );

            if ( item != null )
            {
            	attrs[ i ][ 0 ] = "share";

            	String name = item.getACS();
				if ( name == null || name.length() < 1 )
	            {
					// The reported row is i, the zero-based index in the combined array, which
					// counts the attribute rows before the share rows.
					throw new IException( new IString( CLASS, 24477, "Sharing table error - no {0} name given in row {1}.", "SIMULIA Execution Engine", Integer.valueOf( i ) ) );
	            }

				String users = item.getUsers();
				if ( users == null || users.length() == 0  )
				{
					// An empty user list is written as "*".
					users = "*";
				}

				attrs[ i ][ 1 ] = name + "/" + users;
            }
        }

        return ( attrs );
    }

    /**
     * Cancel current dialog.
     *
     */
    private void cancel()
    {
        if ( dialog != null )
        {
            dialog.setVisible( false );
            dialog.dispose();
        }
    }

    /**
     * Make sure the model is OK before adding it to the library.
     *
     * @throws Exception
     */
    private void checkModelStructure() throws Exception
    {
        // If the loaded model has file parameters, asks whether to store them in the model and
        // opens FileParamConfig's dialog on Yes. It is called only from getObjectBytes, after a
        // model file has been loaded for inspection.
        List var = FileHandlerUtil.getFileVariable( objectRootComp );
        if ( var.size() > 0 )
        {
            if ( JOptionPane.showConfirmDialog(
                this,
                ResMgr.getMessage( CLASS, 65455, "This model contains file parameters that refer to specific file paths.\nThese might not be accessible if this model is executed on other computers.\nDo you want to store them in the model before publishing?" ),
                ResMgr.getMessage( CLASS, 97534, "File Parameter Warning" ),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE )
                == JOptionPane.YES_OPTION )
            {
                // Handle all file links.
                FileParamConfig action = new FileParamConfig( var );
                action.showFileParamDialog( null );
                if ( action.isCancelled() )
                {
                    return;
                }
            }
        }
    }

    private byte[] getObjectBytes( int type, String desc ) throws Exception
    {
        // A loaded component is saved as a zipped model. A file of type 1 with inspection checked
        // is first loaded as a model and then saved the same way; any other file is read as raw
        // bytes. With neither source an IException is thrown.
        byte[] rawBytes = null;

        if ( objectRootComp != null )
        {
            ByteArrayOutputStream zippedStream = new ByteArrayOutputStream();

            DtModelManager mManager = objectRootComp.getModelManager();

            // Save the workflow image.
            try
            {
                saveWorkflowImage( mManager );
            }
            catch ( DtModelException ex )
            {
                // A failure to store the workflow image is logged, and publishing continues
                // without it.
                SysLog.log( 3, ex, new IString( CLASS, 40584, "Error during publish. Unable to store the workflow image to model properties. Publishing continued." ) );
            }

            // Save the model.
            ModelProperties modelProps = mManager.getModelProperties();
            // The description is written into writable properties before saving, so the saved zip
            // contains it.
            if ( ! modelProps.isReadOnly() )
            {
                modelProps.setModelDescription( desc );
            }
            mManager.saveZippedModel( zippedStream, objectRootComp );

            // Provide the model data as bytes.
            rawBytes = zippedStream.toByteArray();
            zippedStream.close();
            zippedStream = null;
        }
        else if ( objectFile != null )
        {
            String path = objectFile.getAbsolutePath();

            if ( ( type == 1 ) && checkModelChkBox.isSelected() )
            {
                DtModelManager mManager = DtModelManager.createModel( new FileInputStream( path ) );
                objectRootComp = mManager.getRootComponent();

                // Check for bad paths in file parameters.
                checkModelStructure();

                // objectRootComp is now set, so this second call takes the first branch and
                // publishes the re-saved model rather than the raw file.
                return ( getObjectBytes( type, desc ) );
            }

            rawBytes = IOUtil.readFile( path );
        }
        else
        {
            throw new IException( new IString( CLASS, 29115, "INTERNAL ERROR -- NO SOURCE FOUND FOR PUBLISHED BYTES." ) );
        }

        return ( rawBytes );
    }

    private List<ACLObject> getDefaultPublishACL()
    {
        try
        {
            // Parses the default publish ACL stored in preferences; the preference lookup is given
            // "" as its fallback value.
            return LibraryACLUtils.aclStringToObjectList(
                PreferencesMgr.get( "FIPER_ACL",
                    "ACL_PUBLISH_DEFAULT",
                    "" ) );
        }
        catch ( ACLObjectException ex )
        {
            ExceptionHandler.showError( this, ex,
                new IString( CLASS, 96237, "Preference value of default publish permissions has been corrupted." ),
                new IString( CLASS, 60905, "Error" ) );
            // A value that cannot be parsed is reported, and an empty ACL is used instead.
            return new ArrayList<ACLObject>();
        }
    }

    private void handleException( Throwable ex )
    {
        SysLog.log( 3, ex );
    }

    private void setPathAndName( LibraryObject lObj )
    {
        setPathAndName( lObj.getObjectName(), lObj.getObjectVersion() );
    }

    private void setPathAndName( String publishName, Version publishVersion )
    {
        // Whether to scan for the path separator mark (i.e., '.').
        int separatorPos = -1;
        // Type 2 names are never split, so the whole name goes into the name field. Otherwise the
        // last dot separates path from name: "a.b.c" gives path "a.b" and name "c".
        if ( publishInfo.type != 2 )
        {
            separatorPos = publishName.lastIndexOf( '.' );
        }

        String path = "";
        String name = "";
        if ( separatorPos >= 0 )
        {
            path = publishName.substring( 0, separatorPos ).trim();
            name = publishName.substring( separatorPos + 1 ).trim();
        }
        else
        {
            name = publishName.trim();
        }

        setPathAndName( path, name, publishVersion );
    }

    private void setPathAndName( String path, String name, Version publishVersion )
    {
        txtPath.setText( path );
        txtName.setText( name );

        // Up the incremental version of a specific version.
        if ( ( publishVersion != null ) && ( publishVersion.isSpecific() ) )
        {
            try
            {
                int netVersion = publishVersion.getMajorVersionNumber();
                int releaseVersion = publishVersion.getMinorVersionNumber();
                int minorVersion = publishVersion.getIncrementalVersionNumber();

                publishVersion = new Version( netVersion, releaseVersion, minorVersion + 1 );

                txtVersion.setText( publishVersion.toString() );
            }
            catch ( VersionException ex )
            {
                handleException( ex );
            }
        }

        // setText fires no key events, so enablement has to be recomputed here.
        setPublishability();
    }

    private void setPathAndName( String path, String name )
    {
        path = path.trim();
        name = name.trim();

        // For type 2 the path is folded into the name and cleared: path "lib." or "lib" with name
        // "x" both give "lib.x".
        if ( publishInfo.type == 2 )
        {
            if ( path.length() > 0 )
            {
                if ( path.endsWith( "." ) )
                {
                    name = path + name;
                }
                else
                {
                    name = path + "." + name;
                }

                path = "";
            }
        }

        setPathAndName( path, name, null );
    }

    private void setDescription( String desc )
    {
        txtDescription.setText( desc );
        if ( ( desc != null ) && ( desc.length() > 0 ) )
        {
            // Moves the caret to the start, so a long description is shown from its beginning.
            txtDescription.setCaretPosition( 0 );
        }
    }

    private void txtName_keyReleased( KeyEvent e )
    {
        setPublishability();
    }

    private void setPublishability()
    {
        // A non-empty name is required. With sharing on, the reuse option or at least one share
        // row is also needed. For example, sharing on, reuse off and no rows gives disabled.
        boolean enable = ( txtName.getText().length() > 0 );
        if ( shareChkBox.isSelected() )
        {
            enable &= reuseShareChkBox.isSelected() | ! shareList.isEmpty();
        }
        btnPublish.setEnabled( enable );
    }

    private void showError( String err )
    {
        JOptionPane.showMessageDialog( this, err, ResMgr.getMessage( CLASS, 60905, "Error" ), JOptionPane.ERROR_MESSAGE );
    }

    /**
     * Save the model's workflow image as string data in the model properties.
     *
     * @param mgr DtModelManager object used to get current model properties object
     * @throws DtModelException
     */
    private void saveWorkflowImage( DtModelManager mgr )
        throws DtModelException
    {

        //create image of workflow and save in model properties
        DtComponent rootComp   = mgr.getRootComponent();
        // Renders the workflow image, Base64-encodes it and stores the text in the model
        // properties; getObjectBytes calls this before saving, so the image ends up in the
        // published zip.
        ByteArrayOutputStream imageOut = new ByteArrayOutputStream();
        WorkflowUtility.writeWorkflowImage( rootComp, imageOut, true );
        String imageString = Base64.encode( imageOut.toByteArray() );

        // replace workflow image with its string representation in model props
        ModelProperties props = mgr.getModelProperties();
        props.setWorkflowIconString( imageString );
    }

}
