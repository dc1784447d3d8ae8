/*
 * Fills a JTree of VFileTreeNode lazily: on the first expansion of the root or one of its
 * descendants, it adds a loading node, lists that node's VFile on a background thread, then swaps
 * the loading node for child nodes on the event thread. Each node is listed at most once per
 * listener, tracked in a shared set. Calling dispose drops the tree references, and any listing
 * still in flight then does nothing when it finishes.
 */
package com.elranex.common.edb.gui;

import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.VFile;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.gui.ExceptionHandler;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.util.HashSet;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;

public class VFileTreeExpansionListener implements TreeExpansionListener {
	private static final transient Class 
			CLASS = VFileTreeExpansionListener.class;

	private ImageIcon
			errorIcon = IconMgr.getIcon(CLASS, "/com/elranex/sdk/resources/error.gif"),
			infoIcon  = IconMgr.getIcon(CLASS, "/com/elranex/sdk/resources/info.gif");

	/**
	 * Holds every node whose listing was started, whether it succeeded, failed or is still
	 * running; re-expanding such a node never lists it again.
	 */
	private HashSet populatedNodes = new HashSet();

	private JTree tree;
	private DefaultTreeModel treeModel;
	private VFileTreeNode vFileRootNode;
	/**
	 * Set by dispose and checked on the event thread, so that results arriving after disposal
	 * never touch the nulled tree model.
	 */
	private boolean disposed = false;

	public VFileTreeExpansionListener(JTree tree) {
		this.tree = tree;
		treeModel = (DefaultTreeModel) tree.getModel();
		vFileRootNode = (VFileTreeNode) treeModel.getRoot();
	}


	public void treeCollapsed(TreeExpansionEvent e) {
	}

	/**
	 * When tree node <code>treeNode</code> is expanded,
	 * the subdirectories and files in vFile's are added
	 * in treeNode's children in the tree.
	 */
	public void treeExpanded(TreeExpansionEvent e) {
		try {
			VFileTreeNode treeNode = (VFileTreeNode)e.getPath().getLastPathComponent();
			if (treeNode == vFileRootNode) {
				vFileNodeExpanded(vFileRootNode);
			} else if (isInSubtree(treeNode)) {
				vFileNodeExpanded(treeNode);
			}
		} catch (EDBException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Determies whether the given <code>treeNode</code> is in vfileRootNode's subtree.
	 * Calls DefaultMutableTreeNode.isNodeDescendant() method:
	 * Returns true if <code>node</code> is a descendant of this node.
	 * isNodeDescendant(this) returns false.
	 */
	private boolean isInSubtree(VFileTreeNode treeNode) {
		return
				vFileRootNode.isNodeDescendant(treeNode) &&
						treeNode != vFileRootNode;
	}

	private void vFileNodeExpanded(final VFileTreeNode node) throws EDBException {
		// Was this node expanded before?
		if (populatedNodes.contains(node)) {
			return;
		}

		// Marked before the null check and the fetch, so info nodes and nodes whose fetch fails
		// are not tried again.
		populatedNodes.add(node);

		final VFile vFileParent = node.getVFile();
		// Info, loading and error nodes carry no VFile, so expanding them adds nothing.
		if (vFileParent == null) {
			return;
		}

		// Appended after any existing children, so it is shown while the listing runs and removed
		// by vFileListLoaded.
		final VFileTreeNode infoNode = getNewLoadingInfoNode();
		treeModel.insertNodeInto(infoNode, node, node.getChildCount());

		new Thread() {
			private VFile[] vFileList = null;
			private Throwable error = null;
			public void run() {
				// This is run in the other thread.
				try {
					// Any Throwable is kept rather than thrown, so every outcome reaches the event
					// thread; the tree model is only changed there.
					vFileList = vFileParent.listFiles();
				} catch (Throwable ex) {
					error = ex;
				}

				// This is run in the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							vFileListLoaded(node, vFileParent, vFileList, error,
									infoNode);
						} catch (EDBException ex1) {
							ex1.printStackTrace();
						}
					}
				});
			}
		}.start();
	}

	/*
	 * Process results of a file listing request
	 */
	private void vFileListLoaded(
			VFileTreeNode parentNode,
			VFile parentFile,
			VFile[] files,
			Throwable error,
			VFileTreeNode infoNode) throws EDBException {

		if (disposed) {
			return;
		}

		// The loading node is removed in both the success and error paths.
		treeModel.removeNodeFromParent(infoNode);
		// On failure the error node goes under the root rather than under the expanded node, and
		// the error is shown against the tree.
		if (error != null) {

			// Place an error node in the root:
			treeModel.insertNodeInto(
					getNewErrorNode(), vFileRootNode, vFileRootNode.getChildCount());

			ExceptionHandler.showError(
					tree,
					error,
					new IString
							(CLASS,
									68136, "Failed to get list VFiles for directory \"{0}\".",
									parentFile.getName()
							),
					null);

		} else {
			for (int i = 0; i < files.length; ++i) {
				VFile child = files[i];
				VFileTreeNode childNode = new VFileTreeNode(parentFile, child);
				treeModel.insertNodeInto
						(childNode, parentNode, parentNode.getChildCount());
			}
			// An empty listing adds a single info node, so the expanded directory never shows no
			// children.
			if (files.length == 0) {
				VFileTreeNode childNode = getNewInfoNode(
						ResMgr.getMessage(CLASS, 86846, "No files in this directory"));
				treeModel.insertNodeInto
						(childNode, parentNode, parentNode.getChildCount());
			}
		}
	}


	private VFileTreeNode getNewLoadingInfoNode() throws EDBException {
		return getNewInfoNode(
				ResMgr.getMessage(CLASS, 91074, "Loading..."));
	}

	private VFileTreeNode getNewErrorNode() throws EDBException {
		return getNewInfoNode(
				ResMgr.getMessage(CLASS, 56184, "Error fetching..."));
	}

	private VFileTreeNode getNewInfoNode(String message) throws EDBException {
		return new VFileTreeNode(infoIcon, message);
	}

	public void dispose() {
		disposed = true;
		populatedNodes = null;
		vFileRootNode = null;
		tree = null;
		treeModel = null;
	}
}
