package com.elranex.common.edb.gui;

import com.elranex.common.edb.sdk.EDB;
import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.MetaDataEditListener;
import com.elranex.common.edb.sdk.VFile;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A file selection panel allows you to select a file.
 */
public class FileSelectionPanel extends JPanel
{
	/**
	 * Keeps the details panel matched to the tree selection; nodes that are not VFileTreeNode show
	 * a null file with an empty name.
	 */
	private TreeSelectionListener treeListener = new TreeSelectionListener()
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			String nodeName = "";
			TreePath tp = projectFilesTree.getSelectionPath();
			VFile selectedVFile = null;
			if (tp != null)
			{
				TreeNode node = (TreeNode)tp.getLastPathComponent();
				if (node instanceof VFileTreeNode)
				{
					VFileTreeNode vftn = (VFileTreeNode)node;
					selectedVFile = vftn.getVFile();
					nodeName = "" + vftn.getUserObject();
				}
			}
			else
			{
				//There always needs to be a selection so set the root as the selection.
				//This safeguard is needed for when the user removed the selection from the tree.
				projectFilesTree.getSelectionModel().setSelectionPath(new TreePath(projectFilesTree.getModel().getRoot()));
			}
			fileDetailsPanel.setSelectedVFile(selectedVFile, nodeName);
		}
	};
	
	/**
	 * Accepts the selected file on double click
	 */
	private MouseListener mouseListener = new MouseAdapter()
	{
		public void mouseClicked(MouseEvent me)
		{
			if (me.getClickCount()==2){
				fileDetailsPanel.doubleClickAccept();
			}
		}
	};
	
	private EDB edb;
	private VFile vFile;
	private MetaDataCollection rootMetaDataList;

	private JSplitPane splitPane = new JSplitPane();
	private JTree projectFilesTree = new JTree();
	private JScrollPane viewFilesScrollPane = new JScrollPane();
	private FileDetailsPanel fileDetailsPanel;
	private boolean force;
	private VFileTreeExpansionListener expansionListener;

	/**
	 * Constructs the panel
	 */
	public FileSelectionPanel(boolean editable)
	{
		fileDetailsPanel = new FileDetailsPanel(editable)
		{
			protected void acceptFile(VFile vFile) throws EDBException
			{
				FileSelectionPanel.this.acceptFile(vFile);
			}
			
			protected void directoryUpdated(VFile directory) throws EDBException
			{
				// Sets force so setVFile rebuilds the tree even when the project root object is
				// the same as before.
				force = true;
				// Requires setEDB to have been called first.
				VFile newRoot = edb.getProjectRoot(directory.getProjectMetaDataCollection());
				setVFile(newRoot, rootMetaDataList);
			};
		};
		jbInit();
	}

	/**
	 * This is performed at construction
	 */
	private void jbInit()
	{
		projectFilesTree.getSelectionModel().addTreeSelectionListener(treeListener);
		projectFilesTree.addMouseListener(mouseListener);
		this.setLayout(new BorderLayout());
		splitPane.setDividerLocation(280);
		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		this.add(splitPane, BorderLayout.CENTER);
		splitPane.add(viewFilesScrollPane, "left");
		splitPane.add(fileDetailsPanel, "right");
		viewFilesScrollPane.getViewport().add(projectFilesTree, null);
		EDBUtil.expandFirstNode(projectFilesTree);
	}

	/**
	 * Sets the edb to query and the listener notified when MetaData is edited.
	 */
	public void setEDB(EDB edb, MetaDataEditListener listener)
	{
		this.edb = edb;
		fileDetailsPanel.setMetaDataEditListener(this.edb, listener);
	}

	/**
	 * Sets the virtual file which shall be attached to the root of the tree.
	 * @param vf The <code>VFile</code> which will be hang't on the root node.
	 */
	public void setVFile(VFile vf, MetaDataCollection rootMetaDataList) throws EDBException
	{
		// Skips the rebuild when the same root is set again, unless a directory change asked for a
		// refresh.
		if (vFile == vf && !force)
			return;
		force = false;
		this.vFile = vf;
		this.rootMetaDataList = rootMetaDataList; 
		TreeModel dataModel = EDBUtil.createTreeModelFromVFile(vFile, rootMetaDataList);
		projectFilesTree.setModel(dataModel);
		// The old listener is tied to the previous model, so it is removed before a new one is
		// added to avoid stacking listeners.
		if (expansionListener != null)//This listens to explode the VFileTree nodes upon expansion.  This is done per new vFile (per new tree model)
			projectFilesTree.removeTreeExpansionListener(expansionListener);
		expansionListener = new VFileTreeExpansionListener(projectFilesTree);
		projectFilesTree.addTreeExpansionListener(expansionListener);
		TreePath path = new TreePath(dataModel.getRoot());
		// Selecting the root straight away keeps a non-null selection, which the tree listener
		// expects.
		projectFilesTree.getSelectionModel().setSelectionPath(path);
		projectFilesTree.setCellRenderer(new VFileTreeCellRenderer());
	}

	/**
	 * Gets the Swing <code>JTree</code> with the directory and file structure in it.
	 * @return The actual file tree which this file browser shows.
	 */
	public JTree getProjectFilesTree()
	{
		return projectFilesTree;
	}
	
	/**
	 * Hooks a subclass can override; they do nothing here.
	 */
	public void setFilePathDefault(String s)
	{
		//do nothing
	}

	public void acceptFile(VFile vFile) throws EDBException
	{
		//nothing
	}
}
