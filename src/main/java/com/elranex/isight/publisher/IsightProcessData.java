/*
 * Holds one process's read-write and read-only file lists, editable flags, posted runs and history
 * databases, each kept as the Vector the constructor receives. The live-parameter list starts
 * empty and is filled later through setParameterList.
 */
package com.elranex.isight.publisher;

import com.elranex.isight.interfaces.ProcessData;

import java.util.Collection;
import java.util.Vector;

public class IsightProcessData implements ProcessData
{
	// TODO: the vector package should be a separate package not included here
	//       so that ProcessData can be serialized and ProcessInfo cannot
	private static final long serialVersionUID = 1L;
	private Vector readWriteFiles          = new Vector();
	private Vector readOnlyFiles           = new Vector();
	private Vector editable                = new Vector();
	private Vector postedNonFinalRuns      = new Vector();
	private Vector historyDatabases        = new Vector();
    private Vector parameters              = new Vector();  // list of live parameters
	
	public IsightProcessData(Vector readWriteFiles,
			Vector readOnlyFiles,
			Vector i_isProblemEditable,
			Vector runsPosted,
			Vector historyDatabases)
	{
		// These assignments replace the empty default vectors, so a null argument stays null; the
		// getters then return null and areNonFinalRunsPosted throws NullPointerException.
		this.readWriteFiles = readWriteFiles;
		this.readOnlyFiles  = readOnlyFiles;
		editable            = i_isProblemEditable;
		postedNonFinalRuns  = runsPosted;
		this.historyDatabases  = historyDatabases;
	}
	
	public String toString()
	{
		return
			"RW="+readWriteFiles+"\n"+
			"RO="+readOnlyFiles+"\n"+
			"Edit="+editable+"\n"+
			"Post="+postedNonFinalRuns+"\n"+
			"Hist="+historyDatabases;
	}

    public Vector getParameterList() { return parameters; }
    /**
     * Stores a shallow copy, so adding or removing entries in the caller's vector afterwards does
     * not change this list; a null argument throws NullPointerException.
     */
    void setParameterList(Vector i_list) { parameters = (Vector)i_list.clone(); }
	public boolean areNonFinalRunsPosted() 
	{
		return postedNonFinalRuns.size() != 0;
	}

	public Collection getReadOnlyFileNameList() {
		return readOnlyFiles;
	}

	public Collection getReadWriteFileNameList() {
		return readWriteFiles;
	}

	/**
	 * Returns false whatever the editable vector passed to the constructor holds.
	 */
	public boolean isProblemEditable() {
		return false;  // frmahs dont support edits
	}


}
