/*
 * Shows one model variable in a Swing panel: its name, mode and datatype, plus a value editor for
 * that datatype that is swapped in through a CardLayout. setVariable copies a variable into the
 * widgets while ignoreChangeEvents is raised, so the listeners do not write those values back.
 * Afterwards, user edits to the name field, the mode combo and the type combo are pushed to the
 * variable through setVariableName, setVariableMode and setVariableType. Value editors come from
 * the datatype's metamodel, are cached per metamodel in editorHash, and are added as cards named
 * after the type name. File-typed variables narrow the allowed types and modes, and the bean
 * remembers whether the previous variable was a File so it can lift those limits again.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.Util;
import com.elranex.common.gui.ELabel;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.ETextField;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.ValueEditor;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.model.DtArrayVariable;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Value;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.version.Version;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Row 0 of the grid holds the structure icon, the name field, the index label and the mode combo;
 * row 1 holds pnlBottom, which carries the type label, type combo, value label and the value card
 * panel.
 */
public class VariableEditBean extends EPanel {
	private transient final static Class CLASS = VariableEditBean.class;
	/**
	 * Loaded once per class; setVariable picks one of these four icons for lblStruct from the
	 * variable's structure and type.
	 */
	private static   Icon STRUCTURE_SCALAR_ICON = IconMgr.getIcon(CLASS, "images/tempSca.gif");
	private static   Icon STRUCTURE_ARRAY_ICON = IconMgr.getIcon(CLASS, "images/tempArr.gif");
	private static   Icon STRUCTURE_AGGREGATE_ICON = IconMgr.getIcon(CLASS, "images/tempAgg.gif");
	private static   Icon FILE_ICON = IconMgr.getIcon(CLASS, "sdk/resources/file.gif");
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private ELabel lblType = new ELabel();
	private ELabel lblValue = new ELabel();
	private CardLayout cardLayout = new CardLayout();
	private ELabel lblMode = new ELabel();
	private ELabel lblUnit = new ELabel();
	private ELabel lblLimit = new ELabel();
	private ETextField txtName = new ETextField();
	private ELabel defaultValueEditor = new ELabel();
	private VariableModeBean cmbMode = new VariableModeBean(1);
	private ETextField txtUnits = new ETextField();
	private ETextField txtLimits = new ETextField();
	private EPanel valuePanel = new EPanel();
	private ELabel disabledValueEditor = new ELabel();
	private Border border1;
	private TitledBorder titledBorder1;
	private VariableTypeBean cmbType = new VariableTypeBean();
	/**
	 * Maps a MetaModel to the ValueEditor built for it; entries are never removed, so one editor
	 * instance is reused every time the same datatype is shown.
	 */
	private Hashtable editorHash = new Hashtable();
	/**
	 * The variable being shown; null means the panel is in its empty, disabled state, and every
	 * listener checks for null before writing.
	 */
	private DtVariable variable = null;
	private JLabel lblIndex = new JLabel();
	private JLabel lblStruct = new JLabel();
	private JPanel pnlBottom = new JPanel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    
    /**
     * True only for the duration of setVariable, and reset in its finally block; the name, mode
     * and type listeners and typeChanged test it so that filling the widgets does not write back
     * to the variable.
     */
    private boolean ignoreChangeEvents = false;
    /**
     * Index path of the array element being shown; null, or a last entry of -1, means the whole
     * array is shown rather than one element.
     */
    private int[]   indexes = null;
    
    /**
     * Type name lists handed to cmbType: the File-only list while a File variable is shown, and
     * every other datatype name otherwise.
     */
    private List typeListFileOnly;
    private List typeListNonFile;
    		
	/**
	 * Any exception from jbInit is printed and not rethrown, so the constructor can return a panel
	 * that is only partly built.
	 */
	public VariableEditBean() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Lays out the widgets, wires the listeners, puts the panel into its empty state, and then
	 * builds the non-File type list from the metamodel registry.
	 */
	private void jbInit() throws Exception {
		valuePanel.setLayout(cardLayout);
		border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
		titledBorder1 = new TitledBorder(border1, ResMgr.getMessage(CLASS, 97816, "Details"));  //$NON-NLS-1$

		setLayout(gridBagLayout1);
		lblType.setHorizontalAlignment(SwingConstants.CENTER);
		lblType.setText(ResMgr.getMessage(CLASS, 81897, "Type"));  //$NON-NLS-1$
		lblValue.setHorizontalAlignment(SwingConstants.CENTER);
		lblValue.setText(ResMgr.getMessage(CLASS, 52233, "Value"));  //$NON-NLS-1$

		lblMode.setHorizontalAlignment(SwingConstants.CENTER);
		lblMode.setText(ResMgr.getMessage(CLASS, 41641, "Mode"));  //$NON-NLS-1$
		lblUnit.setHorizontalAlignment(SwingConstants.CENTER);
		lblUnit.setText(ResMgr.getMessage(CLASS, 31276, "Units"));  //$NON-NLS-1$
		lblLimit.setHorizontalAlignment(SwingConstants.CENTER);
		lblLimit.setText(ResMgr.getMessage(CLASS, 56182, "Limits"));  //$NON-NLS-1$

		defaultValueEditor.setText(ResMgr.getMessage(CLASS, 62282, "No editor for value type."));  //$NON-NLS-1$
		pnlBottom.setLayout(gridBagLayout2);
		this.add(lblStruct,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 2), 0, 0));
		this.add(txtName,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 2), 0, 0));
		this.add(lblIndex,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 2), 0, 0));
		this.add(cmbMode,
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
						new Insets(5, 5, 0, 5), 0, 0));
		// pnlBottom spans all four columns of row 0 so the second row lines up under the whole
		// first row.
		this.add(pnlBottom, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlBottom.add(lblType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 0, 2), 0, 0));
		pnlBottom.add(cmbType, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 0, 0, 2), 0, 0));
		pnlBottom.add(lblValue, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 8, 0, 2), 0, 0));
		// valuePanel is the only component in pnlBottom with a horizontal weight, so it takes any
		// extra width.
		pnlBottom.add(valuePanel, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 5), 0, 0));

		cmbMode.setPreferredSize(new Dimension(70, 24));
		cmbMode.setMinimumSize(new Dimension(70, 24));
		cmbType.setPreferredSize(new Dimension(cmbType.getPreferredSize().width, 24));
		// This listener and the one added further down both react to a type selection; typeChanged
		// does its own ignoreChangeEvents check, so neither one writes while setVariable is
		// running.
		cmbType.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// Combo boxes also fire DESELECTED for the item being replaced; only the
						// newly selected item is acted on.
						if (e.getStateChange() == e.SELECTED) {
							typeChanged();
						}
					}
				}
			);
        txtName.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // when they tab into the name field, select it so they can type over it.
                txtName.selectAll();
            }
            // Losing focus is the point where a name edit is committed; the Enter key relies on
            // this by transferring focus.
            public void focusLost(FocusEvent e) {
                // when they tab out of the name field, update the variable
                if (!ignoreChangeEvents) {
                    try {
                        if (variable != null) {
                            setVariableName(variable, txtName.getText());
                        }
                    }
                    catch (Exception ex) {
                        handleException(ex, ResMgr.getMessage(CLASS, 88361, "Unexpected error setting the variable mode."));  //$NON-NLS-1$
                    }
                }
            }
        });
        txtName.addKeyListener(new KeyAdapter() {
        	 // Enter commits indirectly: transferFocus causes focusLost, which calls
        	 // setVariableName; Escape restores the name stored in the variable without writing
        	 // anything.
        	 public void keyPressed(KeyEvent e) {
        	 	int i = e.getKeyCode();
        	 	
        	 	if (i==e.VK_ENTER) {
        			// when they hit enter, transfer focus and commit edit to variable
        			txtName.transferFocus();
        		} else if (i==e.VK_ESCAPE) {
        	 		// when they hit escape, revert back to original name
        	 		cancelNameEdit();
        	 	}
        	 
        	 }
        });
    // Writes the selected mode straight to the variable; errors go to handleException rather than
    // out of the event thread.
    cmbMode.addItemListener(
      new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
              if (!ignoreChangeEvents && (e.getStateChange() == e.SELECTED)) {
                  try {
                      if (variable != null) {
                          setVariableMode(variable, cmbMode.getSelectedValue());
                      }
                  }
                  catch (Exception ex) {
                      handleException(ex, ResMgr.getMessage(CLASS, 88361, "Unexpected error setting the variable mode."));  //$NON-NLS-1$
                  }
              }
          }
      }
    );
		// Writes the selected metamodel's name as the variable's new type, while the earlier
		// listener swaps the value editor through typeChanged.
		cmbType.addItemListener(
			new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (!ignoreChangeEvents && (e.getStateChange() == e.SELECTED)) {
						try {
							if (variable != null) {
								setVariableType(variable, cmbType.getSelectedValue().getName());
							}
						}
						catch (Exception ex) {
							handleException(ex, ResMgr.getMessage(CLASS, 33191, "Unexpected error setting the variable type."));  //$NON-NLS-1$
						}
					}
				}
			}
			);
		// The "disabled" card is the first one added, so it is what valuePanel shows until another
		// card is chosen, and it is the card shown for aggregates, whole arrays and the empty
		// state.
		disabledValueEditor.setText(ResMgr.getMessage(CLASS, 70204, ""));  //$NON-NLS-1$
		valuePanel.add("disabled", disabledValueEditor);

		// this.variable is still null here, so lastWasFileType stays false and typeListNonFile,
		// which is not built yet, is never read during this call.
		this.setVariable(null, null, false);

		// build a list of allowed datatypes.
		// "File" datatype is special: a File variable may only switch among the File type
		// and a restricted set of modes; all other datatypes allow every mode.
		typeListFileOnly = Arrays.asList(new String[]{"com.elranex.datatype.File"});        //$NON-NLS-1$
		typeListNonFile = new ArrayList();
		try {
			// Every registered datatype except File goes into typeListNonFile; for example,
			// registered types Integer, File and String give a list holding Integer and String.
			List temp = MetaModelManager.instance().getDatatypeList();
			for (Iterator typeIter = temp.iterator(); typeIter.hasNext();) {
				MetaModel model = (MetaModel) typeIter.next();
				String curType = model.getName();
				if (!curType.equals("com.elranex.datatype.File")) {        //$NON-NLS-1$
					typeListNonFile.add(curType);
				}
			}
			cmbType.setAllowedTypes(typeListNonFile);
		} catch (Exception e) {
			// If the metamodel registry cannot be read, cmbType is given null instead of a list.
			cmbType.setAllowedTypes(null);
		}
	}

	/**
	 * Restores the field from the variable's stored name and reselects it so the user can type
	 * again; with no variable loaded, the resulting exception is caught and passed to
	 * handleException.
	 */
	private void cancelNameEdit()  {
		try {
			txtName.setText(variable.getName());
			txtName.selectAll();
		}
		catch (Exception aEx) {
			handleException(aEx,
				ResMgr.getMessage(CLASS, 35493, "Unexpected exception resetting variable name on edit cancelation.")); //$NON-NLS-1$
		}
		return;

	}

	/**
	 * Acts only on scalar variables: it writes the new type name to the variable, then shows that
	 * type's editor card if an editor component can be built for the current value.
	 */
	private void typeChanged() {
		if (variable instanceof ScalarVariable && !ignoreChangeEvents) {
			try {
				MetaModel type = cmbType.getSelectedValue();
				if (type != null) {
					variable.setType(type.getName());

					// If no component comes back, the card that was already showing stays visible.
					if (getEditorForType(type, ((ScalarVariable) variable).getValueObj(), variable, false) != null) {
						setValueEditor(type);
					}
				}
			} catch (Exception e) {
				SysLog.log(3, e);
			}
		}
	}

	/**
	 * First looks in editorHash, and on a miss asks the metamodel for a ValueEditor instance and
	 * caches it. It then sets the view-only flag and asks the editor for a component bound to the
	 * given value and variable. Any exception is logged and null is returned.
	 */
	private JComponent getEditorForType(MetaModel type, Value aValue, Variable variable, boolean viewOnly) {

		// Before getting an editor class, lookup into hashtable to see if editor already exists
		ValueEditor editor = (ValueEditor) editorHash.get(type);
		JComponent customComp = null;
		boolean addToHash = false;

		try {
			if (editor == null) {
				editor = (ValueEditor) type.getEditorClassInstance(ValueEditor.class);
				if (editor != null) {
					editorHash.put(type, editor);
					addToHash = true;
				}
			}

			if (editor != null) {

				editor.setViewOnly(viewOnly);
				customComp = editor.getEditorUI(aValue, variable);
			}
			// A card is added only on the call that first created the editor, so each type name is
			// registered once in valuePanel; later calls reuse the same editor and do not add the
			// component again.
			if (addToHash == true && customComp != null) {
				valuePanel.add(type.getName(), customComp);
			}

		} catch (Exception e) {
			SysLog.log(3, e, new IString(CLASS,92734, "Error retreiving editor for datatype in NewVariableBean.getEditorForType()."));      //$NON-NLS-1$
		}

		return customComp;
	}
	
	
	/**
	 * Picks the card whose name is the type name, as registered by getEditorForType; CardLayout
	 * leaves the current card showing if no card has that name.
	 */
	private void setValueEditor(MetaModel type) {
		try {
			cardLayout.show(valuePanel, type.getName());
		} catch (Exception e) {
			SysLog.log(3, e, new IString(CLASS,22665, "Error showing editor for datatype in NewVariableBean.getEditorForType()."));      //$NON-NLS-1$
		}
	}
	public DtVariable getVariable() {
		return variable;
	}
	/**
	 * Copies the variable into the widgets. allowEdit matters only when a whole array is shown,
	 * and indexes selects an array element. ignoreChangeEvents is held for the whole call, so none
	 * of the widget changes are written back to the variable.
	 */
	public void setVariable(DtVariable variable, int[] indexes, boolean allowEdit) throws DtModelException, VariableException {
	    try {
	        this.ignoreChangeEvents = true;
	        // keep track of whether the last variable was file-or-not, so that (1)
	        // if this is also a file datatype, then we're still OK and don't have
	        // to setup the allowed mode list, all that again, (2) if switching from
	        // file->non-file, we need to clean up from there.

	        boolean lastWasFileType = false;
	        // Remembers whether the outgoing variable was a File, because the File limits on modes
	        // and types must be lifted when the next variable is not a File.
	        if (this.variable != null) {
	        	if (this.variable.getType().equals("com.elranex.datatype.File")) {
	        		lastWasFileType = true;
	        	}
	        }

	        this.variable = variable;
	        this.indexes = indexes;
	        // A null variable clears and disables every field and shows the blank card.
	        if (variable == null) {
	            // have no variable (which is normal when the model has no vars
	            // so intialize the UI to be "empty".
	            lblStruct.setEnabled(false);
	            lblStruct.setIcon(VariableEditBean.STRUCTURE_SCALAR_ICON);
	            txtName.setEnabled(false);
	            txtName.setText("");                                                //$NON-NLS-1$
	            lblIndex.setVisible(false);
	            lblMode.setEnabled(false);
	            lblType.setEnabled(false);
	            lblValue.setEnabled(false);
	            cmbMode.setEnabled(false);
	            cmbType.setEnabled(false);
	            // Index -1 clears the selection, leaving both combos empty.
	            cmbMode.setSelectedIndex(-1);
	            if (lastWasFileType) {
	            	// the previous variable was a File; reset to the defaults
	            	cmbMode.setAllowedModes(null);
	                cmbType.setAllowedTypes(typeListNonFile);
	            }

	            cmbType.setSelectedIndex(-1);
	            cardLayout.show(valuePanel, "disabled");                      //$NON-NLS-1$

	        }
	        else {
	            lblStruct.setEnabled(true);
	            txtName.setEnabled(true);
	            txtName.setText(this.variable.getName());
	            int struct = this.variable.getStructure();
	            String varType = this.variable.getType();
	            boolean isEditable = true;
	            boolean isReference = false;
	            Object parentComp = null;
	            Object tmpComp = null;

	            if (this.variable instanceof DtVariable) {
	                // Without a model manager the variable is treated as not editable and not a
	                // reference, which locks the name, mode and type.
	                DtModelManager mgr = this.variable.getModelManager();
	                if (mgr != null) {
	                    isEditable = mgr.isEditable();
	                    isReference = this.variable.getParentComponent().isReference();
	                }
	                else {
	                    isEditable = false;
	                    isReference = false;
	                }
	            }

	            // allowNameEdit also decides whether the mode and type combos can be used in the
	            // branches below.
	            boolean allowNameEdit = isEditable && !isReference;
	            txtName.setEditable(allowNameEdit);
	            // Changing from non-File to File applies the limits, and changing from File to
	            // non-File lifts them; going from File to File changes nothing, since the limits
	            // are already in place.
	            if (varType.equals("com.elranex.datatype.File") && !lastWasFileType) {
	            	cmbMode.setAllowedModes(new int[]{1, 2});
	            	cmbType.setAllowedTypes(typeListFileOnly);
	            }
	            else if (lastWasFileType && !varType.equals("com.elranex.datatype.File")) {
	            	// we used to be the file datatype but not any more
	            	cmbMode.setAllowedModes(null);
	                cmbType.setAllowedTypes(typeListNonFile);
	            }

            // Any exception from getParentVariable is treated as the variable not being in a
            // group.
            boolean inGroup = false;
            try {
              inGroup = (this.variable.getParentVariable() != null);
            }
            catch (Exception e) {}
            // structure: 1 = scalar, 2 = array, 3 = aggregate
            switch (struct) {
              // Aggregates have no type or value of their own, so only the icon and the mode are
              // shown, and mode editing is blocked for aggregates inside a group.
              case 3:
                lblStruct.setIcon(VariableEditBean.STRUCTURE_AGGREGATE_ICON);
                lblIndex.setVisible(false);
                lblMode.setEnabled(!inGroup);
                // don't allow change of mode for aggregate variables in a group for now
                cmbMode.setEnabled(allowNameEdit && !inGroup);
                cmbMode.setSelectedAppData( new Integer(this.variable.getMode()));
                lblType.setEnabled(false);
                cmbType.setEnabled(false);
                cmbType.setSelectedIndex(-1);
                lblValue.setEnabled(false);
                cardLayout.show(valuePanel, "disabled");                      //$NON-NLS-1$
                break;
              case 2:
                lblStruct.setIcon(VariableEditBean.STRUCTURE_ARRAY_ICON);
                // Element view happens only when the last index is set: indexes {1,2} shows that
                // element with its index text and every control locked, while null or {1,-1} takes
                // the whole-array branch.
                if (indexes != null && indexes[indexes.length - 1] != -1) {
                  // show as index - disabled edit
                  lblIndex.setVisible(true);
                  lblIndex.setText(Util.intArrayToString(indexes));
                  lblMode.setEnabled(false);
                  cmbMode.setEnabled(false);
                  cmbMode.setSelectedAppData(new Integer(this.variable.getMode()));
                  lblType.setEnabled(false);
                  cmbType.setEnabled(false);
                  MetaModel varMetaModel = MetaModelManager.instance().lookupMetaModel(varType, Version.LATEST);
                  cmbType.setSelectedAppData(varMetaModel);
                  lblValue.setEnabled(true);
                  // The editor is bound to the element and its value, not to the array, and is
                  // view-only when the model is not editable.
                  JComponent edComp = getEditorForType(varMetaModel, ((DtArrayVariable) this.variable).getValueObj(indexes), ((DtArrayVariable) this.variable).getElement(indexes),
                          !isEditable);
                  if (edComp != null) {
                      this.setValueEditor(varMetaModel);
                  }
              }
              else {
                // non index edit
                lblIndex.setVisible(false);
                lblIndex.setText("");
                // For a whole array, allowEdit decides whether mode and type can be changed; the
                // value area stays blank either way.
                if (allowEdit) {
                    lblMode.setEnabled(!inGroup);
                   // don't allow mode changing for array variables in a group for now
                    cmbMode.setEnabled(allowNameEdit && !inGroup);
                    cmbMode.setSelectedAppData(new Integer(this.variable.getMode()));
                    lblType.setEnabled(true);
                    cmbType.setEnabled(allowNameEdit);
                    MetaModel varMetaModel = MetaModelManager.instance().lookupMetaModel(varType, Version.LATEST);
                    cmbType.setSelectedAppData(varMetaModel);
                    lblValue.setEnabled(false);
                    cardLayout.show(valuePanel, "disabled");
                  }
                  else {
                    lblMode.setEnabled(false);
                    cmbMode.setEnabled(false);
                    cmbMode.setSelectedAppData(new Integer(this.variable.getMode()));
                    lblType.setEnabled(false);
                    cmbType.setEnabled(false);
                    MetaModel varMetaModel = MetaModelManager.instance().lookupMetaModel(varType, Version.LATEST);
                    cmbType.setSelectedAppData(varMetaModel);
                    lblValue.setEnabled(false);
                    cardLayout.show(valuePanel, "disabled");
                  }
              }
              break;
            // Scalars show the file icon for the File type, and show the value editor whenever one
            // is available.
            case 1:
              if (this.variable.getType().equals("com.elranex.datatype.File")) {
                lblStruct.setIcon(VariableEditBean.FILE_ICON);
              }
              else {
                lblStruct.setIcon(VariableEditBean.STRUCTURE_SCALAR_ICON);
              }
              lblIndex.setVisible(false);
              lblMode.setEnabled(!inGroup);
              // don't allow mode changing for scalar variables in a group for now
              cmbMode.setEnabled(allowNameEdit && !inGroup);
              cmbMode.setSelectedAppData(new Integer(this.variable.getMode()));
              lblType.setEnabled(true);
              cmbType.setEnabled(allowNameEdit);
              MetaModel varMetaModel = MetaModelManager.instance().lookupMetaModel(varType, Version.LATEST);
              cmbType.setSelectedAppData(varMetaModel);
              lblValue.setEnabled(true);
              // The view-only flag depends only on isEditable, so a variable of a reference
              // component still gets an editable value editor when the model is editable.
              JComponent edComp = getEditorForType(varMetaModel, ((DtScalarVariable) this.variable).getValueObj(), this.variable, !isEditable);
              if (edComp != null) {
                this.setValueEditor(varMetaModel);
              }
              break;
          }
        }
      }
      finally {
        // Reset in finally so that an exception in any of the lookups above does not leave the
        // listeners muted.
        this.ignoreChangeEvents = false;
      }
    }
    /**
     * Skips the write when the names match apart from letter case, so typing "fred4" over "Fred4"
     * leaves the name as it is; a null current name is always overwritten.
     */
    private void setVariableName(DtVariable aVariable, String aVariableName) {
        try {
            String currName = aVariable.getName();
            if (currName != null && aVariableName.equalsIgnoreCase(currName)) {
                return;
            }
            aVariable.setName(aVariableName);
        }
        catch (Throwable e) {
            this.handleException(e, ResMgr.getMessage(CLASS, 31329, "Unexpected error setting the parameter name"));         //$NON-NLS-1$
        }
    }
    /**
     * Any Throwable from the model is passed to handleException instead of being thrown back into
     * the event listener.
     */
    private void setVariableMode(DtVariable aVariable, int aVariableMode) {
        try {
            aVariable.setMode(aVariableMode);
        }
        catch (Throwable e) {
            this.handleException(e, ResMgr.getMessage(CLASS, 5618, "Unexpected error setting the parameter mode"));         //$NON-NLS-1$
        }
    }
    
    private void setVariableType(DtVariable aVariable, String aVariableType) {
        try {
            aVariable.setType(aVariableType);
        }
        catch (Throwable e) {
            this.handleException(e, ResMgr.getMessage(CLASS, 43820, "Unexpected error setting the parameter type"));         //$NON-NLS-1$
        }
    }
    /**
     * Only prints the stack trace and ignores the message; it is public and not final, so a
     * subclass can override it.
     */
    public void handleException(Throwable aException, String aErrorLocation) {
        aException.printStackTrace();
    }

	/**
	 * Stand-alone entry point that opens the bean in a frame, with no other application code
	 * running.
	 */
	public static void main(String[] args) {
		VariableEditBean editBean = new VariableEditBean();
		try {
			editBean.test();

		}
		catch (Throwable t) {
			t.printStackTrace();
		}

	}

	/**
	 * Creates a scalar, an array and an aggregate variable through DtModelManager, then loads the
	 * aggregate into the bean and shows the frame.
	 */
	private void test() throws Throwable {
		javax.swing.JFrame frame = new javax.swing.JFrame();

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frame.setSize(200,350);

		frame.getContentPane().add(this);

		DtModelManager.createScalarVariable(
  										"Fred4",
  					  					"com.elranex.datatype.Integer",
  					  					1,
  					  					1,
   					  					null,
										null);

		DtModelManager.createArrayVariable("ArrayVar1",
	    					  "com.elranex.datatype.Integer",
	    					   1,
						       1,
	    				       "com.elranex.unit.defaults.unitless.Unitless",
						       new int[] {3, 4, 5});
		DtVariable agg = DtModelManager.createAggregateVariable("AggVar1", 1, 1);

		this.setVariable(agg, null, false);

		frame.show();

		// Both the closing and the closed events route to the empty windowClosed hook, while
		// EXIT_ON_CLOSE ends the process on close.
		frame.addWindowListener(
	  			new WindowAdapter() {
	  				public void windowClosing(WindowEvent e) {
	  				  VariableEditBean.this.windowClosed();
	  				}
	  				public void windowClosed(WindowEvent e) {
	  				  VariableEditBean.this.windowClosed();
	  				}
	  			});
	}

	private void windowClosed() {
	}
}
