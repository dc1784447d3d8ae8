/*
 * Builds a wizard panel where the user picks an approximation technique from a plugin combo and
 * reads that technique's HTML long description below it. setDtApproximation fills the combo with
 * plugins of one type, chosen by datafileMode, and wires menuListener. update then selects either
 * the current technique's metamodel or a preferred default. Selection changes go through
 * menuListener to techniqueSelected, which caches approxMM and refreshes the description. In
 * datafile mode the selection listener is told at once; otherwise applyChanges tells it only when
 * the chosen technique differs from the current one.
 */
package com.elranex.common.gui.approximations.panels;

import com.elranex.common.gui.ui.ElranexLookAndFeel;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.approximation.AbstractApproxPanel;
import com.elranex.sdk.approximation.ApproxTechniqueSelectionListener;
import com.elranex.sdk.approximation.SamplingApproximationTechnique;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.PluginChooserCombo;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.runtime.ApproximationTechnique;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

/**
 * Panel for selecting the approximation technique
 */

public class ApproxTechniquePanel extends AbstractApproxPanel {
    /**
     * Owner class passed to every ResMgr and IString message lookup in this panel.
     */
    private static final transient Class CLASS = ApproxTechniquePanel.class;
    /**
     * Created in the constructor but filled only by setDtApproximation, so update must run after
     * that call to find any plugins.
     */
    private PluginChooserCombo techniqueMenu = null;
    /**
     * Added empty in the constructor; the scroll pane and titled border are added on the first
     * getDescription call.
     */
    private JPanel descPanel = new JPanel(new GridBagLayout());
    private JScrollPane descriptionScrollPane = null;
    private JEditorPane descriptionTextArea = new JEditorPane();
    /**
     * Metamodel of the technique currently shown. It stays null until update, setApproxTechnique
     * or a combo selection sets it. menuListener and applyChanges compare it by name.
     */
    private MetaModel approxMM = null;
    private ApproxTechniqueSelectionListener listener =null;
    /**
     * Fixed at construction. It picks which plugin type the combo lists, and whether the listener
     * is told on every selection (true) or only from applyChanges (false).
     */
    private boolean datafileMode = false;

    public ApproxTechniquePanel() {
        this(false);
    }

    /**
     * The label sits in row 1, column 0, and the combo in row 1, column 1, taking any extra width.
     * The description panel fills row 2 across both columns and takes the remaining space.
     */
    public ApproxTechniquePanel(boolean datafileMode) {
        this.datafileMode = datafileMode;
        techniqueMenu = new PluginChooserCombo();

        // OK, get the messages
        JLabel label = new JLabel(ResMgr.getMessage(CLASS, 59705,
            "Approximation technique:"));
        this.setLayout(new GridBagLayout());
        this.add(label,
            new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
        this.add(techniqueMenu,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        this.add(descPanel,
            new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));
    }

    /**
     * Sets the component, input parameters and
     * output parameters
     * 
     * @param comp
     *            component
     * @param ips
     *            input parameters
     * @param ops
     *            output parameters
     * @throws EWizardException
     */
    public void setDtApproximation(DtApproximation comp, AssocList ips,
            AssocList ops) throws EWizardException {
        // Called first so the inherited component field is set before component.getMetaModel() is
        // read below.
        super.setDtApproximation(comp, ips, ops);
        try {
            // The listener is detached while the combo is refilled so rebuilding the list does not
            // trigger selection handling. Removing it before re-adding it at the end also keeps a
            // single registration across repeated calls.
            techniqueMenu.removeItemListener(menuListener);
            if (datafileMode == false) {
                techniqueMenu.setPluginType("Approximation Technique",
                        component.getMetaModel());
            } else {
                techniqueMenu.setPluginType("Sampling Approximation Technique",
                        component.getMetaModel());
            }
            // This automatic plugin is removed from the choices in both modes.
            techniqueMenu.removeMetaModel(
                    "com.elranex.plugin.approx.AutomaticApprox");
            techniqueMenu.addItemListener(menuListener);

            // disable technique menu when the approximation is not editable
            if (!comp.isEditable()) {
            	techniqueMenu.setEnabled(false);
            }
        } catch (MetaModelException mme) {
            throw new EWizardException(mme);
        } catch (DtModelException dme) {
			throw new EWizardException(dme);
		}
    }

    public void setApproxTechniqueSelectionListener(
                            ApproxTechniqueSelectionListener listener) {
        this.listener = listener;
    }
    
    /**
     * Reads the combo's selection into approxMM and redraws the description. In datafile mode it
     * also forwards the choice to the listener. Listener failures are shown in an error dialog
     * rather than thrown, because callers include the item listener.
     */
    private void techniqueSelected() {
        approxMM = techniqueMenu.getSelectedMetaModel();
        getDescription();

        if (datafileMode && listener != null) {
            try {
                listener.techniqueSelected(approxMM);
            } catch (Exception ener) {
                ExceptionHandler.showSystemError(this, ener,
                            new IString(
                                    CLASS,
                                    12787,
                                    "Failed while changing approximation technique"));
            }
        }
    }

    /**
     * Sets the approximation technique
     * 
     * @param at
     *            approximation technique
     * @throws EWizardException
     */
    public void setApproxTechnique(ApproximationTechnique at)
        throws EWizardException {
        // Only the inherited field and approxMM change; the combo is synced later by update. A
        // null technique leaves the previously cached approxMM in place.
        approxTechnique = at;

        try {
            if (approxTechnique != null) {
                approxMM = approxTechnique.getMetaModel();
            }
        } catch (MetaModelException dme) {
            throw new EWizardException(dme);
        }
    }

    /**
     * Gets the approximation technique description from plugin instance.
     */
    private void getDescription() {

        // Built once, on the first call; later calls only replace the text.
        if (descriptionScrollPane == null) {
            descriptionScrollPane = new JScrollPane();

            descPanel.setBorder(new TitledBorder(ResMgr.getMessage(CLASS,
                        74403,
                        "Technique Description")));
            descriptionScrollPane.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            descriptionScrollPane.setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            descriptionScrollPane.setViewportView(descriptionTextArea);
            descPanel.add(descriptionScrollPane,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));

            // Width is pinned to 330 for minimum, preferred and maximum, so the description panel
            // does not widen with the window.
            descPanel.setMinimumSize(new Dimension(330, 00));
            descPanel.setPreferredSize(new Dimension(330, 00));
            descPanel.setMaximumSize(new Dimension(330, 100000));
            descriptionTextArea.setEditable(false);
            descriptionTextArea.setFont(techniqueMenu.getFont());

            // make sure if the descr is html we set the type properly
            descriptionTextArea.setContentType("text/html");
        } 

        // use EditorPane and MetaModel's long description to show html
        try {
            // A missing metamodel and a missing long description both fall through to the fallback
            // message.
            if ((approxMM != null) && (approxMM.getLongDescription() != null)) {
                // wrap the description in the look and feel's font
                String desc = this.approxMM.getLongDescription();
                String fontName = ElranexLookAndFeel.getFontName();
                // For example, font name X and description "<b>Fit</b>" give "<font face="X"
                // size=-1>", a newline, "<b>Fit</b>", a newline and "</font>", shown one size
                // smaller.
                String htmlDesc = "<font face=\"" + fontName + "\" size=-1>\n" +
                        desc + "\n</font>";
                descriptionTextArea.setText(htmlDesc);
            }
            else {
                descriptionTextArea.setText(ResMgr.getMessage(CLASS, 4289,
                                            "No technique description provided"));
            }
        } catch (Exception e) {
            ExceptionHandler.showSystemError(
                    this, e,
                    new IString(
                            CLASS,
                            28312,
                            "Error while getting technique description"));
        }
        // Moving the caret to the start scrolls the new description back to the top.
        descriptionTextArea.setCaretPosition(0);
    }

    /**
     * Required method for the selection menu listener
     */
    private ItemListener menuListener = new ItemListener() {
        // One selection change can raise both a deselect and a select event; only SELECTED is
        // handled, so the work runs once.
        public void itemStateChanged(ItemEvent e) {
            // prune number of events here
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // check the actually selected metamodel against the internal
                // cached value; ignore if unchanged
                if (approxMM != null && approxMM.getName().equals(
                        techniqueMenu.getSelectedMetaModel().getName())) {
                    // Selecting the already-cached technique again, for example through update's
                    // setSelectedMetaModel, is ignored, so there is no warning or notification. A
                    // null approxMM always continues.
                    return;
                }
                else {
                    // user selected different technique
                    // if that technique was sampling and
                    // was set to use a saved coefficients
                    // data file - warn them of removing the
                    // datafile name and reset the sampling type
                    if (approxTechnique != null &&
                        approxTechnique instanceof SamplingApproximationTechnique) {
                        SamplingApproximationTechnique sat = 
                            (SamplingApproximationTechnique) approxTechnique;
                        // Because the sampling type is then reset to 0, the warning appears at
                        // most once for a given technique object.
                        if (sat.getSamplingType() == 3) {
                            String datafileName = sat.getDatafileName();
                            JOptionPane.showMessageDialog(ApproxTechniquePanel.this,
                                ResMgr.getMessage(CLASS, 1080,
                                    "Your approximation was configured to use previously "
                                    +"saved coefficients \ndata file \"{0}\". \n\n"
                                    +"Changing technique invalidates the selection of "
                                    +"previously saved coefficients data file.",
                                    datafileName),
                                ResMgr.getMessage(CLASS, 56488,
                                    "Warning: Coefficients Data File Disabled"), 
                                JOptionPane.WARNING_MESSAGE);
                            // now reset the sampling type
                            // and clear the datafileName
                            sat.setSamplingType(0);
                            sat.setDatafileName("");
                        }
                    }
                }

                // Reached for every different technique, whether or not the warning was shown.
                techniqueSelected();
            }
        }
    };

    /** 
     * Updates panel with current selections in the model
     *  
     * @throws EWizardException 
     */
    public void update() throws EWizardException {

        // On this early exit changesMade is left as it was.
        if (techniqueMenu.getComponentCount() == 0) {
            // show a message and return.
            JOptionPane.showMessageDialog(this,
                ResMgr.getMessage(CLASS, 65179,
                    "No approximation plug-ins were found!"),
                ResMgr.getMessage(CLASS, 11641, "Approximation error"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // This branch syncs the combo and the description to the existing technique without
            // calling techniqueSelected, so the listener is not notified here even in datafile
            // mode.
            if (super.approxTechnique != null) {
                approxMM = super.approxTechnique.getMetaModel();
                techniqueMenu.setSelectedMetaModel(approxMM);
                 getDescription();
                
            } else {
                // The preference falls back to the built-in plugin name. That plugin is selected
                // only if the combo lists its display name; otherwise the combo keeps its current
                // selection. Lookup errors are ignored.
                String defaultTechnique = PreferencesMgr.get("Approximations",
                        "Default Technique",
                        "com.elranex.plugin.approx.RSM");
                if (defaultTechnique != null) {
                    try {
                    MetaModel m =
                        MetaModelManager.instance().lookupMetaModel(defaultTechnique);
                    if (m != null) {
                        String displayName = m.getDisplayName();
                        if (techniqueMenu.containsItem(displayName)) {
                            techniqueMenu.setSelectedMetaModel(m);
                        } 
                    }
                    } catch (Exception e) {
                        // if we can't find the plugin We will not default it.
                    }
                }
                // Runs whether or not a default was found, so approxMM takes whatever the combo
                // shows, and in datafile mode the listener is told.
                techniqueSelected();
            }
            
            // After syncing with the model the panel counts as unchanged.
            changesMade = false;

        } catch (DtModelException dme) {
            throw new EWizardException(dme);
        }
    }

    /**
     * Returns true only when the listener was notified, which happens only outside datafile mode.
     * It notifies when there is no current technique, or when the current metamodel's name differs
     * from approxMM's. For example, current A with B chosen notifies with B and returns true; A
     * with A chosen returns false.
     */
    public boolean applyChanges() throws EWizardException {
        if ((listener != null) && !datafileMode) {
            try {
                if (super.approxTechnique == null) {
                    listener.techniqueSelected(approxMM);
                    return true;
                } else {
                    if (!super.approxTechnique.getMetaModel().getName()
                                .equals(approxMM.getName())) {
                        listener.techniqueSelected(approxMM);
                        return true;
                    } else {
                        // only return true if this changed
                        return false;
                    }
                }
            } catch (IException iex) {
                throw new EWizardException(iex,
                            new IString(CLASS, 39947,
                                    "Could not set new selected technique"));
            }
        } else {
            return false;   // this was not changed
        }
    }
}
