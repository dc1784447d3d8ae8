/*
 * Shows a drop-down button whose popup holds a tree of aggregate variables, so the user can pick
 * one as a parent. setVarList builds a fresh tree model with a shared none entry followed by each
 * aggregate in the list, and extractAggregates recurses into each aggregate's members. Clicking
 * the button toggles the popup, and a tree selection handled by valueChanged updates the button
 * text and parentVariable, then hides the popup. getParentVariable returns the last selection, or
 * null when the none entry is chosen or the selection is cleared.
 */
package com.elranex.common.gui.beans;

import com.elranex.common.gui.EButton;
import com.elranex.common.gui.ETree;
import com.elranex.common.i18n.IString;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.AggregateVariable;
import com.elranex.sdk.vars.Variable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class VariableParentChooser extends EButton implements TreeSelectionListener{

	private static final transient Class CLASS = VariableParentChooser.class;
	
	private JPopupMenu popMenu = new JPopupMenu();
	private ETree      tree    = new ETree();
	private JScrollPane scrTree = new JScrollPane();
	/**
	 * One node reused by every setVarList call; adding it to a new root detaches it from the
	 * previous one.
	 */
	private DefaultMutableTreeNode noneNode = null;
	private String noneStr = null;
	private AggregateVariable parentVariable = null;
	
	public VariableParentChooser() {
		
		setIcon(IconMgr.getIcon(CLASS, "sdk/gui/down.gif"));
		setHorizontalTextPosition(SwingConstants.LEFT);
		setHorizontalAlignment(SwingConstants.RIGHT);
		
		// The root is hidden so the top level shows the none entry and the aggregates directly.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeSelectionListener(this);
		scrTree.setBorder(null);
		scrTree.setViewportView(tree);
		 
		popMenu.add(scrTree);
		
		// Keeps the popup tree as wide as the button, with a fixed height of 60 pixels.
		addComponentListener(new ComponentAdapter() {
	        public void componentResized(ComponentEvent e) {
	            Dimension d = new Dimension(getWidth(), 60);
	            scrTree.setPreferredSize(d);
	        }
	    });
		
		addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				
				if (popMenu.isVisible()) {
					popMenu.setVisible(false);
				}
				else {
					// Opens the popup just below the button, left edges aligned.
					popMenu.show(VariableParentChooser.this, 0, getHeight());
				}
			}
		
		});
		
		// The same string labels the none node and serves as the button text whenever nothing is
		// chosen.
		noneStr = ResMgr.getMessage(CLASS, 39020, "<NONE>");
		noneNode = new DefaultMutableTreeNode(noneStr);
		setText(noneStr);
	}
	
	
	public VariableParentChooser(List varList) {
		
		this();
		setVarList(varList);
	}
	
	/**
	 * Entries that are null or not aggregates are skipped, and an exception on one entry is logged
	 * without stopping the loop. A null list yields a tree holding only the none entry.
	 */
	public void setVarList(List varList) {
		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
		
		DefaultTreeModel model = new DefaultTreeModel(root);
		
		root.add(noneNode);

        if (varList != null) {
	        for (Object var : varList) {
	        	
	        	try {
	        		
	        		if (var != null){
		        		Variable nodeVar = (Variable)var;
		        		// Structure 3 is an aggregate.
		        		if (nodeVar.getStructure() == 3){
	        				
	        				VariableTreeNode treeNode = new VariableTreeNode(nodeVar);
	        				root.add(treeNode);
	        				AggregateVariable agAgVar = (AggregateVariable)nodeVar;
	        				// Recursive!
	        				extractAggregates(agAgVar, treeNode);
		        		}
	        		}
	        	} catch (Exception e) {
	        		SysLog.log(3, e, new IString(CLASS, 49995, 
	        				"Error in VariableParentChooser.setVarList getting the structure of the variable."));
	        	}
			}
        }
	        
	    tree.setModel(model);
	        
	}
	
	/**
	 * Adds only aggregate members as children, recursing depth-first. For example, an aggregate A
	 * holding a scalar x and an aggregate B gets a node for B alone.
	 */
	private void extractAggregates(AggregateVariable agVar, DefaultMutableTreeNode parentTreeNode) {

		if (agVar != null){
			
			Collection nameList = null;
			
			try {
				// If this fails, nameList stays null and the node gets no children.
				nameList = agVar.getNameList();
			} catch (Exception e) {
				SysLog.log(3, e, new IString(CLASS, 60491, 
						"Error in VariableParentChooser.extractAggregates attempting to get the name list of an aggregate.."));
			}
			
			if (nameList != null){
				
				for (Object name : nameList) {
					
					try {
						
						if (name != null){
							
							Variable child = agVar.getMember((String)name);
							if (child != null){
							
								if (child.getStructure() == 3){
									
									VariableTreeNode childTreeNode = new VariableTreeNode(child);
									parentTreeNode.add(childTreeNode);
									
									AggregateVariable agChild = (AggregateVariable)child;
									// Recursive!
									extractAggregates(agChild, childTreeNode);
								}
							}
						}
					} catch (Exception e) {
						SysLog.log(3, e, new IString(CLASS, 42647, "Error in VariableParentChooser.extractAggregates."));
					}
				}
			}
		}
	}

 

	public void valueChanged(TreeSelectionEvent e) {
		 
		String label = noneStr;
		// Reset first, so a cleared selection or the none entry leaves parentVariable null.
		parentVariable = null;
		TreePath path = e.getNewLeadSelectionPath();
		
		if (path != null){
			
			TreeNode selectedNode = (TreeNode) path.getLastPathComponent();
			
			// The none node is a plain DefaultMutableTreeNode, so selecting it skips this branch
			// and keeps the none label.
			if (selectedNode instanceof VariableTreeNode){
				
				VariableTreeNode varTreeNode = (VariableTreeNode)selectedNode;
				Variable var = varTreeNode.getVariableReference().getVariable();
				try {
					label = var.getName();
					parentVariable = (AggregateVariable)var;
				} catch (Exception ex) {
					SysLog.log(3, ex, new IString(CLASS, 49995, 
	        				"Error in VariableParentChooser.setVarList getting the structure of the variable."));
				}
			}
		}
		
		// Show the chosen parent's name, or none if no parent was chosen.
		setText(label);
		// The popup closes after every selection change, including a cleared selection.
		popMenu.setVisible(false);
	}

	/**
	 * @return Returns the parentVariable.
	 */
	public AggregateVariable getParentVariable() {
		return parentVariable;
	}
}
