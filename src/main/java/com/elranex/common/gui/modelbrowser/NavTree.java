/*
 * Builds a Swing tree that mirrors a model, and handles selection and navigation on it. setDtModel
 * walks the model once, from the manager down through componentNode, addFolder and elementNode.
 * Each model object becomes a node's user object, and each folder node holds its name as a String.
 * The renderer, getSelectedElement and navigateToElement all depend on that rule: String user
 * objects are folders, anything else is an element.
 */
package com.elranex.common.gui.modelbrowser;

import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtControlFlow;
import com.elranex.sdk.model.DtDataFlow;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.model.DtPlugin;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.model.DtAggregateVariable;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.VariableException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The navigation tree of the model browser: the model, its components, and under each component
 * its parameters, properties, plug-ins, data flows and control flows in folders, and its child
 * components. Selecting a node selects its element; navigateToElement selects the element's node.
 */
public class NavTree extends JPanel implements ModelBrowserNavigator
{
  private static final transient Class CLASS = NavTree.class;
  private BorderLayout borderLayout1 = new BorderLayout();
  private JTree tree = new JTree();
  /**
   * The tree sits in a scroll pane, so navigateToElement can scroll to its target.
   */
  private JScrollPane scrollPane = new JScrollPane(tree);

  public NavTree()
  {
    this.setLayout(borderLayout1);
    this.add(scrollPane, BorderLayout.CENTER);
    tree.setRootVisible(true);
    // Folder nodes show their String name; element nodes show the name from
    // ElementRefBean.getElementName, so the root node shows the model name and not the manager's
    // toString.
    tree.setCellRenderer(new DefaultTreeCellRenderer()
    {
      public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel,
          boolean expanded, boolean leaf, int row, boolean hasFocus)
      {
        Object text = value;
        if (value instanceof DefaultMutableTreeNode)
        {
          Object element = ((DefaultMutableTreeNode)value).getUserObject();
          text = (element instanceof String) ? element : ElementRefBean.getElementName(element);
        }
        return super.getTreeCellRendererComponent(t, text, sel, expanded, leaf, row, hasFocus);
      }
    });
  }

  /** Shows the tree model; null shows an empty tree. */
  public void setModel(TreeModel model)
  {
    // An empty DefaultTreeModel has a null root, which navigateToElement then skips.
    tree.setModel(model == null ? new DefaultTreeModel(null) : model);
  }

  /** Builds the tree of the model. */
  public void setDtModel(DtModelManager mgr)
      throws DtModelException, VariableException
  {
    if (mgr == null)
    {
      setModel(null);
      return;
    }
    // The manager itself is the root node, so navigating to the manager selects the root.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(mgr);
    if (mgr.getRootComponent() != null)
      root.add(componentNode(mgr.getRootComponent()));
    setModel(new DefaultTreeModel(root));
    // Row 0 is expanded first so that row 1, the root component, exists to be expanded; the root
    // component's folders and children are then visible.
    tree.expandRow(0);
    tree.expandRow(1);
  }

  /**
   * Folders come in a fixed order, from parameters to control flows, followed by one subtree per
   * child component, recursing to any depth of nesting.
   */
  private DefaultMutableTreeNode componentNode(DtComponent component)
      throws DtModelException, VariableException
  {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(component);
    addFolder(node, ResMgr.getMessage(CLASS, 33001, "Parameters"), component.getParameterList());
    addFolder(node, ResMgr.getMessage(CLASS, 33002, "Properties"), component.getPropertyList());
    addFolder(node, ResMgr.getMessage(CLASS, 33003, "Plug-ins"), component.getPluginList());
    addFolder(node, ResMgr.getMessage(CLASS, 33004, "Data Flows"), component.getDataFlowList());
    addFolder(node, ResMgr.getMessage(CLASS, 33005, "Control Flows"), component.getControlFlowList());
    for (DtComponent child : component.getComponentList())
      node.add(componentNode(child));
    return node;
  }

  private void addFolder(DefaultMutableTreeNode parent, String name, Collection elements)
      throws DtModelException, VariableException
  {
    // A null or empty list adds no folder, so every folder has at least one child.
    if (elements == null || elements.isEmpty())
      return;
    DefaultMutableTreeNode folder = new DefaultMutableTreeNode(name);
    for (Object element : elements)
      folder.add(elementNode(element));
    parent.add(folder);
  }

  /**
   * An aggregate variable gets its members as child nodes, with nested aggregates handled
   * recursively; a plug-in gets a Properties folder; any other element is a leaf.
   */
  private DefaultMutableTreeNode elementNode(Object element)
      throws DtModelException, VariableException
  {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
    if (element instanceof DtAggregateVariable)
    {
      for (DtVariable member : ((DtAggregateVariable)element).getMemberList())
        node.add(elementNode(member));
    }
    else if (element instanceof DtPlugin)
    {
      addFolder(node, ResMgr.getMessage(CLASS, 33002, "Properties"), ((DtPlugin)element).getPropertyList());
    }
    return node;
  }

  /** The element of the selected node; a folder or nothing selected gives null. */
  public Object getSelectedElement()
  {
    // The cast holds for trees built by setDtModel, where every node is a DefaultMutableTreeNode.
    TreePath path = tree.getSelectionPath();
    if (path == null)
      return null;
    Object element = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
    // Folder names are Strings and not elements, so a selected folder gives null.
    return (element instanceof String) ? null : element;
  }

  public int getSelectionCount()
  {
    return tree.getSelectionCount();
  }

  public void addTreeSelectionListener(TreeSelectionListener l)
  {
    tree.addTreeSelectionListener(l);
  }

  public void removeTreeSelectionListener(TreeSelectionListener l)
  {
    tree.removeTreeSelectionListener(l);
  }

  public JTree getTree()
  {
    return tree;
  }

  /** Selects (and shows) the first node of the element; an element not in the tree is ignored. */
  public void navigateToElement(Object target)
  {
    // Nothing happens for an empty tree or for a root of another node type.
    Object root = tree.getModel().getRoot();
    if (!(root instanceof DefaultMutableTreeNode))
      return;
    // Breadth-first order means the match nearest the root wins when an element occurs twice; the
    // test is identity, so an equal but distinct object is not found.
    Enumeration e = ((DefaultMutableTreeNode)root).breadthFirstEnumeration();
    while (e.hasMoreElements())
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
      if (node.getUserObject() == target)
      {
        TreePath path = new TreePath(node.getPath());
        // scrollPathToVisible also expands the node's ancestors so it can be seen; listeners added
        // through addTreeSelectionListener are told when the selection changes.
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        return;
      }
    }
  }
}
