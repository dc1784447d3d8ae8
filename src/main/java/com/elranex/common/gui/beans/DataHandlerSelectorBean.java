/*
 * A Swing panel that lets the user choose a data handler type from a combo box set as the title of
 * a bordered panel, and shows that type's editor with a Preview button below it. setHandler loads
 * a given handler and file value, and setHandlerType finds or creates the handler and editor for a
 * metamodel, caching both by metamodel so switching back restores earlier ones. User picks in the
 * combo go through the same setHandlerType and then fire a CHANGED_HANDLER property change. The
 * settingHandlerType flag makes setHandler return at once while setHandlerType is running. An
 * optional encoding bean under the panel is handed the current file value.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.ComponentTitledPanel;
import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.IString;
import com.elranex.library.exception.LibraryException;
import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.gui.MetaModelChooserCombo;
import com.elranex.sdk.library.SysLibrary;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.pse.PSEException;
import com.elranex.sdk.pse.SysPSE;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.server.Logon;
import com.elranex.sdk.vars.AbstractDataHandlerEditor;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.DataHandlerEditor;
import com.elranex.sdk.vars.FileUtil;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.VariableException;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class DataHandlerSelectorBean extends JPanel {

	/**
	 * Class key passed to ResMgr and IString to look up localized messages by number.
	 */
	private static final transient Class CLASS = DataHandlerSelectorBean.class;
	
	private ComponentTitledPanel titledPanel = null;
	private MetaModelChooserCombo handlerComboBox = null;
	private JButton previewButton = null;
	
	/**
	 * Current state shared by setHandler, setHandlerType, previewContent and the setters;
	 * currHandler and currEditor are nulled together whenever a lookup fails.
	 */
	private DataHandler currHandler = null;
	private FileValueType currFileValue = null;
	private DtComponent currComponent = null;
	private DtVariable currVar = null;
	//editor currently shown for the selected handler
	private DataHandlerEditor currEditor = null;
	/**
	 * Editors cached by MetaModel; unlike usedHandlers this map is never cleared, so one editor
	 * instance is reused for every file value.
	 */
	private HashMap storedEditors = new HashMap();
	private FileTypeEncodingBean encodingBean = null;
	
	//property for when combo is changed to a new data handler
	public static final String CHANGED_HANDLER = "ChangedHandler";
	
	//store handlers for later reuse
	private HashMap usedHandlers = new HashMap();
	
	private JPanel interiorPanel = null;
	/**
	 * True only while setHandlerType runs; reset in its finally block.
	 */
	private boolean settingHandlerType = false;

	public DataHandlerSelectorBean() {
		super();
		initialize();
	}
	
	/**
	 * The titled panel takes row 0 and all spare space, and the hidden encoding bean sits in row 1
	 * at its natural size.
	 */
	private void initialize() {
		setLayout(new GridBagLayout());
		add(getTitledPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0,0,0,0), 0, 0));
		encodingBean = new FileTypeEncodingBean();
		encodingBean.setEditMode(0);
		encodingBean.showFileType(true);
		encodingBean.setVisible(false);
		add(encodingBean, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5,0,5,0), 0, 0));
		
		// A MetaModelException from either call is ignored, so construction still completes; if
		// setType fails, removeMetaModel is skipped.
		try {
			getHandlerComboBox().setType("DataHandler");
			//remove file manager from available types
			getHandlerComboBox().removeMetaModel("com.elranex.plugin.DataHandlerFileMgr");
		} catch (MetaModelException e) {
		}
		getHandlerComboBox().addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae) {
				handlerComboBox_selected();
    		}
	    });
		// Starts with no handler: the interior panel is emptied and the combo is set to no
		// metamodel.
		setHandlerType(null);
	}
	
	public void setShowFileTypeEncoding(boolean show) {
		encodingBean.setVisible(show);
	}

	/**
	 * Lazy getter; the combo is placed in the title so it shares the border with the editor area.
	 */
	private ComponentTitledPanel getTitledPanel() {
		if(titledPanel == null) {
			titledPanel = new ComponentTitledPanel();
			titledPanel.setContentPane(getInteriorPanel());
			titledPanel.setTitleComponent(getHandlerComboBox());
			titledPanel.setBorderStyle(new LineBorder(Color.black, 1));
		}
		return titledPanel;
	}
	private MetaModelChooserCombo getHandlerComboBox() {
		if(handlerComboBox == null) {
			handlerComboBox = new MetaModelChooserCombo();
			String[] metaModels = {
			  "com.elranex.plugin.DataHandlerFile",
			  "com.elranex.plugin.DataHandlerInline",
			  "com.elranex.plugin.DataHandlerURL",
			  "com.elranex.plugin.DataHandlerFTP" };
			handlerComboBox.setPreferredMetaModels(metaModels);
			// Lets the combo select no metamodel, which setHandlerType treats as clearing the
			// handler; setAllowNone can change this later.
			handlerComboBox.setAllowNone(true);
		}
		return handlerComboBox;
	}
	private JPanel getInteriorPanel() {
		if(interiorPanel == null) {
			interiorPanel = new JPanel();
			interiorPanel.setLayout(new GridBagLayout());
		}
		return interiorPanel;
	}
	private JButton getPreviewButton() {
		if(previewButton == null) {
			previewButton = new JButton();
			previewButton.setText (ResMgr.getMessage (CLASS, 98490, "Preview..."));
			previewButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					previewContent();
				}
			});
		}
		return previewButton;
	}
	
	/**
	 * Decides on an external viewer or the preview dialog; inline is true only when the current
	 * handler's metamodel is the Inline type.
	 */
	private void previewContent() {
		try {
			boolean inline = false;
			
			if(currHandler != null) {
				if(currHandler.getMetaModel().getName().equals("com.elranex.plugin.DataHandlerInline")) {
					inline = true;
				}
			}
			
			//lookup component using the variable if necessary
			if(currComponent == null && currVar != null) {
				// The component found from the variable is kept in currComponent, so later calls
				// skip this lookup.
				currComponent = currVar.getParentComponent();
			}
			
			//make the current component available to the file utilities during preview
			FileUtil.currentComponent = currComponent;
			
			boolean viewer = false;
			// Only octet-stream values try the external viewer; if it returns false, or for any
			// other data type, the preview dialog is shown instead.
			if (currFileValue != null) {
				if (currFileValue.getDataType ().equals ("application/octet-stream")) {
					viewer = FileUtil.invokeExternalViewer (this, currFileValue);
                }
            }

			if (!viewer) {
				FilePreviewDialog dialog = (FilePreviewDialog)Utility.createDialog (FilePreviewDialog.class, this, true);

				dialog.setTitle (ResMgr.getMessage (CLASS, 43025, "Preview"));		       
        
				dialog.setHandler (currHandler, currFileValue, inline);
				Utility.centerWindow (this, dialog);
				dialog.show ();
			}
		} catch (Throwable e) {
			// Any Throwable, including failures creating the dialog, is reported in an error
			// dialog rather than propagated.
			ExceptionHandler.showError (this, e, new IString (CLASS, 20714, "Unable to preview file."),null);
		} finally {
			FileUtil.currentComponent = null;
        }
	}
	
	public void setHandler(DataHandler handler, FileValueType fileValue,
		DtComponent comp) throws VariableException {
		// Ignores calls made while setHandlerType is running.
		if (settingHandlerType) {
			return;
		}
		// Reference comparison: passing the same FileValueType object again keeps the cached
		// handlers, while a different object, even an equal one, clears them.
		if (fileValue != currFileValue) {
			//clear used handlers to prevent carrying selections from one attr to another
			usedHandlers.clear();
		}
		
		currHandler = handler;
		currFileValue = fileValue;
		currEditor = null;
		currComponent = comp;
		
		MetaModel model = null;
		if(currHandler != null) {
			try {
				// Caching under its metamodel makes setHandlerType below pick up this exact
				// instance instead of creating a new one.
				model = currHandler.getMetaModel();
				//make sure we save used handlers
				usedHandlers.put(model, currHandler);
			}
			catch(Exception e) {
				ExceptionHandler.showError(this, e, new IString (CLASS, 33754, "Unable to create data handler editor."),null);
				// model stays null here, so setHandlerType(null) clears the panel.
				currHandler = null;
				currEditor = null;
			}
		}
		
		setHandlerType(model);
	}
	
	public DataHandler getHandler() {
		return currHandler;
	}
	
	public void setComponent(DtComponent comp) {
		currComponent = comp;
		
		// Only editors derived from AbstractDataHandlerEditor accept a component.
		if(currEditor != null) {
			if(currEditor instanceof AbstractDataHandlerEditor) {
				((AbstractDataHandlerEditor) currEditor).setComponent(currComponent);
			}
		}
	}
	
	private void handlerComboBox_selected() {
		try {
			setHandlerType(getHandlerComboBox().getSelectedMetaModel());
            // Both values are null, and Swing's firePropertyChange still fires when old and new
            // are both null, so listeners hear every selection.
            this.firePropertyChange (CHANGED_HANDLER, null, null);
		} catch (Throwable th) {
			ExceptionHandler.showError (this, th, new IString (CLASS, 39862, "Failed to select new data handler."),null);
		}
	}
	
	/**
	 * Resolves the handler first, then the editor, then rebuilds the interior panel; a failure in
	 * either phase shows an error and leaves an empty panel.
	 */
	public void setHandlerType(MetaModel model) {
		try {
			settingHandlerType = true;
            if (model != null) {
				try {
					//look for used handlers
					currHandler = (DataHandler)usedHandlers.get(model);
					
					if (currHandler == null) {
						currHandler = (DataHandler) model.getRuntimeClassInstance(DataHandler.class);
					}

					if(currHandler == null) {
						throw new SDKException(new IString(CLASS, 84544, "Runtime class of type DataHandler not found in metamodel {0}", model.getName()));
					}
				}
				catch(Exception e) {
					// The editor phase below still runs after this failure, but with currHandler
					// null the panel ends up cleared.
					String modelName = "";
					try {
						modelName = model.getDisplayName();
					} catch(Exception ex) {
						//ignore, an empty name is shown instead
					}
					
					ExceptionHandler.showError(this, e, new IString (CLASS, 2401, "No handler available for data type ({0}).", modelName),null);
	                currHandler = null;
	                currEditor = null;
				}
				
				try {
					//look for editor already created for model
					currEditor = (DataHandlerEditor)storedEditors.get(model);
					
					if (currEditor == null) {
						currEditor = (DataHandlerEditor) model.getEditorClassInstance(DataHandlerEditor.class);
					}

					if(currEditor == null) {
						throw new SDKException(new IString(CLASS, 45794, "Editor class of type DataHandlerEditor not found in metamodel {0}", model.getName()));
					}
					else {
						//store off editor
						storedEditors.put(model, currEditor);
						
						if(currEditor instanceof AbstractDataHandlerEditor) {
							((AbstractDataHandlerEditor) currEditor).setComponent(currComponent);
						}
						
						currEditor.setDataHandler(currFileValue, currHandler, currVar);
						// View-only follows the combo's enabled state, which setEditable sets.
						currEditor.setViewOnly(!getHandlerComboBox().isEnabled());
						if(encodingBean != null) {
							encodingBean.setFileValue(currFileValue);
						}

					}
				}
				catch(Exception e) {
					String modelName = "";
					try {
						modelName = model.getDisplayName();
					} catch(Exception ex) {
						//ignore, an empty name is shown instead
					}
					
					ExceptionHandler.showError(this, e, new IString (CLASS, 9001, "No editor available for data type ({0}).", modelName),null);
	                currHandler = null;
	                currEditor = null;
				}
			} else {
                currHandler = null;
                currEditor = null;
            }

            // Editor goes in row 0 filling the space, Preview button in row 1 at the left.
            if(currHandler != null) {
				interiorPanel.removeAll();
				interiorPanel.setLayout(new GridBagLayout());
				interiorPanel.add(getPreviewButton(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,5,0), 0, 0));
				interiorPanel.add((JComponent)currEditor, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));
				// Keeps the combo in step when this method is called from code rather than from a
				// user pick.
				handlerComboBox.setSelectedMetaModel(model);
				usedHandlers.put(model, currHandler);
				interiorPanel.invalidate();
				// validate revalidates the whole bean, as the new editor may change the
				// preferred size of the titled panel.
				validate();
				interiorPanel.repaint();
			} else { //error out of handler creation or model selected is none.  In either case, clear out handler and do nothing
				// Reached for a none selection or after either lookup failed.
				interiorPanel.removeAll();
				handlerComboBox.setSelectedMetaModel(model);
				interiorPanel.invalidate();
				interiorPanel.validate();
				interiorPanel.repaint();
			}
		} 
		finally {
			// Cleared even if an exception escapes, so setHandler is not left blocked.
			settingHandlerType = false;
		}
	}
	
	/**
	 * Standalone launcher that logs on and shows an empty selector in a 500 by 300 frame.
	 */
	public static void main(String[] args) {
		try {
			
			Logon.initStandalone();
	
			JFrame frame = new JFrame();
			frame.getContentPane().add(new DataHandlerSelectorBean());
			frame.setSize(500, 300);
			try {
				// Exceptions from setting notification modes are ignored, so the frame is shown
				// anyway.
				SysPSE.getPSE().setNotificationMode(1, frame);
				SysLibrary.getLibrary().setNotificationMode(1, frame);
			}
			catch(PSEException e) {
			}
			catch(LibraryException e) {
			}
			frame.setVisible(true);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}//end main
	
	
	public void setAllowNone(boolean allow) {
		this.getHandlerComboBox().setAllowNone(allow);
	}
	
	public void removeHandlerType(String handlerType) {
		this.getHandlerComboBox().removeMetaModel(handlerType);
	}
	
    public void setVariable(DtVariable variable) {
		try {
			// The editor is re-bound only when the variable object changes; currVar is updated
			// after, so if re-binding throws, the old variable is kept.
			if(currEditor != null && currVar != variable) {
				currEditor.setDataHandler(currFileValue, currHandler, variable);
			}

			if(encodingBean != null) {
				encodingBean.setFileValue(currFileValue);
			}

			currVar = variable;
			
		}
		catch(Exception e) {
			ExceptionHandler.showError(this, e, new IString (CLASS, 63540, "Unable to set editor current variable."), null);
		}
    }
	
	
	public void setEditable(boolean editable) {
		// Disabling the combo also makes editors created later view-only, since setHandlerType
		// reads its enabled state.
		this.getHandlerComboBox().setEnabled(editable);
		try {
            if (currEditor != null) {
                currEditor.setViewOnly(!editable);	
            }
		}
		catch(SDKException e) {
			ExceptionHandler.showError(this, e, new IString (CLASS, 30268, "Unable to set editor state."), null);
		}
	}
	
	/**
	 * fv must be non-null; a different fv object clears the handler cache in setHandler, and the
	 * current component is kept.
	 */
	public void updateHandler(FileValueType fv) throws VariableException {
         setHandler(fv.getHandler(), fv, currComponent);
	}
}
