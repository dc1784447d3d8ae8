/*
 * Builds a Swing form that defines a model variable, either a new one or an existing one being
 * edited. The constructors lay out the fields in jbInit and then fill them from a given variable
 * (populateFields) or from a NewVariableConfiguration (configureFields). The structure, type, mode
 * and unit combo boxes drive structChanged and typeChanged, which enable fields, rebuild a scratch
 * scalar variable and show the matching value editor in a CardLayout. Each relevant edit re-runs
 * isConsistent, and checkConsistency reports changes as an "is_consistent" property event.
 * getCreatedVariable turns the form into a new variable and attaches it to the parent,
 * applyChanges writes the form back into the edited variable, and dispose detaches the listeners.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.ETextField;
import com.elranex.common.gui.StatusIndicator;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.ValueEditor;
import com.elranex.desktop.sdk.gui.NewVariableConfiguration;
import com.elranex.desktop.sdk.gui.events.VariableAddedEvent;
import com.elranex.desktop.sdk.gui.events.VariableAddedListener;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtDuplicateNameException;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.VarInitException;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * NewVariableBean is the part of the dialog to add a new variable that 
 * specifies all the parameters for a new variable.
 * It can be used as a custom component within a dialog. 
 */
public class NewVariableBean extends EPanel
{
    /**
     * Class key passed to ResMgr and IString so that every message and log text of this panel is
     * looked up under this class.
     */
    private static final transient Class<NewVariableBean> CLASS = NewVariableBean.class;
    /**
     * Characters a variable name may not contain; isValidName rejects any trimmed name holding one
     * of them, so "a.b" or "x[0]" is refused.
     */
    public static final char[] invalidChar = { '.', '[', ']'};

    // GUI components - swing and beans
    private ELabel lblName = new ELabel();
    private ELabel lblDispName = new ELabel();    
    private ELabel lblStruct = new ELabel();
    private ELabel lblType = new ELabel();
    private ELabel lblValue = new ELabel();
    private ELabel lblMode = new ELabel();
    private ELabel lblUnit = new ELabel();
    private ELabel lblLimit = new ELabel();
    private ETextField txtName = new ETextField();
    private ETextField txtDispName = new ETextField();
    /**
     * Card shown in the value panel when the structure is not scalar, so no value can be typed for
     * arrays or aggregates.
     */
    private ELabel disabledValueEditor = new ELabel();
    private ELabel defaultValueEditor = new ELabel();
    private JCheckBox cbSaveToDB = new JCheckBox();
    /**
     * Status line below the form; isConsistent writes its error or warning text here, and jbInit
     * clears it with a blank message.
     */
    private StatusIndicator status = new StatusIndicator(10); 

    // beans
    private VariableUnitBean cmbUnit = new VariableUnitBean();
    /**
     * The structure, mode and type combos are built in jbInit, because their item lists depend on
     * the allowed structures, modes and datatypes in the configuration.
     */
    private VariableStructureBean cmbStruct = null;
    private VariableModeBean cmbMode = null;
    private VariableTypeBean cmbType = null;

    // layout panels
    private EPanel namePanel = new EPanel();
    private EPanel detailsPanel = new EPanel();
    /**
     * Holds the array dimension settings; it is enabled only while the structure is array, and its
     * dimension list feeds isConsistent, getCreatedVariable and applyChanges.
     */
    private ArrayConfigPanel arrayConfigPanel = new ArrayConfigPanel();
    private EPanel valuePanel = new EPanel();
    /**
     * Card layout of valuePanel, with a "default" card, a "disabled" card and one card per
     * datatype name added by getEditorForType.
     */
    private CardLayout valueLayout = new CardLayout();

    // GUI dependent variables
    private VariableReference parentVariable = null;
    /**
     * Component the new variable is added to when no parent variable is set; it is also the
     * fallback for the save-to-database permission check.
     */
    private DtComponent parentComponent = null;
    /**
     * Variable being edited; non-null only with the editing constructor, and applyChanges and
     * permitSaveToDBOption read it.
     */
    private DtVariable variableToEdit = null;
    /**
     * Scratch scalar variable whose value the value editor edits; it is rebuilt by
     * createNewCurrentScalarVariable on each type change and becomes the result of
     * getCreatedVariable for scalars.
     */
    private DtScalarVariable currScalar;
    /**
     * Last consistency state reported to listeners; null until checkConsistency first runs, so the
     * first check always fires an event.
     */
    private Boolean currConsistency = null;

    // configuration of this panel
    private NewVariableConfiguration configuration = new NewVariableConfiguration(); 

    // internal variables
    private boolean changingName = false;
    /**
     * One value editor per datatype, created on first use by getEditorForType and reused for later
     * scratch variables of the same type.
     */
    private Hashtable<MetaModel, ValueEditor> editorHash = new Hashtable<MetaModel, ValueEditor>();
    /**
     * Listeners told by fireVariableAddedEvent after getCreatedVariable has built and attached a
     * variable; addVariableAddedListener keeps duplicates out.
     */
    private Vector<VariableAddedListener> variableAddedListenerList = new Vector<VariableAddedListener>();    

    /**
     * DocumentListener for the name textfield
     */
    private DocumentListener docListener = new DocumentListener()
    {
        // Shared by the name field and the array dimension fields, so any edit there re-validates
        // the form.
        public void changedUpdate(javax.swing.event.DocumentEvent documentEvent)
        {
            checkConsistency();
        }

        // Insertions always re-check, so the final text set through setText is still validated
        // after a suppressed removal.
        public void insertUpdate(javax.swing.event.DocumentEvent documentEvent)
        {
            checkConsistency();
        }

        // setText replaces text by a removal followed by an insertion; while changingName is set
        // the removal is ignored, so the briefly empty field does not flip the consistency state
        // and fire a spurious event.
        public void removeUpdate(javax.swing.event.DocumentEvent documentEvent)
        {                
            // The flag is raised only around programmatic setText calls in setVariableName and
            // setCurrentVariable.
            if (!changingName)
                checkConsistency();
        }
    };
    
    /**
     * Default constructor, no current values
     */
    public NewVariableBean()
    {
        // Field initializers, including every listener declared further down, run before this
        // body, so jbInit can register them without null checks.
        jbInit();
    }
    
    /**
     * Constructor for editing current variables
     */
    public NewVariableBean(DtVariable var)
    {
        // Must be set before jbInit, because jbInit calls permitSaveToDBOption, which looks at
        // this variable's parent component first.
        variableToEdit = var;
        // populateFields runs after jbInit, so the values it loads replace the defaults that
        // jbInit and configureFields set.
        jbInit();
        // Loads the name, structure, type, unit, value and array settings from the variable and
        // locks the structure combo.
        populateFields();
    }
    
    /**
     * Builds the form limited and preset by the given configuration; a null configuration keeps
     * the default one.
     */
    public NewVariableBean(NewVariableConfiguration conf)
    {
        // The configuration must be in place before jbInit, because jbInit builds the combo item
        // lists from the allowed structures, datatypes and modes.
        if(conf != null)
            configuration = conf;
        // jbInit itself ends by calling configureFields, since the configuration field is never
        // null there.
        jbInit();
        // Applies the configuration a second time once construction is done, only for a non-null
        // argument.
        if(conf != null)
            configureFields();
    }

    /**
     * Used to add fields to this panel.
     */
    private void jbInit()
    {
        //add componets to GUI and initialize
        valuePanel.setLayout(valueLayout);
        
        // Each label is centred and given a localized text; the string passed to ResMgr is the
        // fallback text.
        lblName.setHorizontalAlignment(SwingConstants.CENTER);
        lblName.setText(ResMgr.getMessage(CLASS, 95739, "Name"));

        lblDispName.setHorizontalAlignment(SwingConstants.CENTER);
        lblDispName.setText(ResMgr.getMessage(CLASS, 85669, "Display Name"));
        
        lblStruct.setHorizontalAlignment(SwingConstants.CENTER);
        lblStruct.setText(ResMgr.getMessage(CLASS, 86951, "Structure"));

        lblType.setHorizontalAlignment(SwingConstants.CENTER);
        lblType.setText(ResMgr.getMessage(CLASS, 81897, "Type"));

        lblValue.setHorizontalAlignment(SwingConstants.CENTER);
        lblValue.setText(ResMgr.getMessage(CLASS, 52233, "Value"));

        lblMode.setHorizontalAlignment(SwingConstants.CENTER);
        lblMode.setText(ResMgr.getMessage(CLASS, 41641, "Mode"));
        
        lblUnit.setHorizontalAlignment(SwingConstants.CENTER);
        lblUnit.setText(ResMgr.getMessage(CLASS, 6438, "Unit"));        

        lblLimit.setHorizontalAlignment(SwingConstants.CENTER);
        lblLimit.setText(ResMgr.getMessage(CLASS, 56182, "Limits"));
        
        // Initialize combo boxes
        
        // Structure combo box 
        int [] allowedStrucures = configuration.getAllowedStrucures();
        // A null or empty list of allowed structures gives the combo its full default list.
        if(allowedStrucures == null || allowedStrucures.length == 0)
            cmbStruct = new VariableStructureBean();
        else
            cmbStruct = new VariableStructureBean(allowedStrucures);
        cmbStruct.setMaximumSize(new Dimension(Short.MAX_VALUE, 21));

        // When datatypes are restricted, the combo offers only those.
        List<String> allowedDatatypes = configuration.getAllowedDatatypes();
        if(allowedDatatypes != null && allowedDatatypes.size() > 0)
        {
            // A lone File datatype leaves nothing to choose, so the type label, type combo and
            // unit combo are hidden.
            cmbType = new VariableTypeBean(allowedDatatypes);
            if (allowedDatatypes.size() == 1 &&
                allowedDatatypes.get(0).equals("com.elranex.datatype.File"))
            {
                lblType.setVisible(false);
                cmbType.setVisible(false);
                cmbUnit.setVisible(false);
            }
        }
        else
            cmbType = new VariableTypeBean();
        // Type, unit and mode start disabled; structChanged later enables them according to the
        // configuration and the chosen structure.
        cmbType.setEnabled(false);
        cmbUnit.setEnabled(false);

        // mode combo box
        int [] allowedModes = configuration.getAllowedModes();
        // Same rule as for structures: a null or empty mode list means all modes are offered.
        if(allowedModes == null || allowedModes.length <= 0)
            cmbMode = new VariableModeBean();
        else
            cmbMode = new VariableModeBean(allowedModes);
        cmbMode.setEnabled(false);
        cmbMode.setMaximumSize(new Dimension(Short.MAX_VALUE, 21));
        
        // extra options
        
        cbSaveToDB.setText(ResMgr.getMessage(CLASS, 3987, "Save values to the database at runtime"));
        // The checkbox is enabled only if the parent component does not forbid saving values, as
        // worked out by permitSaveToDBOption.
        cbSaveToDB.setEnabled(permitSaveToDBOption());
        
        // editors
        defaultValueEditor.setText(ResMgr.getMessage(CLASS, 62282, "No editor for value type."));
        // The value editors take the type combo's minimum and preferred size, so swapping cards
        // keeps the row height of the details panel.
        disabledValueEditor.setText(ResMgr.getMessage(CLASS, 70204, ""));
        // Sizes are copied once here; later size changes of the combo are not followed.
        valuePanel.setMinimumSize(cmbType.getMinimumSize());
        valuePanel.setPreferredSize(cmbType.getPreferredSize());
        
        // sub panels
        
        EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
        // The details panel groups type, value and unit in three GridBag rows, with labels in
        // column 0 and fields in column 1 taking the extra width.
        TitledBorder titledBorder = new TitledBorder(etchedBorder, ResMgr.getMessage(CLASS, 97816, "Details"));
        detailsPanel.setBorder(titledBorder);
        detailsPanel.setLayout(new GridBagLayout());
        detailsPanel.add(lblType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
        detailsPanel.add(cmbType, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        detailsPanel.add(lblValue, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
        detailsPanel.add(valuePanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        detailsPanel.add(lblUnit, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 3, 10), 0, 0));
        detailsPanel.add(cmbUnit, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 3, 5), 0, 0));
        
        // The name panel holds four rows: name, display name, structure and mode.
        namePanel.setLayout(new GridBagLayout());
        namePanel.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));        
        namePanel.add(txtName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        namePanel.add(lblDispName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        namePanel.add(txtDispName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        namePanel.add(lblStruct, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));        
        namePanel.add(cmbStruct, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));        
        namePanel.add(lblMode, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        namePanel.add(cmbMode, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        
        // this panel
        
        this.setLayout(new GridBagLayout());
        // The outer panel stacks the name panel, details panel, array panel, save checkbox and
        // status line in rows 0 to 4.
        this.add(namePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.add(detailsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.add(arrayConfigPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.add(cbSaveToDB, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.add(status, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
        // Listener and other final details
        txtName.getDocument().addDocumentListener(docListener);
        // The array panel gets the same document listener, so typing a dimension re-runs
        // isConsistent as typing a name does.
        arrayConfigPanel.setDocumentListener(docListener);
        // The combo listeners call the matching handler only for the event whose item is the
        // current selection, as the listener definitions below show.
        cmbStruct.addItemListener(structItemListener);
        // A change in the number of dimensions fires "dimCount", which re-checks consistency.
        arrayConfigPanel.addPropertyChangeListener("dimCount", propChangeListener);
        cmbMode.addItemListener(modeItemListener);
        cmbType.addItemListener(typeItemListener);
        cmbUnit.addItemListener(unitItemListener);
        // The "default" and "disabled" cards exist before any datatype editor is added; "default"
        // shows until typeChanged picks another.
        valuePanel.add("default", defaultValueEditor);
        valuePanel.add("disabled", disabledValueEditor);
        // With no editor for the type, this card stays visible with its "No editor" text.
        valueLayout.show(valuePanel, "default");

        // structChanged and typeChanged read the name field to build the scratch scalar and
        // validate; a placeholder name is used while they run, then the previous text is put back.
        String tmp = txtName.getText();
        // Setting this text fires the document listener, so a consistency check also happens here.
        txtName.setText("variable");
        // structChanged sets the field states for the current structure and itself calls
        // typeChanged and checkConsistency.
        structChanged();
        typeChanged();
        // Putting back the old text runs the document listener again, so the final consistency
        // state matches the real name.
        txtName.setText(tmp);
        txtName.addFocusListener(nameFocusAdapter);
        txtDispName.addFocusListener(dispNameFocusAdapter);
        //able to notify its parent when consistency changes
        firePropertyChange("is_consistent", false, isConsistent());
        // Clears whatever status text the checks above left, so the form opens without an error
        // message.
        status.setMessage(" ", 0);
        // Always true here, as the field starts with a default configuration and constructors only
        // replace it with a non-null one.
        if(configuration != null)
            configureFields();
    }
    
    /**
     * Set the types that are allowed.
     */
    public void setAllowedTypes(List<String> datatypes)
    {
        // Does nothing until jbInit has built the type combo.
        if(cmbType != null)
        {
            // Replaces the combo's list; the datatypes list must not be null, since its size is
            // read next.
            cmbType.setAllowedTypes(datatypes);
            // As in jbInit, a single File datatype hides type and unit; other lists do not show
            // them again if they were hidden before.
            if (datatypes.size() == 1 &&
                datatypes.get(0).equals("com.elranex.datatype.File"))
            {
                lblType.setVisible(false);
                cmbType.setVisible(false);
                cmbUnit.setVisible(false);
            }
        }
    }

    /**
     * populate the variables
     */
    private void populateFields()
    {
        // Any VariableException while reading the variable stops the filling and is logged; fields
        // set before the failure keep their values.
        try
        {
            // Structure code: 1 scalar, 2 array, 3 aggregate, as the casts and builders below
            // show.
            int struct = variableToEdit.getStructure();
            // scalar
            if( struct == 1 )
                currScalar = (DtScalarVariable)variableToEdit;

            // Each setText and combo selection may run the listeners, so the scratch variable and
            // checks follow the loaded values.
            txtName.setText(variableToEdit.getName());
            txtDispName.setText(variableToEdit.getDisplayName());
            // The structure of an existing variable cannot change, so the combo is locked after
            // selecting it.
            cmbStruct.setSelectedAppData(new Integer(variableToEdit.getStructure()));
            cmbStruct.setEnabled(false);
            lblStruct.setEnabled(false);
            cmbMode.setSelectedAppData(new Integer(variableToEdit.getMode()));
            // A member of a parent variable keeps its mode; only top-level variables may change
            // it.
            cmbMode.setEnabled(variableToEdit.getParentVariable() == null);

            // not aggregate
            if ( struct != 3 )
                cmbType.setSelectedType(variableToEdit.getType());

            // The unit is loaded for every structure, though typeChanged enables the unit combo
            // only for Real and Integer scalars or arrays.
            cmbUnit.setSelectedUnit(variableToEdit.getUnitType());

            // For a scalar, a fresh scratch variable is built with the variable's own settings;
            // createNewCurrentScalarVariable copies the old value into it when both values are
            // file values or both are not.
            if( struct == 1 )
            {
                // The model is read after the type was selected above, so it is the variable's
                // datatype.
                MetaModel model = cmbType.getSelectedValue();
                // currScalar still points to the edited variable here, so its value is carried
                // over into the new scratch copy the editor will work on.
                createNewCurrentScalarVariable(variableToEdit.getName(),  variableToEdit.getType(), 
                        variableToEdit.getRole(), variableToEdit.getMode(), variableToEdit.getUnitType());
                // Getting the editor also adds its card on first use; the card is shown only when
                // an editor UI was produced.
                if(getEditorForType(model, currScalar) != null )
                {
                    setValueEditor(model);
                }
            }

            // array
            if (struct == 2 )
            {
                // Array settings come from the edited array; the number of dimensions is then
                // locked, while sizes can still change.
                arrayConfigPanel.setDimList( ((DtArrayVariable)variableToEdit).getDimSize() );
                arrayConfigPanel.setResizable( ((DtArrayVariable)variableToEdit).isSizeable() );
                // Only the dimension count is locked; applyChanges still writes the dimension list
                // back.
                arrayConfigPanel.enableNumDims(false);
            }
            else
            {
                //disable the array config panel
                //this does not necessarily get done soley by calling structChanged() when the structure changes.
                arrayConfigPanel.setEnabled(false);
            }

            // Aggregates have no save option, so the checkbox is hidden for them; for others it is
            // ticked only if permitted and the variable saves.
            if (struct != 3)
            {
                // Both conditions are needed: a variable flagged to save is shown unticked when
                // its component forbids saving.
                cbSaveToDB.setSelected(permitSaveToDBOption() && variableToEdit.isSaveToDB());
            }
            else
            {
                //choosing to save an aggregate variable is not possible
                cbSaveToDB.setVisible(false);
            }

        }
        catch (VariableException ex)
        {
            // Logged rather than shown, so the form still opens, partly filled.
            SysLog.log(2, ex, ResMgr.getMessage(CLASS, 99932, "Unable to populate the editor with the given parameter"));
        }
    }

    /**
     * This method should be called when parent frame releases the bean from memory.
     */
    public void dispose()
    {
        // Undoes every registration made in jbInit; the form should not be used after this call.
        txtName.getDocument().removeDocumentListener(docListener);
        arrayConfigPanel.setDocumentListener(null);
        arrayConfigPanel.removePropertyChangeListener("dimCount", propChangeListener);
        cmbStruct.removeItemListener(structItemListener);
        cmbMode.removeItemListener(modeItemListener);
        cmbType.removeItemListener(typeItemListener);
        cmbUnit.removeItemListener(unitItemListener);
        txtName.removeFocusListener(nameFocusAdapter);
        txtDispName.removeFocusListener(dispNameFocusAdapter);

        /* Dispose the value editors. */
        Component[] valueEditors = valuePanel.getComponents();
        // Each card that implements ValueEditor is disposed; the label cards are skipped by the
        // instanceof test.
        for (int i = 0; i < valueEditors.length; i++)
        {
            // The cast assumes every card is a JComponent, which holds for the labels and editor
            // UIs added in this class.
            JComponent comp = (JComponent)valueEditors[i];
            if(comp instanceof ValueEditor)
                ((ValueEditor)comp).dispose();
        }
    }

    /**
     * Configure the panel using its configuration
     */
    private void configureFields()
    {
    	// Never null when reached from jbInit or the constructor, but a default is created so the
    	// getters below have an object.
    	if(configuration == null)
    		configuration = new NewVariableConfiguration();
    	  	
    	// A preset name is applied and may be locked; with no preset the field is cleared.
    	String name = configuration.getName();
        if(name != null && name.length() > 0 )
        {
        	// setVariableName also renames or builds the scratch scalar and suppresses the
        	// intermediate empty-text check.
        	setVariableName(name);
        	// Editability is applied only when a name was preset, so an empty name field always
        	// stays editable.
        	txtName.setEnabled(configuration.isNameEditable());
        }
        else
        	txtName.setText("");
        
        // The display name is always applied, but it is locked only when the configuration gives a
        // non-empty one.
        String dispName = configuration.getDisplayName();
        setVariableDisplayName(dispName);
        // Same rule as for the name: an empty preset display name leaves the field editable.
        if(dispName != null && dispName.length() > 0 )
        	txtDispName.setEnabled(configuration.isDisplayNameEditable());        
        // Each group follows the same pattern: select the preset value, set editability, then set
        // visibility.
        setShowDisplayName(configuration.getShowDisplayName());
        
        // mode
        cmbMode.setSelectedAppData(new Integer(configuration.getMode()));
        // Mode editability set here may be overridden by structChanged, which also applies
        // isModeEditable, or by setParentVariable, which locks it.
        cmbMode.setEnabled(configuration.isModeEditable());
        setShowMode(configuration.getShowMode());
        
        // struct
        cmbStruct.setSelectedAppData(new Integer(configuration.getStructure()));
        // The structure selection can trigger structChanged, which re-enables type, unit and mode
        // from the configuration.
        cmbStruct.setEnabled(configuration.isStructureEditable());
        setShowStructure(configuration.getShowStructure());
        
        // type
        cmbType.setSelectedType(configuration.getDatatype());
        // typeChanged, run after this, can still disable the unit combo for datatypes other than
        // Real and Integer.
        cmbType.setEnabled(configuration.isDatatypeEditable());
        setShowType(configuration.getShowType());
        
        // unit
        cmbUnit.setSelectedUnit(configuration.getUnitType());
        // Unit editability is narrowed again on every type change, so this value is an upper
        // bound.
        cmbUnit.setEnabled(configuration.isUnitEditable());
        setShowUnit(configuration.getShowUnit());
        
        // array config
        arrayConfigPanel.setResizable(configuration.isArrayResizable());
        // Whether the user may toggle resizing is separate from the preset resizable state set
        // just above.
        arrayConfigPanel.enableArrayResize(configuration.isArrayResizeAllowed());
        // Restricts how many dimensions the array panel offers.
        arrayConfigPanel.setAllowedDims(configuration.getAllowedDims());
        // Default dimension sizes are applied only when given; otherwise the panel keeps its own
        // list.
        int[] dims = configuration.getDefaultArrayDimSizes();
        if(dims != null)
            arrayConfigPanel.setDimList(dims);

        // When the option is shown it starts ticked only if permitted and preset; when hidden, it
        // stays unticked as set in jbInit.
        if (configuration.getShowSaveToDB()){
            // A preset of true is still ignored if the parent component forbids saving.
            cbSaveToDB.setSelected(permitSaveToDBOption() && configuration.getSaveToDB());
        }else{
            cbSaveToDB.setVisible(false);
        }
    }

    /**
     * Create a new currentVariable of scalar type to represent the new Variable
     * @param varName - name
     * @param datatype - the datatype of the variable e.g. com.elranex.datatype.Real
     * @param role - role type.
     * @param mode - mode type
     * @param unitType - unit specific to the datatype
     * @throws VariableException
     */
    private void createNewCurrentScalarVariable(String varName, String datatype, int role, int mode, String unitType) throws VariableException
    {
        // The previous scratch variable is kept so its value can be carried into the replacement.
        ScalarVariable currentVarTemp = currScalar;
        
        // An empty name becomes "variable" because a name is needed to build the scratch variable;
        // the name field itself keeps its text.
        if(varName.length() == 0)
            varName = "variable";

        // Builds a scalar not attached to any parent; a failure here throws before currScalar's
        // old value is lost from the caller's view only if the builder throws before assignment.
        currScalar = DtModelManager.createScalarVariable(varName, datatype, role, mode, unitType, null);
        // On the first call there is no previous variable, so the new one keeps the builder's
        // default value.
        if(currentVarTemp != null )
        {
            // Copy failures are ignored, leaving the new variable with its default value, so a
            // type change never fails just because the old value does not fit.
            try
            {
                // Example: Real to Integer copies the old value across; Real to File, or File to
                // Real, skips the copy.
                Value v1 = currentVarTemp.getValueObj();
                Value v2 = currScalar.getValueObj();
                boolean f1 = v1 instanceof FileValueType;
                boolean f2 = v2 instanceof FileValueType;

                // copy the previous value only between values of the same kind (file or non-file)
                if ((f1 && f2) || ((!f1) && (!f2)))
                    currScalar.getValueObj().assignFrom(v1);
            }
            catch(VariableException ve)
            {
            }
        }
    }

    /**
     * Handler for item changed in data type combo box
     */
    private void typeChanged()
    {
        // Called on every type change and from structChanged; it sets unit availability, picks the
        // value editor card and finally re-validates.
        MetaModel model = cmbType.getSelectedValue();
        // The structure code decides whether units apply and whether a value editor is shown.
        int structure = cmbStruct.getSelectedValue();
        // Units stay off unless the datatype is Real or Integer and the structure is scalar (1) or
        // array (2); aggregates never get units.
        boolean unitEnabled = false;
        // units only apply to scalar or array Real/Integer variables
        if (model != null  && (structure == 2 || structure == 1) )
        {
            // Datatypes are compared by their full model name.
            String name = model.getName();
            if (name.equals("com.elranex.datatype.Real") || name.equals("com.elranex.datatype.Integer"))
                unitEnabled = true;
        }

        // The label and combo are enabled only if the datatype takes units and the configuration
        // allows editing them.
        lblUnit.setEnabled(unitEnabled && configuration.isUnitEditable());
        cmbUnit.setEnabled(unitEnabled && configuration.isUnitEditable());

        // Only scalars get a value editor; arrays and aggregates show the empty "disabled" card.
        if (structure != 1)
            valueLayout.show(valuePanel, "disabled");
        else
        {
            /* A file variable must have mode IN, or mode OUT
             * if IN is not allowed by the configuration
             */
            try
            {
                // No selected model (no datatypes available) leaves the current card and scratch
                // variable as they are.
                if ( model != null)
                {
                    // The trimmed name becomes the scratch variable's name; empty text is replaced
                    // with "variable" in createNewCurrentScalarVariable.
                    String varName = txtName.getText().trim();
                    String type = model.getName();
                    int role = configuration.getRole();

                    // File variables are kept to mode 1 or 2: when neither is selected, 1 is
                    // chosen if allowed, else 2 if allowed.
                    if (type.equals("com.elranex.datatype.File"))
                    {
                        // A mode of 1 or 2 is kept as it is.
                        int mode = cmbMode.getSelectedValue();
                        // Example: mode 3 selected with allowed modes {2, 3}: 1 is absent and 2 is
                        // present, so 2 is selected.
                        if ( mode != 1 && mode != 2 )
                        {
                            // Arrays.binarySearch needs allowedModes sorted ascending to find
                            // entries reliably.
                            int[] allowedModes = configuration.getAllowedModes();
                            // With a null list all modes are allowed, so the else branch selects
                            // 1.
                            if ( allowedModes != null && Arrays.binarySearch(allowedModes, 1) < 0)
                            {
                                // If neither 1 nor 2 is allowed, the mode is left unchanged.
                                if ( Arrays.binarySearch(allowedModes, 2) >= 0)
                                    cmbMode.setSelectedAppData(new Integer(2));
                            }
                            else
                            {
                                // Reached when no mode list is set or mode 1 is allowed.
                                cmbMode.setSelectedAppData(new Integer(1));
                            }
                        }
                    }
                    else if (!cmbMode.isEnabled()) {
                        //re-set mode in case it was set by the mode changed
                        //from above.
                        cmbMode.setSelectedAppData(new Integer(configuration.getMode()));
                    }
                        

                    // The scratch scalar is rebuilt for the new type with the current mode and
                    // unit, carrying the old value over when the kinds match.
                    createNewCurrentScalarVariable(varName, type, role, cmbMode.getSelectedValue(),
                            cmbUnit.getSelectedValue());
                    // Adds the type's editor card on first use and shows it only when an editor UI
                    // exists; otherwise the previous card stays.
                    if( getEditorForType(model, currScalar) != null )
                    {
                        setValueEditor(model);
                    }
                }
            }
            catch( Exception e )
            {
            	// Any failure while rebuilding or showing the editor is logged, and the
            	// consistency check below still runs.
            	SysLog.log(3, e);
            }
        }
        // The type change can make the form valid or invalid, for example when no datatype is
        // selected.
        checkConsistency();
    }

    /**
     * Handler for unit changed event; nothing to do.
     */
    private void unitChanged()
    {
    }

    /**
     * Handler for data structure changed in combo box
     */
    private void structChanged()
    {
        // Enables the fields that fit the selected structure within what the configuration allows;
        // an unknown code changes nothing but still re-checks.
        switch(cmbStruct.getSelectedValue())
        {
        // Scalars get type, unit, value and mode; the array panel is disabled.
        case 1: // scalar
            lblType.setEnabled(configuration.isDatatypeEditable());
            cmbType.setEnabled(configuration.isDatatypeEditable());
            lblUnit.setEnabled(configuration.isUnitEditable());
            cmbUnit.setEnabled(configuration.isUnitEditable());
            lblValue.setEnabled(true);
            // typeChanged runs after type and unit are enabled from the configuration, so it can
            // narrow the unit to Real and Integer.
            typeChanged();
            // Mode is enabled after typeChanged, so its File branch sees the enabled state set by
            // the previous change.
            cmbMode.setEnabled(configuration.isModeEditable());
            arrayConfigPanel.setEnabled(false);
            cbSaveToDB.setVisible(configuration.getShowSaveToDB());
            break;
        // Arrays get type, unit and mode but no value field; the array panel is enabled so
        // dimensions can be set.
        case 2: // array
            lblType.setEnabled(configuration.isDatatypeEditable());
            cmbType.setEnabled(configuration.isDatatypeEditable());
            lblUnit.setEnabled(configuration.isUnitEditable());
            cmbUnit.setEnabled(configuration.isUnitEditable());
            lblValue.setEnabled(false);
            typeChanged();
            cmbMode.setEnabled(configuration.isModeEditable());
            arrayConfigPanel.setEnabled(true);
            cbSaveToDB.setVisible(configuration.getShowSaveToDB());
            break;
        // Aggregates have no datatype, unit, value or array settings, and the save option is
        // hidden.
        case 3: // aggregate
            lblType.setEnabled(false);
            cmbType.setEnabled(false);
            lblUnit.setEnabled(false);
            cmbUnit.setEnabled(false);
            lblValue.setEnabled(false);
            // typeChanged shows the "disabled" card and keeps the unit off, as the structure is
            // not 1 or 2.
            typeChanged();
            cmbMode.setEnabled(configuration.isModeEditable());
            arrayConfigPanel.setEnabled(false);
            cbSaveToDB.setVisible(false);
            break;
        }
        // Changing structure can change the result, since array dimensions are only checked for
        // structure 2.
        checkConsistency();
    }

    /**
     * Gets the editor component associated with the specified datatype.
     * A newly created editor is cached and its component added to the value panel.
     * 
     * @param type - the type of the variable to be edited
     * @param abstractVar - the actual variable to be edited.  Usually this is 
     * a 'scratch' variable created just for this purpose and not added to any 
     * parent
     * @return null if the editor could not be created otherwise the editor 
     * component.
     */
    private JComponent getEditorForType(MetaModel type, DtScalarVariable abstractVar)
    {
        // Editors are cached per datatype model; only a miss asks the model for a new editor
        // instance.
        ValueEditor vEditor = editorHash.get(type);
        ValueEditor tEditor = null;
        JComponent jTemp = null;
        
        // Marks a freshly created editor, whose UI must be added to the value panel as a new card.
        boolean createdNew = false;
        try
        {
        	// A datatype without an editor class gives null and is not cached, so a later call
        	// asks again.
        	if( vEditor == null )
        	{
        		// The instance is obtained through the model as a ValueEditor; any failure ends in
        		// the catch below and null is returned.
        		vEditor = (ValueEditor) type.getEditorClassInstance(ValueEditor.class);
        		if( vEditor != null )
        		{
        			// Cached before its UI is built, so a failure in getEditorUI still leaves the
        			// editor in the cache with no card added.
        			editorHash.put(type,vEditor);
        			tEditor = vEditor;
        			createdNew = true;
        		}
        	}
        	else
        		tEditor = vEditor;
        	
            // A cached editor is asked for a UI bound to the new scratch variable on every call.
            if( tEditor != null )
            {
                // The editor receives both the value object and the variable that owns it.
                jTemp = tEditor.getEditorUI(abstractVar.getValueObj(), abstractVar);
            }
            
            // The card name is the datatype name, which setValueEditor later uses to show it;
            // cards are added only for newly created editors.
            if( createdNew && jTemp != null )
                valuePanel.add( type.getName(), jTemp );
            
        }
        catch(Exception ex)
        {
            // Errors are logged and null is returned, so callers keep the current card.
            SysLog.log(3, ex,
                       new IString(CLASS, 92734, "Error retreiving editor for datatype in NewVariableBean.getEditorForType()."));            
        }
        
        // Null when the type has no editor or building it failed.
        return jTemp;
    }

    /**
     * Convenience method
     * @param type MetaModel
     */
    private void setValueEditor(MetaModel type)
    {
        // Shows the card named after the datatype; CardLayout does nothing when no card has that
        // name.
        try{
            // Errors are logged rather than shown, leaving the previous card visible.
            valueLayout.show(valuePanel, type.getName());
        } catch (Exception e) {
            SysLog.log(3, e,
                       new IString(CLASS, 22665, "Error showing editor for datatype in NewVariableBean.getEditorForType()."));            
        }
    }

    /**
     * Returns the variable created by this dialog.
     * The new variable is added to the parent variable or parent
     * component if one has been set.
     * @return the newly created variable.
     */
    public Variable getCreatedVariable() throws VariableException, MetaModelException, DtModelException
    {
        // The form must pass isConsistent, which also rejects a missing datatype, so the type's
        // getName below always has an object.
        if( isConsistent() == false )
            throw new VarInitException(new IString(CLASS, 67692, "Not enough information supplied to create variable."));
        
        // The structure decides which builder is used; values are read from the form once, before
        // any variable is built.
        int struct = cmbStruct.getSelectedValue();
        DtVariable resultVar = null;
        
        // Names are trimmed before use, matching the trimmed name isConsistent checked.
        String name = txtName.getText().trim();
        String displayName = txtDispName.getText().trim();
        int mode = cmbMode.getSelectedValue();
        // The type name is read for every structure, including aggregates, which do not use it.
        String type = cmbType.getSelectedValue().getName();
        String unit = cmbUnit.getSelectedValue();

        // The checkbox state is used for scalars and arrays; aggregates ignore it.
        boolean saveToDB = cbSaveToDB.isSelected();


        // Structure 3 builds an aggregate, 1 reuses the scratch scalar, 2 builds an array from the
        // array panel.
        switch(struct)
        {
        // Aggregates take only name, role and mode.
        case 3: // aggregate
            resultVar = DtModelManager.createAggregateVariable(name, configuration.getRole(), mode);
            break;
        // The scratch scalar already holds the type, mode and value edited in the form, so it is
        // returned directly after its name, role, unit and save flag are set.
        case 1: // scalar
            {
                // Mode is not set here because modeChanged keeps the scratch variable's mode in
                // step with the combo.
                this.currScalar.setName(name);
                currScalar.setRole(configuration.getRole());
                // only set the unit type so the unit buddy stays up to date 
                currScalar.setUnitType(unit);
                currScalar.setSaveToDB(saveToDB);
                
                // The returned object is the current scratch variable; it is replaced below so
                // later edits do not change it.
                resultVar = currScalar;
                
                // File variables get their settings adjusted by DtUtils before being returned.
                if (type.equals("com.elranex.datatype.File"))
                {
                    DtUtils.correctFileSettings(resultVar);
                }
            }
            break;
        // Array size comes from the dimension list that isConsistent has checked for negative
        // sizes and overflow.
        case 2: // array
            {
                // The dimension list from the panel sets the array's size.
                int[] dimSize = arrayConfigPanel.getDimList();
                // The resizable flag is applied after building.
                resultVar = DtModelManager.createArrayVariable(name, type, configuration.getRole(), mode, unit, dimSize);
                boolean resize = arrayConfigPanel.getResizable();
                ((DtArrayVariable)resultVar).setSizeable(resize);
                resultVar.setSaveToDB(saveToDB);
            }
            break;
        default:
            break;
        }
        
        // The display name is set on every structure, after the builders run.
        resultVar.setDisplayName(displayName);

        // A parent variable takes precedence over a parent component; only one of them receives
        // the new variable.
        if( parentVariable != null )
        {
            // The parent variable is assumed to be an aggregate, as the cast shows.
            if( ((DtAggregateVariable)parentVariable.getVariable()).hasMember(resultVar.getName()) )
            {
                // A duplicate name stops creation with an exception before anything is added and
                // before listeners are told.
                throw new DtDuplicateNameException( new IString(CLASS, 57597, "Aggregate member \"{0}\" already exists!", resultVar.getName()));
            }
            //do not 'commit' variable to the model, that must be done by someone else.
            ((DtAggregateVariable)parentVariable.getVariable()).addMember(resultVar);
        }
        else if(parentComponent != null)
        {
            // role 2 is added as a property, role 1 as a parameter
            if( configuration.getRole() == 2 )
                parentComponent.addProperty( resultVar );
            else if ( configuration.getRole() == 1 ) 
                parentComponent.addParameter( resultVar );
        }
        
        // Listeners are told only after the variable is attached; a variable with neither parent
        // is also reported.
        fireVariableAddedEvent( new VariableAddedEvent(VariableReference.create(resultVar)) );

        // rebuild the currScalar in order to create 
        // a new uid instead of duplicating the previous one
        createNewCurrentScalarVariable( name, type, configuration.getRole(), mode, unit);

        // typeChanged re-shows the value editor bound to the rebuilt scratch variable and
        // re-checks consistency.
        typeChanged();
        
        // Returned for scalars even after currScalar has been replaced, so the caller owns this
        // object.
        return resultVar;
    }

    /**
     * Apply changes in the dialog to the variable that was passed in
     * as currentVar in the constructor.
     *
     */
    public void applyChanges()
    {
        // Any failure is shown to the user in an error dialog; changes made before the failure
        // stay applied.
        try
        {
            // Structure cannot change while editing, so it is read from the variable, not from the
            // combo.
            int struct = variableToEdit.getStructure();

            // set name
            variableToEdit.setName(txtName.getText());
            // Name and display name are written from the raw field text.
            variableToEdit.setDisplayName(txtDispName.getText());
            
            // set mode
            variableToEdit.setMode(((Integer)cmbMode.getSelectedAppData()).intValue());

            // set the type in two steps -- first type, then unit
            if( struct != 3 )
            {
                // The type is changed only when it differs, so an unchanged type keeps the
                // variable's current data.
                String type = ((MetaModel)cmbType.getSelectedAppData()).getName();   
                // Type is set before the value is copied, so the value is assigned into an object
                // of the chosen type.
                if(!variableToEdit.getType().equals(type) )
                    variableToEdit.setType(type);
                // For scalars, the value edited in the scratch variable is copied into the real
                // variable.
                if( struct == 1 )
                    ((DtScalarVariable)variableToEdit).getValueObj().assignFrom(currScalar.getValueObj());
                // The unit is written only for Real and Integer scalars or arrays, the same cases
                // where typeChanged enables the unit combo.
                if(( struct == 2 || struct == 1 )
                        && (type.equals("com.elranex.datatype.Real") || type.equals("com.elranex.datatype.Integer")) )
                {
                    String unit = cmbUnit.getSelectedValue();
                    variableToEdit.setUnitType(unit);
                }            
                //update saveToDB variable
                variableToEdit.setSaveToDB(cbSaveToDB.isSelected());

            }

            // set array size
            if( struct == 2 )
            {
                DtArrayVariable tempArray = (DtArrayVariable) variableToEdit;
                // The array is marked sizeable before its dimension list is written, and the
                // panel's resizable choice is applied afterwards.
                tempArray.setSizeable(true);
                if( tempArray.isSizeable())
                    tempArray.setDimSize(arrayConfigPanel.getDimList());
                // The final sizeable state comes from the panel.
                boolean resizable = arrayConfigPanel.getResizable();
                tempArray.setSizeable(resizable);
            }
        }
        catch( Exception e )
        {
            
            // The error dialog is parented to this panel.
            ExceptionHandler.showSystemError(this, e, 
            		new IString(CLASS, 92430, "Error applying changes to variable"));
        }
    }

    /**
     * Return the role of the variable added by this dialog.
     * 
     * @return int variable role.
     */
    public int getRole()
    {
        // The role comes from the configuration; the form has no field for it.
        return configuration.getRole();
    }

    /**
     * Parent aggregate variable the new variable is added to by getCreatedVariable, or null.
     */
    public VariableReference getParentVariable()
    {
        return parentVariable;
    }
    
    /**
     * Storing a parent also locks the mode combo to the parent's mode, since members share it.
     */
    public void setParentVariable(VariableReference parentVariable)
    {
        this.parentVariable = parentVariable;
        // A null reference, or one with no variable, only clears or stores the field and leaves
        // the mode editable.
        if( parentVariable != null && (DtVariable)parentVariable.getVariable() != null  )
        {
            try 
            {
                // Reading the parent's mode can fail; the user then sees an error and the mode
                // stays editable.
                int pMode = parentVariable.getVariable().getMode();
                cmbMode.setSelectedAppData(new Integer(pMode));
                // Stays locked until another call enables the mode, for example through
                // structChanged.
                cmbMode.setEnabled(false);
            }
            catch (Exception ex) 
            {
                ExceptionHandler.showSystemError(this, ex, 
                		new IString(CLASS, 68653, "Could not get mode of parent variable"));
            }
        }
    }

    /**
     * Get the parent component
     */
    public DtComponent getParentComponent()
    {
        // Null unless setParentComponent was called.
        return parentComponent;
    }
    
    /**
     * Set the parent component.
     * This will cause the saveToDB option to be disabled if required.
     * @param parentEngine
     */
    public void setParentComponent(DtComponent parentEngine)
    {
        // The new component takes part in the permission check at once.
        this.parentComponent = parentEngine;
        // The checkbox is re-evaluated for the new component, which may forbid saving values.
        boolean permitSaveToDB = permitSaveToDBOption();
        cbSaveToDB.setEnabled(permitSaveToDB);
        // When saving is forbidden, a ticked checkbox is cleared as well as disabled.
        if(!permitSaveToDB){
            cbSaveToDB.setSelected(false);
        }
    }

    /**
     * Set the current value of variable Name. If its a scalar then also set the current scalar
     * variable name.
     * @param   name, variable Name
     */
    public void setVariableName(String name)
    {
        // Blank or null names clear the field and return without touching the scratch variable.
        if( name == null || name.trim().equals("") )
        {
            txtName.setText("");
            txtName.requestFocus();
            return;
        }

        // Errors while renaming or building the scratch variable are shown, but the field text is
        // still set below.
        try
        {
            // An existing scratch scalar is only renamed, keeping its type, mode and value.
            if(currScalar != null )
            {
                currScalar.setName(name);
            }
            else 
            {
                // Without a scratch variable, one is built for the selected type with role 1, mode
                // 1 and the Unitless unit.
                MetaModel model = cmbType.getSelectedValue();
                if( model != null )
                {
                    // No type selected means no scratch variable is built.
                    createNewCurrentScalarVariable(name, model.getName(),
                            1, 1, "com.elranex.unit.defaults.unitless.Unitless");
                }
            }
        }
        catch(Exception e) 
        {
            ExceptionHandler.showSystemError(this, e, new IString(CLASS, 60421, "Could not set variable name"));
        }
        // The flag suppresses the removal part of setText, so only the insertion triggers a
        // consistency check.
        changingName = true;
        txtName.setText(name);
        changingName = false;
        txtName.requestFocus();
    }

    /**
     * Set the current value of variable displayName.
     * @param   displayName, variable displayName
     */
    public void setVariableDisplayName(String displayName)
    {
        // A blank display name is stored as empty text.
        if( displayName == null || displayName.trim().equals("") )
            txtDispName.setText("");
        else
            txtDispName.setText(displayName);
        // Requesting focus selects the text through the display-name focus listener.
        txtDispName.requestFocus();
    }
    
    /**
     * Fills the all the fields with the given variable
     * @param currentVar as Variable
     */
    public void setCurrentVariable(Variable currentVar)
    {
        // Any failure is shown in an error dialog, and fields already set keep their new values.
        try 
        {
            // Same suppression as in setVariableName, avoiding an intermediate empty-name check.
            changingName = true;
            txtName.setText(currentVar.getName());
            changingName = false;
            txtName.requestFocus();
            txtDispName.setText(currentVar.getDisplayName());
            txtDispName.requestFocus();
            cmbMode.setSelectedAppData(new Integer(currentVar.getMode()));
            // Structure is selected after mode, and type and unit after structure.
            cmbStruct.setSelectedAppData(new Integer(currentVar.getStructure()));
            cmbType.setSelectedType(currentVar.getType());
            cmbUnit.setSelectedUnit(currentVar.getUnitType());

            // The save option follows the same rules as in populateFields: hidden for aggregates,
            // otherwise ticked only if permitted.
            int struct = currentVar.getStructure();            
            // The array dimension list is copied only for arrays; scalars take no value from the
            // given variable.
            if ( struct != 3 )
            {
                if( struct == 2 )
                {
                    arrayConfigPanel.setDimList(((ArrayVariable)currentVar).getDimSize());
                }
                // A variable that saves is shown unticked if its component forbids saving.
                cbSaveToDB.setSelected(permitSaveToDBOption() && currentVar.isSaveToDB());
            }
            else
            {
                //choosing to save an aggregate variable is not possible
                cbSaveToDB.setVisible(false);
            }
            
        }
        catch (Exception ex) 
        {
            ExceptionHandler.showSystemError(this, ex, 
            		new IString(CLASS, 75320, "Could not set current variable in new variable dialog"));
        }
    }

    /**
     * Turn the GUI fields on and off at runtime.
     */
    public void setShowDisplayName(boolean show)
    {
        // Label and field are hidden together so the row disappears as one.
        lblDispName.setVisible(show);
        txtDispName.setVisible(show);
    }
    
    /**
     * Turn the GUI fields on and off at runtime.
     */
    public void setShowMode(boolean show)
    {
        // Hiding mode does not change the selected mode, which getCreatedVariable still uses.
        lblMode.setVisible(show);
        cmbMode.setVisible(show);
    }

    /**
     * Turn the GUI fields on and off at runtime.
     */
    public void setShowStructure(boolean show)
    {
        // Hiding the structure combo also hides the array panel unless the configured structure is
        // array (2), where dimensions must still be set.
        lblStruct.setVisible(show);
        cmbStruct.setVisible(show);
        // Showing the structure again does not show a hidden array panel.
        if( !show && configuration != null && configuration.getStructure() != 2 )
            arrayConfigPanel.setVisible(false);
    }

    /**
     * Turn the GUI fields on and off at runtime.
     */
    public void setShowType(boolean show)
    {
        // Hiding the type keeps the selected type, which is still validated and used.
        this.lblType.setVisible(show);
        this.cmbType.setVisible(show);
    }
    
    /**
     * Turn the GUI fields on and off at runtime.
     */
    public void setShowUnit(boolean show)
    {
        // Hiding the unit keeps the selected unit, which getCreatedVariable still uses.
        this.lblUnit.setVisible(show);
        this.cmbUnit.setVisible(show);
    }
    
    //////////////////////////////////////////////////////////////////////////////////
    // Event handling code goes here. (Only for events generated in
    // this class. DO NOT HANDLE EVENTS FROM SUBCOMPONTS)
    //
    //////////////////////////////////////////////////////////////////////////////////

    /**
     * Add a new variable added listener to the list
     * @param l the listener to be added
     */
    public void addVariableAddedListener(VariableAddedListener l)
    {
        // The same listener is never held twice, so it is told once per added variable.
        if (!variableAddedListenerList.contains(l))
            variableAddedListenerList.add(l);
    }

    /**
     * Remove an existing variable added listener from the list
     * @param l the listener to be removed
     */
    public void removeVariableAddedListener(VariableAddedListener l)
    {
        // Unknown listeners are ignored.
        if (variableAddedListenerList.contains(l))
            variableAddedListenerList.remove(l);
    }

    /**
     * Send an event to the listener list when the variable is added.
     * @param evt VariableAddedEvent
     */
    private void fireVariableAddedEvent(VariableAddedEvent evt)
    {
        // The list size is read once, so listeners added during the loop are not told of this
        // event.
        int length = variableAddedListenerList.size();        
        // Listeners are told in the order they were added.
        for (int i = 0; i < length; i++)
        {
            VariableAddedListener l = variableAddedListenerList.get(i);
            // Null entries are skipped.
            if (l != null)
                l.variableAdded(evt);
        }
    }

    /**
     * Check the user properties of the parent component.
     * @return  false if the saveToDB option should be disabled, true otherwise.
     */
    private boolean permitSaveToDBOption(){
        // Saving is permitted unless a parent component has the "noPermitParamSaveToDB" property.
        boolean permitSaveToDB = true;
        DtComponent component = null;

        // The edited variable's own component is checked first; failure to read it is logged and
        // treated as no component.
        if (variableToEdit != null){
            try{
                component = variableToEdit.getParentComponent();
            }catch(DtModelException e){
                SysLog.logDebug("Unable to get variables parent component in NewVariableBean");
            }
        }

        // Falls back to the component set through setParentComponent.
        if (component == null){
            component = getParentComponent();
        }

        // With no component at all, saving is permitted.
        if(component != null){
            try{
                // The property's presence is enough; its value is not read.
                permitSaveToDB = !component.hasProperty("noPermitParamSaveToDB");
            }catch(DtModelException e){
                SysLog.logDebug("Failed to retrieve the component property noPermitParamSaveToDB");
            }
        }

        // A failed property lookup is logged and leaves saving permitted.
        return permitSaveToDB;
    }

    /**
     * Check to see if all mandatory information for creating a new variable 
     * has been provided. This includes choosing a dataype.
     * @return true if the editor is consistent otherwise false
     */
    public boolean isConsistent()
    {
        // Checks run in order: datatype, name present, name characters, then array dimensions; the
        // first failure sets the status text and returns false.
        if(cmbType.getSelectedValue() == null)
        {
            status.setMessage(ResMgr.getMessage(CLASS, 70496, "No datatypes available"), 
                    3);
            return false;
        }
        
        // Whitespace-only names count as empty.
        if( txtName.getText().trim().length() < 1 )
        {
            status.setMessage(ResMgr.getMessage(CLASS, 41189, "No name provided."), 
                    3);
            return false;
        }
        // A name holding '.', '[' or ']' is refused.
        if( !isValidName() )
        {
            status.setMessage(ResMgr.getMessage(CLASS, 15568, "Invalid variable name."), 
                    3);
            return false;
        }
        
        // array
        if( cmbStruct.getSelectedValue() == 2 )
        {
            // Only arrays have their dimensions checked; scalars and aggregates pass once the name
            // is valid.
            int[] dims = arrayConfigPanel.getDimList();
            // Starts at 1, so an empty dimension list gives size 1 and passes.
            int array_size = 1;
            // Each dimension is checked, and the running product is tested before it can overflow
            // an int.
            for(int i = 0; i < dims.length; i++)
            {
                // A negative size marks an unset dimension; zero is accepted and makes the product
                // 0.
                if(dims[i] < 0)
                {
                    status.setMessage(ResMgr.getMessage(CLASS, 62346, "Supply array dimensions"), 
                            3);
                    return false;
                }
                // The product is formed in long arithmetic; example: dims 70000 and 70000 give
                // 4,900,000,000, above Integer.MAX_VALUE, so the form is refused.
                if ((long)array_size * (long)dims[i] > Integer.MAX_VALUE)
                {
                    status.setMessage(ResMgr.getMessage(CLASS, 2835, "Array size is too large ({0}+ elements).", 
                            new Integer(Integer.MAX_VALUE)), 3);
                    return false;
                }
                array_size *= dims[i];
            }
            
            // Large arrays only warn: dims 100 and 60 give 6000, above 5000, so a warning is shown
            // and true is returned.
            if( array_size > 5000 )
            {
                // large arrays are allowed, only a warning is shown
                status.setMessage(ResMgr.getMessage(CLASS, 33180, "Array size is large (5000+ elements)."), 
                        2);
                return true;
            }            
        }
        
        // A valid form clears the status line.
        status.setMessage(" ", 0);
        return true;
    }
    
   /**
    * Call this when any relevant parameters have changed that affect the creation (isConsistent) 
    * of the variable.
    */
   private void checkConsistency()
   {
       // isConsistent also refreshes the status message, so this call updates the text even when
       // the state does not change.
       boolean consistent = isConsistent();
       
       // An event fires only when the state changes, or on the first call when no state has been
       // stored.
       if(currConsistency == null || consistent != currConsistency.booleanValue())
       {
           // Old and new values passed are always opposite, so the property change is never
           // dropped as equal.
           currConsistency = new Boolean (consistent);
           //able to notify its parent when consistency changes
           firePropertyChange("is_consistent", !consistent, consistent);          
       }
   }

    /**
     * Set the mode of the current scalar variable
     */
   private void modeChanged()
   {
       // Keeps the scratch scalar's mode in step with the combo, so getCreatedVariable need not
       // set it for scalars.
       if(currScalar != null)
       {
           try
           {
               // A refused mode is shown as an error and the scratch variable keeps its previous
               // mode.
               currScalar.setMode(cmbMode.getSelectedValue());
           }
           catch(Exception e)
           {
                ExceptionHandler.showSystemError(this, e, 
               		new IString(CLASS, 57874, "Could not set mode"));
           }
       }
       // Re-checked after every mode change, though no check in isConsistent reads the mode.
       checkConsistency();
   }

   /**
    * Test the name for valid characters (not special, see invalidChar)
    * @return true if the name contains none of the invalid characters
    */
   private boolean isValidName()
   {
       // The trimmed text is tested, so surrounding spaces never make a name invalid.
       String text = txtName.getText().trim();
       // One pass per invalid character; the first match ends the test.
       for (int i = 0; i < invalidChar.length; i++)
       {
           if( text.indexOf(invalidChar[i]) >= 0 )
               return false;
       }
       return true;
   }

   /**
    * Gets the array config panel in this editor.
    * @return the ArrayConfigPanel
    */
   public ArrayConfigPanel getArrayConfigPanel() {
       // Callers get the live panel, so changes they make show in the form and reach isConsistent.
       return arrayConfigPanel;
   }
   
   //////////////////////////////////////////////////////////////////////////////////
   // Start Listeners
   //////////////////////////////////////////////////////////////////////////////////

   //handle the change of data structure for the new variable (Scalar, Array or Aggregate)
   //this causes the other things to be enabled and refreshed
   private ItemListener structItemListener = new ItemListener()
   {
       // A combo fires a deselect for the old item and a select for the new one; only the event
       // whose item is the current selection, or any event when nothing is selected, runs the
       // handler, so it runs once per change.
       public void itemStateChanged(ItemEvent e)
       {
           // Identical filter in each combo listener below.
           if(cmbStruct.getSelectedItem() == null || e.getItem().equals(cmbStruct.getSelectedItem()))
               structChanged();
       }
   };
   
   /**
    * Runs modeChanged once per mode change, using the same selection filter as the structure
    * listener.
    */
   private ItemListener modeItemListener = new ItemListener()
   {
       public void itemStateChanged(ItemEvent e)
       {
           if(cmbMode.getSelectedItem() == null || e.getItem().equals(cmbMode.getSelectedItem()))
               modeChanged();
       }
   };
   
   /**
    * Runs typeChanged once per datatype change, rebuilding the scratch scalar and value editor.
    */
   private ItemListener typeItemListener = new ItemListener()
   {
       public void itemStateChanged(ItemEvent e)
       {
           if(cmbType.getSelectedItem() == null || e.getItem().equals(cmbType.getSelectedItem()))
               typeChanged();
       }
   };
   
   /**
    * Runs unitChanged, which does nothing; the unit is read directly when a variable is built or
    * changes are applied.
    */
   private ItemListener unitItemListener = new ItemListener()
   {
       public void itemStateChanged(ItemEvent e)
       {
           if(cmbUnit.getSelectedItem() == null || e.getItem().equals(cmbUnit.getSelectedItem()))
               unitChanged();
       }
   };
   
   /**
    * Selecting the whole name on focus lets typing replace it; setVariableName and
    * setCurrentVariable request focus and so trigger this.
    */
   private FocusListener nameFocusAdapter = new FocusAdapter()
   {
       public void focusGained(FocusEvent e)
       {
           txtName.selectAll();
       }
   };

   /**
    * Same select-all behaviour for the display name field.
    */
   private FocusListener dispNameFocusAdapter = new FocusAdapter()
   {
       public void focusGained(FocusEvent e)
       {
           txtDispName.selectAll();
       }
   };

   //re-check consistency when the array dimension count has changed
   private PropertyChangeListener propChangeListener = new PropertyChangeListener()
   {
       // Registered only for "dimCount", but the name is checked again so other properties are
       // ignored.
       public void propertyChange(PropertyChangeEvent evt)
       {
           // A null event is ignored.
           if(evt == null || !evt.getPropertyName().equals("dimCount"))
               return;
           checkConsistency();
       }
   };
   
   //////////////////////////////////////////////////////////////////////////////////
   // End listeners
   //////////////////////////////////////////////////////////////////////////////////
   
}
