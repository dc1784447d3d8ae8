package com.elranex.common.math;

import java.util.ArrayList;

/**
 * Picks an index by walking a cumulative sum of probabilities against one random draw; subclasses
 * supply the probabilities and may override the random source.
 */
public class AbstractWeightedRandomSelection {

    /** The probabilities from which to choose the next index.
     *  They are summed up in order while selecting.
     */
    private ArrayList<Double> probability;

    /** Print Debugging information. */
    protected boolean debug = false;


    protected AbstractWeightedRandomSelection() {

    }

    /**
     * Sets our probabilities.  A copy of the list is kept.
     *
     * @param probability The probability of choosing each sample.
     *                  Elements are summed up and will be a value less than or
     *                  equal to 1.0.  We will keep peeling off the first
     *                  element until we run out of elements or the sum is
     *                  greater than the random value.
     */
    protected void setProbability(ArrayList<Double> probability) {
        // The list is cloned so later changes to the caller's list do not change the selection; a
        // null list throws here.
        this.probability = (ArrayList<Double>)probability.clone();
    }

    /** Creates the random number data.
     *
     * @return Returns a random number between 0 and 1.
     *          Note that we return them exclusive on the upper end.
     */
    protected double getRandom() {
        return Math.random();
    }

    /** Selects a value from a probability distribution of N numbers.
     *
     * @return Returns the index which was randomly selected.
     */
    public int select() {

        // Select a random number between 0 and 1.
        double r = this.getRandom();
        if (debug == true) System.out.println("Select random = " + r);

        // Now go through and peel off the probability one element at
        // a time.
        double probabilitySum = 0.0;
        // If the sum never exceeds r, the loop runs off the end and the returned index equals the
        // list size, one past the last valid index.
        int index = 0;
        for (Double e : probability) {
            double p = e.doubleValue();
            probabilitySum += p;
            if (debug == true) System.out.println("\tProb " + p + "\tSum now " + probabilitySum +
                    "\tindex="+index);
            // Strict comparison means a zero-probability element is never chosen. For example,
            // with probabilities 0.2, 0.5, 0.3 and r = 0.6, the sums 0.2 and 0.7 give index 1.
            if (probabilitySum > r) {
                if (debug == true) System.out.println("\t\tRandom selection Selected " + index);
                break;
            }
            index++;
        }

        return index;
    }
}
