/*
 * Holds what attribute-change listeners validate: the parm, the attribute carrying the new value,
 * and the value from before the edit.
 */
package com.elranex.common.gui.beans;

import com.elranex.sdk.model.AssocParm;
import com.elranex.sdk.model.Attr;
import com.elranex.sdk.vars.Value;

public class AttributeChangeEvent {
	private AssocParm assocParm = null;
	private Attr attr = null;
	private Value oldValue = null;
	
	public AttributeChangeEvent(AssocParm designParameter, Attr attr, Value oldValue) {
		this.assocParm = designParameter;
		this.attr = attr;
		this.oldValue = oldValue;
	}
	
	public AssocParm getAssocParm() {
		return assocParm;
	}
	public Attr getAttr() {
		return attr;
	}
	public Object getOldValue() {
		return oldValue;
	}
}
