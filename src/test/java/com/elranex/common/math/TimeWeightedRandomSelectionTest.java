/*
 * Checks that random selection favours entries by age relative to a given now, and rejects times
 * later than now.
 */
package com.elranex.common.math;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class TimeWeightedRandomSelectionTest {

    @Test
    public void olderEntriesArePickedInProportionToTheirAge() {
        // ages 9000, 1000 and 0 (counted as 1) ms: shares 0.9, 0.1 and 0.0001
        TimeWeightedRandomSelection s = new TimeWeightedRandomSelection(10000,
                Arrays.asList(1000L, 9000L, 10000L), new Random(7));
        // Over 20000 picks, shares of 0.9 and 0.1 give about 18000 and 2000, each allowed 300
        // either way.
        int[] count = new int[3];
        for (int i = 0; i < 20000; i++) {
            count[s.select()]++;
        }
        assertEquals(18000, count[0], 300);
        assertEquals(2000, count[1], 300);
        assertTrue(count[2] < 20);
    }

    @Test(expected = IllegalArgumentException.class)
    public void timesAfterNowAreRejected() {
        // 200 is later than now = 100.
        new TimeWeightedRandomSelection(100, Arrays.asList(50L, 200L), new Random(1));
    }
}
