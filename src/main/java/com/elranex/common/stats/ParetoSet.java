package com.elranex.common.stats;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.resmgr.ResMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**The purpose of this class is to provide a class for managing a Pareto set.  
 * The object accepts candidates for addition and evaluates if it is a possible pareto point.
 * Aded objects must implement ParetoCandidate since ParetoSet marks any pareto points as such.
 */
public class ParetoSet<PointIdentifier extends ParetoCandidate>{
	/**
	 * The class used internally to dynamically grow and maintain the set of pareto points
	 *
	 */	
	private class ParetoEntry {
		public ArrayList<Double> objectives;
		public ArrayList<Double> constraints;
			
		/** Constructor.
		 * 
		 * @param obj
		 * @param con
		 */
		public ParetoEntry (ArrayList<Double> obj, ArrayList<Double> con){
			// Lists are cloned so later changes by the caller do not change stored entries.
			if (obj != null) objectives = (ArrayList<Double>)obj.clone();
			if (con != null) constraints = (ArrayList<Double>)con.clone();
		}

		/** Takes as input the objective and constraint entries for a new trial point.  
		 *  Then determines if the point dominates the current pareto point.
		 * @param newObj
		 * @param newCon
		 * @return Boolean whether the newly added point dominates this point.
		 */
		public boolean isDominatedByNewPoint(ArrayList<Double> newObj, ArrayList<Double> newCon){
			int uppers = 0;
			int lowers = 0;
			int size = objectives.size();
			for (int i = 0; i < size; i ++){
				// Counts objectives where this entry is no greater (uppers) and no smaller
				// (lowers) than the new point; smaller values are better.
				if (objectives.get(i) <= newObj.get(i)) uppers++;
				if (objectives.get(i) >= newObj.get(i)) lowers++;
			}
			
			// The new point is no worse in every objective and strictly better in one, so it
			// dominates this entry. Equal vectors give false.
			if ((lowers == size) && (uppers < size))			//if the new point is no greater in any objective and smaller in one
				return true;    //then it is verifiably dominated
			
			return false;
		}

		/** Takes as input a new objective vector and a new constraint vector.
		 *  Returns a boolean indicating if the new point is dominated by the current point.
		 *  
		 * @param newObj Vector of doubles with validated objectives.
		 * @param newCon Vector of doubles with validated constraints.
		 * @return Boolean whether the proposed point is dominated by the current pareto point.
		 */
		public boolean isNewPointDominated(ArrayList<Double> newObj, ArrayList<Double> newCon){
			int uppers = 0;
			int lowers = 0;
			int size = objectives.size();
			for (int i = 0; i < size; i ++){
				if (objectives.get(i) <= newObj.get(i)) uppers++;
				if (objectives.get(i) >= newObj.get(i)) lowers++;
			}
			
			// Mirror of the test above: this entry dominates the new point. Constraints are not
			// compared by either test.
			if ((uppers == size) && (lowers < size))		//if pareto member is no greater in any objective and smaller in one
				return true;
			
			return false;
		}
	}// End class ParetoEntry
    private static final transient Class<ParetoSet> CLASS = ParetoSet.class;


	private LinkedHashMap<PointIdentifier, ParetoEntry> paretoSet;

	/** Constructor
	 * 
	 */
	public ParetoSet(){
		paretoSet = new LinkedHashMap<PointIdentifier, ParetoEntry>();
	}
	
	/** Should be called with at least two objectives and any number of constraints.
	 *  If any of the constraints are violated, just send in the vector of objectives and a zero length vector for the constraints.
	 * @param point The point to check.
	 * @param objective objectives for the point
	 * @param constraint constraints for the point.
	 * @return Set of points that were taken out of the Pareto set.
	 * @throws IException 
	 */
	public Set<PointIdentifier> tryAddingPoint( PointIdentifier point, double[] objective, double[] constraint) throws IException{
		ArrayList<Double> ob = new ArrayList<Double>();
		for (int i = 0; i < objective.length; i++) ob.add(objective[i]);
		ArrayList<Double> co = new ArrayList<Double>(); 
		for (int i = 0; i < constraint.length; i++) co.add(constraint[i]);
		return tryAddingPoint(point, ob, co);
	}
	
	/** Should be called with at least two objectives and any number of constraints.
	 *  If any of the constraints are violated, just send in the vector of objectives and a zero length vector for the constraints.
	 * 
	 * @param point - An object that implements the ParetoCandidate interface.
	 * @param objective  - ArrayList of Doubles which specifies the objectives of the point being entered.
	 * @param constraint - ArrayList of Doubles that specifies the constraints of the point being entered.  
	 * @return Set of points that were taken out of the Pareto Set because they are dominated by the new point.
	 * @throws IException
	 */
	public Set<PointIdentifier> tryAddingPoint(PointIdentifier point, ArrayList<Double> objective, ArrayList<Double> constraint) throws IException{
		// Make sure the objective is valid.
		IString message = null;
		if (objective == null) message = new IString(CLASS, 88833, "Null value encountered for objectives");
		if (constraint == null) message = new IString(CLASS, 75091, "Null value encountered for constraints");
		// At least two objectives are required; with several failures the last message set is the
		// one thrown.
		if (objective != null && objective.size() < 2) message = new IString(CLASS, 72755, "Number of objectives is less than two");
		if (message != null) throw new IException(message);
		
		if (paretoSet == null) paretoSet = new LinkedHashMap<PointIdentifier, ParetoEntry>();
		
		LinkedHashSet<PointIdentifier> removals = new LinkedHashSet<PointIdentifier>();
		
		for (int i = 0; i < constraint.size(); i++) {
		}
	
		// Walk the set.
		List<ParetoEntry> entries = new ArrayList<ParetoEntry>(paretoSet.values());
		// Keys and entries are copied to parallel lists so removals from the map do not disturb
		// iteration; the loop bound is read from the map, which shrinks with each removal.
		List<PointIdentifier> points = new ArrayList<PointIdentifier>(paretoSet.keySet());		// parallel array to entries
		for (int idx = 0; idx < paretoSet.size(); idx++){
			if (idx < 0) {
				break;
			}
			boolean dominatedByNewPoint = entries.get(idx).isDominatedByNewPoint(objective, constraint);
			boolean dominatesNewPoint = entries.get(idx).isNewPointDominated(objective, constraint);
			
			// if set is dominated set property to false and remove
			if (dominatedByNewPoint && !dominatesNewPoint){
				// Remove the point from the set.
				PointIdentifier p = points.get(idx);
				p.setParetoPoint(false);
				points.remove(idx);
				entries.remove(idx);
				paretoSet.remove(p);
				removals.add(p);
				// Stepping back keeps the index on the element that slid into the removed slot.
				idx--;
			}
			
			// The new point is dominated and thus should not be added.
			if (dominatesNewPoint && entries.size() != 0){
				if (removals.size() != 0){
					throw new RuntimeException( ResMgr.getMessage(CLASS, 44215, "A non - pareto point cannot dominate existing pareto point."));
				}
				return removals;
			}
		}
		
		// Have processed the whole set, so add the point.
		point.setParetoPoint(true);
		paretoSet.put(point, new ParetoEntry(objective, constraint));
		
		return removals;
	}
	/** Returns a list of "points" that represent the pareto set.
	 *  The ordering of the points returned by this method is consistent with the ordering of
	 *  the list of arraylists of doubles returned by getObjectives and getConstraints.
	 * @return
	 */
	public Set<PointIdentifier> getParetoDescriptors() {
		// The returned key set is the live view of the map, so it changes with later additions and
		// removals.
		return paretoSet.keySet();
	}
	
	public ArrayList<Double> getObjectives(PointIdentifier id){
		ParetoEntry pe = paretoSet.get(id);
		if (pe != null)
			return pe.objectives;
		return null;
	}
	
	public ArrayList<Double> getConstraints(PointIdentifier id){
		ParetoEntry pe = paretoSet.get(id);
		if (pe != null)
			return pe.constraints;
		return null;
	}

	/** Clears the set and sets all elements that had been added as not being pareto designs.
	 * 
	 */
	public void clear(){
		if (paretoSet == null){
			paretoSet = new LinkedHashMap<PointIdentifier, ParetoEntry>();
		}
		else{
			Set<PointIdentifier> points = getParetoDescriptors();
			Iterator<PointIdentifier> iterator = points.iterator();
			while (iterator.hasNext()) {
				// Every member is flagged as non-Pareto before the map is emptied, so candidates
				// do not keep a stale flag.
				ParetoCandidate p = iterator.next();
				p.setParetoPoint(false);
			}
			paretoSet.clear();
		}
	}
	/** Get the size of the pareto set for iteration purposes.
	 * 
	 * @return integer that is the size of the set.
	 */
	public int size(){
		return paretoSet.size();
	}
}
