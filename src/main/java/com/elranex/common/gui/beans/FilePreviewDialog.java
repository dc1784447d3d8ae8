/*
 * Shows a file value in a dialog that wraps a FilePreviewBean above a row of OK, Cancel, Save As
 * and optional External Viewer buttons. Each constructor calls initialize, which builds the panels
 * and buttons once through lazy getters. A caller then passes the file through setHandler or
 * setFileValue, which stores it for the Save As and External Viewer actions, sets the buttons for
 * editable or read-only use and hands the file to the bean. The bean's "FPB_State" property
 * changes then enable the buttons. OK applies the bean's changes and Cancel cancels them, and both
 * then dispose the bean and the dialog.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.EPanel;
import com.elranex.common.gui.Utility;
import com.elranex.common.i18n.IString;
import com.elranex.common.mstools.utils.MSOfficeUtil;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.DataHandler;
import com.elranex.sdk.vars.FileUtil;
import com.elranex.sdk.vars.FileValueType;
import com.elranex.sdk.vars.VariableException;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Provides a generic mechanism for implementing a viewer. This dialog 
 * may be used as part of a registered file viewer.
 *
 */
public class FilePreviewDialog extends JDialog
{
    /** Class name */
    private static final transient Class CLASS = FilePreviewDialog.class;
	/**
	 * File passed to the Save As and External Viewer actions; it stays null until setHandler or
	 * setFileValue is called.
	 */
	private FileValueType fileValue = null;
    private int mode;
    private static final int MAX_LOAD_SIZE = 1000000;
    
    private EPanel contentPanel = null;
    private EPanel buttonPanel = null;
    private EButton okButton = null;
    private EButton saveAsButton = null;
    private FilePreviewBean filePreviewBean = null;
    private EButton extViewerButton = null;
    private JButton cancelButton = null;

	/**
     *  Creates the file preview dialog.
     *  
     */
    public FilePreviewDialog()
    {
        super();
        // Every constructor ends here, so the bean and all buttons exist before setHandler reads
        // the saveAsButton and filePreviewBean fields directly.
        initialize();        
    }

	/**
     *  Creates the file preview dialog.
     *  
	 * @param owner
	 */
	public FilePreviewDialog(Dialog owner)
	{
		super(owner);
		initialize();
	}

	/**
     *  Creates the file preview dialog.
     *  
	 * @param owner
	 * @param modal
	 */
	public FilePreviewDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		initialize();
	}

	/**
     *  Creates the file preview dialog.
     *  
	 * @param owner
	 * @param title
	 */
	public FilePreviewDialog(Dialog owner, String title)
	{
		super(owner, title);
		initialize();
	}

	/**
     *  Creates the file preview dialog.
     *  
	 * @param owner
	 * @param title
	 * @param modal
	 */
	public FilePreviewDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		initialize();
	}

	/**
     *  Creates the file preview dialog.
     *  
	 * @param owner
	 */
	public FilePreviewDialog(Frame owner)
	{
		super(owner);
		initialize();
	}

	/**
     *  Creates the file preview dialog.
     *  
	 * @param owner
	 * @param modal
	 */
	public FilePreviewDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		initialize();
	}

	/**
     *  Creates the file preview dialog.
     *  
	 * @param owner
	 * @param title
	 */
	public FilePreviewDialog(Frame owner, String title)
	{
		super(owner, title);
		initialize();
	}

	/**
     *  Creates the file preview dialog.
     *  
	 * @param owner
	 * @param title
	 * @param modal
	 */
	public FilePreviewDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		initialize();
	}
	
	/**
	 * Common constructor initialization.
	 */
	private void initialize() {
		this.setContentPane(getContentPanel());
        setSize(750, 550);
        this.setTitle(ResMgr.getMessage(CLASS, 54420, "File Data"));
	}
    
   
    /**
     * Lays out two rows in one column: the preview bean in row 1 with weight 1.0 takes all extra
     * space, and the button row in row 3 with weight 0 keeps its preferred height.
     */
    private JPanel getContentPanel() {
    	if (contentPanel== null){
    		contentPanel = new EPanel();
    		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    		GridBagConstraints gridBagConstraints = new GridBagConstraints();
    		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    		gridBagConstraints.weighty = 0.0;
    		gridBagConstraints.weightx = 0.0;
    		gridBagConstraints.gridy = 3;
    		gridBagConstraints.gridx = 0;
    		gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    		
    		gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
    		gridBagConstraints2.weighty = 1.0;
    		gridBagConstraints2.weightx = 1.0;
    		gridBagConstraints2.gridy = 1;
    		gridBagConstraints2.gridx = 0;
    		gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
    		contentPanel.setLayout(new GridBagLayout());
    		contentPanel.add(getButtonPanel(), gridBagConstraints);
    		contentPanel.add(getFilePreviewBean(), gridBagConstraints2);
    	}
    	return contentPanel;
    }

    private FilePreviewBean getFilePreviewBean(){
    	if (filePreviewBean == null){
    		filePreviewBean = new FilePreviewBean();
    	    // Drives button state from the bean's "FPB_State" property; values other than "Ok" and
    	    // "Partial" only disable Save As.
    	    filePreviewBean.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent pce) {
					if ( pce.getPropertyName().equals("FPB_State") ){
				        // Only a full "Ok" state enables OK, and this listener never turns it off
				        // again.
				        if ( pce.getNewValue().equals("Ok") ){
				            getOkButton().setEnabled(true);
				        }
				        // A "Partial" state still allows saving what was loaded, so Save As is
				        // enabled for it as well as for "Ok".
				        if ( pce.getNewValue().equals("Ok") ||
				             pce.getNewValue().equals("Partial") ){
				            getSaveAsButton().setEnabled(true);
				        }
				        else{
				            getSaveAsButton().setEnabled(false);
				        }
					}
				}
			});
    	}
    	return filePreviewBean;
    }

    private EPanel getButtonPanel(){
    	if (buttonPanel == null){
    		buttonPanel = new EPanel();
    		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    		// Columns are OK at 0, Cancel at 1, Save As at 2 and External Viewer at 3, whatever
    		// order the buttons are added in.
    		gridBagConstraints3.gridy = 0;
    		gridBagConstraints3.gridx = 1;
    		gridBagConstraints3.fill = java.awt.GridBagConstraints.VERTICAL;
    		gridBagConstraints3.insets = new Insets(0, 5, 0, 0);
    		gridBagConstraints1.gridy = 0;
    		gridBagConstraints1.gridx = 2;
    		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
    		gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
    		gridBagConstraints5.insets = new Insets(0, 0, 0, 0);
    		gridBagConstraints5.gridy = 0;
    		gridBagConstraints5.gridx = 0;
    		gridBagConstraints5.fill = java.awt.GridBagConstraints.VERTICAL;
    		gridBagConstraints6.gridy = 0;
    		gridBagConstraints6.gridx = 3;
    		gridBagConstraints6.insets = new Insets(0, 5, 0, 0);
    		buttonPanel.setLayout(new GridBagLayout());
    		buttonPanel.add(getOkButton(), gridBagConstraints5);
    		buttonPanel.add(getSaveAsButton(), gridBagConstraints1);
    		buttonPanel.add(getCancelButton(), gridBagConstraints3);
    		boolean hasExcel = MSOfficeUtil.isExcelInstalled();
    		boolean hasWord = MSOfficeUtil.isWordInstalled();			
    		// The External Viewer button is added only when Excel or Word is reported as
    		// installed; otherwise column 3 stays empty.
    		if(hasExcel || hasWord){
    			buttonPanel.add(getExtViewerButton(), gridBagConstraints6);
    		}
    		// Only OK and Cancel are passed for sizing, so Save As and External Viewer keep their
    		// own widths.
    		Utility.sizeButtons(new JButton[]{getOkButton(),getCancelButton()});
    	}
    	return buttonPanel;
    }

    private EButton getExtViewerButton()
	{
		if(extViewerButton == null)
		{
			extViewerButton = new EButton(ResMgr.getMessage(CLASS, 58138, "External Viewer"));
			extViewerButton.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/file.gif"));
			extViewerButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae)
				{
					// Uses whatever file was last set on the dialog, read when the button is
					// pressed.
					FileUtil.invokeExternalViewer(FilePreviewDialog.this, fileValue);
				}
			});
		}
		return extViewerButton;
	}	

    private EButton getOkButton(){
    	if (okButton == null){
    		okButton = new EButton();
    		okButton.setText(ResMgr.getMessage(CLASS, 58666, "OK"));
    		okButton.addActionListener(new ActionListener(){

    			public void actionPerformed(ActionEvent ae){
                    // Catches every Throwable from apply so a failed save shows an error dialog
                    // instead of escaping the event handler.
                    try{
                    	getFilePreviewBean().apply();
                    } 
                    catch (Throwable t){
                        ExceptionHandler.showError(
                        		FilePreviewDialog.this,
                                t,
                                new IString(CLASS, 81600, "Failed to save changes."),
                                new IString(CLASS, 48873, "Save Failed")
                            );
                    }
                    // Runs after both success and failure, so the dialog always closes once OK is
                    // pressed, even if the changes were not saved.
                    getFilePreviewBean().disposeNow();
                    FilePreviewDialog.this.dispose();
    			}
    		});
    	}
    	return okButton;
    }

    /**
     * This method accepts ONLY a file
     * @param handler
     * @param fileValue
     * @param editable
     * @throws VariableException 
     */
    public void setHandler(DataHandler handler, FileValueType fileValue, boolean editable) throws VariableException{
        this.fileValue = fileValue;
	        // Save As starts disabled and is enabled only when the bean reports an "Ok" or
	        // "Partial" state.
	        saveAsButton.setEnabled(false);

        // In editable mode OK is shown but disabled until the bean reports "Ok", and the other
        // button reads Cancel; in read-only mode OK is hidden and that button reads Close.
        if (editable){
            getOkButton().setVisible(true);
            getOkButton().setEnabled(false);
            getCancelButton().setText(ResMgr.getMessage(CLASS, 12650, "Cancel"));
        }
        else{
            getOkButton().setVisible(false);
            getCancelButton().setText(ResMgr.getMessage(CLASS, 55441, "Close"));
        }
        // Handed to the bean last, after the buttons are reset, so the state events this may fire
        // set the buttons' final state.
        filePreviewBean.setHandler(handler, fileValue, editable);
    }
    
    public void setFileValue(FileValueType fileVal, int mode, boolean editable) throws VariableException{
    	this.fileValue = fileVal;
    	// Same button reset as setHandler, but the file, mode and editable flag are passed to the
    	// bean's setFileValue instead.
    	getSaveAsButton().setEnabled(false);
        if (editable){
            getOkButton().setVisible(true);
            getOkButton().setEnabled(false);
            getCancelButton().setText(ResMgr.getMessage(CLASS, 12650, "Cancel"));
        }
        else{
            getOkButton().setVisible(false);
            getCancelButton().setText(ResMgr.getMessage(CLASS, 55441, "Close"));
        }
        getFilePreviewBean().setFileValue(fileVal, mode, editable);
    }

    private EButton getSaveAsButton(){
    	if (saveAsButton == null){
    		saveAsButton = new EButton();
    		saveAsButton.setText(ResMgr.getMessage(CLASS, 36515, "Save As..."));
    		saveAsButton.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/save.gif"));
    		saveAsButton.addActionListener(new ActionListener() {
    			
    			public void actionPerformed(ActionEvent ae){
    				// Saves the stored file value through FileUtil, not the bean's edited content.
    				FileUtil.invokeSaveAs(FilePreviewDialog.this, fileValue);
    			}
    		});
    	}
    	return saveAsButton;
    }

    private JButton getCancelButton(){
    	if (cancelButton == null){
    		cancelButton = new JButton();
    		cancelButton.setText(ResMgr.getMessage(CLASS, 12650, "Cancel"));
    		cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					cancel();
				}
			});
    	}
    	return cancelButton;
    }

    /**
     * Cancels the bean before disposing it, then closes the dialog; the Cancel/Close button takes
     * this same path in both modes.
     */
    private void cancel(){
		getFilePreviewBean().cancel();
        getFilePreviewBean().disposeNow();
        dispose();
		
	}
}
