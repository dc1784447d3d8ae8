/*
 * Lets the user pick a local file to upload and edit the default attribute values for a folder and
 * a file that may need to be created at run time. The constructor flag fixes the layout. In
 * folder-only mode the panel shows just the folder metadata panel. Otherwise it shows a path row
 * with a Browse button above two tabs, folder then file, with the file tab selected. The EDB must
 * be set before update(...) fills both metadata collections and their panels; the setters can
 * replace either collection directly. Path edits recolor the field and call tickle(), and metadata
 * edits call the refresh hooks; all of these hooks do nothing here, so subclasses override them to
 * react.
 */
package com.elranex.common.edb.gui;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This panel is used to configure the default parameters for creating a new file
 * and/or new folder at run time.
 */
public class FileFolderCreationPanel extends JPanel
{
	/**
	 * Passed to ResMgr so the tab titles are looked up for this class.
	 */
	private static final transient Class CLASS = FileFolderCreationPanel.class;

	private ActionListener browseListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			browse();
		}
	};
	
	/**
	 * Any insert, removal or attribute change in the path field recolors it and then calls
	 * tickle(), so the warning color follows every keystroke.
	 */
	private DocumentListener docListener = new DocumentListener()
	{
		public void changedUpdate(DocumentEvent e)
		{
			update();
		}
		public void insertUpdate(DocumentEvent e)
		{
			update();
		}
		public void removeUpdate(DocumentEvent e)
		{
			update();
		}
		public void update()
		{
			updateColor();
			tickle();
		}
	};

	private JTextArea descL = new JTextArea();
	private JScrollPane fileScrollPane = new JScrollPane();
	private JScrollPane folderScrollPane = new JScrollPane();
	private MetaDataPanel fileCreationMetaDataPanel = null;
	private MetaDataPanel folderCreationMetaDataPanel = null;
	private EDB edb;
	private JTabbedPane tabPane = new JTabbedPane();
	private MetaDataCollection fileCreationMetaData;
	private MetaDataCollection folderCreationMetaData;
	private JPanel newFilePanel = new JPanel();
	private JLabel newFileL = new JLabel();
	private JTextField newFileTF = new JTextField();
	private JButton browseB = new JButton();
	/**
	 * When true, only folder defaults are edited: the path row and the tabs are never added to the
	 * panel.
	 */
	private boolean createDirectory;
	
	public FileFolderCreationPanel(boolean createDirectory)
	{
		this.createDirectory = createDirectory;
		jbInit();
		// Colors the initially empty field, since the document listener only fires on later edits.
		updateColor();
	}
	
	/**
	 * A blank path, such as "  " which trims to empty, or a path with nothing at it gets the
	 * warning color. Any path where File.exists() is true, including a directory, turns the field
	 * white.
	 */
	public void updateColor()
	{
		String text = newFileTF.getText();

		//Highlight
		if (text == null || text.trim().length() == 0)
			newFileTF.setBackground(DisplayEditor.warningColor);
		else
		{
			if (!new File(text).exists())
				newFileTF.setBackground(DisplayEditor.warningColor);
			else
				newFileTF.setBackground(Color.WHITE);
		}
	}
	
	/**
	 * Called after each path edit and after Browse. Override it to react, for example by
	 * re-checking areRequirementsMet().
	 */
	protected void tickle()
	{
		//do nothing
	}
	
	/**
	 * Builds the File from the raw field text with no checks; areRequirementsMet() tells whether
	 * that path exists.
	 */
	public File getFileToUpload()
	{
		return new File(newFileTF.getText());
	}
	
	//Evaluate the validity of entry in the dialog
	public boolean areRequirementsMet()
	{
		// Folder-only mode ignores the path field and the file metadata. File mode needs an
		// existing path and both collections to pass their own checks.
		if (createDirectory)
			return folderCreationMetaData.areRequirementsMet();
		else
		{
			//The file must exist
			String text = newFileTF.getText();
			//Must have some text
			if (text == null || text.trim().length() == 0)
				return false;
			//Must exist
			if (!new File(text).exists())
				return false;
			//The meta data requirements must be met
			return fileCreationMetaData.areRequirementsMet() && folderCreationMetaData.areRequirementsMet();
		}
	}
	
	private void jbInit()
	{
		this.setLayout(new GridBagLayout());
		
		//New File panel
		newFilePanel.setLayout(new GridBagLayout());
		newFileL.setText("New file to upload");
		newFileTF.setText("");
		newFileTF.getDocument().addDocumentListener(docListener);
		browseB.setText("Browse");
		browseB.addActionListener(browseListener);
		
		//Create the meta data panels for both the file creation and the folder creation.
		fileCreationMetaDataPanel = new MetaDataPanel(null, true){
			// Every edit or focus loss in the file metadata panel goes to the
			// refreshFileCreationData() hook.
			protected void dataEntryChanged(MetaData md) {refreshFileCreationData();}
			protected void dataEntryFocusLost(MetaData md) {refreshFileCreationData();}
		};
		folderCreationMetaDataPanel = new MetaDataPanel(null, true){
			protected void dataEntryChanged(MetaData md) {refreshFolderCreationData();}
			protected void dataEntryFocusLost(MetaData md) {refreshFolderCreationData();}
		};
		
		fileScrollPane.getViewport().add(fileCreationMetaDataPanel, null);
		folderScrollPane.getViewport().add(folderCreationMetaDataPanel, null);
		
		descL.setLineWrap(true);
		descL.setWrapStyleWord(true);
		descL.setBackground(getBackground());
		descL.setText("For output files, it is possible that either the folder, " +
			"the file or both may need to be created at runtime. " +
			"This panel allows you to configure the default attributes values to be used " +
			"when and if this occurs.");
		// Stays hidden until setShowDescription(true) is called.
		descL.setVisible(false);
		
		//now add the components
		newFilePanel.add(newFileL, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
		newFilePanel.add(newFileTF, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
		newFilePanel.add(browseB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 10), 0, 0));
		// The path row is built in both modes but only added here in file mode.
		if (!createDirectory)
		{
			add(newFilePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		add(descL, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// Configuration Panel
		if (createDirectory)
		{
			//No tabs.  Folder only.
			add(folderScrollPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		else
		{
		    // The folder tab gets index 0 and the file tab index 1; setSelectedIndex(1) and
		    // setEnableFileTab() both rely on this order.
		    tabPane.add(folderScrollPane, ResMgr.getMessage(CLASS, 0x20fc, "Default Folder Creation Attributes"));
		    tabPane.add(fileScrollPane, ResMgr.getMessage(CLASS, 0xc86c, "Default File Creation Attributes"));
		    add(tabPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		    //Set the tab selection
		    tabPane.setSelectedIndex(1);
		}
	}
	
	private void browse()
	{
		JFileChooser chooser = new JFileChooser();
		// Cancelling leaves the field unchanged, but tickle() still runs.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			newFileTF.setText(chooser.getSelectedFile().getAbsolutePath());
		tickle();
	}
	
	public void setShowDescription(boolean showDescription)
	{
		descL.setVisible(showDescription);
	}

	public void setEnableFileTab(boolean value)
	{
		// In folder-only mode no tabs are ever added, so the count is zero and this does nothing.
		if (tabPane.getTabCount() > 0)
			tabPane.setEnabledAt(1, value);
	}
	
	/**
	 * Uses edb, so setEDB() must come first. Both default collections are fetched for the project
	 * metadata of createdVFile and contextKey, and each panel is then rebuilt from its new
	 * collection.
	 */
	public void update(VFile createdVFile, String contextKey) throws EDBException
	{
		//The values for these defaults for now are always retrieved from the
		//root dir of the application project.
		MetaDataCollection projectRmdc = createdVFile.getProjectMetaDataCollection();
		fileCreationMetaData = edb.getCreateFileMetaData(projectRmdc, contextKey);
		folderCreationMetaData = edb.getCreateFolderMetaData(projectRmdc, contextKey);
		
		//After we've gotten the MetaDataCollection, we need to populate the MetaDataPanels
		fileCreationMetaDataPanel.regenerate(fileCreationMetaData);
		folderCreationMetaDataPanel.regenerate(folderCreationMetaData);
	}

	//Accessors
	public MetaDataCollection getFileCreationMetaData() {return fileCreationMetaData;}
	public MetaDataCollection getFolderCreationMetaData() {return folderCreationMetaData;}
	
	/**
	 * Empty hooks called from the metadata panels' edit and focus-loss callbacks.
	 */
	protected void refreshFileCreationData() {} //do nothing
	protected void refreshFolderCreationData() {} //do nothing
	
	/**
	 * Replaces the collection without asking the EDB and rebuilds the panel to show it.
	 */
	public void setFileCreationMetaData(MetaDataCollection fileCreationMetaData)
	{
		this.fileCreationMetaData = fileCreationMetaData;
		fileCreationMetaDataPanel.regenerate(this.fileCreationMetaData);
	}
	public void setFolderCreationMetaData(MetaDataCollection folderCreationMetaData)
	{
		this.folderCreationMetaData = folderCreationMetaData;
		folderCreationMetaDataPanel.regenerate(this.folderCreationMetaData);
	}
	
	public void setEDB(EDB edb) {this.edb = edb;}
}
