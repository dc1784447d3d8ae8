/*
 * Shows a table where the user edits the approximation's input attributes, limited to integer and
 * real variable types. The table is built once in initialize. update reloads its attributes only
 * when the inherited technique object has been replaced, and refills design parameters and
 * variables from the inherited inputs when a model exists. Any edit in the table sets changesMade,
 * which update clears after syncing.
 */
package com.elranex.common.gui.approximations.panels;

import com.elranex.common.gui.beans.AssocParmTable;
import com.elranex.common.gui.beans.AttributeChangeEvent;
import com.elranex.common.gui.beans.AttributeChangeEventListener;
import com.elranex.sdk.approximation.AbstractApproxPanel;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.EWizardException;
import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.runtime.ApproximationTechnique;
import com.elranex.sdk.validation.ValidationResult;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * InputParametersPanel allows user to set the input parameters of an approximation
 *
 */
public class InputParametersPanel extends AbstractApproxPanel {
	private static final transient Class CLASS =
		InputParametersPanel.class;

	private JLabel description = new JLabel();
    /**
     * Field initializers run before the constructor body, so the one-argument constructor
     * overrides this default before initialize reads it.
     */
    private String titleMessage = 
        ResMgr.getMessage(CLASS, 48478, "Set Input attributes for your approximation");
	private AssocParmTable inputTable;
	private ApproximationTechnique technique = null;
	private Collection attributes = null;

	public InputParametersPanel(String titleMessage) {
		this.titleMessage = titleMessage;
		initialize();
	}
	
	public InputParametersPanel() {
		initialize();
	}
	
	private void initialize() {    
		inputTable = new AssocParmTable();
		inputTable.setViewOptionsPreferenceKey("com.elranex.component.Approximation");
		inputTable.setViewOptionsEnable(true);
		inputTable.setAllowedVariableModes(new int[] { 3, 1 });
		inputTable.setAllowedVariableTypes(new String[] { "com.elranex.datatype.Integer", "com.elranex.datatype.Real" });
		// A failure here is ignored so construction continues.
		try {
			inputTable.showSelectionColumn(false);
		} catch (IException e) {
			// Do nothing
		}
		inputTable.addAttributeChangeEventListener(new AttributeChangeEventListener() {
			// Only the dirty flag is recorded; returning null gives no validation result.
			public ValidationResult attributeValueChanged(AttributeChangeEvent event) {
				changesMade = true;
				return null;
			}
		});
		
		description.setText(titleMessage);
		description.setHorizontalAlignment(SwingConstants.CENTER);
		setLayout(new GridBagLayout());
		add(description, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, new Insets(20, 10, 20, 10), 0, 0));
		add(inputTable, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
	}
	
	/**
	 * Updates panel with current selections in the model 
	 */
	public void update() throws EWizardException {
		try {
			// Compares references, so attributes are reloaded only when a different technique
			// object is set; repeated updates with the same object keep the table's attributes.
			if (technique != approxTechnique) {
				technique = approxTechnique;
				attributes = technique.getInputAttributes();
				inputTable.setAttributes(attributes);
			}

			// The check is on approxModel, but the data comes from inputs. The variable list is
			// built from each input's parameter reference in input order.
			if (approxModel != null) {
				inputTable.setDesignParameters(inputs);
				ArrayList vars = new ArrayList();
				Iterator iter = inputs.iterator();
				while (iter.hasNext()) {
					AssocParm ip = (AssocParm) iter.next();
					vars.add(ip.getParameterRef().getVariable());
				}
				inputTable.setVariableList(vars);
			}
			// Set after syncing so that only later table edits count as changes.
			changesMade = false;

		} catch (IException e) {
			throw new EWizardException(e);
		}
	}
}
