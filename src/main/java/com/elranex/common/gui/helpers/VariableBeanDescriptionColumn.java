/*
 * Sortable table column that shows and edits each variable's description, with separate
 * VariableDescRendererEditor instances as renderer and editor. It exposes two comparators. One
 * orders tree-node rows by description text for sorting. The other acts as a filter test,
 * returning 0 when a variable reference's description matches typed search text and non-zero
 * otherwise. The header text comes from ResMgr, with "Description" as the fallback.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.Utility;
import com.elranex.desktop.sdk.gui.SortableTableColumn;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableException;
import com.elranex.sdk.vars.VariableReference;

import java.util.Comparator;

//##################################################################################################
public class VariableBeanDescriptionColumn extends SortableTableColumn {
	private final static transient Class CLASS = VariableBeanDescriptionColumn.class;

	private Comparator mapComparator = new MapComparator();
	private Comparator mapFilter = new MapFilter();

	//----------------------------------------------------------------
	public VariableBeanDescriptionColumn() {
		// Distinct renderer and editor instances, so drawing other cells does not share state with
		// the cell being edited.
		super(6, 150, new VariableDescRendererEditor(), new VariableDescRendererEditor());
		setHeaderValue(ResMgr.getMessage(CLASS, 60843, "Description"));
		setMinWidth(150);
		setResizable(true);
	}

	//----------------------------------------------------------------
	public Comparator getComparator() {
		return mapComparator;
	}

	//----------------------------------------------------------------
	public Comparator getFilterable() {
		return mapFilter;
	}

	//----------------------------------------------------------------
	private class MapComparator
			implements Comparator {

		//--------------------------------------------------------------
		public int compare(Object obj1, Object obj2) {
			// Only two VariableTreeNode arguments are ordered; any other pair compares equal. Two
			// references compare by description, and a pair where either variable is not a
			// DtVariable, or a description cannot be read, compares equal.
			int result = 0;

			if (obj1 instanceof VariableTreeNode
					&& obj2 instanceof VariableTreeNode) {
				VariableTreeNode v1 = (VariableTreeNode) obj1;
				VariableTreeNode v2 = (VariableTreeNode) obj2;

				VariableReference vr1 = v1.getVariableReference();
				VariableReference vr2 = v2.getVariableReference();

				if (vr1 != null) {
					if (vr2 != null) {
						Variable var1 = vr1.getVariable();
						Variable var2 = vr2.getVariable();

						if (var1 != null
								&& var2 != null
								&& var1 instanceof DtVariable
								&& var2 instanceof DtVariable) {
							try {
								String desc1 = ((DtVariable) var1).getDescription();
								String desc2 = ((DtVariable) var2).getDescription();

								// A missing description reads as "", so it sorts first:
								// "Pump".compareTo("") is 4, placing the described row after the
								// blank one.
								if (desc1 == null) {
									desc1 = "";
								}

								if (desc2 == null) {
									desc2 = "";
								}

								result = desc1.compareTo(desc2);
							}
							catch (VariableException varexc) {
								// ignore
								result = 0;
							}
						}
					}
					else if (v2.getVariableContainer() != null) {
						// A reference sorts after a container row.
						result = 1;
					}
					else {
						// A reference sorts before a node that has neither a reference nor a
						// container.
						result = -1;
					}
				}
				else if (v1.getVariableContainer() != null) {
					// A container row sorts before a reference or a plain node, and ties (0) with
					// another container.
					if (vr2 != null || v2.getVariableContainer() == null) {
						result = -1;
					}
				}
				else if (vr2 != null || v2.getVariableContainer() != null) {
					// A node with neither a reference nor a container sorts after both kinds; two
					// such nodes tie.
					result = 1;
				}
			}
			return result;
		}
	}

	/**
	 * Used as a filter test: obj1 is the row's reference and obj2 the typed text; 0 keeps the row,
	 * 1 hides it, and -1 reports an unreadable description. Wrong argument types, a null variable
	 * or a non-DtVariable all give 1.
	 */
	private class MapFilter
			implements Comparator {
		public int compare(Object obj1, Object obj2) {
			int result = 1;

			VariableReference vr = null;
			String description = null;

			if (obj1 instanceof VariableReference) {
				vr = (VariableReference) obj1;
			}

			if (obj2 instanceof String) {
				description = (String) obj2;
			}

			if (vr != null && description != null) {
				Variable var = vr.getVariable();

				if (var != null) {
					if (var instanceof DtVariable) {
						DtVariable dtVar = (DtVariable) var;

						try {
							String varDesc = dtVar.getDescription();

							// check if description is not set, filter it out
							if (description == null) {
								result = 1;
								return result;
							}

							String compareVal = description;
							compareVal = compareVal.toUpperCase();

							String searchText = varDesc;
							if (searchText == null) {
								// filter it out
								result = 1;
								return result;
							}

							// Both sides are upper-cased and the typed text gets a trailing "*"
							// before Utility.isLike, so letter case does not affect the match; for
							// example, typed "pu" becomes "PU*" and is tested against "PUMP
							// SPEED".
							String matchValue = compareVal.toUpperCase() + "*";
							String regEx = Utility.getRegEx(matchValue);
							boolean matches = Utility.isLike(searchText.toUpperCase(), regEx);

							if (matches == false) {
								// filter it out
								result = 1;
							}
							else {
								// don't filter it out
								result = 0;
							}
						}
						catch (VariableException varexc) {
							// A description that cannot be read gives -1.
							result = -1;
						}
					}
				}
			}

			return result;
		}
	}
}
