/*
 * Feeds points with two objectives, lower being better, into a Pareto set and checks which are
 * kept, which are pushed out, and the Pareto flag each point carries afterwards. tryAddingPoint
 * returns the points it removed; its third argument is empty throughout.
 */
package com.elranex.common.stats;

import static org.junit.Assert.*;

import java.util.Set;

import org.junit.Test;

public class ParetoSetTest {

    /**
     * Holds the flag the set writes through setParetoPoint.
     */
    static class Point implements ParetoCandidate {
        boolean pareto;
        public void setParetoPoint(boolean p) { pareto = p; }
        public boolean isParetoPoint() { return pareto; }
    }

    @Test
    public void keepsNonDominatedPointsAndReturnsTheRemovedOnes() throws Exception {
        ParetoSet<Point> set = new ParetoSet<Point>();
        Point a = new Point(), b = new Point(), c = new Point(), d = new Point();
        assertTrue(set.tryAddingPoint(a, new double[] {3, 3}, new double[0]).isEmpty());
        // b (1, 5) and a (3, 3) each win one objective, so neither removes the other.
        assertTrue(set.tryAddingPoint(b, new double[] {1, 5}, new double[0]).isEmpty());
        // c is better than a in both objectives: a is removed
        Set<Point> removed = set.tryAddingPoint(c, new double[] {2, 2}, new double[0]);
        assertEquals(1, removed.size());
        assertTrue(removed.contains(a));
        assertFalse(a.isParetoPoint());
        // d is dominated by c: not added
        assertTrue(set.tryAddingPoint(d, new double[] {2.5, 4}, new double[0]).isEmpty());
        assertFalse(d.isParetoPoint());
        assertEquals(2, set.size());
        assertTrue(set.getParetoDescriptors().contains(b) && c.isParetoPoint());
    }
}
