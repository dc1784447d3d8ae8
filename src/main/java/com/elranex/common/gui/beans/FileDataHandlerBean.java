/*
 * Wizard page that either sets up a data handler for a file parameter's value or, when the value
 * has no handler type, lets the user pick an existing file parameter to map the new one to.
 * initialize reads the FileValueType of the "fileParameter" data model's variable and remembers
 * its current handler. It then passes that handler's metamodel to setDataHandler, which puts
 * either that metamodel's editor or the variable-mapping panel on the page. Handlers and editors
 * are cached per metamodel, so choosing a type again reuses them. goingToNext links the following
 * pages into the wizard and entering removes them when the user comes back, while listeners on the
 * checkbox and the variable list write choices straight into the shared wizard data model.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.ECheckBox;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.helpers.ComponentIcon;
import com.elranex.common.gui.helpers.ProcessIcon;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.DefaultVariableContainer;
import com.elranex.desktop.sdk.gui.VariableBean;
import com.elranex.desktop.sdk.gui.VariableContainer;
import com.elranex.desktop.sdk.gui.VariableReferenceFilter;
import com.elranex.desktop.sdk.gui.VariableReferenceSelector;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.gui.AbstractWizardPage;
import com.elranex.sdk.gui.EWizard;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.WizardPage;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.AbstractDataHandlerEditor;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.DataHandlerEditor;
import com.elranex.sdk.vars.FileUtil;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class FileDataHandlerBean extends AbstractWizardPage {

    private static final transient Class CLASS = FileDataHandlerBean.class;
    public static final String PAGE_NAME = ResMgr.getMessage(CLASS, 69686, "Input Source Handler");
    /**
     * Metamodel of the current handler type; a null value selects mapping mode in
     * getEditorForType, getDescription and goingToNext.
     */
    private MetaModel          dataHandler    = null;
    /**
     * Shown before setDataHandler first runs and whenever building a handler editor fails.
     */
    private ELabel             lblNoHandler   = new ELabel(ResMgr.getMessage(CLASS, 2711, "No Data Handler provided"));
    private EWizard            wizard         = null;
    /**
     * Maps each MetaModel to the DataHandler created for it, so a handler type chosen again reuses
     * the same instance instead of calling getRuntimeClassInstance anew.
     */
    private HashMap            usedHandlers = new HashMap();
    /**
     * Maps each MetaModel to its DataHandlerEditor, with the same reuse as usedHandlers.
     */
    private HashMap            storedEditors = new HashMap();
    /**
     * Holds the variable list in the center and the map-later checkbox below it; placed on the
     * page only in mapping mode.
     */
    private EPanel             variableBeanPanel = new EPanel(new BorderLayout());
    private ECheckBox          chkMapLater       = new ECheckBox(ResMgr.getMessage(CLASS, 59818, "I will map it later"));
    private VariableBean  variableBean      = null;
    private VariableModeFilter      filter           = new VariableModeFilter();
    private VariableSelector   varSelector      = new VariableSelector();
    private FileContentTypeBean     fileContentBean    = new FileContentTypeBean();
    /**
     * Page that follows this one, or follows fileContentBean in handler mode; goingToNext links it
     * in.
     */
    private WizardPage              fileInputDestination = new FileInputDestination();
    /**
     * Handler the file value had when the page was initialized or last left forward; goingToNext
     * compares against it to decide whether to guess the file type again.
     */
    private DataHandler        initialHandler = null;


    private ItemListener itemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            handleItemEvent(evt);
        }
    };

    private ListSelectionListener varBeanSelectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
            handleVariableSelection(evt);
        }
    };


    public FileDataHandlerBean() {
        super();
        init();
    }

    /**
     * The page starts with the no-handler label, because the real content can only be chosen once
     * initialize has stored the wizard and called setDataHandler.
     */
    private void init () {
        setLayout(new BorderLayout());

        add(lblNoHandler, BorderLayout.CENTER);
        variableBeanPanel.add(chkMapLater, BorderLayout.SOUTH);
        variableBean = new VariableBean();
        variableBeanPanel.add(variableBean, BorderLayout.CENTER);
        variableBean.setVariableFilter(filter);
        variableBean.setVariableSelector(varSelector);
        variableBean.setEditMode(1);
        chkMapLater.addItemListener(itemListener);
        variableBean.addListSelectionListener(varBeanSelectionListener);
        fileContentBean.setEditMode(0);
    }

    public MetaModel getDataHandler() {
        return dataHandler;
    }


    /**
     * Clears the whole page before adding the new editor, so only one editor is ever shown while
     * earlier ones stay cached in storedEditors.
     */
    public void setDataHandler(MetaModel dataHandler) throws Exception {
        this.dataHandler = dataHandler;
        removeAll();
        add(getEditorForType(this.dataHandler), BorderLayout.CENTER);

    }

    /**
     * Returns the mapping panel for a null metamodel, the metamodel's handler editor otherwise, or
     * lblNoHandler when creating that editor fails after the error has been shown.
     */
    private JComponent getEditorForType(MetaModel metaModel) throws Exception {
        JComponent editor = lblNoHandler;
        if(metaModel == null) {
            // Needs wizard to be set by initialize; the filter receives the wizard's variable and
            // component so isDisplayable can compare modes and parents.
            FileParameterWizardDataModel wizardData = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
            filter.setVariable(wizardData.getVariable());
            filter.setVariableComponent(wizardData.getComponent());
            try {
                initVarBean(variableBean);
            } catch (Exception e) {
                ExceptionHandler.showError(this,  e, new IString(CLASS, 5205, "Error initializing the Variable Bean for mapping."), null);
            }

            // Mapping mode shows only the name column without view options, while the handler
            // branch keys the view options by metamodel name.
            variableBean.setViewOptionsPreferenceKey(null);
            variableBean.setViewOptionsEnable(false);
            variableBean.setColumns(new TableColumn[] { variableBean.getNameColumn() } );
            editor = variableBeanPanel;

        } else if(metaModel != null) {

            try {
                String metaModelName = metaModel.getName();
                variableBean.setViewOptionsPreferenceKey(metaModelName);
                variableBean.setViewOptionsEnable(true);
                // See if the DataHandler has already been instantiated.
                DataHandler dataHandler = (DataHandler) usedHandlers.get(metaModel);
                boolean createdDataHandler = false;

                // If not, create one.
                if(dataHandler == null) {
                    // First use of this metamodel, so its runtime DataHandler class is
                    // instantiated.
                    dataHandler = (DataHandler) metaModel.getRuntimeClassInstance(DataHandler.class);
                    createdDataHandler = true;
                }
                if(dataHandler == null) {
                    throw new SDKException(new IString(CLASS, 84544, "Runtime class of type DataHandler not found in metamodel {0}", metaModel.getName()));
                }

                // Cached before the editor lookup, so the handler is kept even if the editor
                // lookup below fails.
                usedHandlers.put(metaModel, dataHandler);

                // Create and intialize the meta model editor

                DataHandlerEditor dataHandlerEditor = (DataHandlerEditor) storedEditors.get(metaModel);
                FileParameterWizardDataModel wizardData = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
                if(dataHandlerEditor == null) {
                    dataHandlerEditor = (DataHandlerEditor) metaModel.getEditorClassInstance(DataHandlerEditor.class);
                }
                if(dataHandlerEditor == null) {
                    throw new SDKException(new IString(CLASS, 45794, "Editor class of type DataHandlerEditor not found in metamodel {0}", metaModel.getName()));
                }
                storedEditors.put(metaModel, dataHandlerEditor);

                // The DataHandlerEditors ALWAYS need a value object.
                ScalarVariable var = (ScalarVariable) wizardData.getVariable();
                FileValueType value = (FileValueType) var.getValueObj();

                //likely a unit input, add the component
                if(dataHandlerEditor instanceof AbstractDataHandlerEditor) {
                    ((AbstractDataHandlerEditor) dataHandlerEditor).setComponent(wizardData.getComponent());
                }


                // Binds the editor to the variable's file value, the handler and the variable
                // itself; applyHandler then stores the same handler on the file value.
                dataHandlerEditor.setDataHandler(value, dataHandler, var);
                editor = (JComponent) dataHandlerEditor;

                applyHandler (dataHandler);
            } catch (Exception e) {
                // Any failure here leaves editor as lblNoHandler, so the page still has content.
                ExceptionHandler.showError(this, e, new IString(CLASS, 38400, "Unable to create data handler."), null);
            }



        }
        return editor;

    }


    /**
     * Fills the bean with the variable containers of the parent component and its other subcomponents.
     */
    private void initVarBean(VariableBean bean)  throws EWizardException {
        FileParameterWizardDataModel wizardData = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
        DtComponent moduleComponent = wizardData.getComponent();

        try {
            if(moduleComponent != null ) {
                // Containers come from the module's parent component: its own parameters first,
                // then one per other subcomponent, skipping the module itself so its own
                // parameters are not offered.
                DtComponent flowchart = moduleComponent.getParentComponent();

                List containers = new ArrayList();
                if (flowchart != null) {
                    containers.add(getVariableContainer(flowchart));
                    // Iterate over subcomponents and add their variables, if any
                    for ( Iterator it = flowchart.getComponentIterator(); it.hasNext(); ) {
                        DtComponent subcomponent = (DtComponent) (it.next ());
                        if ((subcomponent != null) &&(subcomponent != moduleComponent) ) {
                            // Create list
                            containers.add(getVariableContainer(subcomponent));
                        }
                    }
                }
                // With no module component the bean's container list is left as it was.
                bean.setContainerList(containers);
            }
        } catch (Exception e) {
            // Any failure, including model errors from getVariableContainer, becomes one
            // EWizardException; getEditorForType shows it and still displays the panel.
            throw new EWizardException(e, new IString(CLASS, 33802, "Error building the list of variables for mapping."));
        }
    }


    /**
     * Builds a container named after the component and holding its parameter list; icon lookup
     * errors leave the icon null and the container is still built.
     */
    private VariableContainer getVariableContainer(DtComponent component) throws DtModelException {
        ImageIcon icon = null;
        try {
            icon = ComponentIcon.getIcon(component, 16);
            if (component.isInstanceOf("com.elranex.system.component.Process")) {
                // Process components get the small process overlay on their icon.
                icon = new ProcessIcon(icon, ProcessIcon.SMALL);
            }
        } catch (Exception e) {
            // do nothing, icon only included for flair
        }

        VariableContainer col = new DefaultVariableContainer(component.getName(), icon, icon);
        ((DefaultVariableContainer) col).setContainedList(component.getParameterList());
        return col;
    }

    /**
     * Stores the chosen handler on the wizard variable's file value, wrapping VariableException
     * for the wizard.
     */
    private void applyHandler(DataHandler dataHandler) throws EWizardException {
        try {
            FileValueType value = getFileValue();
            value.setHandler(dataHandler);
        } catch (VariableException e) {
            throw new EWizardException(e, new IString(CLASS, 33432, "Error initializing the input file destination wizard page."));
        }
    }

    private void handleItemEvent (ItemEvent evt) {
        // Do the events from this form matter?
        try {
            if(evt.getSource() == chkMapLater) {
                FileParameterWizardDataModel wizardData = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
                // A checked box means no mapping is created now, which lets goingToNext proceed
                // without a selection.
                wizardData.setMappingToBeCreated(!chkMapLater.isSelected());
            }
        } catch (EWizardException e) {
            ExceptionHandler.showSystemError(this, e, new IString(CLASS, 56031, "Error gettint the wizard data model"));
        }
    }

    private void handleVariableSelection(ListSelectionEvent evt) {
        try {
            VariableReference selected = variableBean.getSelectedVariableReference();
            // Selection events with nothing selected change nothing in the model.
            if(selected == null) {
                return;
            }
            FileParameterWizardDataModel wizardData = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
            wizardData.setVariableToMapTo(selected);
            String name = selected.getName();
            DtVariable thisVar = wizardData.getVariable();
            // Renames the new parameter after the selected one, adding a counter until the module
            // has no parameter of that name: if input and input1 exist, the loop tries input1,
            // then input2, and stops there. The counter is always appended to rootName, so names
            // never grow into input12.
            int num = 1;
            String rootName = name;
            while(wizardData.getComponent().hasParameter(name)) {
                name = rootName + num;
                num++;
            }
            thisVar.setName(name);
            // Copies the data type, raw read/write encoding and raw file name from the selected
            // parameter's file value onto the new parameter's value.
            FileValueType sourceFile = (FileValueType) selected.getValueObj();
            FileValueType thisValue = (FileValueType) ((DtScalarVariable) thisVar).getValueObj();
            thisValue.setDataType(sourceFile.getDataType());
            thisValue.setReadWriteEncoding(sourceFile.getRawReadWriteEncoding());
            thisValue.setLocalFileName(sourceFile.getRawFileName());

        } catch (EWizardException e) {
            ExceptionHandler.showSystemError(this, e, new IString(CLASS, 67588, "Error getting the wizard data model"));
        } catch (VariableException e) {
            ExceptionHandler.showSystemError(this, e, new IString(CLASS, 28191, "Error setting new parameter name"));
        } catch (DtModelException e) {
            ExceptionHandler.showSystemError(this, e, new IString(CLASS, 28191, "Error setting new parameter name"));
        }
    }

    /**
     * ===========================================================================
     * Abstract Page Code
     * ===========================================================================
     */


    public void initialize(EWizard wizard) throws EWizardException {
        // wizard must be stored first, because getFileValue and getEditorForType read the data
        // model through it.
        this.wizard = wizard;
        try {
            FileValueType fileValue = getFileValue();
            MetaModel metaModel = null;
            // A null file value leaves metaModel null and so selects mapping mode.
            if(fileValue != null) {
                initialHandler = fileValue.getHandler();
                metaModel = fileValue.getHandlerType();
            }
            // Exceptions from either mode, including the filter's VariableException in mapping
            // mode, are wrapped in one EWizardException.
            setDataHandler(metaModel);
        } catch (Exception e) {
            throw new EWizardException(
                e,
                new IString(CLASS, 75655, "Error initializing the Data Handler wizard page."));
        }
    }

    public String getPageName() throws EWizardException {
        return PAGE_NAME;
    }

    public String getTitle() throws EWizardException {
        return ResMgr.getMessage(CLASS, 53468, "Input Source Data Handler");
    }

    public Icon getIcon() throws EWizardException {
        return null;
    }

    public String getDescription() throws EWizardException {
        if(dataHandler == null) {

            return ResMgr.getMessage(CLASS, 15195, "Select a File parameter to map this variable from.");
        }

        // Default label used when the metamodel cannot give a display name.
        String displayName = ResMgr.getMessage(CLASS, 56867, "File");
        try {
            displayName = dataHandler.getDisplayName();
        } catch (Exception e) {
            // We'll use the default
        }
        return ResMgr.getMessage(CLASS, 63149, "Specify the {0} that you would like this File Parameter to get its data from.", displayName);
    }

    public URL getHelpURL() throws EWizardException {
        return null;
    }

    public boolean isNextable() throws EWizardException {
        return true;
    }

    public boolean isBackable() throws EWizardException {
        return true;
    }

    public boolean isFinishable() throws EWizardException {
        return false;
    }

    public boolean goingToNext() throws EWizardException {
        if(dataHandler != null) {

            try {
                FileValueType fileValue = getFileValue();
                // Guess the file type only when there was no handler before or the handler has changed.
                if(initialHandler == null || (fileValue != null && (fileValue.getHandler() != initialHandler || fileValue.getHandler().getResourceName() == null || !fileValue.getHandler().getResourceName().equals(initialHandler.getResourceName())))) {
                    fileValue.setDataType(FileUtil.guessFileType(fileValue));
                }
                // Records the handler now in use, so a later forward pass guesses only if it
                // changes again.
                initialHandler = fileValue.getHandler();
            } catch (VariableException e) {
                throw new EWizardException(e);
            }
            // Handler mode links this page to the content-type page and that page to the
            // destination page; entering undoes both links when the user returns.
            wizard.addPage(this, new WizardPage[] {fileContentBean}, FileContentTypeBean.PAGE_NAME);
            wizard.addPage(fileContentBean, new WizardPage[] {fileInputDestination}, FileInputDestination.PAGE_NAME);
        } else {
            FileParameterWizardDataModel wizardData = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
            // Blocks going forward until a parameter is selected, unless the map-later box
            // switched mappingToBeCreated off.
            if(wizardData.getVariableToMapTo() == null && wizardData.isMappingToBeCreated()) {
                JOptionPane.showMessageDialog(this,
                    ResMgr.getMessage(CLASS, 16619, "Please select an existing file parameter to map to the new \ninput file parameter, or check the \"I will map it later\" box."),
                    ResMgr.getMessage(CLASS, 35494, "Make a Selection"),
                    JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            wizard.addPage(this, new WizardPage[] {fileInputDestination}, FileInputDestination.PAGE_NAME);
        }
         return true;
    }

    public void goingToBack() throws EWizardException {

    }

    public void goingToFinish() throws EWizardException {

    }

    public void goingToBeRemoved() throws EWizardException {

    }

    /**
     * A value of -1 means the user came back from a later page, so the pages linked by goingToNext
     * are removed and the next forward pass adds them again for the current mode; fileContentBean
     * is removed only in handler mode, the only mode that adds it.
     */
    public boolean entering(int backOrNext) throws EWizardException {
        // -1: entering by going back
        if(backOrNext == -1) {
            if(dataHandler != null) {
                wizard.removePage(fileContentBean);
            }
            wizard.removePage(fileInputDestination);
        }
        return true;
    }

    /**
     * Decides which parameters the mapping list shows, using the wizard variable and component
     * that getEditorForType sets.
     */
    private class VariableModeFilter implements VariableReferenceFilter {

        DtVariable variable = null;
        DtComponent variableComponent = null;
        int modeAllowed = 0;

        public boolean isDisplayable(VariableReference varRef, VariableContainer container, DtComponentPath dtcp) {
            int mode = varRef.getMode();
            try {
                DtComponent varCompParent = ((DtVariable) varRef.getVariable()).getParentComponent();
                boolean isMapable = false;
                // When the parameter's component has a different parent than the wizard component,
                // it qualifies if it is File-typed or of structure 3 and has the same mode as the
                // wizard variable; under the same parent it needs the mode in modeAllowed and the
                // same type test.
                if(variableComponent.getParentComponent() != varCompParent.getParentComponent()) {
                    if(!varRef.getVariable().getType().equals("com.elranex.datatype.File") && varRef.getVariable().getStructure() != 3) {
                        isMapable = false;
                    } else isMapable = (mode == variable.getMode());
                } else {
                    if(modeAllowed == mode) {
                        if(varRef.getVariable().getType().equals("com.elranex.datatype.File") || varRef.getVariable().getStructure() == 3) {
                            isMapable = true;
                        } else isMapable = false;
                    } else isMapable = false;
                }

                return isMapable;
            } catch (Exception e) {
                // An error hides that parameter instead of stopping the list.
                ExceptionHandler.showSystemError(FileDataHandlerBean.this, e, new IString(CLASS, 24249, "Error filtering parameters for mapping."));
                return false;
            }
        }
        /**
         * Every container is shown; only the parameters inside are filtered.
         */
        public boolean isDisplayable(VariableContainer arg0) {
            return true;
        }
        public DtVariable getVariable() {
            return variable;
        }
        public void setVariable(DtVariable variable) throws VariableException {

            this.variable = variable;

            // Only variables of the opposite mode can be mapped to.
            if(variable != null) {
                // Mode 1 allows mode 2 and any other mode allows mode 1; a null variable keeps the
                // previous modeAllowed, which starts at 0.
                if(variable.getMode() == 1) {
                    modeAllowed = 2;
                } else {
                    modeAllowed = 1;
                }
            }
        }
        /**
         * @return Returns the variableComponent.
         */
        public DtComponent getVariableComponent() {
            return variableComponent;
        }
        /**
         * @param variableComponent The variableComponent to set.
         */
        public void setVariableComponent(DtComponent variableComponent) {
            this.variableComponent = variableComponent;
        }
    }

    /**
     * Parameters can be selected but containers cannot, so only parameter rows reach
     * handleVariableSelection as a selection.
     */
    private class VariableSelector implements VariableReferenceSelector {

        public boolean isSelectable(VariableReference varRef, VariableContainer container) {
            return true;
        }
        public boolean isSelectable(VariableContainer container) {
            return false;
        }

    }

    /**
     * Casts the wizard variable to DtScalarVariable and its value to FileValueType, so a variable
     * of another kind fails with ClassCastException.
     */
    private FileValueType getFileValue() throws VariableException, EWizardException {
        FileParameterWizardDataModel wizardData = (FileParameterWizardDataModel) wizard.getDataModel("fileParameter");
        DtScalarVariable var = (DtScalarVariable) wizardData.getVariable();
        FileValueType value = (FileValueType) var.getValueObj();
        return value;
    }
}
