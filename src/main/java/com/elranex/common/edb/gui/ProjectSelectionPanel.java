/*
 * Builds a split-pane Swing panel for searching and choosing projects held by an EDB. The left
 * side collects query criteria through ProjectQueryMetaData: editing a primary field triggers a
 * server fetch of secondary fields. The Search button sends the combined criteria to the server
 * and fills a result matrix in the Project List tab. Selecting a row checks its primary keys,
 * enables the attributes tab and fetches the project's root VFile, which goes to selectRootVFile.
 * setEDB supplies the connection every server call uses, and manager users also get a dialog that
 * creates a project from primary and secondary creation fields.
 */
package com.elranex.common.edb.gui;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.MetaDataEditListener;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.edb.system.sdk.MetaDataCollectionImpl;
import com.elranex.common.gui.EPanel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectSelectionPanel extends javax.swing.JPanel
{
    /**
     * Key passed to ResMgr.getMessage and IString so each user-visible text is looked up by this
     * class plus a numeric id, with the quoted English string as the default.
     */
    private static final transient Class CLASS = ProjectSelectionPanel.class;

    /**
     * Viewport content of attributeScrollPane; queryMetaDataPanel sits at grid row 1 and filler at
     * row 3, and filler takes all vertical weight so the criteria stay pinned to the top.
     */
    private JPanel       attrInputPanel  = new JPanel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Connection used by the search, selection and project-creation workers of the outer panel;
     * assigned only in setEDB.
     */
    private EDB edb;
    /**
     * "Matching Projects" border, shown on projectListPanel while tab 0 is active; created in
     * jbInit, so it is null before the constructor finishes.
     */
    private   TitledBorder titledBorder1;
    /**
     * "Attributes for the selected Project" border, swapped in by tabChangeListener when tab 1 is
     * chosen.
     */
    private   TitledBorder titledBorder2;
    private   Border border2;
    /**
     * Titled border drawn around the criteria scroll pane on the left side of the split.
     */
    private   TitledBorder searchCriteriaBorder;

    /**
     * Two-stage criteria editor: rootMetaDataPanel shows the primary list fetched with
     * getRootMetaData, and each edit or focus loss there asks the server, through getMetaData, for
     * secondary fields that depend on the primary values, shown in secondaryMetaDataPanel.
     * getQueryMetaData merges both lists for the search.
     */
    private static class ProjectQueryMetaData extends EPanel
    {
        /**
         * Separate from the outer edb field; set only by this class's setEDB, which the outer
         * setEDB calls after storing its own copy.
         */
        private EDB edb;

        /**
         * Replaced, not mutated, by setEDB and by the root fetch; it becomes null when that fetch
         * throws.
         */
        private MetaDataCollection primaryMetaDataList =
            new MetaDataCollectionImpl();
        /**
         * Replaced by the result of edb.getMetaData in regenerate; when that call throws, the
         * assignment is skipped and the previous list stays in place.
         */
        private MetaDataCollection secondaryMetaDataList =
            new MetaDataCollectionImpl();

        /**
         * Owner whose selection and result list are cleared every time the primary criteria
         * change.
         */
        private ProjectSelectionPanel projectSelectionPanel;
        /**
         * Component revalidated after the secondary fields are rebuilt, because a new field count
         * changes the preferred size of the criteria area.
         */
        private JComponent            parent;

        /**
         * Anonymous subclass that treats both a value change and a focus loss in a primary field
         * as a reason to refetch the secondary fields and re-align their labels.
         */
        private MetaDataPanel rootMetaDataPanel = new MetaDataPanel(null, true)
        {
            @Override
            protected void dataEntryChanged(MetaData metaData)
            {
                ProjectQueryMetaData.this.regenerate();
                // Runs right away on the current secondary labels; doFinished calls sizeLabels
                // again once the new fields exist.
                ProjectQueryMetaData.this.sizeLabels();
            }

            @Override
            protected void dataEntryFocusLost(MetaData metaData)
            {
                ProjectQueryMetaData.this.regenerate();
                ProjectQueryMetaData.this.sizeLabels();
            }
        };

        private MetaDataPanel secondaryMetaDataPanel =
            new MetaDataPanel(null, true);

        /**
         * Field initializers, including both MetaDataPanel instances, run before this body, so the
         * panels already exist when jbInit adds them.
         */
        ProjectQueryMetaData(ProjectSelectionPanel projectSelectionPanel,
                             JComponent parent)
        {
            this.projectSelectionPanel = projectSelectionPanel;
            this.parent = parent;
            jbInit();
        }

        private void jbInit()
        {
            setLayout(new GridBagLayout());
            // Primary panel at row 0 and secondary panel at row 1 with a 5-pixel top gap; weightx
            // 1.0 with HORIZONTAL fill stretches both to the width, weighty 0.0 keeps their
            // natural height.
            add(rootMetaDataPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0,
                                       0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 0), 0, 0));
            add(secondaryMetaDataPanel,
                new GridBagConstraints(0, 1, 1, 1, 1.0,
                                       0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 0, 0), 0, 0));
        }

        /**
         * Copies the secondary panel's labels into an array for EDBUtil.sizeLabels; the root
         * panel's labels are not included.
         */
        public void sizeLabels()
        {
            // Give the secondary panel's labels a common size
            ArrayList labelList = new ArrayList();
            labelList.addAll(secondaryMetaDataPanel.getJLabels());
            // With no secondary fields the sizing call is skipped altogether.
            if(labelList.size() > 0)
            {
                EDBUtil.sizeLabels((JLabel[]) labelList.toArray(new JLabel[0]));
            }
        }

        /**
         * First clears the owner's selection and results, since results from the old criteria no
         * longer match, then fetches secondary metadata for the current primary values. A failed
         * reset is only printed and the fetch still starts.
         */
        private void regenerate()
        {
            try
            {
                projectSelectionPanel.resetNewSecondaryMetaDataDefined();
            }
            catch(EDBException e)
            {
                e.printStackTrace();
            }

            new EDBWorker(this,
                          ResMgr.getMessage(ProjectSelectionPanel.CLASS, 63225,
                                            "Waiting for secondary ''Project'' information from EDB server.")
            )
            {
                @Override
                public Object doConstruct()
                {
                    try
                    {
                        // The primary list is sent as it stands in the panel, so the server sees
                        // the values just entered.
                        secondaryMetaDataList =
                            edb.getMetaData(primaryMetaDataList);
                        return secondaryMetaDataList;
                    }
                    catch(EDBException e)
                    {
                        e.printStackTrace();
                    }
                    return null;
                }

                public void doFinished()
                {
                    // Reads the field rather than the worker's value, so after a failed fetch the
                    // panel is rebuilt from the previous secondary list.
                    secondaryMetaDataPanel.regenerate(secondaryMetaDataList);
                    sizeLabels();
                    // Invalidate, revalidate and validate on the parent so the enclosing layout
                    // picks up the changed number of fields now rather than on a later event.
                    parent.invalidate();
                    parent.revalidate();
                    parent.validate();
                }
            }.start();
        }

        /**
         * Builds a new collection with the primary entries first, then the secondary ones; neither
         * source list is changed.
         */
        public MetaDataCollection getQueryMetaData()
        {
            MetaDataCollection mdc = new MetaDataCollectionImpl();
            mdc.addAll(primaryMetaDataList);
            mdc.addAll(secondaryMetaDataList);
            return mdc;
        }

        /**
         * Empties both lists and panels at once, so fields from a previous connection vanish even
         * when the new edb is null or the fetch is slow.
         */
        public void setEDB(final EDB edb)
        {
            this.edb = edb;
            primaryMetaDataList = new MetaDataCollectionImpl();
            secondaryMetaDataList = new MetaDataCollectionImpl();
            rootMetaDataPanel.regenerate(primaryMetaDataList);
            secondaryMetaDataPanel.regenerate(secondaryMetaDataList);
            repaint();

            // With a null connection both panels stay empty and no fetch starts.
            if(edb == null)
            {
                return;
            }

            new EDBWorker(this,
                          ResMgr.getMessage(ProjectSelectionPanel.CLASS,
                                            19646,
                                            "Waiting for ''Project'' primary information from EDB server.")
            )
            {
                @Override
                public Object doConstruct()
                {
                    try
                    {
                        primaryMetaDataList = edb.getRootMetaData();
                        return primaryMetaDataList;
                    }
                    catch(EDBException e)
                    {
                        e.printStackTrace();
                        // On failure the list is set to null and the root panel is regenerated
                        // with null.
                        primaryMetaDataList = null;
                        return primaryMetaDataList;
                    }
                }

                public void doFinished()
                {
                    // Only the root panel is rebuilt here; the secondary panel stays empty until
                    // the first primary edit triggers regenerate.
                    rootMetaDataPanel.regenerate(primaryMetaDataList);
                }
            }.start();
        }
    }

    /**
     * Tab 0 holds the result list and tab 1 the project details; tab 1 is enabled only while a row
     * with valid primary keys is selected.
     */
    private JTabbedPane      tabPane     = new JTabbedPane();
    private JSplitPane splitPane            = new JSplitPane();
    /**
     * Index of the selected row in the current result matrix, or -1 when nothing is selected;
     * cleared by every reset and by search.
     */
    private int selectedRow = -1;
    /**
     * Metadata of the selected row, returned by getProjectMetaData and sent to getProjectRoot;
     * resets set selectedRow to -1 but leave this field as it is.
     */
    private MetaDataCollection matrixRow;

    /**
     * Result matrix view; regenerate is overridden to forget the last fetched row, and
     * selectionChange drives the details tab and the root-file fetch.
     */
    private MetaDataPanel projectMetaDataPanel = new MetaDataPanel(null)
    {
        // Row whose project root was last requested, or -1 after a new result set.
        private int prevSelectedRow = -1;

        @Override
        public void regenerate(MetaDataCollection metaDataCollection)
        {
            super.regenerate(metaDataCollection);
            prevSelectedRow = -1;
        }

        // Uses only the first selected row: for rows {3, 5}, row 3 is taken. An empty array means
        // the selection was cleared.
        protected void selectionChange(final MatrixMetaData metaData,
                                       int[] rows, int mouseClicks)
        {
            try
            {
                boolean projectSelected = (rows.length > 0);
                if(projectSelected)
                {
                    selectedRow = rows[0];
                    matrixRow = metaData.getRowList(selectedRow);
                    MetaDataCollection primaryKeys =
                        EDBUtil.getPrimaryKeys(matrixRow);
                    // A row with incomplete primary keys shows a warning and returns before the
                    // tab state changes, though selectedRow and matrixRow already point at that
                    // row.
                    if(!EDBUtil.arePrimaryKeysValid(primaryKeys))
                    {
                        JOptionPane.showMessageDialog(ProjectSelectionPanel.this,
                                                      ResMgr.getMessage(CLASS, 80315,
                                                                        "Invalid collection of primary keys, one or more is missing data."),
                                                      ResMgr.getMessage(CLASS, 58348,
                                                                        "Invalid Primary Key Set"),
                                                      JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
                // Enabled for a valid selection and disabled when the selection is empty.
                tabPane.setEnabledAt(1, projectSelected);
                if(projectSelected)
                {
                    selectedRow = rows[0];
                    // Column 0 of the row is taken as the project name shown in the details panel
                    // and passed to selectProject.
                    final String projName = metaData.getRowColumnValue(selectedRow,
                                                                       0);
                    matrixRow = metaData.getRowList(selectedRow);
                    projectDetailsPanel.setSelectedProject(projName);
                    selectProject(projName);
                    // A repeated single-click selection of the same row skips the server fetch; regenerate
                    // resets prevSelectedRow to -1 so that the first selection after a new result
                    // set always fetches.
                    if(selectedRow == prevSelectedRow && mouseClicks <= 1)
                    {
                        // The row has not changed.
                        return;
                    }

                    // Recorded before the fetch starts, so another single click on the same row
                    // while the fetch is running is also skipped. Example: one click on row 2
                    // fetches, a second single click on row 2 does not, and a double-click on row
                    // 2 fetches again with openApp true.
                    prevSelectedRow = selectedRow;

                    new EDBWorker(ProjectSelectionPanel.this,
                                  ResMgr.getMessage(ProjectSelectionPanel.CLASS,
                                                    36892,
                                                    "Waiting for ''Project'' information from EDB server.")
                    )
                    {
                        @Override
                        public Object doConstruct()
                        {
                            try
                            {
                                return edb.getProjectRoot(matrixRow);
                            }
                            catch(EDBException e)
                            {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        public void doFinished()
                        {
                            // A null project, from a server error or a null reply, clears the
                            // details panel through setVFile(null) and switches back to the list
                            // tab.
                            VFile project = (VFile) getValue();
                            try
                            {
                                projectDetailsPanel.setVFile(project);
                                if(!(project == null))
                                {
                                    // More than one click opens the project: selectRootVFile
                                    // receives openApp true.
                                    boolean doubleClick = mouseClicks > 1;
                                    selectRootVFile(project, matrixRow,
                                                    doubleClick);
                                }
                                else
                                {
                                    tabPane.setSelectedIndex(0);
                                }
                            }
                            catch(EDBException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                else
                {
                    // Selection cleared: the same clearing steps as a search, with tab 1 already
                    // disabled above.
                    selectedRow = -1;
                    tabPane.setSelectedIndex(0);
                    projectDetailsPanel.setSelectedProject("");
                    selectProject(null);
                    // Set explicitly because setSelectedIndex(0) notifies tabChangeListener only
                    // when the index actually changes.
                    projectListPanel.setBorder(titledBorder1);
                }
            }
            catch(EDBException e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Scrollable left-hand area holding the criteria editor.
     */
    private JScrollPane  attributeScrollPane  = new JScrollPane();
    /**
     * Created in the constructor because it needs this panel as both owner and parent.
     */
    private ProjectQueryMetaData queryMetaDataPanel;

    /**
     * Empty label that soaks up spare vertical space below the criteria.
     */
    private JLabel           filler          = new JLabel();
    private JPanel           projectListPanel = new JPanel();
    private JPanel           buttonPanel      = new JPanel();
    private JPanel leftPanel            = new JPanel();
    private JPanel           searchPan          = new JPanel();
    private JButton          searchButton       = new JButton();
    private JButton          createProjectButton = new JButton();
    /**
     * Created in the constructor because it needs the manager flag.
     */
    private ProjectDetailsPanel projectDetailsPanel;
    /**
     * When false, the Create Project button is hidden.
     */
    private boolean             manager;

    /**
     * Tab titles; the order in which jbInit adds the tabs makes the list index 0 and the details
     * index 1, which the code refers to by number.
     */
    private static final String PROJECT   = "Project List";
    private static final String ATTRIBUTE = "View Project Attributes";

    /**
     * Instance initializers, including the listeners declared further down, run before this body,
     * so searchListener, createProjectListener and tabChangeListener are non-null when jbInit
     * attaches them.
     */
    public ProjectSelectionPanel(boolean manager)
    {
        this.manager = manager;
        projectDetailsPanel = new ProjectDetailsPanel(manager);
        queryMetaDataPanel = new ProjectQueryMetaData(this, this);
        jbInit();
    }

    /**
     * Keeps the border title of the right-hand panel in step with the visible tab.
     */
    private ChangeListener tabChangeListener = new ChangeListener()
    {
        public void stateChanged(ChangeEvent evt)
        {
            JTabbedPane pane = (JTabbedPane) evt.getSource();
            if(pane.getSelectedIndex() == 0)
            {
                projectListPanel.setBorder(titledBorder1);
            }
            else
            {
                projectListPanel.setBorder(titledBorder2);
            }
        }
    };

    /**
     * Lays out criteria plus Search button on the left of the split and the tabbed result and
     * detail views plus the Create Project button on the right.
     */
    private void jbInit()
    {
        createProjectButton.setText("Create Project");
        searchButton.addActionListener(searchListener);
        createProjectButton.addActionListener(createProjectListener);
        searchButton.setText("Search");
        this.setLayout(new BorderLayout());
        leftPanel.setLayout(new BorderLayout());
        searchPan.setLayout(new GridBagLayout());
        attributeScrollPane.getViewport().add(attrInputPanel, null);
        attrInputPanel.setLayout(gridBagLayout2);

        // Three border instances with the same colours, one for each titled border.
        EtchedBorder border1 =
            new EtchedBorder(EtchedBorder.RAISED, Color.white,
                             new Color(165, 163, 151));
        EtchedBorder border2 =
            new EtchedBorder(EtchedBorder.RAISED, Color.white,
                             new Color(165, 163, 151));
        EtchedBorder border3 =
            new EtchedBorder(EtchedBorder.RAISED, Color.white,
                             new Color(165, 163, 151));
        titledBorder1 =
            new TitledBorder(border1, "Matching Projects");
        titledBorder2 =
            new TitledBorder(border2, "Attributes for the selected Project");
        searchCriteriaBorder =
            new TitledBorder(border3, "Search Criteria");
        attributeScrollPane.setBorder(searchCriteriaBorder);

        projectListPanel.setLayout(new BorderLayout());
        buttonPanel.add(createProjectButton, null);
        tabPane.setTabPlacement(JTabbedPane.BOTTOM);
        tabPane.add(projectMetaDataPanel, PROJECT);
        tabPane.add(projectDetailsPanel, ATTRIBUTE);
        tabPane.addChangeListener(tabChangeListener);
        projectListPanel.setBorder(titledBorder1);
        projectListPanel.add(tabPane, BorderLayout.CENTER);
        projectListPanel.add(buttonPanel, BorderLayout.SOUTH);

        // Left side starts 280 pixels wide.
        splitPane.setDividerLocation(280);
        splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        add(splitPane, BorderLayout.CENTER);

        leftPanel.add(attributeScrollPane, BorderLayout.CENTER);
        leftPanel.add(searchPan, BorderLayout.SOUTH);
        searchPan.add(searchButton,
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.EAST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 5, 5, 5), 0, 0));
        splitPane.add(leftPanel, JSplitPane.LEFT);
        splitPane.add(projectListPanel, JSplitPane.RIGHT);

        attrInputPanel.add(queryMetaDataPanel,
                           new GridBagConstraints(0, 1, 2, 1, 1.0,
                                                  0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 0, 0), 0, 0));
        attrInputPanel.add(filler,
                           new GridBagConstraints(0, 3, 2, 1, 1.0,
                                                  1.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 0), 0, 0));

        // Must follow the tab additions, because setEnabledAt needs index 1 to exist.
        tabPane.setEnabledAt(1, false);
        createProjectButton.setVisible(manager);
    }

    /**
     * Collects the merged criteria, clears the current selection, then asks the server for
     * matching projects and shows them as a matrix.
     */
    private ActionListener searchListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            final MetaDataCollection metaDataList =
                queryMetaDataPanel.getQueryMetaData();
            for(Iterator mdIt = metaDataList.iterator(); mdIt.hasNext(); )
            {
                MetaData md = (MetaData) mdIt.next();
            }

            try
            {
                // Clearing happens before the fetch so a row from the old results is not left
                // selected while new ones load.
                selectedRow = -1;
                tabPane.setSelectedIndex(0);
                projectDetailsPanel.setSelectedProject("");
                selectProject(null);
                projectListPanel.setBorder(titledBorder1);

                new EDBWorker(ProjectSelectionPanel.this,
                              ResMgr.getMessage(ProjectSelectionPanel.CLASS,
                                                89409,
                                                "Waiting for selected ''Project'' information from EDB server.")
                )
                {
                    @Override
                    public Object doConstruct()
                    {
                        try
                        {
                            return edb.getProjectMetaData(metaDataList);
                        }
                        catch(EDBException e)
                        {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    public void doFinished()
                    {
                        // The worker's value is cast to MatrixMetaData; after a failure it is null
                        // and the list is regenerated empty, the same as after a reset.
                        MatrixMetaData metaData = (MatrixMetaData) getValue();
                        // This overridden regenerate also sets prevSelectedRow to -1, so the first
                        // click on the new results always fetches.
                        projectMetaDataPanel.regenerate(metaData);
                        projectMetaDataPanel.invalidate();
                        projectMetaDataPanel.revalidate();
                        projectMetaDataPanel.validate();
                    }
                }.start();
            }
            catch(EDBException ex)
            {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Any exception from building the creation dialog is printed rather than passed on to Swing.
     */
    private ActionListener createProjectListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                createNewProject();
            }
            catch(Exception exc)
            {
                exc.printStackTrace();
            }
        }
    };

    /**
     * Slot 0 of reference holds the primary creation fields and slot 1 the secondary ones; an
     * array is used because the anonymous classes can only capture final locals. The primary fetch
     * fills slot 0, each primary edit fetches slot 1 from slot 0, and on confirmation both are
     * merged and sent to createProject.
     */
    private void createNewProject() throws EDBException
    {
        final MetaDataCollection[] reference = new MetaDataCollection[2];
        // Receives both creation collections and a notice on every edit.
        final EDBUtil.RequiredPanel requiredPanel = new EDBUtil.RequiredPanel(new BorderLayout());

        // Edits here only notify requiredPanel; they trigger no server call.
        final MetaDataPanel secondaryMetaDataPanel = new MetaDataPanel(null,
                                                                       true)
        {
            protected void dataEntryChanged(MetaData metaData)
            {
                requiredPanel.metaDataChanged();
            }

            protected void dataEntryFocusLost(MetaData metaData)
            {
                requiredPanel.metaDataChanged();
            }
        };

        final MetaDataPanel primaryMetaDataPanel = new MetaDataPanel(null,
                                                                     true)
        {
            protected void dataEntryChanged(MetaData metaData)
            {
                updateSecondaryPanel();
            }

            protected void dataEntryFocusLost(MetaData metaData)
            {
                updateSecondaryPanel();
            }

            // Sends reference[0], the same collection the primary panel shows, so the secondary
            // fields are derived from the values just entered.
            private void updateSecondaryPanel()
            {
                new EDBWorker(this,
                              ResMgr.getMessage(ProjectSelectionPanel.CLASS,
                                                83790,
                                                "Getting Project Secondary Creation Data.")
                )
                {
                    @Override
                    public Object doConstruct()
                    {
                        try
                        {
                            MetaDataCollection metaDataCollection =
                                edb.getCreateProjectMetaData(reference[0]);
                            requiredPanel.setSecondaryMetaDataCollection(metaDataCollection);
                            return metaDataCollection;
                        }
                        catch(EDBException e)
                        {
                            // On failure an error dialog is shown and null is returned; doFinished
                            // then stores null in reference[1] and regenerates the secondary panel
                            // with it.
                            ExceptionHandler.showError(ProjectSelectionPanel.this,
                                                       e,
                                                       new IString(CLASS,
                                                                   88381,
                                                                   "Error attempting to requests secondary project creation attributes"),
                                                       null);
                        }
                        return null;
                    }

                    public void doFinished()
                    {
                        MetaDataCollection metaDataCollection =
                            (MetaDataCollection) getValue();
                        reference[1] = metaDataCollection;
                        secondaryMetaDataPanel.regenerate(metaDataCollection);
                        requiredPanel.metaDataChanged();
                    }
                }.start();
            }
        };

        // Started before the dialog is built; reference[0] stays null until this fetch finishes.
        new EDBWorker(this, ResMgr.getMessage(CLASS, 71066,
                                              "Getting Project Primary Creation Data."))
        {
            @Override
            public Object doConstruct()
            {
                try
                {
                    MetaDataCollection metaDataCollection =
                        edb.getCreateProjectRootMetaData();
                    requiredPanel.setPrimaryMetaDataCollection(metaDataCollection);
                    return metaDataCollection;
                }
                catch(EDBException e)
                {
                    ExceptionHandler.showError(ProjectSelectionPanel.this,
                                               e,
                                               new IString(CLASS, 46228,
                                                           "Error attempting to requests primary project creation attributes"),
                                               null);
                }
                return null;
            }

            public void doFinished()
            {
                MetaDataCollection metaDataCollection =
                    (MetaDataCollection) getValue();
                reference[0] = metaDataCollection;
                primaryMetaDataPanel.regenerate(metaDataCollection);
            }
        }.start();

        // Precondition: this panel's top-level ancestor must be a JDialog, or the cast throws
        // ClassCastException, which createProjectListener catches and prints.
        JDialog dlg = (JDialog) getTopLevelAncestor();
        JPanel panel = new JPanel(new GridBagLayout());
        JScrollPane jsp = new JScrollPane();
        // The same 550 by 600 size is used as both minimum and preferred size, so the dialog
        // content does not shrink below it.
        Dimension preferredSize = new Dimension(550, 600);
        jsp.setMinimumSize(preferredSize);
        jsp.setPreferredSize(preferredSize);
        panel.add(primaryMetaDataPanel,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.EAST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(10, 5, 5, 5), 0, 0));
        // weighty 1.0 with BOTH fill gives any extra height to the secondary fields.
        panel.add(secondaryMetaDataPanel,
                  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.EAST,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 5, 5, 5), 0, 0));
        jsp.getViewport().add(panel, null);
        requiredPanel.add(jsp, BorderLayout.CENTER);
        // The Runnable holds the creation step, the server call that merges both collections.
        if(
            EDBUtil.createProject(dlg, requiredPanel,
                                  new Runnable()
            {
                public void run()
                {
                    new EDBWorker(ProjectSelectionPanel.this,
                                  ResMgr.getMessage(ProjectSelectionPanel.CLASS,
                                                    60307,
                                                    "Creating New Project.")
                    )
                    {
                        @Override
                        public Object doConstruct()
                        {
                            // Reads the slots when the worker runs, so the latest primary and
                            // secondary collections are used.
                            MetaDataCollection primaryCreateData =
                                reference[0];
                            MetaDataCollection secondaryCreateData =
                                reference[1];
                            MetaDataCollection metaDataCollection =
                                new MetaDataCollectionImpl();
                            metaDataCollection.addAll(primaryCreateData);
                            metaDataCollection.addAll(secondaryCreateData);
                            try
                            {
                                return Boolean.valueOf(edb.createProject(metaDataCollection));
                            }
                            catch(EDBException e)
                            {
                                ExceptionHandler.showError(ProjectSelectionPanel.this,
                                                           e,
                                                           new IString(CLASS,
                                                                       46228,
                                                                       "Error attempting to requests primary project creation attributes"),
                                                           null);
                            }
                            // Reached only after an exception; doFinished treats FALSE and null
                            // alike as a failure.
                            return Boolean.FALSE;
                        }

                        public void doFinished()
                        {
                            Boolean result = (Boolean) getValue();
                            if(result == null || result.equals(Boolean.FALSE))
                            {
                                String msg =
                                    ResMgr.getMessage(ProjectSelectionPanel.CLASS,
                                                      87082,
                                                      "Project creation failed.\n");
                                JOptionPane.showMessageDialog(ProjectSelectionPanel.this,
                                                              msg,
                                                              ResMgr.getMessage(CLASS,
                                                                                27042,
                                                                                "Create Project"),
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                            else
                            {
                                String msg =
                                    ResMgr.getMessage(ProjectSelectionPanel.CLASS,
                                                      52429,
                                                      "Project successfully created.\n");
                                JOptionPane.showMessageDialog(ProjectSelectionPanel.this,
                                                              msg,
                                                              ResMgr.getMessage(CLASS,
                                                                                27042,
                                                                                "Create Project"),
                                                              JOptionPane.INFORMATION_MESSAGE);
                            }
                        }
                    }.start();
                }
            }))
        {
            // null pass.
        }
    }

    /**
     * Clears selection, disables the details tab, empties the details and result list, and returns
     * to tab 0; the steps match resetNewSecondaryMetaDataDefined.
     */
    private void resetNewEDB() throws EDBException
    {
        selectedRow = -1;
        tabPane.setSelectedIndex(0);
        tabPane.setEnabledAt(1, false);
        projectDetailsPanel.setSelectedProject("");
        selectProject(null);
        projectListPanel.setBorder(titledBorder1);
        projectDetailsPanel.setVFile(null);
        projectMetaDataPanel.regenerate((MetaDataCollection) null);
        repaint();
    }

    /**
     * Called from ProjectQueryMetaData.regenerate whenever the primary criteria change; private
     * access still works because the caller is a nested class.
     */
    private void resetNewSecondaryMetaDataDefined() throws EDBException
    {
        selectedRow = -1;
        tabPane.setSelectedIndex(0);
        tabPane.setEnabledAt(1, false);
        projectDetailsPanel.setSelectedProject("");
        selectProject(null);
        projectListPanel.setBorder(titledBorder1);
        projectDetailsPanel.setVFile(null);
        projectMetaDataPanel.regenerate((MetaDataCollection) null);
        repaint();
    }

    /**
     * Order matters: the connection and edit listener are stored, old state is cleared, then the
     * criteria panel starts fetching root fields. If the reset throws, the criteria panel keeps
     * its previous connection.
     */
    public void setEDB(EDB edb, MetaDataEditListener mdeListener)
    {
        this.edb = edb;
        projectDetailsPanel.setMetaDataEditListener(mdeListener);
        try
        {
            resetNewEDB();
            queryMetaDataPanel.setEDB(edb);
        }
        catch(EDBException e)
        {
            e.printStackTrace();
        }
    }

    public MetaDataCollection getQueryMetaData()
    {
        return queryMetaDataPanel.getQueryMetaData();
    }

    /**
     * Returns the row last chosen, which may still be set after a reset, because resets leave
     * matrixRow alone.
     */
    public MetaDataCollection getProjectMetaData()
    {
        return matrixRow;
    }

    /**
     * Empty body: the given defaults are not applied.
     */
    public void setQueryDefaults(MetaDataCollection metaDataCollection)
    {
    }

    /**
     * Empty body: the given defaults are not applied.
     */
    public void setSelectedProjectDefaults(MetaDataCollection metaDataCollection)
    {
    }

    /**
     * Called after a root VFile is fetched, with openApp true on a double-click; the body is
     * empty, so only an override does anything with it.
     */
    public void selectRootVFile(VFile vfile, MetaDataCollection projectMetaData,
                                boolean openApp) throws EDBException
    {
    }

    /**
     * Called with the project name on selection and with null whenever the selection is cleared;
     * the body is empty, so only an override acts on it.
     */
    public void selectProject(String name) throws EDBException
    {
    }
}
