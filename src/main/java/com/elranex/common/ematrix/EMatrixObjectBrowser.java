package com.elranex.common.ematrix;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.File;

/**
 * 
 * Displays a tree of business objects (and their files) from the MatrixOne which
 * are of the specified type. You can then get the business object and file
 * selected from the tree.
 * 
 */
@SuppressWarnings("serial")
public class EMatrixObjectBrowser extends JPanel {

	/** The name of the object type that specifies the root nodes in the tree */
	private String rootTypeName = "[Empty]";

	/** A reference to the MatrixOne database */
	private Context matrixContext = null;

	private JScrollPane scrollPane = null;

	private JTree tree = null;

	/** The root node of the tree */
	private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootTypeName);

	/** The business objects of the last query, by type name */
	private HashMap typeMap = new HashMap();

	private EMTreeCellRenderer cellRenderer = new EMTreeCellRenderer();

	/* 
	 * Icon for the Products node
	 *  
	 */
	private ImageIcon prodIcon = null;

	/* 
	 * Icon for file nodes
	 *  
	 */
	private ImageIcon fileIcon = null;

	private class EMTreeModel extends DefaultTreeModel {
		public EMTreeModel(TreeNode root) {
			super(root);
		}
	}


	/**
	 * Basic tree cell render that uses icons to differentiate between
	 * BusinessObjects and Files.
	 */
	private class EMTreeCellRenderer extends DefaultTreeCellRenderer {

		/**
		 * Business objects show as name plus " - revision" when the revision is not empty, for
		 * example "Wing - A". Files show their name. Any other node shows toString of its user
		 * object.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);

			// Default implementation to just show the node name
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object o = node.getUserObject();
			if (o instanceof BusinessObject) {
				BusinessObject bo = (BusinessObject) o;
				String s = bo.getName();
				if (bo.getRevision().length() > 0)
					s += " - " + bo.getRevision();
				this.setText(s);
				// show the product icon
				this.setIcon(prodIcon);
			} else if (o instanceof File) {
				this.setText(((File) o).getName());
				// show the file icon
				this.setIcon(fileIcon);
			} else
				this.setText(o.toString());
			return this;
		}
	}

	public EMatrixObjectBrowser(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		initialize();
	}

	public EMatrixObjectBrowser(LayoutManager layout) {
		super(layout);
		initialize();
	}

	public EMatrixObjectBrowser(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		initialize();
	}

	public EMatrixObjectBrowser() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		this.setLayout(new GridBagLayout());

		this.setSize(247, 204);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		this.add(getScrollPane(), gridBagConstraints);

		// getTree builds the tree and its scroll pane on first use. The layout line above has
		// already built them both.
		this.getTree().setCellRenderer(cellRenderer);
		this.getTree().getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.getTree().setRowHeight(20);

		// The product icon is found relative to this class's package and the file icon by absolute
		// path. If either is missing, that icon stays null.
		URL url = getClass().getResource("product.gif");
		if (url != null)
			prodIcon = new ImageIcon(url);
		url = getClass().getResource("/com/elranex/common/gui/helpers/images/file.gif");
		if (url != null)
			fileIcon = new ImageIcon(url);
	}

	/**
	 * This runs the query straight away. A null name or context empties the tree and sets the
	 * label to "[Empty]".
	 */
	public void setBusinessObjectType(String name, Context context) {
		rootTypeName = name;
		matrixContext = context;
		this.update();
	}

	public String getBusinessObjectType() {
		return rootTypeName;
	}

	public Context getEMatrixContext() {
		return matrixContext;
	}

	/**
	 * Queries MatrixOne for objects of the given name/type. Creates a tree
	 * structure with the objects at the "root" and the files as children.
	 */
	private void update() {
		// If a query is specified then reformat tree structure
		if (matrixContext != null && rootTypeName != null) {
			try {
				typeMap.clear();
				this.rootNode.removeAllChildren();
				// Query for BusinessObjects of the specified type
				List productList = EMatrixUtil.queryBusinessObjectList(
						matrixContext, rootTypeName, "*", "*");

				// Get list of FIPER Objects and fill the hashmap so
				// that each entry contains an array list of the actual
				// business objects sorted by type
				for (Iterator it = productList.iterator(); it.hasNext();) {
					BusinessObject bo = (BusinessObject) it.next();
					// Each object must be opened before getTypeName, and later getFiles, can be
					// read.
					bo.open(matrixContext);
					String type = bo.getTypeName();
					ArrayList list = (ArrayList) typeMap.get(type);
					if (list == null) {
						list = new ArrayList();
						typeMap.put(type, list);
					}
					list.add(bo);
				}

				// For each entry build a subtree using the list of
				// business objects
				Iterator i = typeMap.entrySet().iterator();
				while (i.hasNext()) {
					DefaultMutableTreeNode pNode = null;
					Map.Entry entry = (Map.Entry) i.next();
					String bType = (String) entry.getKey();
					if (bType.equals(rootTypeName))
						pNode = rootNode; // special case - don't create duplicate
					// classifier node
					else {
						pNode = new DefaultMutableTreeNode(bType);
						rootNode.add(pNode);
					}

					// Go through the list of business objects with this
					// type entry and place them in the tree with their
					// files
					ArrayList boList = (ArrayList) entry.getValue();
					Iterator j = boList.iterator();
					while (j.hasNext()) {
						BusinessObject bo = (BusinessObject) j.next();

						// Add the product node into the tree
						DefaultMutableTreeNode prodNode = new DefaultMutableTreeNode(
								bo);
						pNode.add(prodNode);

						// Add the files associated with this product into the
						// products node
						for (Iterator iter = bo.getFiles(
								matrixContext, EMatrixUtil.FORMAT_GENERIC).iterator(); iter
								.hasNext();) {
							File file = (File) iter.next();
							DefaultMutableTreeNode fileNode = new DefaultMutableTreeNode(
									file);
							prodNode.add(fileNode);
						}
					}
				}

				// Reset the root node user object to the original text
				this.rootNode.setUserObject(rootTypeName);
				((DefaultTreeModel) tree.getModel()).reload();

				// show the products node
				tree.expandRow(0);
			} catch (Throwable t) {
				t.printStackTrace(System.out);
				this.rootNode.removeAllChildren();
				rootTypeName = "[ERROR]";
				this.rootNode.setUserObject(rootTypeName);
				((DefaultTreeModel) tree.getModel()).reload();
			}
		} else {
			this.rootNode.removeAllChildren();
			rootTypeName = "[Empty]";
			this.rootNode.setUserObject(rootTypeName);
			((DefaultTreeModel) tree.getModel()).reload();
		}
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new javax.swing.JScrollPane();
			scrollPane.setViewportView(getTree());
		}
		return scrollPane;
	}

	/**
	 * This method initializes jTree
	 * 
	 * @return javax.swing.JTree
	 */
	private JTree getTree() {
		if (tree == null) {
			tree = new JTree(this.rootNode);
		}
		return tree;
	}

	/**
	 * Returns null when nothing is selected or when a classifier or root node, whose user object
	 * is a String, is selected. A file is paired with the business object of its parent node.
	 */
	public EMatrixFileRef getSelectedFileRef() {
		// tree already exists here because initialize builds it in the constructor.
		if (tree.getSelectionCount() > 0) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
					.getSelectionPath().getLastPathComponent();
			Object o = node.getUserObject();
			if (o != null && !(o instanceof String)) {
				EMatrixFileRef ref = null;
				if (o instanceof BusinessObject)
					ref = new EMatrixFileRef((BusinessObject) o, null);
				else if (o instanceof File) {
					DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node
							.getParent();
					ref = new EMatrixFileRef(
							(BusinessObject) parentNode.getUserObject(), (File) o);
				}
				return ref;
			}
		}
		return null;
	}

	public static void main(String[] args) {

		JDialog d = new JDialog((Frame) null);
		EMatrixObjectBrowser browser = new EMatrixObjectBrowser();
		try {
			Context c = EMatrixUtil.getMatrixContext("emtest",
					"Test Everything", "");
			browser.setBusinessObjectType("Model", c);
			d.getContentPane().add(browser);
			d.setSize(400, 400);
			d.show();

		} catch (Throwable t) {
			t.printStackTrace(System.out);
		}
	}

}
