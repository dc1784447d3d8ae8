/*
 * A JTree that can expand or collapse every node and can build buttons that do so. Each button
 * factory makes an EButton that shows the text and icon as asked, carries the text as its tooltip,
 * and calls expandAll or collapseAll when pressed. Both public methods walk the model from its
 * root depth first, changing each path after its children.
 */
package com.elranex.common.gui;

import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ETree extends JTree
{
	private static final transient java.lang.Class	CLASS	= ETree.class;

	public ETree()
	{
		super();
	}

	public ETree(TreeModel newModel)
	{
		super(newModel);
	}

	public ETree(Hashtable value)
	{
		super(value);
	}

	public ETree(Object[] value)
	{
		super(value);
	}

	public ETree(TreeNode root)
	{
		super(root);
	}

	public ETree(TreeNode root, boolean asksAllowsChildren)
	{
		super(root, asksAllowsChildren);
	}

	public ETree(Vector value)
	{
		super(value);
	}

	public EButton getButtonExpand(boolean inclText, boolean inclIcon)
	{
		String text = ResMgr.getMessage(CLASS, 33322, "Expand All");
		EButton button = new EButton();

		if (inclText)
		{
			button.setText(text);
		}
		if (inclIcon)
		{
			button.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/expandAll.gif"));
		}

		// The tooltip is set even when inclText is false, so an icon-only button still has a label
		// on hover.
		button.setToolTipText(text);
		button.setSize(new Dimension(20, 20));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				expandAll();
			}
		});

		return button;
	}

	public EButton getButtonCollapse(boolean inclText, boolean inclIcon)
	{
		String text = ResMgr.getMessage(CLASS, 92509, "Collapse All");
		EButton button = new EButton();

		if (inclText)
		{
			button.setText(text);
		}
		if (inclIcon)
		{
			button.setIcon(IconMgr.getIcon(CLASS, "sdk/resources/collapseAll.gif"));
		}

		button.setToolTipText(text);
		button.setSize(new Dimension(20, 20));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				collapseAll();
			}
		});

		return button;
	}

	public void collapseAll()
	{
		expandAll(false);
	}

	public void expandAll()
	{
		expandAll(true);
	}

	private void expandAll(boolean expand)
	{
		// The model's root must be a non-null TreeNode, because the walk goes through TreeNode
		// methods rather than the TreeModel.
		TreeNode root = (TreeNode) getModel().getRoot();

		// Traverse tree from root
		expandAll(new TreePath(root), expand);
	}

	private void expandAll(TreePath parent, boolean expand)
	{
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();

		if (node.getChildCount() >= 0)
		{
			// Recursion depth equals the tree depth, and for a leaf the loop finds no children.
			for (Enumeration e = node.children(); e.hasMoreElements();)
			{
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(path, expand);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand)
		{
			// JTree opens a path's ancestors when it changes that path's state, so handling the
			// parent last keeps a later call on a child from reopening a collapsed parent.
			expandPath(parent);
		} else
		{
			collapsePath(parent);
		}
	}

	/**
	 * Only constructs a tree; nothing is shown.
	 */
	public static void main(String args[])
	{
		new ETree();
	}
}
