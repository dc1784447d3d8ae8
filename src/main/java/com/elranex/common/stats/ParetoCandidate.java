package com.elranex.common.stats;

/** ParetoCandidate is used in conjunction with ParetoSet. 
 *  Any opbject put into ParetoSet as a candidate should provide a mechanism for ParetoSet to flag it as a Pareto point.
 *  So it should implement setParetoPoint(boolean) that sets an instance property denoting whether or not the point is a Pareto point.
 */
public interface ParetoCandidate{

	/** Sets an instance property denoting whether or not the point is a Pareto point.
	 * 
	 * @param wasValueAddedToSet
	 */
	public void setParetoPoint( boolean wasValueAddedToSet);
	
	/** Method used to ask the object itself whether or not it is flagged as a Pareto point.
	 * 
	 * @return Boolean indicating whether the candidate is a Pareto value or not.
	 */
	public boolean isParetoPoint();
}
