/*
 * A wizard page that lets the user pick a visual plug-in for a component and then inserts that
 * plug-in's editor pages after itself. initialize reads the shared VisualWizardDataModel and
 * attaches the list listeners. entering may show an animated searching label, then starts a
 * SwingWorker that builds tabbed plug-in lists, one tab per metamodel in the component's
 * inheritance chain, or reads them from a static cache. When the worker finishes, the chooser is
 * filled and the card layout flips to it. goingToNext stores the chosen metamodel, may warn about
 * conditional workflow, resolves dynamic array sizes for driver components and adds the editor's
 * pages.
 */
package com.elranex.common.gui.visual;

import com.elranex.common.gui.helpers.ComponentIcon;
import com.elranex.common.gui.helpers.ProcessIcon;
import com.elranex.common.i18n.IString;
import com.elranex.common.utils.VisualUtil;
import com.elranex.frameworks.designdriver.utils.DesignDriverUtils;
import com.elranex.sdk.frapi.FRAPIUtils;
import com.elranex.sdk.frapi.exception.ResultException;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.PluginChooserList;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.Visualizer;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.model.path.DtComponentPathDescriptor;
import com.elranex.sdk.model.path.PathException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.visual.VisualEditorWizard;
import com.elranex.sdk.visual.VisualException;
import com.elranex.sdk.visual.VisualWizardDataModel;
import com.elranex.system.sdk.validation.ComponentValidator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VisualChooser extends AbstractWizardPage implements WizardPage {

    //instance variables
    private static final transient Class CLASS = VisualChooser.class;
    /**
     * An action on the chooser list refreshes the wizard state and then moves to the next page;
     * any failure is logged rather than thrown back into the Swing event dispatch.
     */
    private ActionListener actionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                getWizard().updateWizardState();
                getWizard().next();
            } catch (Throwable t) {
                SysLog.log(3, t, new IString(CLASS, 64570, "VisualChooser.actionListener call to " +
                        "updateWizardState or next threw exception"));
            }
        }
    };
    /**
     * On a selection change, the chooser's text shows the selected plug-in's description, then the
     * wizard refreshes its state; a null selection leaves the text unchanged.
     */
    private ChangeListener changeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            try {
                // Update description text box
                MetaModel mmSelection = mmChooser.getSelectedPlugin();
                if (mmSelection != null) {
                    mmChooser.setText(mmSelection.getDescription());
                }
                getWizard().updateWizardState();
            } catch (Throwable t) {
                SysLog.log(3, t, new IString(CLASS, 94439, "VisualChooser.changeListener call to " +
                        "updateWizardState threw exception"));
            }
        }
    };
    /**
     * Card names under which jbInit registers the searching label and the chooser list, so
     * cardLayout.show can switch between them.
     */
    private static final String SEARCHING = "SEARCHING";
    private static final String FOUND = "FOUND";
    /**
     * Index into searchMsgs; the timer flips it between 0 and 1 on each tick.
     */
    private int msgIndex = 0;
    private String searchingMsg1 = ResMgr.getMessage(CLASS, 11718, "Locating Plug-ins...");
    private String searchingMsg2 = ResMgr.getMessage(CLASS, 48092, "...Locating Plug-ins");
    private String[] searchMsgs = {searchingMsg1, searchingMsg2};
    /**
     * Runs once per timer tick, every 1000 ms; the index goes 0 to 1 to 0, so the label alternates
     * between the two searching messages.
     */
    private ActionListener searchingActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Cycle through messages
            if (msgIndex == 0) {
                msgIndex = 1;
            } else {
                msgIndex = 0;
            }
            searchingLabel.setText(searchMsgs[msgIndex]);
        }
    };

    /**
     * Static, so every VisualChooser instance shares it across wizard sessions; keys come from
     * getCacheKeyName, and this class only adds entries, never removes them.
     */
    private static HashMap<String, CacheObj> visualsCache = new HashMap<>();

    private JPanel dynamicVisualsPanel = new JPanel();
    private JLabel searchingLabel = new JLabel(); // Searching for Visual Plugins msg
    /**
     * Repeating one-second timer; jbInit starts it at construction, and it is stopped when the
     * worker finishes or on a backward re-entry.
     */
    private javax.swing.Timer searchingTimer = new javax.swing.Timer(1000, searchingActionListener);
    private CardLayout cardLayout = new CardLayout(); // Controls toggling between searchLabel and mmChooser
    private PluginChooserList mmChooser = new PluginChooserList();
    private boolean skipThisPage = false; // Do not show this page to the user
    private MetaModel visualSuperMetaModel;
    private VisualWizardDataModel visWizDataModel;
    private List priorMetaModelList = null;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * False until the first call to entering; it separates first entry, which may show the
     * searching card, from later entries.
     */
    private boolean initialized = false;

    /**
     * Constructor 
     */
    public VisualChooser(String name) {
        super(name);
        mmChooser.setShowImage(true);
        // The chooser scales its image to 280 by 150 before jbInit lays out the cards.
        mmChooser.setScaleShowImage(280, 150);
        jbInit();
    }

    /**
     * Gets the title to display for this wizard page
     */
    public String getTitle() throws EWizardException {
        // Depends on visWizDataModel, which is set only in initialize; before that, this call
        // fails with a NullPointerException.
        String superMetaModelDisplayName = visWizDataModel.getSuperMetaModelDisplayName();
        return ResMgr.getMessage(CLASS, 63757, "{0} Chooser", superMetaModelDisplayName);
    }

    public String getDescription() throws EWizardException {
        String superMetaModelDisplayName = visWizDataModel.getSuperMetaModelDisplayName();
        return ResMgr.getMessage(CLASS, 19873, "Choose the specific {0} you would like to create",
                superMetaModelDisplayName);
    }

    /**
     * Next is enabled only while the chooser has a selected plug-in.
     */
    public boolean isNextable() throws EWizardException {
        if (mmChooser.getSelectedPlugin() != null) {
            return true;
        }

        return false;
    }

    /**
     * Back is disabled whatever the page state.
     */
    public boolean isBackable() throws EWizardException {
        return false;
    }

    public boolean isFinishable() throws EWizardException {
        return false;
    }

    /**
     * Always returns true. On first entry, the searching card is shown only when the cache has no
     * entry for this component. Later forward entries (direction >= 0) rebuild the list
     * asynchronously. Backward entries only stop the timer and show the list that is already
     * filled.
     */
    public boolean entering(int direction) throws EWizardException {
        boolean doGetList = true;

        // Handle first entry into page, going fwd or rev, ...
        if (!initialized) {
            // If the graph list has not yet been cached in the hashmap, display the Searching label.
            boolean cached = false;
            Object value = null;
            // Failures while building the key are ignored here and treated as not cached;
            // updateGraphList builds the same key again, and a failure there is logged in done().
            try {
                String cacheKeyName = getCacheKeyName(visWizDataModel.getComponent());
                cached = visualsCache.containsKey(cacheKeyName);
            } catch (MetaModelException ex) {
            } catch (DtModelException ex) {
            }

            // Cached lists are ready almost at once, so the searching card is shown only for an
            // uncached component.
            if (!cached) {
                searchingTimer.start();
                cardLayout.show(dynamicVisualsPanel, SEARCHING);
            }

            // The list arrives later, in the worker's done(), so initialized is set before the
            // chooser is filled.
            updateGraphList(direction);
            initialized = true;
        } else {
            // 2nd or greater entry
            if (direction >= 0) {
                // entering page from next or re-entering page from later page, e.g. 2nd graph
                updateGraphList(direction);
            } else {
                // Returning from next time through page, just redraw
                searchingTimer.stop();
                cardLayout.show(dynamicVisualsPanel, FOUND);
            }
        }

        return doGetList;
    }

    /**
     * Builds the key as super name, component metamodel name, component ID and subflow flag,
     * joined by underscores, plus the visual ID when a visualizer exists. For example, names G and
     * M, ID 42, subflow false and visual ID V give G_M_42_false_V. VisualException is rethrown as
     * DtModelException, so callers catch only two exception types.
     */
    private String getCacheKeyName(DtComponent component) throws DtModelException, MetaModelException {
        boolean subflowView = visWizDataModel.isSubflowView();
        String key = visualSuperMetaModel.getName() + "_" + component.getMetaModel().getName() + "_" +
                component.getID() + "_" + subflowView;
        try {
            Visualizer visualizerObject = VisualUtil.getVisualizerObject(component.getMetaModel(), component);
            if (visualizerObject != null) {
                key += "_" + visualizerObject.getVisualID();
            }
        } catch (VisualException e) {
            throw new DtModelException(e);
        }
        return key;
    }

    /**
     * Does the slow plug-in lookup on a worker thread and updates the chooser on the event thread
     * in done(); direction is captured for the single-plug-in auto-selection rule.
     */
    private void updateGraphList(final int direction) {
        new SwingWorker<CacheObj, Object>() {
            @Override
            protected CacheObj doInBackground() throws Exception {
                DtComponent component = visWizDataModel.getComponent();
                String cacheKey = getCacheKeyName(component);
                // A cache hit skips the whole build and returns the stored object.
                CacheObj obj = visualsCache.get(cacheKey);
                try {
                    if (obj == null) {
                        boolean subflowView = visWizDataModel.isSubflowView();

                        // Make sure MetaModelManager has been inited
                        MetaModelManager.instance();

                        // Get list of MetaModels, from self thru inheritance to top
                        ArrayList mmChain = VisualUtil.getMetaModelInheritanceChain(component, subflowView);

                        // Default list icon; in subflow view it is cleared when the first tab is
                        // the General tab.
                        Icon icon = VisualChooser.this.getIcon(component);
                        ArrayList<String> tabNameList = new ArrayList<String>();
                        ArrayList<List<MetaModel>> metaModelListArray = new ArrayList<List<MetaModel>>();
                        // Build up the list of tabs and corresponding plugins
                        Iterator iter = mmChain.iterator();
                        // Walks the chain from the component's own metamodel upward and adds a tab
                        // only for metamodels that have at least one visual plug-in; tabNameList
                        // and metaModelListArray stay index-aligned.
                        while (iter.hasNext()) {
                            MetaModel mm = (MetaModel)iter.next();

                            ArrayList mmList = VisualUtil.getAllVisualPlugins(mm, visualSuperMetaModel, component);
                            if (mmList != null && mmList.size() != 0) {
                                // Outside subflow view, tab names stay empty.
                                String tabName = "";

                                // If we've got a subflow component, the first metamodel in the list
                                // will be "Component".  When we've "moved past" component, we 
                                // should remove the list's image.  We should also use the displayname
                                // of each Subtemplated metamodel as it's tab name.  The only exception is
                                // when the metamodel (or first superclass of a subtemplated class) is
                                // the base class of Component.

                                if (subflowView) {
                                    // Check to see if we've encountered a metamodel other than Component yet.
                                    tabName = mm.getDisplayName();
                                    // A display name equal to the internal name counts as having
                                    // no display name. Each matching metamodel gets its own
                                    // General tab, so more than one General tab can appear.
                                    if (tabName.equals(mm.getName()) || (mm.getName().equals("com.elranex.system.component.Component"))) {
                                        // This panel contains the metamodel object or classes that don't have
                                        // a displayname.
                                        tabName = ResMgr.getMessage(VisualChooser.class, 35766, "General");

                                        // If we've encountered more metamodels, we should not display an image.
                                        if (metaModelListArray.size() == 0) {
                                            // Subflow view, and we haven't encountered one that isn't component yet.
                                            icon = null;
                                        }
                                    }
                                }
                                tabNameList.add(tabName);
                                metaModelListArray.add(mmList);
                            }
                        }

                        // With one tab and no icon, the tab title is blanked. For example, a
                        // subflow view whose only plug-ins sit under a General first tab gets a
                        // null icon and tabs of one empty string.
                        String[] tabs = tabNameList.toArray(new String[0]);
                        if (tabs.length == 1 && icon == null) {
                            tabs[0] = ""; // No tab header in this case
                        }

                        // Stored before returning, so later entries for the same key reuse it
                        // without a search.
                        obj = new CacheObj(icon, tabs, metaModelListArray);
                        visualsCache.put(cacheKey, obj);
                    }
                } finally {
                    // In finally, so the searching animation stops even if the plug-in lookup
                    // throws.
                    searchingTimer.stop();
                }
                return obj;
            }

            // Runs on the event thread. get() rethrows any failure from doInBackground; it is
            // logged, and the searching card stays in place because the show call below is
            // skipped.
            @Override
            protected void done() {
                try {
                    CacheObj obj = get();
                    mmChooser.setMetaModelList(obj.icon, obj.tabs, obj.metaModelListArray);
                    mmChooser.setNameBorderLabel(ResMgr.getMessage(CLASS, 1713, "Available {0}s",
                            visWizDataModel.getSuperMetaModelDisplayName()));
                    // Update list
                    mmChooser.initialize();

                    // If existing graph and only one graph plugin registered, select it
                    if (direction >= 0 && obj != null && obj.tabs.length <= 1 &&
                            obj.metaModelListArray.size() == 1) {
                        List subList = obj.metaModelListArray.get(0);
                        if (subList.size() == 1) {
                            MetaModel mm = (MetaModel)subList.get(0);
                            mmChooser.setDefaultMetaModel(mm.getName());
                        }
                    }
                    // Show the list
                    cardLayout.show(dynamicVisualsPanel, FOUND);
                } catch (Exception e) {
                    e.printStackTrace();
                    SysLog.log(3, e, new IString(CLASS, 31402,
                            "VisualChooser.updateGraphList() threw exception"));
                }
            }
        }.execute();
    }

    /**
     * Compares the lists as sets of equal size: true if either is null, the sizes differ, or an
     * element of list2 is missing from list1. Duplicates are not counted, so [a, a, b] and [a, b,
     * b] are reported as not different.
     */
    private boolean areDifferent(List list1, List list2) {
        if (list1 == null || list2 == null) {
            return true;
        } else if (list1.size() != list2.size()) {
            return true;
        }
        int size = list1.size();
        HashSet lookup = new HashSet();
        for (int i = 0; i < size; i++) {
            lookup.add(list1.get(i));
        }
        for (int i = 0; i < size; i++) {
            Object item = list2.get(i);
            if (!lookup.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the component's small icon, falling back to the metamodel's 16-pixel icon if
     * ComponentIcon throws; Process types get it wrapped in a ProcessIcon. A null component
     * returns null. Any other failure is printed, and whatever icon was set so far, possibly null,
     * is returned.
     */
    private ImageIcon getIcon(DtComponent component) {
        ImageIcon smallIcon = null;
        if (component != null) {
            try {
                MetaModel mm = component.getMetaModel();
                if (mm != null) {
                    try {
                        smallIcon = ComponentIcon.getIcon(component, ComponentIcon.SMALL);
                    } catch (Exception e) {
                        smallIcon = mm.getIcon(16);
                    }
                    if (mm.isOfType("com.elranex.system.component.Process")) {
                        smallIcon = new ProcessIcon(smallIcon, ProcessIcon.SMALL);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return smallIcon;
    }

    /**
     * Before leaving the page, the wizard sets the metamodel
     * to the one chosen.  Then it inserts into the wizard after this
     * the pages that the MetaModel provides as an editor
     * 
     * @return boolean indicating whether or not we should actually go to the next page
     */
    public boolean goingToNext() throws EWizardException {

        // Pages added after this page under chooserPageName are removed first and added again at
        // the end under that same name, so a second pass with another plug-in does not keep the
        // old editor's pages.
        boolean okToProceed = true;
        String chooserPageName = VisualChooser.class.getName();
        getWizard().removePage(chooserPageName);
        MetaModel mm = mmChooser.getSelectedPlugin();
        visWizDataModel.setMetaModel(mm);

        Class editorWizardClass = VisualEditorWizard.class;
        if (mm != null) {
            // Placeholder used in the error messages if getName throws before mmName is set.
            String mmName = "error-retrieving-meta-model-name";
            try {
                mmName = mm.getName();

                Object visualEditorCreator = mm.getEditorClassInstance(editorWizardClass);

                // Warn the user if their component contains conditional workflow.
                // If so, then data might not be available or might
                // vary based on the run.  Additionally, if they are trying to create a table, they need
                // to know that the parameters they select must result from components that executed
                // together.

                Vector invalidInputs = new Vector();
                DtComponent comp = visWizDataModel.getComponent();
                boolean invalidSubCompInputs = false;
                // Both checks append to the same invalidInputs vector. A non-empty vector sets
                // invalidSubCompInputs, and either flag triggers the warning below.
                boolean conditionalWF =
                        ComponentValidator.hasConditionalWorkFlow(comp, invalidInputs);
                ComponentValidator.validateSubComponentMultipliMappedParameters(comp, invalidInputs);

                if (invalidInputs.size() != 0) {
                    invalidSubCompInputs = true;
                }

                // Warns only when the plug-in's direct super metamodel is Graph or Table. The
                // Table text adds a note that the selected parameters must come from components
                // that ran the same runs. Other super types get no dialog.
                if (conditionalWF || invalidSubCompInputs) {
                    // Check if this is a graph/table and send appropriate message
                    String mmSuperName = mm.getSuper().getName();
                    String warningMsg = null;
                    if (mmSuperName.equals("com.elranex.system.visual.Graph")) {
                        if (invalidSubCompInputs) {
                            warningMsg = ResMgr.getMessage(CLASS, 86871,
                                    "This component contains conditional workflow.  Data for selected parameters" +
                                    "\nmight not be available or a partial set of runs might be obtained depending" +
                                    "\non the path executed in the workflow." +
                                    "\n"
                            );
                        } else {
                            warningMsg = ResMgr.getMessage(CLASS, 86871,
                                "This component contains conditional workflow.  Data for selected parameters" +
                                "\nmight not be available or a partial set of runs might be obtained depending" +
                                "\non the path executed in the workflow." +
                                "\n"
                            );
                        }
                    } else if (mmSuperName.equals("com.elranex.system.visual.Table")) {
                        if (invalidSubCompInputs) {
                            warningMsg = ResMgr.getMessage(CLASS, 53528,
                                    "This component contains conditional workflow.  Data for selected parameters" +
                                    "\nmight not be available or a partial set of runs might be obtained depending" +
                                    "\non the path executed in the workflow." +
                                    "\n\nNote:  Selected parameters must be from components that executed the same set" +
                                    "\nof runs or no data will be presented." +
                                    "\n");
                        } else {
                            warningMsg = ResMgr.getMessage(CLASS, 53528,
                                "This component contains conditional workflow.  Data for selected parameters" +
                                "\nmight not be available or a partial set of runs might be obtained depending" +
                                "\non the path executed in the workflow." +
                                "\n\nNote:  Selected parameters must be from components that executed the same set" +
                                "\nof runs or no data will be presented." +
                                "\n");
                        }
                    }
                    // The dialog is modal; the move to the next page continues once the user
                    // dismisses it.
                    if (warningMsg != null) {
                        JOptionPane.showMessageDialog(this, warningMsg,
                                ResMgr.getMessage(CLASS, 82059, "Conditional Workflow Warning"),
                                JOptionPane.WARNING_MESSAGE);
                    }
                }

                // A plug-in with no editor instance, or with one that is not a VisualEditorWizard,
                // stops the move with an EWizardException before any new pages are added.
                if (visualEditorCreator == null) {
                    throw new EWizardException(
                            new IString(CLASS, 27330, "Visual plug-in {0} does not implement required interface {1}",
                                    mmName, editorWizardClass.getName()));
                } else if (!(visualEditorCreator instanceof VisualEditorWizard)) {
                    throw new EWizardException(
                            new IString(CLASS, 27330, "Visual plug-in {0} does not implement required interface {1}",
                                    mmName, editorWizardClass.getName()));
                }
                VisualEditorWizard editor = (VisualEditorWizard)visualEditorCreator;

                // If the component on which this visual is applied is dynamic,
                // Resolve the dynamic size of all root array component before
                // initializing the visual exmaple

                String activeJobPath = null;
                try {
                    String activeJob = visWizDataModel.getActiveJob();
                    // Dynamic array sizes are resolved only for driver components with an active
                    // job and a plug-in outside com.elranex.visual.component; any failure is
                    // logged and the editor still initializes.
                    if (DesignDriverUtils.isDriverComponent(comp.getMetaModel().getName()) &&
                            (!mmName.startsWith("com.elranex.visual.component")) && (activeJob != null)) {
                        // Set before the path work so the error logs below can name the component;
                        // a failure before this line logs a null name.
                        activeJobPath = comp.getName();
                        DtComponentPathDescriptor descriptor =
                                visWizDataModel.getComponentPathDescriptor();
                        DtComponentPath pathToDynamicArrays = new DtComponentPath(descriptor.getComponentArray());
                        // Queries the runtime sizes of dynamic arrays for the active job, along
                        // the component's path array, before the editor is initialized.
                        FRAPIUtils.getDynamicArraySizes(activeJob, pathToDynamicArrays, false, false);
                    }
                } catch (PathException e) {
                    SysLog.log(3, new IString(CLASS, 18443, "Error deriving path for component {0}.",
                            activeJobPath));
                } catch (ResultException e) {
                    SysLog.log(3, new IString(CLASS, 27093,
                            "Error getting dynamic array information for component {0}.", activeJobPath));
                } catch (Throwable th) {
                    SysLog.log(3, new IString(CLASS, 13460,
                            "Error detecting runtime sizes of dynamic arrays for component {0}.", activeJobPath));
                }

                // The editor must be initialized with the wizard before its page list is read; its
                // pages then go after this page, keyed by chooserPageName.
                editor.initialize(getWizard());
                editor.setTemplateMode(visWizDataModel.isTemplateMode());

                WizardPage[] pages = editor.getPageList();
                getWizard().addPage(this, pages, chooserPageName);
            } catch (MetaModelException e) {
                throw new EWizardException(e,
                        new IString(CLASS, 53311, "Visual plug-in {0} attempt to get editor class {1} failed", mmName,
                                editorWizardClass.getName()));
            }
        } else {
            // Normally unreachable through the Next button, since isNextable requires a selection.
            throw new EWizardException(new IString(CLASS, 72050, "goingToNext with nothing selected"));
        }

        return okToProceed;
    }

    /**
    * This method is invoked by the EWizard, just before this WizardPage is
    * removed.
    *
    * @exception   EWizardException Wizard exception
    */
    public void goingToBeRemoved() throws EWizardException {
        // Detaches the listeners added in initialize, so the chooser no longer calls into this
        // wizard.
        mmChooser.removeActionListener(actionListener);
        mmChooser.removeChangeListener(changeListener);
    }

    /**
    * This method is invoked by the EWizard before this WizardPage is
    * displayed for the first time.
    * @param wizard the wizard in charge of this page.
    *
    * @exception   EWizardException Wizard exception
    */    
    @Override
    public void initialize(EWizard wizard) throws EWizardException {
        // Must run before entering or getTitle: it loads the shared data model registered under
        // VISUAL_WIZARD_DATA_MODEL and the super metamodel used for cache keys and plug-in lookup.
        super.initialize(wizard);
        visWizDataModel = (VisualWizardDataModel)getWizard().getDataModel(VisualWizardDataModel.VISUAL_WIZARD_DATA_MODEL);
        visualSuperMetaModel = visWizDataModel.getSuperMetaModel();
        visWizDataModel.getComponentName();

        mmChooser.addActionListener(actionListener);
        mmChooser.addChangeListener(changeListener);

    }

    /**
     * Builds the two-card panel. CardLayout first shows the first card added, the chooser, until
     * entering switches cards. The timer starts here, so the label already animates when it is
     * shown.
     */
    public void jbInit() {
        searchingLabel.setText(searchingMsg1);
        searchingTimer.setRepeats(true);
        searchingTimer.start();
        setLayout(new BorderLayout());
        add(dynamicVisualsPanel, BorderLayout.CENTER);
        dynamicVisualsPanel.setLayout(cardLayout);
        dynamicVisualsPanel.add(mmChooser, FOUND);
        dynamicVisualsPanel.add(searchingLabel, SEARCHING);
    }

    /**
     * One built result: the list icon, the tab titles and one plug-in list per tab, with tabs and
     * lists index-aligned. The constructor replaces the field's initial empty list.
     */
    private class CacheObj {
        Icon icon;
        String[] tabs;
        ArrayList<List<MetaModel>> metaModelListArray = new ArrayList<List<MetaModel>>();

        CacheObj(Icon icon, String[] tabs, ArrayList<List<MetaModel>> metaModelListArray) {
            this.icon = icon;
            this.tabs = tabs;
            this.metaModelListArray = metaModelListArray;
        }

    }

}
