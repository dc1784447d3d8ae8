/*
 * Model summary that passes its title, description, URL, run-suppression flag, run counts and
 * vault value straight to AbstractModelSummary and adds no state.
 */
package com.elranex.isight.publisher;

import com.elranex.isight.interfaces.AbstractModelSummary;

public class IsightModelSummary 
extends AbstractModelSummary
{
	public IsightModelSummary(String title, String description, String url,
			boolean surpresssRuns, int runCount, int currentRunId,
			int postedToVault)
	{
		super(title, description, url, surpresssRuns, runCount,
				currentRunId, postedToVault);
	}
}
