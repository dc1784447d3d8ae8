package com.elranex.common.math;

import com.elranex.common.stats.Stats;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for fitted models; subclasses implement evaluate and may use the Z range to limit their
 * outputs.
 */
public abstract class DataFit {

    public final static int NN_FIT  = 0;
    public final static int RSM_FIT = 1;
    public final static int RBF_FIT = 2;

    /** If set then we should clamp the return values. */
    private boolean clipToZRange = false;

    /** The range of our Z data.  Specific knowledge of the input data is
     * required because we need to know and handle the clamping behavior for
     * when we are far outside of our convex hull.
     */

    private double minZ = 0;

    private double maxZ = 0;

    /**
     * The range stays 0 until setClippingZRange gets a non-empty array, so clipping then pins
     * every value to 0.
     */
    private double rangeZ = 0;

    /** Public constructor.
     * 
     */
    public DataFit(){

    }

    /** Should the return value be clipped to the Z range.
     *
     * @param clip If true, then clip the return values to the min/max values
     *             values of Z.  If false, then allow the data to go outside
     *             of the clipping range by 50% of the range.
     */
    public void setClipToZRange(boolean clip) { this.clipToZRange = clip; }

    /**
     * Receives a two-element {x, y} array when called from evaluateGrid.
     */
    abstract public double evaluate(double[] x);

    /**
     * Takes the Gridded information and evaluates the Z values. 
     * 
     * Return value is a 3-element list: the X array, the Y array and the
     * 2-dimensional Z array.
     * 
     * @param x_count The number of points in the X dimension.
     * @param x_min The minimum x value.
     * @param x_max The maximum x value.
     * @param y_count The number of points in the Y dimension.
     * @param y_min The minimum Y value.
     * @param y_max The maximum Y value.
     * @return A list of the X and Y grid arrays and the Z values evaluated
     *          at each x,y grid point.
     */
    public List evaluateGrid(int x_count, double x_min, double x_max,
                             int y_count, double y_min, double y_max) {

        // A count of 1 divides by zero, giving an infinite or NaN step. For example, x from 0 to
        // 10 with 5 points gives dx = 2.5 and points 0, 2.5, 5, 7.5, 10.
        double dx = (x_max - x_min) / (x_count - 1.0);
        double dy = (y_max - y_min) / (y_count - 1.0);

        double xa[] = new double[x_count];
        double ya[] = new double[y_count];
        // Z is indexed [x][y], so the first index follows the X array.
        double za[][] = new double[x_count][y_count];


        int i = 0, j = 0;

        for (i = 0; i < x_count; i++) {
            xa[i] = x_min + (dx * (double)i);
        }

        for (j = 0; j < y_count; j++) {
            ya[j] = y_min + (dy * (double)j);
        }

        // Now all the mesh lines are generated.  Now we need to evaluate
        // all the gridcells.

        for (i = 0; i < x_count; i++) {
            double x = xa[i];
            for (j = 0; j < y_count; j++) {
                double y = ya[j];
                double z[] = { x, y };
                za[i][j] = evaluate(z);
            }
        }

        // Return the three elements in a simple List.

        List returnList = new ArrayList(3);
        returnList.add(xa);
        returnList.add(ya);
        returnList.add(za);
        return returnList;
    }

    /** Instead of routing this through the observer pattern, we attach specific knowledge of the data
     * used for this model.
     *
     * @param z An array of the valid ranges for "z", or the return value of the model.
     */
    protected void setClippingZRange(double[] z) {
        // A null or empty array leaves the previous range unchanged.
        if (z != null && z.length > 0) {
            minZ = Stats.min(z);
            maxZ = Stats.max(z);
            rangeZ = maxZ - minZ;
        }
    }

    /** The clipping range and evaluation is easy.
     *
     * @param z The evaluated value of the model for some coordinate.
     * @return The value clipped to the Z range, or to the Z range widened by
     *         50% on each side when not clipping to the Z range.
     */
    protected double clipEvaluation(double z) {

        final double fractionOfRange = 0.5;

        if (clipToZRange) {
            if (z > maxZ) return maxZ;
            if (z < minZ) return minZ;
        } else {
            // For example, Z from 10 to 20 (range 10) allows values from 5 to 25.
            double upperLimit = maxZ + (fractionOfRange * rangeZ);
            double lowerLimit = minZ - (fractionOfRange * rangeZ);
            if (z > upperLimit) return upperLimit;
            if (z < lowerLimit) return lowerLimit;
        }

        return z;
    }
    
    /**
     * True only for the RSM and RBF techniques; NN and any unknown code give false.
     */
    public static boolean isTechniqueNative(
    		int technique)
    {
        boolean retval = false;
        
        switch (technique)
        {
        case RSM_FIT:
        case RBF_FIT:
            retval = true;
            break;
        case NN_FIT:
        default:
            retval = false;
            break;
        }
        
        return retval;
    }
}
