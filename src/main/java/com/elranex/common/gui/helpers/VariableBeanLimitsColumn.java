package com.elranex.common.gui.helpers;

import com.elranex.common.gui.Utility;
import com.elranex.desktop.sdk.gui.SortableTableColumn;
import com.elranex.desktop.sdk.gui.VariableTreeNode;
import com.elranex.sdk.resmgr.ResMgr;
import com.elranex.sdk.vars.Limit;
import com.elranex.sdk.vars.ScalarVariable;
import com.elranex.sdk.vars.Variable;
import com.elranex.sdk.vars.VariableReference;

import java.util.Comparator;

//##################################################################################################
public class VariableBeanLimitsColumn
		extends SortableTableColumn {
	private final static transient Class CLASS = VariableBeanLimitsColumn.class;

	private VariableLimitsRendererEditor renderer = new VariableLimitsRendererEditor();
	private VariableLimitsRendererEditor editor = new VariableLimitsRendererEditor();
	/**
	 * The sort comparator orders tree nodes by limit text. The filter matches a reference against
	 * typed search text.
	 */
	private Comparator limitsSortComparator = new LimitsSortComparator();
	private Comparator limitsComparator = new LimitsComparator();

	//----------------------------------------------------------------
	public VariableBeanLimitsColumn() {
		super(1, 75);
		setCellRenderer(renderer);
		setCellEditor(editor);
		setHeaderValue(ResMgr.getMessage(CLASS, 45800, "Allowed Values"));
		setMinWidth(75);
	}

	//----------------------------------------------------------------
	public void setViewOnly(boolean value) {
		renderer.setViewOnly(value);
		editor.setViewOnly(value);
	}

	//----------------------------------------------------------------
	public void setPostProcessMode(boolean value) {
		renderer.setPostProcessMode(value);
		editor.setPostProcessMode(value);
	}

	//----------------------------------------------------------------
	public void cleanup() {
		renderer.cleanup();
		editor.cleanup();
	}

	//----------------------------------------------------------------
	public Comparator getComparator() {
		return limitsSortComparator;
	}

	//----------------------------------------------------------------
	public Comparator getFilterable() {
		return limitsComparator;
	}

	//----------------------------------------------------------------
	private class LimitsSortComparator
			implements Comparator {
		public int compare(Object obj1, Object obj2) {
			// Ordering rules as in the other variable columns: two references compare by limit
			// text, with no limit read as empty. A reference sorts after a container row (1), and a
			// container row sorts before a reference (-1). A node with neither a reference nor a
			// container sorts last (1). Pairs that are not both tree nodes compare equal (0).
			int result = 0;

			if (obj1 instanceof VariableTreeNode
					&& obj2 instanceof VariableTreeNode) {
				VariableTreeNode v1 = (VariableTreeNode) obj1;
				VariableTreeNode v2 = (VariableTreeNode) obj2;

				VariableReference vr1 = v1.getVariableReference();
				VariableReference vr2 = v2.getVariableReference();

				if (vr1 != null) {
					if (vr2 != null) {
						result = getLimitText(vr1).compareTo(getLimitText(vr2));
					}
					else if (v2.getVariableContainer() != null) {
						result = 1;
					}
					else {
						result = -1;
					}
				}
				else if (v1.getVariableContainer() != null) {
					if (vr2 != null || v2.getVariableContainer() == null) {
						result = -1;
					}
				}
				else if (vr2 != null || v2.getVariableContainer() != null) {
					result = 1;
				}
			}
			return result;
		}

		private String getLimitText(VariableReference vr) {
			// As in the filter, the limit is read from the element variable.
			Variable var = vr.getElementVariable();
			Limit lmt = (var instanceof ScalarVariable) ? ((ScalarVariable) var).getLimit() : null;
			String limit = (lmt != null) ? lmt.getAsString() : null;
			return (limit != null) ? limit : "";
		}
	}

	//----------------------------------------------------------------
	private class LimitsComparator
			implements Comparator {
		public int compare(Object obj1, Object obj2) {
			// Filter contract: 0 keeps the row and 1 hides it. A row is hidden if it has no scalar
			// limit, if the input is not a reference plus a String, or if reading the limit fails.
			int result = 1;

			VariableReference vr = null;
			String value = null;

			if (obj1 instanceof VariableReference) {
				vr = (VariableReference) obj1;
			}

			if (obj2 instanceof String) {
				value = (String) obj2;
			}

			if (vr != null && value != null) {
				try {
					String limit = null;

					// The limit is read from the element variable, so an array element reference
					// uses its element's limit.
					Variable var = vr.getElementVariable();

					if (var instanceof ScalarVariable) {
						Limit lmt = ((ScalarVariable) var).getLimit();

						if (lmt != null) {
							limit = lmt.getAsString();
						}
					}

					// check if the limits value is not defined, filter it out
					if (limit == null) {
						result = 1;
						return result;
					}

					String compareVal = value;
					compareVal = compareVal.toUpperCase();

					String searchText = limit;

					// Case-insensitive prefix match on the limit text: "1" becomes "1*", which
					// matches limits whose text starts with 1.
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
				catch (Exception varexc) {
					result = 1;
				}
			}

			return result;
		}
	}

	//----------------------------------------------------------------
}
