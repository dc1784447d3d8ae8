package com.elranex.common.edb.gui;

import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.MetaDataEditListener;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Project details panel shows the selected project and its root metadata.
 */
public class ProjectDetailsPanel extends JPanel
{
	private static final transient Class CLASS = ProjectDetailsPanel.class;
	private GridBagLayout gridBagLayout5 = new GridBagLayout();
	private JLabel projectLabel = new JLabel();
	private JTextField projectTF = new JTextField();
	private JScrollPane scrollPane = new JScrollPane();
	private MetaDataPanel rootFileMetaData;

	/**
	 * Constructs the panel
	 */
	public ProjectDetailsPanel(boolean editable)
	{
		//top level metadata panel
		rootFileMetaData = new MetaDataPanel(null, editable);
		jbInit();
	}

	/**
	 * Sets the name of the selected project.
	 */
	public void setSelectedProject(String project)
	{
		projectTF.setText(project);
	}

	/**
	 * Gets the project which is currently selected.
	 * @return The name of the current project.
	 */
	public String getSelectedProject()
	{
		return projectTF.getText();
	}

	/**
	 * This is called at construction time.
	 */
	private void jbInit()
	{
		this.setLayout(gridBagLayout5);
		projectTF.setEditable(false);
		projectTF.setBackground(getBackground());
		scrollPane.getViewport().add(rootFileMetaData, null);
		this.add(projectLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
		this.add(projectTF, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));
		this.add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * A null root clears the metadata display rather than failing.
	 */
	public void setVFile(VFile root) throws EDBException
	{
		MetaDataCollection rootMetaDataList = null;
		if (root != null)
			rootMetaDataList = root.getRootMetaData();

		rootFileMetaData.regenerate(rootMetaDataList);
		
		// The label is filled in here and not in jbInit, so it stays blank until a project is set.
		projectLabel.setText(ResMgr.getMessage(CLASS, 0xc0b6, "Selected Project"));
		
		// The regenerated metadata can change the panel's size, so the layout is made valid again
		// before repainting.
		invalidate();
		revalidate();
		validate();
	}

	/**
	 * Sets the changedata listener for notification of edit.
	 * @param listener
	 */
	public void setMetaDataEditListener(MetaDataEditListener listener)
	{
		this.rootFileMetaData.setMetaDataEditListener(listener);
	}
}
