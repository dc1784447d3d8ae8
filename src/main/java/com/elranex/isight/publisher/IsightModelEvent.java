/*
 * Carries one flag telling model listeners whether a change altered structure; it is false until
 * set.
 */
package com.elranex.isight.publisher;

public class IsightModelEvent
{

	private boolean structureChange = false;

	IsightModelEvent()
	{
		super();
	}

	void setStructureChange(boolean suites)
	{
		this.structureChange = suites;
	}

	boolean getStructureChange()
	{
		return structureChange;
	}

}
