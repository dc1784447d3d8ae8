/*
 * Sortable table column that shows and edits each variable's display name, built like the
 * description column with its own renderer and editor instances. The generic comparator orders
 * tree nodes by display name, and also accepts a null node where noted. The filter comparator
 * returns 0 when a reference's display name matches typed text and 1 otherwise; unlike the
 * description filter, it has no -1 result.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.gui.Utility;
import com.elranex.desktop.sdk.gui.SortableTableColumn;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.model.DtVariable;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableReference;

import java.util.Comparator;

//##################################################################################################
public class VariableBeanDisplayNameColumn extends SortableTableColumn {
	private final static transient Class<VariableBeanDisplayNameColumn> CLASS = VariableBeanDisplayNameColumn.class;
	private Comparator<VariableTreeNode> mapComparator = new MapComparator();
	private Comparator mapFilter = new MapFilter();

	//----------------------------------------------------------------
	public VariableBeanDisplayNameColumn() {
		super(6, 150, new VariableDisplayNameRendererEditor(), new VariableDisplayNameRendererEditor());
		setHeaderValue(ResMgr.getMessage(CLASS, 61527, "Display Name"));
		setMinWidth(150);
		setResizable(true);
	}

	//----------------------------------------------------------------
	public Comparator<VariableTreeNode> getComparator() {
		return mapComparator;
	}

	//----------------------------------------------------------------
	public Comparator getFilterable() {
		return mapFilter;
	}

	//----------------------------------------------------------------
	private class MapComparator
			implements Comparator<VariableTreeNode> {

		//--------------------------------------------------------------
		public int compare(VariableTreeNode vnode1, VariableTreeNode vnode2) {
			// Nodes that are null count as having no reference. Two references compare by display
			// name only when both variables are DtVariables, and compare equal otherwise.
			int result = 0;
			VariableReference vr1 = vnode1 == null ? null : vnode1.getVariableReference();
			VariableReference vr2 = vnode2 == null ? null : vnode2.getVariableReference();

			if (vr1 != null) {
				if (vr2 != null) {
					Variable var1 = vr1.getVariable();
					Variable var2 = vr2.getVariable();

					if (var1 != null
							&& var2 != null
							&& var1 instanceof DtVariable
							&& var2 instanceof DtVariable) {
						String displayName1 = ((DtVariable) var1).getDisplayName();
						String displayName2 = ((DtVariable) var2).getDisplayName();

						// A null name reads as "". The ordering is case-sensitive:
						// "Alpha".compareTo("beta") is 65 - 98 = -33, so upper-case initials sort
						// ahead of lower-case ones.
						if (displayName1 == null) {
							displayName1 = "";
						}

						if (displayName2 == null) {
							displayName2 = "";
						}

						result = displayName1.compareTo(displayName2);
					}
				}
				else if (vnode2.getVariableContainer() != null) {
					// A reference sorts after a container row, and before a node with neither a
					// reference nor a container.
					result = 1;
				}
				else {
					result = -1;
				}
			}
			else if (vnode1.getVariableContainer() != null) {
				// A container row sorts before a reference or a plain node, and ties with another
				// container or with a null second node.
				if (vr2 != null || (vnode2 != null && vnode2.getVariableContainer() == null)) {
					result = -1;
				}
			}
			else if (vr2 != null || vnode2 == null || vnode2.getVariableContainer() != null) {
				result = 1;
			}
			return result;
		}
	}

	private class MapFilter
			implements Comparator {
		//--------------------------------------------------------------
		public int compare(final Object obj1, final Object obj2) {
			// obj1 is the row's reference and obj2 the typed text; the result is 0 to keep the row
			// and 1 to hide it, including for wrong argument types or a non-DtVariable.
			int result = 1;

			VariableReference vr = null;
			String displayName = null;

			if (obj1 instanceof VariableReference) {
				vr = (VariableReference) obj1;
			}

			if (obj2 instanceof String) {
				displayName = (String) obj2;
			}

			if (vr != null && displayName != null) {
				Variable var = vr.getVariable();

				if (var != null) {
					if (var instanceof DtVariable) {
						DtVariable dtVar = (DtVariable) var;
						String varDisplayName = dtVar.getDisplayName();

						if (displayName != null) {
							String compareVal = displayName;
							compareVal = compareVal.toUpperCase();

							String searchText = varDisplayName;
							if (searchText != null) {
								// Both sides are upper-cased and the typed text gets a trailing
								// "*", so matching ignores letter case; for example, "te" becomes
								// "TE*" and is tested against "TEMPERATURE".
								String matchValue = compareVal.toUpperCase() + "*";
								String regEx = Utility.getRegEx(matchValue);
								boolean matches = Utility.isLike(searchText.toUpperCase(), regEx);

								if (matches) {
									result = 0;
								}
								else {
									result = 1;
								}
							}
							else {
								// A variable without a display name is always hidden while a
								// filter text is given.
								result = 1;
							}
						}
						else {
							result = 1;
						}
					}
				}
			}
			return result;
		}
	}
}
