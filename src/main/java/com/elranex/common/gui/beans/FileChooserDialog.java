/*
 * Wraps a JFileChooser so that, when its accessory panel is shown, the user also picks how the
 * chosen file's path is written: as "{rundir}/name", as "{modeldir}/name", as an absolute path, or
 * as "{root name}/file" using a name from an editable combo. getSelectedFileName turns the chosen
 * file and the selected radio button into that string. setSelectedFileName parses such a string
 * back into a button, a combo name and a selected file. The static lastSelectedFile is shared by
 * every instance. optionChanged runs on each button action and after setSelectedFileName, and
 * enables the combo and its label only while the shared-file-system button is selected.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EComboBox;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.ERadioButton;
import com.elranex.common.io.IOUtil;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.FileUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileSystemView;

public class FileChooserDialog extends JFileChooser{
    private static final transient Class CLASS = FileChooserDialog.class;
    /**
     * Static, so it is shared across dialogs; getSelectedFileName sets it, and setSelectedFileName
     * falls back to it when the parsed path is empty.
     */
    private static File lastSelectedFile = null;

    private EPanel pathOptionsPanel = null;
    private ELabel hdrLabel = null;
    private ERadioButton pathRuntimeButton = null;
    private ERadioButton pathAbsoluteButton = null;
    private ERadioButton pathSymbolicButton = null;
    private ERadioButton pathModelDirButton = null;
    private EComboBox symbolicNameCombo = null;
    private ELabel nameLabel = null;
    /**
     * Changed only by the boolean constructor; setSelectedFileName reads it to choose runtime or
     * absolute for an empty path or a bare file name.
     */
    private boolean showPathOptions = true;
    /**
     * Source of the model manager for the model-directory check in getSelectedFileName; while it
     * is null that check is skipped.
     */
    private DtComponent component = null;
    /**
     * Constructor for FileChooserDialog.
     */
    public FileChooserDialog() {
        // Opens in the directory IOUtil last recorded, which getSelectedFileName updates from each
        // absolute selection.
        super(IOUtil.getLastOpenDir());
        initCustomUI();
    }
    
    public FileChooserDialog(boolean showPathOptions) {
        super(IOUtil.getLastOpenDir());
        this.showPathOptions = showPathOptions;
        // With false, the accessory panel is never attached, so the buttons are neither grouped
        // nor preselected here.
        initCustomUI(showPathOptions);
    }

    /**
     * Constructor for FileChooserDialog.
     * @param currentDirectoryPath
     */
    public FileChooserDialog(String currentDirectoryPath) {
        super(currentDirectoryPath);
        initCustomUI();
    }

    /**
     * Constructor for FileChooserDialog.
     * @param currentDirectory
     */
    public FileChooserDialog(File currentDirectory) {
        super(currentDirectory);
        initCustomUI();
    }

    /**
     * Constructor for FileChooserDialog.
     * @param fsv
     */
    public FileChooserDialog(FileSystemView fsv) {
        super(IOUtil.getLastOpenDir(), fsv);        
        initCustomUI();
    }

    /**
     * Constructor for FileChooserDialog.
     * @param currentDirectory
     * @param fsv
     */
    public FileChooserDialog(File currentDirectory, FileSystemView fsv) {
        super(currentDirectory, fsv);
        initCustomUI();
    }

    /**
     * Constructor for FileChooserDialog.
     * @param currentDirectoryPath
     * @param fsv
     */
    public FileChooserDialog(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
        initCustomUI();
    }
    
    /**
     * Builds the panel on the first call and returns the same one afterwards.
     */
    private EPanel getPathOptionsPanel() {
        if (pathOptionsPanel == null) {
            int ROW = 0;
            int COL = 0;
            pathOptionsPanel = new EPanel();
            pathOptionsPanel.setLayout(new GridBagLayout());
            // ROW++ places the header and four buttons in rows 0 to 4 and leaves ROW at 5, so the
            // name label takes row 5 and the combo takes row 6.
            pathOptionsPanel.add(getHdrLabel(), new GridBagConstraints(COL, ROW++, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            pathOptionsPanel.add(getPathAbsoluteButton(), new GridBagConstraints(COL, ROW++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
            pathOptionsPanel.add(getPathRuntimeButton(), new GridBagConstraints(COL, ROW++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 5), 0, 0));
            pathOptionsPanel.add(getPathModelDirButton(), new GridBagConstraints(COL, ROW++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 5), 0, 0));
            pathOptionsPanel.add(getPathSymbolicButton(), new GridBagConstraints(COL, ROW++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 5), 0, 0));
            // the name label sits in the row above the combo
            pathOptionsPanel.add(getSymbolicNameCombo(), new GridBagConstraints(COL, ROW + 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 10), 0, 0));
            pathOptionsPanel.add(getNameLabel(), new GridBagConstraints(COL, ROW, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 5), 0, 0));
            // The empty border adds 5 pixels on the left and right outside the black line.
            pathOptionsPanel.setBorder(new CompoundBorder(new EmptyBorder(0,5,0,5), new LineBorder(Color.black,1,false)));
            pathOptionsPanel.setPreferredSize(new Dimension(250, 160));
            
            // The group makes the four buttons mutually exclusive. setSelected does not fire an
            // ActionEvent, so optionChanged does not run for this preselection.
            ButtonGroup btnGroup = new ButtonGroup();
            btnGroup.add(getPathRuntimeButton());
            btnGroup.add(getPathAbsoluteButton());
            btnGroup.add(getPathModelDirButton());
            btnGroup.add(getPathSymbolicButton());
            getPathRuntimeButton().setSelected(true);
        }
        return pathOptionsPanel;
    }
    /**
     * Each widget getter creates its widget on the first call and returns that same instance
     * afterwards.
     */
    private ELabel getHdrLabel() {
        if (hdrLabel == null){
            hdrLabel = new ELabel();
            hdrLabel.setText(ResMgr.getMessage(CLASS, 17767, "Path Options"));
            hdrLabel.setHorizontalAlignment(SwingConstants.CENTER);
            hdrLabel.setBackground(Color.gray);
            hdrLabel.setOpaque(true);
            hdrLabel.setForeground(Color.white);
            hdrLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        }
        return hdrLabel;
    }
    private ERadioButton getPathRuntimeButton() {
        if (pathRuntimeButton == null){
            pathRuntimeButton = new ERadioButton();
            pathRuntimeButton.setText(ResMgr.getMessage(CLASS, 42786, "Runtime directory"));
            pathRuntimeButton.setToolTipText(ResMgr.getMessage(CLASS, 41259, "The file name will be prefixed with the runtime directory name."));
            // Every path button uses the same action listener, which calls optionChanged so the
            // combo state follows the selection.
            pathRuntimeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    optionChanged();
                }
            });
        }
        return pathRuntimeButton;
    }
    private ERadioButton getPathModelDirButton() {
        if (pathModelDirButton == null){
            pathModelDirButton = new ERadioButton();
            pathModelDirButton.setText(ResMgr.getMessage(CLASS, 6460, "Model directory"));
            pathModelDirButton.setToolTipText(ResMgr.getMessage(CLASS, 72990, "The file name will be prefixed with the model directory name.\nThis can only be used for local execution, not in the {0}.", "SIMULIA Execution Engine"));
            pathModelDirButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    optionChanged();
                }
            });
        }
        return pathModelDirButton;
    }
    private ERadioButton getPathAbsoluteButton() {
        if (pathAbsoluteButton == null){
            pathAbsoluteButton = new ERadioButton();
            pathAbsoluteButton.setText(ResMgr.getMessage(CLASS, 54931, "Absolute path"));
            pathAbsoluteButton.setToolTipText(ResMgr.getMessage(CLASS, 38825, "The fully qualified path will be used."));
            pathAbsoluteButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    optionChanged();
                }
            });
        }
        return pathAbsoluteButton;
    }
    private JRadioButton getPathSymbolicButton() {
        if (pathSymbolicButton == null){
            pathSymbolicButton = new ERadioButton();
            pathSymbolicButton.setText(ResMgr.getMessage(CLASS, 93058, "Shared file system"));
            pathSymbolicButton.setToolTipText(ResMgr.getMessage(CLASS, 21202, "The file name will be prefixed with the symbolic root directory name specified."));
            pathSymbolicButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    optionChanged();
                }
            });
        }
        return pathSymbolicButton;
    }
    private EComboBox getSymbolicNameCombo() {
        if (symbolicNameCombo == null) {
            symbolicNameCombo = new EComboBox();
            // Editable, so a name that is not among the root map keys can be typed in.
            symbolicNameCombo.setEditable(true);
        }
        return symbolicNameCombo;
    }
    private ELabel getNameLabel() {
        if (nameLabel == null) {
            nameLabel = new ELabel();
            nameLabel.setText(ResMgr.getMessage(CLASS, 17019, "Symbolic Name"));
            nameLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        }
        return nameLabel;
    }
    /**
     * Saves the chosen file in lastSelectedFile and records it as the last open directory when it
     * is absolute. The string it returns depends on the selected button. For /data/a.txt, runtime
     * gives "{rundir}/a.txt" and absolute gives "/data/a.txt". Symbolic with the name " shr "
     * gives "{root shr}/a.txt", and symbolic with a blank name gives just "a.txt".
     */
    public String getSelectedFileName() {
        lastSelectedFile = getSelectedFile();
        if (lastSelectedFile != null && lastSelectedFile.isAbsolute() == true) {
            IOUtil.setLastOpenDir(lastSelectedFile);
        }
        if (getPathRuntimeButton().isSelected() == true) {
            return "{rundir}/" + lastSelectedFile.getName();
        }
        else if (getPathModelDirButton().isSelected() == true) {
            // This default is returned when there is no component, manager or model directory, or
            // when any exception is thrown.
            String s = "{modeldir}/" + lastSelectedFile.getName();
            try {
                if (component != null) {
                    DtModelManager dtmh = component.getModelManager();
                    if (dtmh != null) {
                        File modelDir = dtmh.getModelDirectory();
                        if (modelDir != null) {
                        	// A result that starts with "{modeldir}" is returned as is. Otherwise
                        	// the user is asked, and any answer other than Yes, closing the dialog
                        	// included, returns the absolute path. Yes keeps "{modeldir}/" plus
                        	// the bare name.
                        	String ss = FileUtil.setPathToModelDir(lastSelectedFile.getAbsolutePath(),
                        			false, true, modelDir);
                            if (!ss.startsWith("{modeldir}")) {
                                if (JOptionPane.showOptionDialog(this,
                                        ResMgr.getMessage(CLASS, 48183,
                                                "You have selected \"Model directory\" as the path for the file\nbut the selected path does not match the current model directory\n({0})\n\nDo you want to ignore the path and this set relative to the model directory?\n\n(Answering 'No' will set the path option to \"Absolute path\")",
                                                modelDir.getAbsolutePath()),
                                        ResMgr.getMessage(CLASS, 96767, "Incosistent Path Setting"),
                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                        null, null, null) != JOptionPane.YES_OPTION)
                                    s = lastSelectedFile.getAbsolutePath();
                            }
                            else
                                s = ss;
                    }
                }
            }
            } catch (Exception e) {
                // errors are ignored; the path computed so far is returned
            }
            return s;
        }
        else if (getPathAbsoluteButton().isSelected() == true) {
            return lastSelectedFile.getAbsolutePath();
        }
        else {
            // The trimmed name goes between "{root " and "}"; a null or blank name drops the
            // prefix altogether.
            String symbolicName = (String)getSymbolicNameCombo().getSelectedItem();
            if (symbolicName != null && symbolicName.trim().length() > 0) {
                return "{root " + symbolicName.trim() + "}/" + lastSelectedFile.getName();
            }
            else {
                return lastSelectedFile.getName();
            }
        }
    }
    /**
     * The inverse of getSelectedFileName. A known prefix selects its button and is stripped along
     * with one following "/" or "\". For example, "{modeldir}\sub\b.dat" selects model directory
     * and leaves "sub\b.dat" as the file.
     */
    public void setSelectedFileName(String path) {
        if (path == null || path.length() == 0) {
            if (showPathOptions == true)
                getPathRuntimeButton().setSelected(true);
            else
                getPathAbsoluteButton().setSelected(true);
        }
        else if (path.startsWith("{rundir}")) {
            getPathRuntimeButton().setSelected(true);
            // Drops the 8-character "{rundir}" prefix; the appended space keeps substring(8) in
            // range when the path is exactly the prefix, and trim() then removes it again. A
            // leading "/" or "\" after the prefix is removed, so "{rundir}/a.txt" becomes "a.txt".
            path = (path + " ").substring(8).trim();
            if (path.startsWith("/") || path.startsWith("\\"))
                path = path.substring(1).trim();
        }
        else if (path.startsWith("{modeldir}")) {
            getPathModelDirButton().setSelected(true);
            // 10 is the length of "{modeldir}"; the appended space does the same job as in the
            // runtime branch.
            path = (path + " ").substring(10).trim();
            if (path.startsWith("/") || path.startsWith("\\"))
                path = path.substring(1).trim();
        }
        else if (path.startsWith("{root ")) {
            // "{root " is 6 characters, so indx > 6 requires a non-empty name: "{root shr}/f.txt"
            // gives the name "shr" and the file "f.txt". Otherwise no button changes and the whole
            // string is used as the file path.
            int indx = path.indexOf("}");
            if (indx > 6) {
                String name = path.substring(6, indx);
                getPathSymbolicButton().setSelected(true);
                getSymbolicNameCombo().setSelectedItem(name);
                path = (path + " ").substring(indx + 1);
                if (path.startsWith("/") || path.startsWith("\\"))
                    path = path.substring(1).trim();
            }
        }
        else if (showPathOptions == true && path.lastIndexOf('/') < 0 && path.lastIndexOf('\\') < 0) {
            getPathRuntimeButton().setSelected(true);
        }
        else {
            getPathAbsoluteButton().setSelected(true);
        }
        
        // A path that is empty after stripping, such as "{rundir}" on its own, reselects
        // lastSelectedFile. optionChanged is needed because the setSelected calls above fire no
        // ActionEvent.
        if (path != null && path.length() > 0)
            setSelectedFile(new File(path));
        else if (lastSelectedFile != null)
            setSelectedFile(lastSelectedFile);
        optionChanged();
    }
    

    public void setComponent(DtComponent component) {
        this.component = component;
    }
    
    /**
     * The no-argument form always attaches the path options panel.
     */
    private void initCustomUI() {
        initCustomUI(true);
    }
    
    /**
     * The combo is cleared and refilled with the keys of the root name map even when the panel is
     * hidden. HashMap key order is unspecified, so the order of the items is too.
     */
    private void initCustomUI(boolean showPathOptions) {
        if (showPathOptions == true)
            setAccessory(getPathOptionsPanel());
        setApproveButtonText(ResMgr.getMessage(CLASS, 93461, "Select"));
        setDialogTitle(ResMgr.getMessage(CLASS, 90461, "Select File"));

        getSymbolicNameCombo().removeAllItems();
        HashMap rootNameMap = FileUtil.getRootNameMap();
        if (rootNameMap != null) {
            getSymbolicNameCombo().addItems(rootNameMap.keySet());
        }
    }
    
    /**
     * Absolute, runtime and model directory use no symbolic name, so the combo and its label are
     * disabled for them and enabled otherwise.
     */
    private void optionChanged() {
        if (getPathAbsoluteButton().isSelected() == true || getPathRuntimeButton().isSelected() == true || getPathModelDirButton().isSelected() == true) {
            getNameLabel().setEnabled(false);
            getSymbolicNameCombo().setEnabled(false);
        }
        else {
            getNameLabel().setEnabled(true);
            getSymbolicNameCombo().setEnabled(true);
        }
    }
}
