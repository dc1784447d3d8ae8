/*
 * Extends the model summary with a model reference and a signature string, both fixed at
 * construction, and makes the result serializable.
 */
package com.elranex.isight.publisher;

import com.elranex.isight.interfaces.Model;
import com.elranex.isight.interfaces.ModelSummaryData;

import java.io.Serializable;

public class IsightModelSummaryData 
extends IsightModelSummary 
implements ModelSummaryData, Serializable
{
	private static final long serialVersionUID = 1L;
	private String signature = null;
	private Model model = null;
	
	public  IsightModelSummaryData(String title, String description,
			String url, boolean surpresssRuns, int runCount, int currentRunId,
			Model m, String signature, int postedToVault)
	{
		super(title, description, url, surpresssRuns, runCount, currentRunId, postedToVault);
		model = m;
		this.signature = signature;
	}

	public String toString()
	{
		// Prints the inherited summary text followed by the model and the signature; either one
		// prints as null when none was given.
		return "IMSD: " + super.toString()+" M:"+model+" Sig:"+signature;
	}
	
	public String getSignature()
	{
		return signature;
	}
	public Model getModel()
	{
		return model;
	}
}
