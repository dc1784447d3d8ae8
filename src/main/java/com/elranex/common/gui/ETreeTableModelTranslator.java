package com.elranex.common.gui;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Class used to make an ETreeTableModel appear to be a one-dimensional
 * TableModel.
 */
public class ETreeTableModelTranslator extends AbstractTableModel implements TableModel, 
                                                                       TreeExpansionListener,
                                                                       TreeModelListener 
{
	/** the model */
	private ETreeTableModel model = null;	
	
	/** internal node storage */
	private TreeNode node = null;
	
	/** the tree */
	private JTree tree = null;

	/** flag to determine whether the tree is being expanded */
	private boolean treeIsExpanding = false;
	
	/** flag to determine whether the tree is being collapsed */
	private boolean treeIsCollapsing = false;


	/**
	 * Public constructor.
	 * @param model the model
	 * @param tree the tree whose visible rows become the table rows
	 */
	public ETreeTableModelTranslator( ETreeTableModel model, JTree tree )
	{
		// Both model and tree are dereferenced below, so neither may be null. Table rows are the
		// tree's visible rows, not the model's own row count.
		this.model = model;
		this.tree = tree;
		model.addTreeModelListener( this );
		// With the root hidden, row 0 is the first visible child of the root.
		tree.setRootVisible( false );
	}


	/**
	 * Get the number of rows in the table.
	 * @return the number of rows in the table
	 */
	public int getRowCount()
	{
		if (this.model != null)
		{
			// The count follows the tree's expansion state, so collapsed children add no rows.
			return tree.getRowCount();
		}
		return 0;
	}


	/**
	 * Get the number of columns in the model.
	 * @return the number of columns in the model
	 */
	public int getColumnCount()
	{
		if (this.model != null)
		{
			return this.model.getColumnCount();
		}
		return 0;
	}


	/**
	 * Returns the name for a column in the model.
	 * @param column the columns index
	 * @return a String containing the name of the column
	 */
	public String getColumnName( int column )
	{
		if( this.model != null )
		{
			return this.model.getColumnName( column );
		}
		return "";
	}
	

	/**
	 * Returns the type of the column's values.
	 * @param column the column's index
	 * @return The type of the column's values as a Class
	 */
	public Class getColumnClass( int column )
	{
		if( this.model != null )
		{
			return this.model.getColumnClass( column );
		}
		return null;
	}


	/**
	 * Returns true if the cell at index in the model is editable; otherwise,
	 * returns false.
	 * @param rowIndex the index of the table row to be checked for editability
	 * @param columnIndex the index of the table column to be checked for
	 *            editability
	 */
	public boolean isCellEditable( int rowIndex, int columnIndex )
	{
		if( this.model != null )
		{
			return this.model.isCellEditable( getNodeForRow( rowIndex ), columnIndex );
		}
		return false;
	}


	/**
	 * Returns the value for the cell at columnIndex and rowIndex.
	 * @param row the row whose value is to be queried
	 * @param column the index of the column in the table represented by the
	 *            model
	 * @return the value Object at the specified cell
	 */
	public Object getValueAt( int row, int column )
	{
		if( this.model != null )
		{
			TreeNode node = getNodeForRow( row );
			return this.model.getValueAt( node, column );
		}
		return null;
	}


	/**
	 * Set the value for the cell at columnIndex and rowIndex.
	 * @param value The new value
	 * @param row the row whose value is to be set
	 * @param column the index of the column in the table represented by the
	 *            model
	 */
	public void setValueAt( Object value, int row, int column )
	{
		if( this.model != null )
		{
			this.model.setValueAt( value, getNodeForRow( row ), column );
		}
	}


	/**
	 * Adds a listener for table model events.
	 * @param l The listener to add.
	 */
	public void addTableModelListener( TableModelListener l )
	{
		if( this.model != null )
		{
			// Listeners are held by the wrapped model, so table events must be fired there. The
			// inherited fireTable methods notify only this class's own listener list, which this
			// method never adds to.
			this.model.addTableModelListener( l );
		}
	}


	/**
	 * Removes a listener for table model events.
	 * @param l The listener to remove.
	 */
	public void removeTableModelListener( TableModelListener l )
	{
		if( this.model != null )
		{
			this.model.removeTableModelListener( l );
		}
	}

	
	/**
	 * Get the node for the specified row.
	 * @param row the row
	 * @return the node
	 */
	public TreeNode getNodeForRow( int row )
	{
		// Returns null for a row with no path, for example one out of range. The model methods
		// then receive a null node.
		TreePath path = tree.getPathForRow( row );
		if( path != null )
		{
			return (TreeNode) path.getLastPathComponent();
		}
		return null;
	}


	/**
	 * Called whenever an item in the tree has been expanded.
	 * @param event the expansion event
	 */
	public void treeExpanded( TreeExpansionEvent event )
	{		
		if( this.model != null )
		{
			boolean isRoot = false;

			TreePath path = event.getPath();
			if( path != null )
			{
				TreeNode node = (TreeNode) path.getLastPathComponent();
				// A node with no parent is the root. Expanding the root leaves the expanding flag
				// unset.
				if( node != null && node.getParent() == null ) 
				{
					isRoot = true;
				}
			}

			if( !isRoot )
			{
				setTreeIsExpanding( true );
			}
			this.tree.expandPath( event.getPath() );
			// Both flags are cleared on a later event-queue pass, so code running during the
			// current event still sees them set. This is also the only place the collapsing flag
			// is cleared.
			SwingUtilities.invokeLater( new Runnable(){ public void run()
			{ setTreeIsExpanding( false ); setTreeIsCollapsing( false ); } } );
		}
	}


	/**
	 * Called whenever an item in the tree has been collapsed.
	 * @param event the expansion event
	 */
	public void treeCollapsed( TreeExpansionEvent event )
	{
		if( this.model != null )
		{
			setTreeIsCollapsing( true );
			// The collapsing flag stays set until a later treeExpanded queues its reset.
			this.tree.collapsePath( event.getPath() );
		}
	}


	/**
	 * Return the ETreeTableModel used in the constructor.
	 * @return the model used in the constructor
	 */
	public ETreeTableModel getModel() 
	{
		return this.model;
	}

		
	public void treeChanged()
	{
	}
	
	public void treeNodesChanged( TreeModelEvent e )
	{
	}
	
	public void treeNodesInserted( TreeModelEvent e )
	{
	}
	
	public void treeNodesRemoved( TreeModelEvent e )
	{
	}
	
	public void treeStructureChanged( TreeModelEvent e )
	{
	}


	/**
	 * @param b whether the tree is being expanded
	 */
	public void setTreeIsExpanding( boolean b )
	{
		this.treeIsExpanding = b;		
	}


	/**
	 * @param b whether the tree is being collapsed
	 */
	public void setTreeIsCollapsing( boolean b )
	{
		this.treeIsCollapsing = b;
	}


	/**
	 * @return whether the tree is being expanded
	 */
	public boolean getTreeIsExpanding()
	{
		return this.treeIsExpanding;
	}


	/**
	 * @return whether the tree is being collapsed
	 */
	public boolean getTreeIsCollapsing()
	{
		return this.treeIsCollapsing;
	}


	/**
	 * Expand the root of the tree.
	 */
	public void expandRoot()
	{
		if( this.tree != null )
		{
			// Uses the tree's own model root, which may differ from the wrapped model.
			this.tree.expandPath( new TreePath( this.tree.getModel().getRoot() ) ); 
		}
	}
		
}
