/*
 * Lets the user pick which model variables feed an approximation as inputs and which it produces
 * as outputs, using two side-by-side AssocParm tables. setDtApproximation loads the current
 * selections and the candidate variables into both tables. For subflow approximations it also
 * builds a path-keyed map that the tables' filters use to hide variables whose names clash.
 * update() syncs the panel with the superclass's technique and input/output lists, and drops
 * selections whose type is neither Integer nor Real. Table events flag changes and raise one-time
 * warnings. isNextable gates the wizard on having 1 to 500 inputs and at least one output.
 */
package com.elranex.common.gui.approximations.panels;

import com.elranex.common.gui.beans.AssocParmTable;
import com.elranex.common.gui.beans.AssocParmTableEvent;
import com.elranex.common.gui.beans.AssocParmTableEventListener;
import com.elranex.common.gui.helpers.VariableBeanFilter;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.VariableContainer;
import com.elranex.frameworks.designdriver.utils.DesignDriverUtils;
import com.elranex.sdk.approximation.AbstractApproxPanel;
import com.elranex.sdk.approximation.ApproxPanelStateChangedEvent;
import com.elranex.sdk.approximation.SamplingApproximationTechnique;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.model.AssocList;
import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.model.Attr;
import com.elranex.sdk.model.DtApproximation;
import com.elranex.sdk.model.DtComponentPath;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtUtils;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.runtime.ApproximationTechnique;
import com.elranex.sdk.vars.AggregateVariable;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;
import com.elranex.sdk.vars.VariableUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class InputsOutputsPanel extends AbstractApproxPanel implements AssocParmTableEventListener {

	/** Class name reference for error messages */
	private final static transient Class CLASS = InputsOutputsPanel.class;

	private JLabel description = new JLabel();
	private String titleMessage = ResMgr.getMessage(CLASS, 50841, "Select Inputs and Outputs for your approximation"); //$NON-NLS-1$
	private AssocParmTable inputsTable;
	private AssocParmTable outputsTable;
	/**
	 * The technique last seen by update(); compared with super.approxTechnique by identity to
	 * detect a change.
	 */
	private ApproximationTechnique technique = null;
	/**
	 * Input attributes taken from the technique; applyAttributes copies them onto each input, and
	 * does nothing while this is null.
	 */
	private Collection attributes = null;
	/**
	 * One-shot flags so each warning dialog appears once. Only warningDisplayed is reset, in
	 * update(), when the technique changes.
	 */
	private boolean warningDisplayed = false;
	private boolean warningInputsDisplayed = false;
	private boolean warningArraysDisplayed = false;
	
	/**
	 * Upper bound on selected inputs: 501 inputs disables Next and triggers the too-many-inputs
	 * dialog, while 500 passes.
	 */
	private static final int MAX_NUM_INPUTS = 500; 
	
	/**
	 * Maps a variable's path string to the variable, for subflow approximations only. While it is
	 * empty the table filters impose no name restriction.
	 */
	protected HashMap uniqueNameVariableList;
	
	/**
	 * Adds a name rule on top of the base mode/type filter: once the unique-name map has entries,
	 * only variables held as its values are shown.
	 */
	private class myVariableBeanFilter extends VariableBeanFilter {
		 public boolean isDisplayable(VariableReference vr, VariableContainer vcontainer, DtComponentPath container) {
			 if (! super.isDisplayable(vr, vcontainer, container)) {
				 return false;
			 }
			 // Membership is checked against the map's values, so a variable whose path was
			 // replaced by another with the same path is hidden.
			 if (uniqueNameVariableList.size() > 0 && !uniqueNameVariableList.values().contains(vr.getVariable()))
				 return false;
			return true;
		 }
	 }
		
	public InputsOutputsPanel() {
		// New input AssocParms get the technique's input attributes attached as they are created.
		// Right-click menus are disabled on both tables by returning null.
		inputsTable = new AssocParmTable(true) {
			public AssocParm createAssocParm(VariableReference paramRef) throws IException {
				AssocParm ap = DtModelManager.createAssocParm(paramRef);
				applyAttributes(ap);
				return ap;
			}
			public JPopupMenu getRightClickMenu(int selectedRow, int whichColumn) {
				return null;
			}
		};
		// Each table gets its own filter instance, but both read the same uniqueNameVariableList
		// field when deciding visibility.
		VariableBeanFilter filter = new myVariableBeanFilter();
		inputsTable.setVariableFilter(filter);
		// Inputs accept modes 1 and 3 and outputs accept mode 2; both tables allow only Integer
		// and Real variables, and neither shows aggregates with no displayable members.
		filter.setAllowedModes(new int[] {1, 3});
		filter.setAllowedTypes(new String[] {"com.elranex.datatype.Integer","com.elranex.datatype.Real"});//$NON-NLS-1$
		filter.setShowEmptyAggregates(false);
		inputsTable.getNameColumn().setHeaderValue(ResMgr.getMessage(CLASS, 80667, "Inputs"));
		inputsTable.addAssocParmTableEventListener(this);
		// Any failure to hide the attributes column is swallowed, so construction carries on with
		// the default column set.
		try {
			inputsTable.setShowAttributes(false);
		} catch (Exception e) {
		}

		outputsTable = new AssocParmTable(true) {
			public JPopupMenu getRightClickMenu(int selectedRow, int whichColumn) {
				return null;
			}
		};
		filter = new myVariableBeanFilter();
		outputsTable.setVariableFilter(filter);
		filter.setAllowedModes(new int[] {2});
		filter.setAllowedTypes(new String[] {"com.elranex.datatype.Integer","com.elranex.datatype.Real"});//$NON-NLS-1$
		filter.setShowEmptyAggregates(false);
		outputsTable.getNameColumn().setHeaderValue(ResMgr.getMessage(CLASS, 49969, "Outputs"));
		outputsTable.addAssocParmTableEventListener(this);

		description.setText(titleMessage);
		description.setHorizontalAlignment(SwingConstants.CENTER);
		this.setLayout(new GridBagLayout());
		// Grid layout: the description spans both columns in row 0, and the inputs and outputs
		// tables share row 1 with equal weights, so they split the width evenly.
		this.add(description, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 20, 10), 0, 0));
		this.add(inputsTable, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
		this.add(outputsTable, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
	}

	/**
	 * Adds a clone of every stored attribute, so each AssocParm owns its own copies. A clone
	 * failure is wrapped in an IException and stops the remaining attributes.
	 */
	private void applyAttributes(AssocParm ap) throws IException {
		if (attributes == null) {
			return;
		}
		Iterator ait = attributes.iterator();
		while (ait.hasNext()) {
			try {
				Attr attribute = (Attr)((Attr) ait.next()).clone();
				ap.addAttr(attribute);
			} catch (Exception e) {
				throw new IException(e, new IString(CLASS, 80880, "Could not clone attribute"));
			}
		}
	}

	/**
	 * Reacts to edits in either table; every event reason except 1 counts as a change, and reason
	 * 2 additionally runs the resizable-array check.
	 */
	public void assocParmTableEvent(AssocParmTableEvent ape) throws IException {
		if (ape.getReason() != 1) {
			// The state-change event is fired first, before any modal dialog, so listeners learn
			// of the change even while a warning is open.
			fireApproxPanelStateChangedEvent(new ApproxPanelStateChangedEvent(this));

			// The sampling-data and data-file warnings share one flag: whichever apply are shown
			// together, after which neither appears again until update() sees a new technique.
			if (! warningDisplayed) {
				if (technique.hasSamplingData()) {
					// show warning that sampling data will be deleted
					JOptionPane.showMessageDialog(this,
							ResMgr.getMessage(CLASS, 56718, "Your approximation contains previously executed sampling data points. \nThese sampling points cannot be re-used and will be deleted due to the changes \nin the parameter selections."),//$NON-NLS-1$
							ResMgr.getMessage(CLASS, 33483, "Warning: Sampling Data Will Be Deleted"),//$NON-NLS-1$
							JOptionPane.WARNING_MESSAGE);
				}

				// Sampling type 3 is reset to 0 and its data file name is cleared, so the saved
				// file is no longer used after a selection change.
				if ((technique instanceof SamplingApproximationTechnique) && 
						((SamplingApproximationTechnique)technique).getSamplingType() == 3) {
					// show a warning about invalidating data file and turn off the use of this file
					String datafileName = ((SamplingApproximationTechnique)technique).getDatafileName();
					JOptionPane.showMessageDialog(this,
							ResMgr.getMessage(CLASS, 7721, "Your approximation was configured to use previously saved coefficients \ndata file \"{0}\". \n\nChanging parameter selections invalidates the selection of previously saved coefficients data file.", datafileName),//$NON-NLS-1$
							ResMgr.getMessage(CLASS, 56488, "Warning: Coefficients Data File Disabled"),//$NON-NLS-1$
							JOptionPane.WARNING_MESSAGE);
					((SamplingApproximationTechnique)approxTechnique).setSamplingType(0);
					((SamplingApproximationTechnique)approxTechnique).setDatafileName("");//$NON-NLS-1$
				}

				warningDisplayed = true;
			}
			
			// Checked on every change event, but shown once per panel because
			// warningInputsDisplayed is never cleared.
			if ( (super.inputs.size() > MAX_NUM_INPUTS) && (! warningInputsDisplayed) ) {
				// show an error about exceeding maximum allowed number of inputs
				JOptionPane.showMessageDialog(this, 
						ResMgr.getMessage(CLASS, 67089, "Too many inputs selected ({0}). Maximum allowed\nnumber of inputs: {1}", new Object[]{new Integer(super.inputs.size()), new Integer(MAX_NUM_INPUTS)}),//$NON-NLS-1$
						ResMgr.getMessage(CLASS, 73687, "Warning: Too Many Inputs Selected"),//$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
				warningInputsDisplayed = true;
			}
			
			// Marks the panel dirty for the superclass.
			super.changesMade = true;
		}
		if (ape.getReason() == 2) {
			if (ape.getAssocParm() != null && !warningArraysDisplayed) {
				// Structure 2 is treated as an array, since the variable is cast to ArrayVariable.
				// The warning appears only for sizeable arrays, and only once.
				if (ape.getAssocParm().getParameterRef().getStructure() == 2) {
					ArrayVariable arr = (ArrayVariable)ape.getAssocParm().getParameterRef().getVariable();
					if (arr.isSizeable()) {
						// show a warning on resizing arrays
						JOptionPane.showMessageDialog(this, 
								ResMgr.getMessage(CLASS, 12818, "You selected an array with resizable dimensions as approximation input or output. \n\nApproximations cannot handle arrays that resize during initialization. \nYou must ensure that all selected resizable arrays do not change dimensions during \ninitialization: execution will result in errors or initialization results will be invalid."),//$NON-NLS-1$
								ResMgr.getMessage(CLASS, 85222, "Warning: Resizable Array Selected"),//$NON-NLS-1$
								JOptionPane.WARNING_MESSAGE);
						warningArraysDisplayed = true;
					}
				}
			}
		}
	}

	/**
	 * Fills both tables from the given lists, then builds the candidate variable list. Nothing
	 * past the superclass call runs when dtParent is null.
	 */
	public void setDtApproximation(DtApproximation dtParent, AssocList inputs, AssocList outputs) throws EWizardException {
		super.setDtApproximation(dtParent, inputs, outputs);
		if (dtParent != null) {
			try {
				// put input/outputs into the panel
				inputsTable.setDesignParameters(inputs);
				outputsTable.setDesignParameters(outputs);
				
				// The map is rebuilt from scratch on each call. Outside subflow approximations it
				// stays empty, so the filters show every mode- and type-valid variable.
				uniqueNameVariableList = new HashMap();
				ArrayList vls = new ArrayList(this.component.getParameterList());
				// The component's own parameters come first in vls and subflow parameters are
				// appended, so component variables claim each path before subflow ones.
				if (dtParent.isSubflowApproximation()) {
					Collection subflowVars = DtUtils.getSubflowParameters(
							this.component, null, null, false, null, false);
					vls.addAll(subflowVars);
					
					// now look to see if there are duplicate names in the select variables
					// duplicate names in different scopes are ok as long as they are in different
					// subflows and not in the component scope of the current subflow.
					// The first loop goes through the component variables and subflow variables adding them to
					// the list
					try {
					for (Iterator i = vls.iterator(); i.hasNext(); ) {
						DtVariable var = (DtVariable)i.next();
						String paramName = VariableUtil.getVariablePathAsString((Variable)var);
						// A first-seen path is stored together with the paths of all its aggregate
						// members.
						if (! uniqueNameVariableList.containsKey(paramName)) {
							addParameterAndChildrenToList(uniqueNameVariableList, var);
						} else {
							// to get to this point, we must have found a second variable with an identical
							// name in a different scope.  This is ok, we just have to make sure that one of the variables
							// is in the component itself, and the other is in a subflow
							DtVariable origVar = (DtVariable)uniqueNameVariableList.get(paramName);
							// When the stored variable's grandparent component is the new
							// variable's parent, the stored entry is replaced by the new variable
							// and its members; otherwise the first one is kept.
							if (origVar.getParentComponent().getParentComponent() == var.getParentComponent()) {
								// the original var must be a subflow variable, we need to remove it from the list
								// and replace it with the component variable
								uniqueNameVariableList.remove(paramName);
								addParameterAndChildrenToList(uniqueNameVariableList, var);
							}
						}
					}
					} catch (Throwable t) {
						// Errors while building the name map are shown to the user instead of
						// being thrown, and the table variable lists are still filled below.
						ExceptionHandler.showSystemError(this, t,
								new IString(CLASS, 66407,"Error setting parameters in Design Parameter Table"));
					}
				}
				// Both tables get the same list. Design-driver result parameters and "Mapped
				// Attributes and Options" entries (tag matched case-insensitively, name exactly)
				// are left out.
				ArrayList filteredList = new ArrayList();
				for (Iterator i = vls.iterator(); i.hasNext();) {
					DtVariable aVar = (DtVariable)i.next();
					if (DesignDriverUtils.isDriverResultParameter(aVar)) {
						continue;
					}
					if ("Mapped Attributes and Options".equalsIgnoreCase(aVar.getTag()) ||
							aVar.getName().equals("Mapped Attributes and Options")) {
						continue;
					}
					filteredList.add(aVar);
				}
				inputsTable.setVariableList(filteredList);
				outputsTable.setVariableList(filteredList);
			} catch (IException e) {
				throw new EWizardException(e, new IString(CLASS, 12522, "Could not configure input/output tables"));
			}
		}
	}

	/**
	 * Recursively stores the variable and every nested aggregate member under their path strings.
	 * Later puts overwrite earlier entries that have the same path.
	 */
	private void addParameterAndChildrenToList(HashMap uniqueNameVariableList2, Variable var) throws VariableException {
		uniqueNameVariableList2.put(VariableUtil.getVariablePathAsString(var), var);
		if (var instanceof AggregateVariable) {
			Iterator i = ((AggregateVariable)var).getMemberList().iterator();
			while (i.hasNext()) {
				addParameterAndChildrenToList(uniqueNameVariableList2, (Variable)i.next());
			}
		}
		
	}

	/**
	 * Next is allowed only with 1 to MAX_NUM_INPUTS inputs and at least one output; for example, 0
	 * inputs, 501 inputs, or no outputs all return false.
	 */
	public boolean isNextable() throws EWizardException {
		try {
			if (super.inputs == null || super.inputs.size() == 0 || super.inputs.size() > MAX_NUM_INPUTS) {
				return false;
			}
			if (super.outputs == null || super.outputs.size() == 0) {
				return false;
			}
		} catch (IException e) {
			throw new EWizardException(e,
					new IString(CLASS, 56152, "Error while checking assoc lists lengths"));//$NON-NLS-1$
		}
		return true;
	}

	/**
	 * When the technique changes, its input attributes are fetched and applied to the existing
	 * inputs, and the sampling warning is re-armed. It then checks the input limit, may
	 * auto-select, and prunes unsupported types before refreshing both tables.
	 */
	public void update() throws EWizardException {
		try {
			// the approximation technique may have changed
			if (technique != super.approxTechnique) {
				technique = super.approxTechnique;
				attributes = technique.getInputAttributes();

				// apply attributes to inputs
				if (super.inputs != null && super.inputs.size() != 0) {
					Iterator ait = super.inputs.iterator();
					while (ait.hasNext()) {
						AssocParm ap = (AssocParm)ait.next();
						applyAttributes(ap);
					}
				}
				// enable warning window again
				warningDisplayed = false;
			}
			
			// Unlike the event path, this check ignores warningInputsDisplayed, so it shows the
			// error on every update() while the count stays over 500.
			if ( (super.inputs != null) && (super.inputs.size() > MAX_NUM_INPUTS) ) {
				// show an error about exceeding maximum allowed number of inputs
				final int nInp = super.inputs.size();
				
				// the dialog is shown later via SwingUtilities.invokeLater()
				SwingUtilities.invokeLater(new Runnable() {
					// The dialog is posted with invokeLater, so it opens after the current event
					// work finishes; nInp fixes the count at scheduling time.
					public void run() {
						JOptionPane.showMessageDialog(InputsOutputsPanel.this, 
								ResMgr.getMessage(CLASS, 67089, "Too many inputs selected ({0}). Maximum allowed\nnumber of inputs: {1}", new Object[]{new Integer(nInp), new Integer(MAX_NUM_INPUTS)}),//$NON-NLS-1$
								ResMgr.getMessage(CLASS, 73687, "Warning: Too Many Inputs Selected"),//$NON-NLS-1$
								JOptionPane.ERROR_MESSAGE);}
				});
				
				warningInputsDisplayed = true;
			}

			// select all inputs and outputs if neither are selected
			if ((inputs.size() == 0) && (outputs.size() == 0)) {
				// Auto-selects everything only when nothing is selected and both tables have at
				// most 20 candidates; for example, 20 inputs and 3 outputs select all, but 21
				// inputs select none.
				VariableReference[] i_refs = inputsTable.getFullVariableReferenceList();
				VariableReference[] o_refs = outputsTable.getFullVariableReferenceList();

				if ((i_refs != null) && (o_refs != null)) {
					// no auto-selection when there are more than 20 inputs or 20 outputs
					if ((i_refs.length > 20) || (o_refs.length > 20)) {
						;
					} else {
						inputsTable.selectAll(true);
						outputsTable.selectAll(true);
					}
				}
			}

			// refresh the tables
			ArrayList selectNames = new ArrayList();
			// Inputs with types other than Real or Integer get a dialog each and are collected,
			// then removed after the loop, so the list is not changed while being iterated.
			Iterator inputIt = inputs.iterator();
			ArrayList notSupportedInputs = new ArrayList();
			while (inputIt.hasNext()) {
				AssocParm assocParam = (AssocParm)inputIt.next();
				String type = assocParam.getParameterRef().getVariable().getType();
				if (type.equals("com.elranex.datatype.Real") || type.equals("com.elranex.datatype.Integer")) {//$NON-NLS-1$
					selectNames.add(assocParam.getParameterRef().getFullPathName());
				} else {
					JOptionPane.showMessageDialog(this,
							ResMgr.getMessage(CLASS, 29479, "Invalid data type for input parameter \"{0}\".\nParameter will be removed from approximation.", assocParam.getParameterRef().getName()),//$NON-NLS-1$
							ResMgr.getMessage(CLASS, 16482, "Invalid Data Type"),//$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					notSupportedInputs.add(assocParam);
				}
			}
			Iterator notsf = notSupportedInputs.iterator();
			while (notsf.hasNext()) {
				super.inputs.removeAssocParm((AssocParm) notsf.next());
			}
			inputsTable.showNames(selectNames);

			// now for outputs
			ArrayList outputNames = new ArrayList();
			// The same collection list is reused for outputs after clearing it.
			notSupportedInputs.clear();
			Iterator outputIt = outputs.iterator();
			while (outputIt.hasNext()) {
				AssocParm assocParam = (AssocParm)outputIt.next();
				String type = assocParam.getParameterRef().getVariable().getType();
				if (type.equals("com.elranex.datatype.Real") || type.equals("com.elranex.datatype.Integer")) {//$NON-NLS-1$
					outputNames.add(assocParam.getParameterRef().getFullPathName());
				} else {
					JOptionPane.showMessageDialog(this,
							ResMgr.getMessage(CLASS, 52420, "Invalid data type for output parameter \"{0}\".\nParameter will be removed from approximation.", assocParam.getParameterRef().getName()),//$NON-NLS-1$
							ResMgr.getMessage(CLASS, 16482, "Invalid Data Type"),//$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					notSupportedInputs.add(assocParam);
				}
			}
			notsf = notSupportedInputs.iterator();
			while (notsf.hasNext()) {
				super.outputs.removeAssocParm((AssocParm) notsf.next());
			}
			outputsTable.showNames(outputNames);
			
		} catch (IException e) {
			throw new EWizardException(e,
					new IString(CLASS, 35433, "Could not get input attributes from technique"));//$NON-NLS-1$
		}
	}

	/* (non-Javadoc)
	 * @see com.elranex.sdk.approximation.AbstractApproxPanel#applyChanges()
	 */
	public boolean applyChanges() throws EWizardException {
		// The sampling technique rebuilds its input/output lists before the superclass applies the
		// changes.
		if (approxTechnique instanceof SamplingApproximationTechnique) {
			((SamplingApproximationTechnique)approxTechnique).updateInputOutputLists();
		}

		boolean retval = super.applyChanges();

		return retval;
	}

}
