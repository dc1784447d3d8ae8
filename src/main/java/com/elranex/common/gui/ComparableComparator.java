package com.elranex.common.gui;

import java.util.Comparator;

/**
 * This class implements a simple comparator using Comparable elements
 * 
 */
public class ComparableComparator implements Comparator {

	/**
	 * Compare method for Comparator Interface Allows NULLS
	 * 
	 * 
	 * @see Comparator
	 * 
	 * @param o1
	 *            First object to be compared
	 * 
	 * @param o2
	 *            Second Object to be compared
	 * 
	 * @return integer specifying whether o1 should be sorted before or after
	 *         o2
	 */
	public int compare(Object o1, Object o2) {
		// Nulls sort before every non-null value, and two nulls are equal.
		if (o1 == null && o2 != null) {
			return -1;
		} else if (o2 == null && o1 != null) {
			return 1;
		} else if (o1 == null && o2 == null) {
			return 0;
		}

		if (o1 instanceof Comparable) {
			try {
				// A Comparable that throws, for example on a mismatched type, compares as equal,
				// as do non-Comparable objects; the ordering may therefore be inconsistent.
				return ((Comparable) o1).compareTo(o2);
			} catch (Exception e) {
				// Objects that cannot be compared are treated as equal
				return 0;
			}
		} else {
			return 0;
		}
	}
}
