package com.elranex.common.gui;

import com.elranex.desktop.sdk.gui.VariableTreeNode;

import java.util.Comparator;

/**
 * Comparator used for sorting VariableTreeNode elements.
 */
public class ETreeTableComparator implements Comparator 
{
	
	/** array of Comparators */
	private Comparator[] comparatorArray = null;
	
	/** columns to use in comparisons */
	private int[] sortColumns = null;	
	
	/** sort order */
	private int[] order = null;

	/**
	 * Default constructor.
	 */
	public ETreeTableComparator() 
	{
		// With no comparators set, compare always returns 0, so every pair ties until
		// setComparatorArray is called.
		this( null, null );
	}
	
	/**
	 * Create a sorter.
	 * @param which array of Comparators
	 * @param order sort order multiplier for each Comparator
	 */
	public ETreeTableComparator( Comparator[] which, int[] order )
	{
		this.comparatorArray = which;
		this.order = order;
	}


	/**
	 * Compares its two arguments for order. Returns a negative integer, zero,
	 * or a positive integer as the first argument is less than, equal to, or
	 * greater than the second.
	 * 
	 * <p>
	 * Assumes VariableTreeNode objects as arguments to compare.
	 * 
	 * @return a negative integer, zero, or a positive integer as the first
	 *         argument is less than, equal to, or greater than the second
	 */
	public int compare( Object o1, Object o2 )
	{
		// Both arguments must be VariableTreeNode instances; any other type throws
		// ClassCastException here.
		VariableTreeNode n1 = (VariableTreeNode) o1;
		VariableTreeNode n2 = (VariableTreeNode) o2;
		int ret = 0;
		if( this.comparatorArray != null && this.comparatorArray.length > 0 )
		{
			for( int i = 0; i < this.comparatorArray.length; i++ )
			{
				Comparator c = this.comparatorArray[i];
				if( c != null )
				{
					// Each result is multiplied by order[i], so 1 keeps a comparator's direction
					// and -1 reverses it. Null comparators are skipped. Whenever a comparator is
					// present, order must be non-null and at least as long as the comparator
					// array.
					ret = this.order[i] * c.compare( n1, n2 );
					if( ret != 0 ) 
					{
						return ret;
					}
				}
			}
		}
		// Reached when no comparators are set or every comparator ties.
		return 0;
	}

	/**
	 * @return the array of Comparators
	 */
	public Comparator[] getComparatorArray()
	{
		return this.comparatorArray;
	}

	/**
	 * @param comparators the array of Comparators
	 */
	public void setComparatorArray( Comparator[] comparators )
	{
		this.comparatorArray = comparators;
	}
	
	/**
	 * @return the order
	 */
	public int[] getOrder()
	{
		return this.order;
	}

	/**
	 * @param order the sort order
	 */
	public void setOrder( int[] order )
	{
		this.order = order;
	}
}
