/*
 * Swing panel for viewing and editing a component's execution affinities (station host, OS
 * type/name/version, other and group) plus an integer DRM mode property. setComponent looks up the
 * component's "affinities" aggregate and optional "drmMode" property and hands them to
 * setAffinities, which fills the widgets. The item and key listeners mark changesPending as the
 * user edits. applyChanges writes the widget values back and can push the host or DRM mode down to
 * child components through the two ApplyToModelHierarchy subclasses. dtModelChanged merges
 * incoming model events with the current widget values. component, affinityVar and drmModeVar are
 * shared by all of these, so setComponent or setAffinities must run before applyChanges reads
 * them.
 */
package com.elranex.common.gui;

import com.elranex.common.gui.beans.StationInfoBean;
import com.elranex.common.gui.entryfields.StringTextField;
import com.elranex.common.i18n.IString;
import com.elranex.common.utils.ApplyToModelHierarchy;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDesignPlan;
import com.elranex.sdk.model.DtModelEvent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.AggregateVariable;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.VariableException;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>The AffinitiesBean displays the affinities information
 * (OS, OS name, OS version, Station, Others, Group) and the DRM mode of the given component.</p>
 * <p>All get/setAffinities should use the following tags:
 *    "Host", "Group", "OS", "OSName", "OSVer" and "Others".
 * </p>
 */

public class AffinitiesBean extends JPanel {
    /**
     * Owner class passed to every ResMgr, IString and IconMgr lookup in this panel.
     */
    private static final transient Class<AffinitiesBean> CLASS = AffinitiesBean.class;

    /* The component instance for which properties are being viewed/edited */
    public DtComponent component;

    /* The affinity variable for the component instance being displayed */
    public AggregateVariable affinityVar;

    /*The drmMode variable for the component instance being displayed */
    public ScalarVariable drmModeVar;

    private JLabel jDescThird;
    private JComboBox osTypeComboBox;
    private JComboBox osNameComboBox;
    private JComboBox drmModeComboBox;
    private JTextField osVersionEntry;
    private JTextField jOthersField;
    private JTextField jGroupField;
    /**
     * initialize creates one of the two station fields and leaves the other null; every reader
     * tests stnNameFldNoBtn first and falls back to stnNameFldWithBtn.
     */
    private JTextField stnNameFldNoBtn = null;
    private StringTextField stnNameFldWithBtn = null;

    private JLabel stationNameLabel;
    private JLabel osTypeLabel;
    private JLabel othersLabel;
    private JLabel groupLabel;
    private JLabel drmModeLabel;
    /**
     * Built on the first call to showStationInfo together with stationInfo, then reused for every
     * later call.
     */
    private JDialog stationInfoDlg;
    private StationInfoBean stationInfo;

    /**
     * Set by the selection handlers and listeners. Cleared at the end of setAffinities and after a
     * successful affinity write in applyChanges.
     */
    private boolean changesPending = false;

    /**
     * The field name of the title label.
     */
    public static final String TITLE = ResMgr.getMessage(CLASS, 64034, "TITLE");
    /**
     * The field name of the OS type.
     */
    public static final String OS_TYPE = ResMgr.getMessage(CLASS, 77414, "OS_TYPE");
    /**
     * The OS name.
     */
    public static final String OS_NAME = ResMgr.getMessage(CLASS, 41788, "OS_NAME");
    /**
     * The station name.
     */
    public static final String STATION_NAME = ResMgr.getMessage(CLASS, 103, "STATION_NAME");
    /**
     * The group name.
     */
    public static final String GROUP_NAME = ResMgr.getMessage(CLASS, 67155, "GROUP_NAME");
    /**
     * The word "Any" when used in the GUI for this class.
     */
    public static final String OS_ANY = ResMgr.getMessage(CLASS, 30787, "Any");
    /**
     * The name of a UNIX machine or Operating System when used in the GUI for this class.
     */
    public static final String OS_TYPE_UNIX = ResMgr.getMessage(CLASS, 7410, "UNIX");
    /**
     * The name of a Windows machine or Operating System when used in the GUI for this class.
     */
    public static final String OS_TYPE_WINDOWS = ResMgr.getMessage(CLASS, 91223, "WINDOWS");

    /**
     * This the list of known operating system names when using a UNIX machine/OS type. It is also possible to enter an arbitrary
     * value for the operating system name.
     */
    private static final String[] UNIX_NAMES = {
        OS_ANY,
        "AIX",
        "HP-UX",
        "Linux",
        "SunOS"
    };

    /**
     * This the list of known operating system names when using a Windows machine/OS type. It is also possible to enter an arbitrary
     * operating system name.
     */
    private static final String[] WINDOWS_NAMES = {
        OS_ANY,
        "Windows_2000",
        "Windows_XP",
        "Windows_2003",
        "Windows_Vista",
        "Windows_2008",
        "Windows_7"
    };

    /**
     * The word "Any" when used for DRM Mode in the GUI for this class.
     */
    public static final String DRM_ANY = ResMgr.getMessage(CLASS, 30787, "Any");

    /**
     * The "Fiper" option for DRM Mode when used in the GUI for this class.
     */
    public static final String DRM_FIPER = ResMgr.getMessage(CLASS, 88877, "Fiper");

    /**
     * The "LSF" option for DRM Mode when used in the GUI for this class.
     */
    public static final String DRM_LSF = ResMgr.getMessage(CLASS, 7348, "LSF");

    /**
     * Position encodes the stored integer as index minus one: DRM_ANY maps to -1 (no property),
     * DRM_FIPER to 0 and DRM_LSF to 1. applyChanges and setAffinities both rely on this order.
     */
    private static final String[] DRM_MODES = {DRM_ANY, DRM_FIPER, DRM_LSF};

    /**
     * Constructs an AffinitiesBean.
     */
    public AffinitiesBean() {
        // The listener fields are instance initializers, which run before this body, so they are
        // already non-null when initialize attaches them.
        initialize();
    }


    /**
     * Initialize all GUI components.
     */
    public void initialize() {

        // Main grid has two columns: labels in column 0 and editors in column 1, with rows 0
        // through 6.
        this.setLayout(new GridBagLayout());

        // Created before the station field because the button variant copies this field's
        // preferred size.
        jOthersField = new JTextField(13);

        // A local PSE gets the plain text field; otherwise the field with a station picker button
        // is used. If the PSE query fails, the error is shown and the plain field is used instead.
        try {
            createStationNameField(SysPSE.getPSE().isLocal());
        } catch (PSEException e) {
            ExceptionHandler.showSystemError(this, e,
                    new IString(CLASS, 66022, "Error creating station name field with station info button"));
            createStationNameField(true);
        }

        // The handlers compare the selected item by equality with these same constants, so OS_ANY,
        // OS_TYPE_UNIX and OS_TYPE_WINDOWS must stay the exact item values.
        osTypeComboBox = new JComboBox(new String[] {OS_ANY, OS_TYPE_UNIX, OS_TYPE_WINDOWS});
        osNameComboBox = new JComboBox(new String[] {OS_ANY});
        // Editable so a name outside the known lists can be typed; readers therefore take the
        // editor's item, not the selected item.
        osNameComboBox.setEditable(true);
        drmModeComboBox = new JComboBox(DRM_MODES);
        drmModeComboBox.setToolTipText(ResMgr.getMessage(CLASS, 7609, "The preferred DRM (Distributed Resource Manager) to use when executing this component"));
        osVersionEntry = new JTextField(4);
        jGroupField = new JTextField(13);

        // Typing in these fields sets changesPending through keyListener. Selection changes in the
        // combos route through itemListener.
        osVersionEntry.addKeyListener(keyListener);
        jOthersField.addKeyListener(keyListener);
        jGroupField.addKeyListener(keyListener);

        osTypeComboBox.addItemListener(itemListener);
        osNameComboBox.addItemListener(itemListener);
        drmModeComboBox.addItemListener(itemListener);

        jDescThird =  new JLabel(ResMgr.getMessage(CLASS, 63654, "Execution requirements for this Component"));

        stationNameLabel = new JLabel(ResMgr.getMessage(CLASS, 98862, "Station Name"));
        osTypeLabel = new JLabel(ResMgr.getMessage(CLASS, 21445, "Operating System"));
        othersLabel = new JLabel(ResMgr.getMessage(CLASS, 98441, "Other"));
        groupLabel = new JLabel(ResMgr.getMessage(CLASS, 2316, "Group Name"));
        drmModeLabel = new JLabel(ResMgr.getMessage(CLASS, 94685, "DRM Mode"));
        // Inner panel holding the OS type, name and version in one row,
        // placed in the second column of the main layout.
        JPanel p = new JPanel(new GridBagLayout());

        JLabel lblOSName = new JLabel(ResMgr.getMessage(CLASS, 91121, "Name"));
        JLabel lblOSVersion = new JLabel(ResMgr.getMessage(CLASS, 21371, "Version"));

        // One row of type combo, "Name" label, name combo, "Version" label and version field. Only
        // the three editors have weightx 1, so they share any extra width.
        p.add(osTypeComboBox, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        p.add(lblOSName, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
        p.add(osNameComboBox, new GridBagConstraints(2, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        p.add(lblOSVersion, new GridBagConstraints(3, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
        p.add(osVersionEntry, new GridBagConstraints(4, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

        this.add(jDescThird,
                new GridBagConstraints(0,0, 2,1, 0,0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(10,10,5,0), 10,0));

        this.add(osTypeLabel,
                new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0,10,5,5), 0,0));
        this.add(p,
                 new GridBagConstraints(1, 1, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0,0,5,0), 0,0));

        this.add(stationNameLabel,
                new GridBagConstraints(0, 2, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0,10,5,0), 0,0));
        this.add(stnNameFldNoBtn != null ? stnNameFldNoBtn : stnNameFldWithBtn,
                new GridBagConstraints(1, 2, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0,0,5,0), 0,0));

        this.add(othersLabel,
                new GridBagConstraints(0, 3, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0,10,5,5), 0,0));
        this.add(jOthersField,
                new GridBagConstraints(1, 3, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0,0,5,0), 0,0));

        this.add(groupLabel,
                new GridBagConstraints(0, 4, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0,10,5,5), 0,0));
        this.add(jGroupField,
                new GridBagConstraints(1, 4, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0,0,5,0), 0,0));

        this.add(drmModeLabel,
                new GridBagConstraints(0, 5, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0,10,20,5), 0,0));

        this.add(drmModeComboBox,
                new GridBagConstraints(1, 5, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0,0,20,0), 0,0));

        // Empty filler label in row 6 with both weights 1 and BOTH fill absorbs leftover space,
        // keeping the real rows packed at the top.
        this.add(new JLabel(),
                new GridBagConstraints(0, 6, 2, 1, 1, 1,
                    GridBagConstraints.SOUTH,
                    GridBagConstraints.BOTH,
                    new Insets(0,0,0,0), 0,0));
    }

    /**
     * Return a copy of the list of DRM modes.  This can be used, for example, by a table model.
     *
     * @return a new array of DRM modes.
     */
    public static String[] getDrmModes() {
        // A copy keeps callers from reordering DRM_MODES, whose order the index arithmetic depends
        // on.
        return Arrays.copyOf(DRM_MODES, DRM_MODES.length);
    }

    /**
     * Possibly convert a string representing a DRM mode to the standard
     * string used for that value.  If the passed-in string is a known DRM mode string
     * ignoring case, the known string is returned.  Otherwise, the passed-in
     * string is returned.
     *
     * @param mode a drm mode.
     *
     * @return If the passed-in string is a known DRM mode, return the canonical
     *     form of the string, ignoring case.  Otherwise, return the original string.
     */
    public static String standardizeDrmMode(String mode) {
        // Example: "lsf" matches DRM_LSF ignoring case and returns DRM_LSF; "xyz" matches nothing
        // and comes back unchanged. A null mode throws NullPointerException at the first
        // comparison.
        for(String s : getDrmModes()) {
            if(mode.equalsIgnoreCase(s)) {
                return s;
            }
        }

        return mode;
    }

    /**
     * Create the station name field, either a simple field or one with a button next to it that opens
     * a StationInfoBean.
     *
     * @param client true if a simple field should be used instead of a station info bean.
     */
    private void createStationNameField(boolean client) {
        // client true gives a plain 13-column field wired to keyListener. false gives a
        // StringTextField whose button calls showStationInfo.
        if (client) {
            stnNameFldNoBtn = new JTextField(13);
            stnNameFldNoBtn.addKeyListener(keyListener);
        } else {
            stnNameFldWithBtn = new StringTextField(IconMgr.getIcon(CLASS, "beans/images/pseIdle.gif", 13, 13)) {
                @Override
                protected void showDialog() {
                    showStationInfo();
                }
            };
            stnNameFldWithBtn.setOpaque(true);
            // Matching jOthersField's preferred size keeps this field the same width as the other
            // text fields in column 1.
            stnNameFldWithBtn.setPreferredSize(jOthersField.getPreferredSize());
            stnNameFldWithBtn.setButtonVisibleAlways(true);
            stnNameFldWithBtn.setButtonToolTipText(ResMgr.getMessage(CLASS, 20786, "Select Stations"));
        }
    }

    /**
     * Show/build a dialog with a stationInfoBean (table) in order to let the user select one or more stations.
     */
    private void showStationInfo() {
        try {
            // The dialog is modal and is parented to the enclosing Dialog when there is one;
            // otherwise the ancestor is cast to Frame.
            if (stationInfoDlg == null) {
                Container parent = getTopLevelAncestor();
                if (parent instanceof Dialog) {
                    stationInfoDlg = new JDialog((Dialog) parent,
                            ResMgr.getMessage(CLASS, 20786, "Select Stations"),
                            true);
                } else {
                    stationInfoDlg = new JDialog((Frame) parent,
                            ResMgr.getMessage(CLASS, 20786, "Select Stations"),
                            true);
                }

                stationInfo = new StationInfoBean.Builder()
                                                 .includeFilterButtons()
                                                 .includeCheckboxColumn()
                                                 .build();

                // OK commits the checked rows and writes the resulting station string into the
                // field. Cancel discards the checks and leaves the field text as it was.
                JButton okButton = new JButton(ResMgr.getMessage(CLASS, 55132, "OK"));
                okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Store the selected
                        stationInfo.storeChecked();
                        stnNameFldWithBtn.setText(stationInfo.getSelectedStationsString());
                        stationInfoDlg.setVisible(false);
                    }
                });

                JButton cancelButton = new JButton(ResMgr.getMessage(CLASS, 75009, "Cancel"));
                cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Discard the selected
                        stationInfo.discardChecked();
                        stationInfoDlg.setVisible(false);
                    }
                });

                Utility.sizeButtons(new AbstractButton[] {okButton, cancelButton});

                // The table spans all four columns. In the button row, expanding blank labels at
                // columns 0 and 3 keep OK and Cancel centered between them.
                JPanel dlgContentOuterPanel = new JPanel(new GridBagLayout());
                dlgContentOuterPanel.add(stationInfo, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0,
                        GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                        new Insets(5, 5, 0, 5), 0, 0));
                dlgContentOuterPanel.add(new JLabel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
                dlgContentOuterPanel.add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 0), 0, 0));
                dlgContentOuterPanel.add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 5), 0, 0));
                dlgContentOuterPanel.add(new JLabel(), new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

                // Preferred size of the dialog.
                Dimension minSize = new Dimension(550, 280);

                // Sets the preferred size to 550 by 280 before pack, so pack sizes the dialog to
                // that rather than to the table's own preference.
                stationInfoDlg.setPreferredSize(minSize);

                stationInfoDlg.setContentPane(dlgContentOuterPanel);
                stationInfoDlg.pack();

                Utility.centerWindow(this, stationInfoDlg);
            }

            // Preset the selected stations
            HashSet<String> stations = new HashSet<String>(Arrays.asList(stnNameFldWithBtn.getText().trim().split(" ")));

            stationInfo.restoreChecked(stations);

            // Being modal, this call blocks until the OK or Cancel handler hides the dialog.
            stationInfoDlg.setVisible(true);
        } catch (PSEException e) {
            ExceptionHandler.showSystemError(this, e,
                    new IString(CLASS, 52589, "Error initializing station info table"));
        }
    }

    /**
     * Shortcut used by the item listener, which never locks the fields.
     */
    private void osTypeSelected() {
        osTypeSelected(false);
    }

    /**
     * "Any" or a blank type clears and disables the name and version fields. Any other type
     * reloads the name list, using UNIX_NAMES for OS_TYPE_UNIX and WINDOWS_NAMES for every other
     * value. Version is always disabled here; osNameSelected enables it again once a concrete name
     * is chosen.
     */
    private void osTypeSelected(boolean allLocked) {
        String osType = ((String) osTypeComboBox.getSelectedItem()).trim();
        if (osType.equals(OS_ANY) || (osType.length() == 0)) {
            osNameComboBox.getEditor().setItem("");
            osNameComboBox.setEnabled(false);
            osVersionEntry.setText("");
            osVersionEntry.setEnabled(false);
        } else {
            // removeAllItems and addItem fire item events on osNameComboBox, so osNameSelected
            // runs during this reload.
            osNameComboBox.removeAllItems();
            String[] names;
            if (osType.equals(OS_TYPE_UNIX)) {
                names = UNIX_NAMES;
            } else {
                names = WINDOWS_NAMES;
            }
            for(int i=0; i<names.length; i++) {
                osNameComboBox.addItem(names[i]);
            }

            // allLocked blanks the name editor and keeps the name combo disabled even though its
            // list was refilled.
            if (allLocked) {
                osNameComboBox.getEditor().setItem("");
            }
            osNameComboBox.setEnabled(!allLocked);
            osVersionEntry.setEnabled(false);
        }
        setChangesPending(true);
    }

    private void osNameSelected() {
        osNameSelected(false);
    }

    /**
     * Version is enabled only for a concrete name, meaning one that is not null, not OS_ANY and
     * not blank. allLocked keeps it disabled even then.
     */
    private void osNameSelected(boolean allLocked) {
        String osName = (String) osNameComboBox.getEditor().getItem();
        if ((osName == null) || osName.equals(OS_ANY) || (osName.trim().length() == 0)) {
            osVersionEntry.setText("");
            osVersionEntry.setEnabled(false);
        } else {
            osVersionEntry.setEnabled(!allLocked);
        }
        setChangesPending(true);
    }

    private void drmModeSelected() {
        setChangesPending(true);
    }


    /**
     * Applies the values from the AffinitiesBean and sets them to the component set in setComponent.
     */
    public void applyChanges() {

        // Set affinity
        String osType = (String) osTypeComboBox.getSelectedItem();
        // Translates the UI into stored strings: a type of Any stores "" for type, name and
        // version, and a name of Any stores "" for name and version. Example: UNIX, " Linux ", " 5
        // " are stored as OS_TYPE_UNIX, "Linux", "5".
        String osName = "";
        String osVer = "";
        if (!osType.equals(OS_ANY)) {
            osName = ((String) osNameComboBox.getEditor().getItem()).trim();
            if (!osName.equals(OS_ANY)) {
                osVer = osVersionEntry.getText().trim();
            } else {
                osName = "";
            }
        } else {
            osType = "";
        }

        // affinityVar must be set. If it is null, the resulting NullPointerException lands in this
        // block's catch and only an error dialog results.
        try {
            ScalarVariable hostSubVar = affinityVar.getScalarMemberByTag("Host");
            // The old host is read before the overwrite so the change check below can decide
            // whether to offer propagation.
            String oldHost = hostSubVar.getValueObj().getAsString();
            String newHost;
            if (stnNameFldNoBtn != null) {
                newHost = stnNameFldNoBtn.getText().trim();
            } else {
                newHost = stnNameFldWithBtn.getText().trim();
            }
            hostSubVar.getValueObj().setValue(newHost);

            // Propagation is offered only when the host actually changed and the component is a
            // Process type that has child components.
            if (!oldHost.equals(newHost) &&
                    component != null &&
                    component.isInstanceOf("com.elranex.system.component.Process") &&
                    component.getComponentList().size() > 0) {

                // Propagating the host setting to subflow
                // components is optional.

                String s1 = ResMgr.getMessage(CLASS, 54971, "Do you want to set the Station Host affinity to {0}\nfor all components under {1}?", new Object[] {newHost, component.getName()});
                String s2 = ResMgr.getMessage(CLASS, 31841, "(Note that this host setting might conflict with\nother affinity settings for the other components)");

                if (JOptionPane.showConfirmDialog(this,
                            s1 + "\n" + s2,
                            ResMgr.getMessage(CLASS, 65951, "Change Subflow Components?"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    // The walker's preRecursionAction writes the new host into each visited
                    // component's affinities.
                    new PropagateHostToSubflow(newHost).traverse(component);
                }
            }

            ScalarVariable osTypeSubVar = affinityVar.getScalarMemberByTag("OS");
            osTypeSubVar.getValueObj().setValue(osType);
            ScalarVariable osNameSubVar = affinityVar.getScalarMemberByTag("OSName");
            osNameSubVar.getValueObj().setValue(osName);
            ScalarVariable osVerSubVar = affinityVar.getScalarMemberByTag("OSVer");
            osVerSubVar.getValueObj().setValue(osVer);
            ScalarVariable osOthersSubVar = affinityVar.getScalarMemberByTag("Others");
            osOthersSubVar.getValueObj().setValue(jOthersField.getText().trim());
            ScalarVariable osGroupSubVar = affinityVar.getScalarMemberByTag("Group");
            osGroupSubVar.getValueObj().setValue(jGroupField.getText().trim());

            // Reached only when every affinity write succeeded; an exception leaves the pending
            // flag set. The DRM block below runs either way.
            setChangesPending(false);

        } catch(Exception e) {
            ExceptionHandler.showError(this, e,
                    ResMgr.getMessage(CLASS, 50692, "Unable to set the affinities to the current component"),
                    ResMgr.getMessage(CLASS, 37620, "Error Appling Affinities"));
        }

        // Handle drmMode setting

        try {
            // Index 0 ("Any") maps to -1, which removes the drmMode property.
            int newDrmMode = drmModeComboBox.getSelectedIndex() - 1;

            // Drives both whether the property is added or removed and whether subflow propagation
            // is offered.
            boolean drmModeChanged = false;

            if (component != null) {
                if (newDrmMode > -1) {
                    // The first concrete selection on a component without the property creates a
                    // fresh integer variable tagged "drmMode"; the block further down attaches it.
                    if (drmModeVar == null) {
                        drmModeVar = DtModelManager.createScalarVariableByTag("drmMode",
                                "com.elranex.datatype.Integer",
                                2,
                                4,
                                null,
                                null);
                    }

                    // Compared before the write. Example: the stored value 0 with LSF selected (1)
                    // counts as changed.
                    drmModeChanged = newDrmMode != (int) drmModeVar.getValueObj().getAsInt();

                    drmModeVar.getValueObj().setValue(newDrmMode);
                } else {
                    // "Any" is selected: drop the drmMode property from the component.
                    drmModeChanged = drmModeVar != null;
                    // Nulling the field signals the property-sync step below to remove drmMode
                    // from the component.
                    drmModeVar = null;
                }
            } else {
                // Without a component only the associated drmMode variable is updated.
                drmModeVar.getValueObj().setValue(newDrmMode);
            }

            // Keeps the property in step with drmModeVar. It is removed when the variable was
            // nulled and added when a variable exists but the component lacks it. When both exist,
            // the value was already written above.
            if (component != null) {
                if (component.hasPropertyByTag("drmMode")) {
                    if (drmModeVar == null) {
                        component.removePropertyByTag("drmMode");
                    }
                } else if (drmModeVar != null) {
                    component.addProperty((DtVariable) drmModeVar);
                }

                // As with the host, the prompt appears only for a Process type with children and
                // only when the mode really changed.
                if (drmModeChanged &&
                    component.isInstanceOf("com.elranex.system.component.Process") &&
                    component.getComponentList().size() > 0) {

                    if(JOptionPane.showConfirmDialog(this,
                            ResMgr.getMessage(CLASS, 20227, "Do you want to set DRM Mode to {0}\nfor all components under {1}?", new Object[] {drmModeComboBox.getSelectedItem(), component.getName()}),
                            ResMgr.getMessage(CLASS, 65951, "Change Subflow Components?"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {

                        // A value of -1 makes the walker remove drmMode from every child that has
                        // it.
                        new PropagateDRMModeToSubflow(newDrmMode).traverse(component);
                    }
                }
            }


        } catch(Exception e) {
            ExceptionHandler.showError(this, e,
                    ResMgr.getMessage(CLASS, 12339, "Unable to apply the drmMode property to the current component"),
                    ResMgr.getMessage(CLASS, 71538, "Error Applying Property"));
        }

    }

    /**
     * Sets flag indicating whether changes have been made or not. If any component element changes or is changed by
     * the user, this flag should be set to true.
     * @param state true if there are pending changes or false otherwise.
     */
    public void setChangesPending(boolean state) {
        changesPending = state;
    }

    /**
     * Returns the current state of pending changes.
     * @return true if changes have been made or false otherwise.
     */
    public boolean isChangesPending() {
        return changesPending;
    }

    /**
     * Sets the DtComponent for which this bean is presenting properties.
     * @param component The DtComponent to display.
     */
    public void setComponent(DtComponent component) {
        // Stored first so the original component is still used if the design-plan conversion below
        // fails.
        this.component = component;

        if (component != null) {
            try {
                // If conversion fails, the UI is cleared and disabled and an error is shown, but
                // loading still goes on with the unconverted component.
                this.component = DtDesignPlan.asDesignPlanIfNecessary(component);
            } catch (DtModelException e) {
                clearAndDisableUI();

                ExceptionHandler.showSystemError(this, e,
                        new IString(CLASS, 304,
                                "Unexpected failure getting component affinities."));
            }
        }

        // Local variable shadowing the field; setAffinities is what stores it into the field.
        AggregateVariable affinityVar;

        try {
            // A null component raises NullPointerException here. The catch then shows an error and
            // resets through setAffinities(null, null).
            affinityVar = (AggregateVariable) this.component.getPropertyByTag("affinities");
            ScalarVariable drmModeVar = null;

            if (this.component.hasPropertyByTag("drmMode")) {
                drmModeVar = (ScalarVariable) this.component.getPropertyByTag("drmMode");
            }
            setAffinities(affinityVar, drmModeVar);
        } catch(Exception x) {
            ExceptionHandler.showError(this, x,
                    ResMgr.getMessage(CLASS, 43246, "Unable to extract the drmMode property of the current component"),
                    ResMgr.getMessage(CLASS, 64296, "Error Extracting Property"));
            setAffinities(null, null);
        }
    }

    /**
     * Associates a given affinities variable to this bean.
     * @param affinityVar The affinities variable to associate with this bean.
     * @param drmModeVar The drmMode variable to associate with this bean.
     */
    public void setAffinities(AggregateVariable affinityVar, ScalarVariable drmModeVar) {
        // Fields are replaced before any widget is touched, so applyChanges later writes to these
        // variables.
        this.affinityVar = affinityVar;
        this.drmModeVar = drmModeVar;

        // The reset and re-enable happen only when a component is set. This undoes an earlier
        // clearAndDisableUI.
        if (component != null) {
            if (stnNameFldNoBtn != null) {
                stnNameFldNoBtn.setText("");
                stnNameFldNoBtn.setEnabled(true);
            } else {
                stnNameFldWithBtn.setText("");
                stnNameFldWithBtn.setEnabled(true);
            }
            // Each set below can fire itemListener and mark changes pending, which is why the flag
            // is cleared at the end of this method.
            osTypeComboBox.setSelectedIndex(0);
            osTypeComboBox.setEnabled(true);
            osNameComboBox.setSelectedIndex(0);
            osVersionEntry.setText("");
            osVersionEntry.setEnabled(true);
            jOthersField.setText("");
            jOthersField.setEnabled(true);
            jGroupField.setText("");
            jGroupField.setEnabled(true);
        }

        try {
            if (this.affinityVar != null) {
                ScalarVariable hostSubVar = this.affinityVar.getScalarMemberByTag("Host");
                if (stnNameFldNoBtn != null) {
                    stnNameFldNoBtn.setText(hostSubVar.getValueObj().getAsString());
                } else {
                    stnNameFldWithBtn.setText(hostSubVar.getValueObj().getAsString());
                }

                // OS must be set before OSName: the selection runs osTypeSelected, which reloads
                // the name list and would otherwise wipe the name. A stored "" is not in the
                // non-editable type list, so the combo stays on Any from the reset above.
                ScalarVariable osTypeSubVar = this.affinityVar.getScalarMemberByTag("OS");
                osTypeComboBox.setSelectedItem(osTypeSubVar.getValueObj().getAsString());

                ScalarVariable osNameSubVar = this.affinityVar.getScalarMemberByTag("OSName");
                // The name combo is editable, so any stored string is shown, even one missing from
                // the list.
                osNameComboBox.setSelectedItem(osNameSubVar.getValueObj().getAsString());

                ScalarVariable osVerSubVar = this.affinityVar.getScalarMemberByTag("OSVer");
                osVersionEntry.setText(osVerSubVar.getValueObj().getAsString());

                ScalarVariable osOthersSubVar = this.affinityVar.getScalarMemberByTag("Others");
                jOthersField.setText(osOthersSubVar.getValueObj().getAsString());

                ScalarVariable osGroupSubVar = this.affinityVar.getScalarMemberByTag("Group");
                jGroupField.setText(osGroupSubVar.getValueObj().getAsString());

            }
        } catch(Exception e) {
            // Dropping affinityVar makes a later applyChanges fail and report an error rather than
            // write to a variable that could not be read.
            this.affinityVar = null;
            ExceptionHandler.showError(this, e,
                    ResMgr.getMessage(CLASS, 12600, "Unable to extract the affinities of the current component"),
                    ResMgr.getMessage(CLASS, 27623, "Error Extracting Affinities"));
        }

        try {
            if (this.drmModeVar != null) {
                int drmMode = (int) this.drmModeVar.getValueObj().getAsInt();
                // Stored value plus one gives the combo index. Example: 1 selects DRM_LSF. A value
                // outside -1..1 makes setSelectedIndex throw IllegalArgumentException, which the
                // catch turns into a null drmModeVar and an error dialog.
                drmModeComboBox.setSelectedIndex(drmMode + 1);
            } else {
                drmModeComboBox.setSelectedIndex(0);
            }
        } catch (Exception x) {
            this.drmModeVar = null;
            ExceptionHandler.showError(this, x,
                    ResMgr.getMessage(CLASS, 43246, "Unable to extract the drmMode property of the current component"),
                    ResMgr.getMessage(CLASS, 64296, "Error Extracting Property"));
        }

        drmModeSelected();

        // Loading counts as no change, whatever flags the selection events set above.
        setChangesPending(false);
    }

    /**
     * Disables all UI components. Clears any UI components containing data.
     */
    public void clearAndDisableUI() {
        // Only ActionListener registrations are removed. The ItemListener and KeyListener added in
        // initialize stay attached, so resetting the type combo may still run osTypeSelected.
        EventListener[] listeners = osTypeComboBox.getListeners(ActionListener.class);
        if (listeners != null && listeners.length > 0) {
            for (int i=0; i<listeners.length; i++) {
                osTypeComboBox.removeActionListener((ActionListener)listeners[i]);
            }
        }
        osTypeComboBox.setSelectedIndex(0);
        osTypeComboBox.setEnabled(false);

        listeners = osNameComboBox.getListeners(ActionListener.class);
        if (listeners != null && listeners.length > 0) {
            for (int i=0; i<listeners.length; i++) {
                osNameComboBox.removeActionListener((ActionListener)listeners[i]);
            }
        }
        osNameComboBox.setSelectedIndex(0);
        osNameComboBox.setEnabled(false);

        listeners =  osVersionEntry.getListeners(ActionListener.class);
        if (listeners != null && listeners.length > 0) {
            for (int i=0; i<listeners.length; i++) {
                osVersionEntry.removeActionListener((ActionListener)listeners[i]);
            }
        }
        osVersionEntry.setText("");
        osVersionEntry.setEnabled(false);

        // Clears whichever station field initialize created.
        if (stnNameFldNoBtn != null) {
            stnNameFldNoBtn.setText("");
            stnNameFldNoBtn.setEnabled(false);
        } else {
            stnNameFldWithBtn.setText("");
            stnNameFldWithBtn.setEnabled(false);
        }

        jOthersField.setText("");
        jOthersField.setEnabled(false);

        jGroupField.setText("");
        jGroupField.setEnabled(false);
    }

    /**
     * removeAll detaches any child components of each widget before the field is nulled.
     * dtModelChanged checks osTypeComboBox for null and returns early after this runs; the other
     * methods use the fields without such checks.
     */
    public void dispose() {
        if (osTypeComboBox != null) {
            osTypeComboBox.removeAll();
            osTypeComboBox = null;
        }

        if (osNameComboBox != null) {
            osNameComboBox.removeAll();
            osNameComboBox = null;
        }

        if (osVersionEntry != null) {
            osVersionEntry.removeAll();
            osVersionEntry = null;
        }

        if (stnNameFldNoBtn != null) {
            stnNameFldNoBtn.removeAll();
            stnNameFldNoBtn = null;
        } else if (stnNameFldWithBtn != null) {
            stnNameFldWithBtn.removeAll();
            stnNameFldWithBtn = null;
        }

        if (jOthersField != null) {
            jOthersField.removeAll();
            jOthersField = null;
        }

        if (jGroupField != null) {
            jGroupField.removeAll();
            jGroupField = null;
        }
    }

    /**
     * Called during a DtModelChange notification. Updates component properties if necessary.
     * @param event The model change event.
     * @throws DtModelException
     * @throws VariableException
     */
    public void dtModelChanged(DtModelEvent event) throws DtModelException, VariableException {
        // First, accumulate the events to determine any new affinity values
        List sourceEvents;
        // Events of type 10 carry a batch of accumulated events; any other event is treated as a
        // batch of one.
        if (event.getEventType() == 10) {
            sourceEvents = event.getAccumulatedEvents();
        } else {
            sourceEvents = new ArrayList(1);
            sourceEvents.add(event);
        }

        if (osTypeComboBox == null) {
            return;
        }

        // Starts from the on-screen values, normalized the same way as in applyChanges, so a tag
        // no event mentions keeps its current widget value.
        String newOsType = (String) osTypeComboBox.getSelectedItem();
        String newOsName = "";
        String newOsVer = "";
        if (!newOsType.equals(OS_ANY)) {
            newOsName = ((String)osNameComboBox.getEditor().getItem()).trim();
            if (!newOsName.equals(OS_ANY)) {
                newOsVer = osVersionEntry.getText().trim();
            } else {
                newOsName = "";
            }
        } else {
            newOsType = "";
        }
        String newHost;
        if (stnNameFldNoBtn != null) {
            newHost = stnNameFldNoBtn.getText().trim();
        } else {
            newHost = stnNameFldWithBtn.getText().trim();
        }
        String newOthers = jOthersField.getText().trim();
        String newGroup = jGroupField.getText().trim();

        DtModelEvent modelEvent;
        DtVariable affinityMember;
        for (int i=0; i<sourceEvents.size(); ++i) {
            modelEvent = (DtModelEvent) sourceEvents.get(i);

            // Only scalar value-change events on this component's affinity members are used. When
            // several events hit the same tag, the last one in the list wins.
            if (modelEvent.getEventType() == 3 &&
                    modelEvent.getSourceType() == 2 &&
                    modelEvent.getChangeType() == 3) {

                affinityMember = (DtVariable) modelEvent.getModelElement();
                if (affinityMember.getParentComponent() == component &&
                        affinityMember.getRole() == 2 &&
                        affinityMember.getStructure() == 1) {

                    String tag = affinityMember.getTag();
                    String value = ((DtScalarVariable) affinityMember).getValueObj().getAsString();
                    if ("OS".equals(tag)) {
                        newOsType = value;
                    } else if ("OSName".equals(tag)) {
                        newOsName = value;
                    } else if ("OSVer".equals(tag)) {
                        newOsVer = value;
                    } else if ("Host".equals(tag)) {
                        newHost = value;
                    } else if ("Others".equals(tag)) {
                        newOthers = value;
                    } else if ("Group".equals(tag)) {
                        newGroup = value;
                    }
                }
            }
        }

        // Now apply the new affinity values

        try {
            // An empty type shows Any, and any failure falls back to index 0. Setting the type
            // first lets its list reload finish before the name is written.
            osTypeComboBox.setSelectedItem(newOsType.length() == 0 ? OS_ANY : newOsType);
        } catch(Exception ee) {
            osTypeComboBox.setSelectedIndex(0);
        }
        try {
            // The name is set both as the selection and in the editor, so the editor text matches
            // even for a name not in the list.
            osNameComboBox.setSelectedItem(newOsName);
            osNameComboBox.getEditor().setItem(newOsName);
        } catch(Exception ee) {
            osNameComboBox.getEditor().setItem("");
        }
        osVersionEntry.setText(newOsVer);
        if (stnNameFldNoBtn != null) {
            stnNameFldNoBtn.setText(newHost);
        } else {
            stnNameFldWithBtn.setText(newHost);
        }
        jOthersField.setText(newOthers);
        jGroupField.setText(newGroup);
    }

    /**
     * For the given field name sets the given value. The field will only be set if the field name
     * is a known one. Otherwise, nothing happens.
     * @param name The name of the field for which to set the value.
     * @param value The value to set for the given field name.
     */
    public void setValue(String name, Object value) {
        // The upper-cased name must equal a constant's resolved text exactly. Unknown names are
        // ignored, and a non-String value for the text fields throws ClassCastException.
        name = name.toUpperCase();

        if (name.compareTo(OS_TYPE) == 0){
            osTypeComboBox.setSelectedItem(value);
        } else if (name.compareTo(OS_NAME) == 0){
            osNameComboBox.setSelectedItem(value);
        } else if (name.compareTo(STATION_NAME) == 0){
            if (stnNameFldNoBtn != null) {
                stnNameFldNoBtn.setText((String)value);
            } else {
                stnNameFldWithBtn.setText((String)value);
            }
        } else if (name.compareTo(GROUP_NAME) == 0){
            jGroupField.setText((String)value);
        } else if (name.compareTo(TITLE) == 0) {
            jDescThird.setText((String)value);
        }
    }

    /**
     * Returns the value for the given field name.
     * @param name The name of the field for which to get the value.
     * @return The value of the field name or empty string if field not found.
     */
    public Object getValue(String name) {
        // OS_NAME returns the combo's selected item, not the editor text. The station value is
        // trimmed and the group value is not. TITLE and unknown names yield "".
        name = name.toUpperCase();

        if (name.compareTo(OS_TYPE) == 0){
            return osTypeComboBox.getSelectedItem();
        } else if (name.compareTo(OS_NAME) == 0){
            return osNameComboBox.getSelectedItem();
        } else if (name.compareTo(STATION_NAME) == 0){
            if (stnNameFldNoBtn != null) {
                return stnNameFldNoBtn.getText().trim();
            } else {
                return stnNameFldWithBtn.getText().trim();
            }
        } else if (name.compareTo(GROUP_NAME) == 0){
            return jGroupField.getText();
        }
        return "";
    }

    /**
     * Item listener which listens for changes on any of the combo boxes
     * associated with this bean. It updates the dependent fields for the
     * changed selection.
     */
    private ItemListener itemListener = new ItemListener() {
        // JComboBox fires one event for the deselected item and one for the selected item. The
        // handlers therefore run twice per change and are written to give the same result each
        // time.
        public void itemStateChanged(ItemEvent event) {

            if (event.getSource() == osTypeComboBox) {
                osTypeSelected();
            } else if (event.getSource() == osNameComboBox) {
                osNameSelected();
            } else if (event.getSource() == drmModeComboBox) {
                drmModeSelected();
            }
        }
    };

    /**
     * Host value captured at construction and written into every component the hierarchy walk
     * visits.
     */
    private static class PropagateHostToSubflow extends ApplyToModelHierarchy {
        private String host;

        public PropagateHostToSubflow(String host) {
            this.host = host;
        }

        /**
         * Assumes each visited component has an "affinities" aggregate with a Host member. A
         * failure here propagates out of traverse to the catch in applyChanges.
         */
        protected boolean preRecursionAction(DtComponent component) throws DtModelException, VariableException {
            ((AggregateVariable) component.getPropertyByTag("affinities"))
                    .getScalarMemberByTag("Host").getValueObj().setValue(host);
            return true;
        }

        protected void postRecursionAction(DtComponent component) throws DtModelException, VariableException {
        }
    }

    /**
     * Carries the stored DRM integer, where -1 means "Any".
     */
    private static class PropagateDRMModeToSubflow extends ApplyToModelHierarchy {
        private int drmMode;

        public PropagateDRMModeToSubflow(int drmMode) {
            this.drmMode = drmMode;
        }

        /**
         * There are four cases. Property present with mode 0 or more: the value is overwritten.
         * Present with -1: the property is removed. Absent with 0 or more: a new integer variable
         * is created, set and added. Absent with -1: nothing happens. Returns true for every
         * component.
         */
        protected boolean preRecursionAction(DtComponent component) throws DtModelException, VariableException {

            if (component.hasPropertyByTag("drmMode")) {
                if (drmMode > -1) {
                    ((DtScalarVariable) component.getPropertyByTag("drmMode"))
                            .getValueObj().setValue(this.drmMode);
                } else {
                    component.removePropertyByTag("drmMode");
                }
            } else if (drmMode > -1) {
                DtScalarVariable drmModeVar =
                        DtModelManager.createScalarVariableByTag("drmMode",
                            "com.elranex.datatype.Integer",
                            2,
                            4,
                            null,
                            null);

                drmModeVar.getValueObj().setValue(drmMode);
                component.addProperty(drmModeVar);
            }
            return true;
        }

        protected void postRecursionAction(DtComponent component) throws DtModelException, VariableException {
        }
    }

    /**
     * Key listener for the text fields. Typing or deleting text marks changes as pending.
     */
    private KeyListener keyListener = new KeyListener() {

        // Backspace or Delete marks a change only while the field still has non-blank text,
        // because deleting from an empty field changes nothing.
        public void keyPressed(KeyEvent e) {
            if (e.getSource() instanceof JTextField) {
                String entry = ((JTextField) e.getSource()).getText();
                if ((entry != null) && (entry.trim().length() > 0) &&
                        (e.getKeyChar() == KeyEvent.VK_BACK_SPACE ||
                        e.getKeyChar() == KeyEvent.VK_DELETE)) {
                    setChangesPending(true);
                }
            }
        }

        public void keyTyped(KeyEvent e) {
            // Any typed character marks a change.
            setChangesPending(true);
        }

        public void keyReleased(KeyEvent e) {
        }
    };
}
