/*
 * Interpolates a Z value at an (X, Y) query from scattered samples using natural neighbour
 * weights. It falls back to simpler rules when the samples vary in only one column or in none.
 * Constructors and setData keep the samples in dataInput and dataOutput and copy them into
 * dataPoints rows of X, Y, Z. Each evaluate call puts the query in dataInterpolationPoints and
 * calls runNaturalNeighborFit, which leaves its answer in dataInterpolationValue. The full path
 * runs initialize, findNeighbors, triNeighbors and findCoords in that order, sharing the points
 * array and the linked simplex, face and weight lists kept in fields. Because every step writes
 * instance fields, one evaluation must finish before another starts on the same object.
 */
package com.elranex.common.math;

import com.elranex.common.utils.ArraySortUtil;
import com.elranex.common.utils.DoubleArrayList;
import com.elranex.common.utils.IndirectDoubleXYComparator;
import com.elranex.common.utils.IntegerArrayList;

import java.awt.geom.Line2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Extends DataFit; evaluate(double[]) is the per-point entry, and the inherited evaluateGrid,
 * setClippingZRange and clipEvaluation are used around it.
 */
public final class NaturalNeighborFit extends DataFit
{

    /**
     * Shared by all instances and reseeded to 1 in initialize, so the tiny coordinate jitter is
     * identical on every fit and the same query always gives the same result.
     */
    private static Random rand = new Random(1);

    /**
     * Upper bound on how many rows cleanColinearData keeps from colinear input.
     */
    private static final int    MAX_DIAGONAL_POINT_COUNT = 20;
    /**
     * Relative jitter size: each data X or Y moves by at most half of WEEBIT times its column's
     * extent, so exactly cocircular samples do not tie in the circumcircle tests.
     */
    private static final double WEEBIT = 1e-12;
    /**
     * Length of the scratch index and scale arrays in findCoords and gaussSolve, which caps the
     * dimension those solvers can handle.
     */
    private static final int    MAXDIM = 100;
    private static final double MAXRAND = 1.0;
    /**
     * Radius squared given to the bounding simplex in initSimplex, so that every inserted point
     * falls inside its circumcircle.
     */
    private static final double BIGNUM = 1e37;
    private static final int    INT_TRUE = 1;

    /**
     * Singly linked simplex list. rootsimp is a sentinel head, nodes from its successor through
     * botsimp are live, and nodes after botsimp are spares that buildSimp reuses. cursimp and
     * prevsimp are shared cursors that the triangulation methods move as a side effect.
     */
    private Simplex rootsimp, cursimp, prevsimp, botsimp;
    /**
     * Cavity face list laid out like the simplex list: rootface heads it, faces up to botface
     * belong to the point being inserted, and later nodes are spares.
     */
    private Facelist rootface, curface, prevface, botface;
    /**
     * rootchord heads the weight list that findCoords builds afresh on each call; curcoord walks
     * that list and botcoord marks its tail.
     */
    private NNWeight rootchord, curcoord, botcoord;
    /**
     * In points, row 0 is the query, rows 1 to ndata-1 are the data rows with Z in column ndim,
     * and rows ndata to ndata+ndim are the bounding vertices. After initialize, maxmin row 0 holds
     * each column's extent and row 1 its minimum. rr is the square matrix shared by gaussSolve and
     * determinant.
     */
    private double[][] points, maxmin, rr;
    /**
     * xx receives gaussSolve's solution and bb holds its right-hand side; when n is 3 or more,
     * determinant also writes row scales into bb.
     */
    private double[] xx, bb;
    private double dd;
    /**
     * ndim is the coordinate count and ndim1 is one more; ndata counts the query plus the data
     * rows; nsimp counts live simplices. killcount is the net simplex change for the point being
     * inserted, negative once tempList has removed simplices. facecount counts cavity faces, and
     * numcoord is the weight list length.
     */
    private int ndim, ndim1, ndata, nsimp, killcount, facecount, numcoord;
    private int verbose;
    /**
     * checklist flags, per points index, the vertices of the simplices left by findNeighbors; id
     * is the row permutation used while pivoting.
     */
    private int[] checklist, id;
    /**
     * Pools of scratch matrices for findCoords. create returns a pooled matrix whatever size is
     * asked, so the requested sizes must stay the same between calls.
     */
    private WorkFactory workFactory1 = new WorkFactory();
    private WorkFactory workFactory2 = new WorkFactory();

    /**
     * Single-row query read by the triangulation methods; getNNGradient and extrapolate replace it
     * while they probe nearby points.
     */
    private double[][] dataInterpolationPoints;
    private double[][] dataInput = new double[0][2];  // columns for X1, X2
    private double[]   dataOutput = new double[0];    // containing Y values
    /**
     * Working sample rows of X, Y, Z. addCornerPoints grows this array, and initializeData
     * rebuilds it from dataInput and dataOutput.
     */
    private double[][] dataPoints = new double[0][3]; // columns for X1, X2, Y
    private double     dataInterpolationValue = 0.0;
    /**
     * Indices, stored as strings, of columns whose values never change across dataPoints.
     * checkConstantColumns fills it lazily and initializeData clears it.
     */
    private java.util.Vector<String> constantColumns = new java.util.Vector<String>(0, 1);
    private boolean    constantColumnsChecked = false;
    private boolean    extrapolate = true;
    /**
     * Set by the three-array constructor when every X minus Y equals the first one; it changes how
     * evaluate and addCornerPoints behave.
     */
    private boolean    colinear = false;

    /**
     * Creates a new <code>NaturalNeighborFit</code> object without any
     * data points.  Call <code>setData()</code> to set the data points
     * and output values so that evaluations may be performed.
     */
    public NaturalNeighborFit()
    {
    }

    /**
     * Creates a new <code>NaturalNeighborFit</code> object using the
     * specified data and output values.
     *
     * @param dataValues a <code>two-dimensional double</code> value
     * @param outValues a <code>single-dimensional double</code> value
     */
    public NaturalNeighborFit(double dataValues[][], double outValues[])
    {
        setData(dataValues, outValues);
    }

    /**
     * Sorts the colinear input data, drops points whose X and Y repeat the
     * following point and, if more than <code>MAX_DIAGONAL_POINT_COUNT</code>
     * points remain, samples that many evenly spaced points.
     *
     * @param xn A double array of X points.
     * @param yn A double array of Y points.
     * @param zn A double array of Z points.
     * @return  A list holding the X, Y and Z arrays.
     */
    private static ArrayList<double[]> cleanColinearData(double[] xn, double[] yn, double[] zn)
    {
        ArrayList<double[]> dataList = new ArrayList<double[]>(2);
        int dataLen = xn.length;

        // Create and sort an index filter
        int[] index = new int[dataLen];
        // index starts as the identity permutation and the sort reorders it, so X, Y and Z can
        // then be copied in the same order and stay paired.
        for (int i = 0; i < dataLen; i++)
        {
            index[i] = i;
        }
        // The order comes from IndirectDoubleXYComparator applied to xn and zn.
        ArraySortUtil.sort(index, new IndirectDoubleXYComparator(xn, zn));
        double[] tempX = new double[dataLen];
        double[] tempY = new double[dataLen];
        double[] tempZ = new double[dataLen];
        for (int i = 0; i < dataLen; i++)
        {
            tempX[i] = xn[index[i]];
            tempY[i] = yn[index[i]];
            tempZ[i] = zn[index[i]];
        }

        double[] xArray = new double[dataLen];
        double[] yArray = new double[dataLen];
        double[] zArray = new double[dataLen];
        int numEntries = 0;
        // Example: sorted rows (1,1,5), (1,1,7), (2,2,9) yield (1,1,7) and (2,2,9), so the Z of
        // the final duplicate in sorted order survives.
        for (int i = 0; i < dataLen; i++)
        {
            // If this component is the last component
            // then it goes in the fit. or if the current component
            // does not equal the next component then
            // the current one goes in the fit.
            if (i == dataLen - 1 ||
                   !(
                     tempX[i] == tempX[i + 1] &&
                     tempY[i] == tempY[i + 1])
                    )
            {
                xArray[numEntries] = tempX[i];
                yArray[numEntries] = tempY[i];
                zArray[numEntries] = tempZ[i];
                numEntries++;
            }
        }

        // check if last two output values are duplicate
        if (
            numEntries > 1 &&
            (xArray[numEntries - 1] == xArray[numEntries - 2] &&
             yArray[numEntries - 1] == yArray[numEntries - 2])
            )
        {
            zArray[numEntries - 2] = zArray[numEntries - 1];
            numEntries--;
        }

        double[] tempArrayX= null;
        double[] tempArrayY= null;
        double[] tempArrayZ= null;
        // Limit how many diagonal points will be sent to the fit.
        if (numEntries <= MAX_DIAGONAL_POINT_COUNT)
        {
            tempArrayX=new double[numEntries];
            tempArrayY=new double[numEntries];
            tempArrayZ=new double[numEntries];
            for (int i=0; i < numEntries; i++)
            {
                tempArrayX[i] = xArray[i];
                tempArrayY[i] = yArray[i];
                tempArrayZ[i] = zArray[i];
            }
        }
        else
        {
            tempArrayX=new double[MAX_DIAGONAL_POINT_COUNT];
            tempArrayY=new double[MAX_DIAGONAL_POINT_COUNT];
            tempArrayZ=new double[MAX_DIAGONAL_POINT_COUNT];
            double dblrow;
            // The spacing makes sample 0 the first row and sample 19 the last; with 39 rows dblrow
            // is 2, and rows 0, 2, ..., 38 are taken.
            dblrow = (double)(numEntries-1) / (MAX_DIAGONAL_POINT_COUNT-1);
            for (int i = 0; i<MAX_DIAGONAL_POINT_COUNT; i++)
            {
                // Rounding rather than truncating spreads the picks evenly; for example, 30 rows
                // give dblrow 29/19, about 1.526, and i = 1 picks row 2.
                int row = (int)Math.round(i*dblrow);
                tempArrayX[i] = xArray[row];
                tempArrayY[i] = yArray[row];
                tempArrayZ[i] = zArray[row];
            }

        }
        // Index 0 holds X, 1 holds Y and 2 holds Z, the order in which the constructor reads them
        // back.
        dataList.add(0, tempArrayX);
        dataList.add(1, tempArrayY);
        dataList.add(2, tempArrayZ);
        return dataList;
    }

    /**
     * Rounds the numbers in the specified array using 15 digits.
     * Effects the specified array directly.
     * @param dataList an <code>double[]</code> value
     */
    public static void preRoundData(double[] dataList)
    {
        final int preRoundSigDigits = 15;
        NaturalNeighborFit.preRoundData(dataList, preRoundSigDigits);
    }


    /**
     * Rounds the numbers in the specified array using the specified number of digits.
     * Effects the specified array directly.
     * @param dataList an <code>double[]</code> value
     * @param digits an <code>int</code> value
     */
    public static void preRoundData(double[] dataList, int digits)
    {
        // Each element is replaced in place by RoundDouble.round with the given digit count; an
        // empty array is left unchanged.
        for (int i=0; i < dataList.length; i++)
            dataList[i] = RoundDouble.round(dataList[i], digits);
    }

    /**
     * Creates a new <code>NaturalNeighborFit</code> object from separate
     * x, y and z arrays.  If all points share the same x - y offset the
     * data is treated as colinear and cleaned up before use.
     *
     * @param xn a <code>double[]</code> of x values
     * @param yn a <code>double[]</code> of y values
     * @param zn a <code>double[]</code> values.
     */
    public NaturalNeighborFit(double[] xn, double[] yn, double[] zn)
    {
        // Offset stays 0 when either array is null or empty; otherwise it is the first X minus Y,
        // the reference that every other point must match.
        double Offset = 0;
        if (xn != null && yn != null)
        {
            if (xn.length > 0 && yn.length > 0)
            {
                Offset = xn[0] - yn[0];
            }
        }

        colinear = true;

        // xn.length is read here, so xn and yn must be non-null, and yn must be at least as long
        // as xn.
        double[][] inputData = new double[xn.length][2];

        for (int i = 0; i < xn.length; i++)
        {
            double offsetTemp = xn[i] - yn[i];
            inputData[i][0] = xn[i];
            inputData[i][1] = yn[i];
            // The comparison is exact: the data count as colinear only if each X minus Y equals
            // the first one. For example, (1,0), (3,2), (5,4) all give 1 and stay colinear, while
            // (6,4) gives 2 and clears the flag.
            if (colinear && offsetTemp != Offset)
            {
                colinear = false;
            }
        }

        // need to to clean up the colinear data, find the minimum for X,Y simulataneously.
        if (colinear)
        {
            // Colinear input is sorted, stripped of repeated X,Y points and thinned to at most
            // MAX_DIAGONAL_POINT_COUNT rows. zn is rebound to the cleaned Z values so that it
            // lines up with inputData for the setData call below.
            ArrayList<double[]> dataList = cleanColinearData(xn, yn, zn);
            double[] tempArrayX = dataList.get(0);
            double[] tempArrayY = dataList.get(1);
            double[] tempArrayZ = dataList.get(2);
            int tmpSize = tempArrayX.length;
            inputData  = new double[tmpSize][2];
            zn  = new double[tmpSize];
            for (int i=0; i < tmpSize; i++)
            {
                inputData[i][0] = tempArrayX[i];
                inputData[i][1] = tempArrayY[i];
                zn[i] = tempArrayZ[i];
            }
        }

        // SET DATA
        setData(inputData, zn);
    }

    /**
     * Squares the given value.
     *
     * @param a a <code>double</code> value
     * @return a <code>double</code> value
     */
    private static final double SQUARE(double a)
    {
        return(a * a);
    }
    /**
     * Sets the input and output data to be used for the interpolation.
     *
     * @param dataValues a <code>two-dimensional double []</code> value holding
     * the input values.  Each row must have two columns.
     * @param outValues a <code>single-dimensional double []</code> value holding
     * the resulting values.  Each row will be paired up with the corresponding
     * row of input values.  There must be the same number of output values as
     * there are rows in the input values array.
     */
    public void setData(double dataValues[][], double outValues[])
    {
        // A failed check only prints a message and keeps the previous data, so later evaluations
        // still use the old samples. Only row 0's width is checked, although every row is later
        // read at columns 0 and 1.
        if (dataValues == null || outValues == null)
        {
            System.out.println("Data cannot be null");
        }
        else if (dataValues.length != outValues.length || outValues.length <= 0)
        {
            System.out.println("The input and output data must have the same positive number of points");
        }
        else if (dataValues[0].length != 2)
        {
            System.out.println("There must be 2 columns in the input data");
        }
        else
        {
            // dataInput and dataOutput keep references to the caller's own arrays, while
            // initializeData copies their values into new dataPoints rows.
            setClippingZRange(outValues);
            dataInput = dataValues;
            dataOutput = outValues;
            initializeData();
        }
    }

    /**
     * <code>isExtrapolate</code> indicates whether the
     * interpolation method is performing data interpolation only(false)
     * or data interpolation and extrapolation(true).
     *
     * @return a <code>boolean</code> value
     */
    public boolean isExtrapolate()
    {
        return extrapolate;
    }

    /**
     * <code>setExtrapolate</code> determine whether the
     * interpolation method performs data interpolation only(false)
     * or data interpolation and extrapolation.(true)
     *
     * @param extrap a <code>boolean</code> value
     */
    public void setExtrapolate(boolean extrap)
    {
        this.extrapolate = extrap;
        // Rebuilding dataPoints here also drops any corner rows added by evaluateGrid and clears
        // the constant-column cache.
        initializeData();
    }

    /**
     * Produces the output for the given <code>double[2]</code> inputs.
     * For colinear data, points too far from the data line evaluate to NaN.
     *
     * @param inputs a <code>double[]</code> value holding the two input
     * values to use for the interpolation and calculation process
     * @return a <code>double</code> value
     */
    @Override
    public double evaluate(double[] inputs)
    {
        double result = 0.0;
        // Null or wrongly sized input prints a message and returns 0.0 without running the fit.
        if (inputs == null)
        {
            System.out.println("Input values are null");
        }
        else if (inputs.length != 2)
        {
            System.out.println("There must be 2 input values");
        }
        else
        {
            if (colinear)
            {
                // The reference line runs from the first input row to the last one; for colinear
                // data these come from the rows left by cleanColinearData.
                int colinearLength = dataInput.length-1;
                Line2D colinearLine = new Line2D.Double(
                    dataInput[0][0], dataInput[0][1], dataInput[colinearLength][0], dataInput[colinearLength][1]);
                double dataLength = colinearLine.getP1().distance(colinearLine.getP2());
                // The tolerance is one thirtieth of the line length. For example, a line of length
                // 300 gives 10, and the test square is then 20 wide with its lower-left corner 5
                // below and 5 left of the input.
                double tolerance = dataLength / 30;
                if (colinearLine.intersects(inputs[0]-tolerance/2, inputs[1]-tolerance/2, tolerance*2, tolerance*2))
                {
                    dataInterpolationPoints = new double[1][2];
                    dataInterpolationPoints[0][0] = inputs[0];
                    dataInterpolationPoints[0][1] = inputs[1];
                    runNaturalNeighborFit();
                }
                else
                {
                    // A query off the line skips the fit entirely, and NaN is what gets passed to
                    // clipEvaluation.
                    dataInterpolationValue = Double.NaN;
                }
            }
            else
            {
                dataInterpolationPoints = new double[1][2];
                dataInterpolationPoints[0][0] = inputs[0];
                dataInterpolationPoints[0][1] = inputs[1];
                runNaturalNeighborFit();
            }
            // The answer is read from the shared field and passed through DataFit's clipping
            // before it is returned.
            result = getDataInterpolationValue();
            result = clipEvaluation(result);
        }
        return result;
    }

    /**
     * Calls the <code>evaluate</code> for each row of the given inputs.
     * This method will produce size(inputs) outputs simply by calling
     * the <code>evaluate</code> method for each array object.
     *
     * @param inputs a <code>two-dimensional double[]</code> value holding
     * the inputs to use for evaluating the fit
     * @return a <code>single-dimensional double[]</code> value holding
     * the fitted output value for each input
     */
    public double[] evaluate(double[][] inputs)
    {
        // Only the first row's width is checked. Each row is copied into a fresh two-element
        // array, so extra columns are ignored. Null input prints a message and returns an empty
        // array.
        double[] result = new double[0];
        if (inputs == null)
        {
            System.out.println("Input values are null");
        }
        else if (inputs[0].length != 2)
        {
            System.out.println("There must be 2 input values");
        }
        else
        {
            result = new double[inputs.length];
            for (int i = 0; i < inputs.length; i++)
            {
                result[i] = evaluate(new double[] {inputs[i][0], inputs[i][1]});
            }
        }
        return result;
    }

    /**
     * Generates a 2-dimensional matrix of values.  When extrapolation is
     * enabled the grid corners are first added to the data points.
     *
     * @param xSamples an <code>int</code> value holding the desired number samples
     * along the x axis
     * @param xMin a <code>double</code> value holding the starting point for the
     * x axis
     * @param xMax a <code>double</code> value holding the ending point for the
     * x axis
     * @param ySamples an <code>int</code> value holding the desired number samples
     * along the y axis
     * @param yMin a <code>double</code> value holding the starting point for the
     * y axis
     * @param yMax a <code>double</code> value holding the ending point for the
     * y axis
     * @return the <code>List</code> produced by the base class grid evaluation.
     */
    @Override
    public List evaluateGrid(int xSamples, double xMin, double xMax, int ySamples, double yMin, double yMax)
    {
        // With extrapolation on, the box corners are added to dataPoints with estimated values, so
        // the whole box lies inside the convex hull of the data.
        if (extrapolate)
        {
            addCornerPoints(xMin, xMax, yMin, yMax);
        }
        boolean extrap = extrapolate;
        // Extrapolation stays off while the base grid evaluation runs and is restored afterwards.
        // The added corners remain in dataPoints until initializeData runs again.
        extrapolate = false;
        List result = super.evaluateGrid(xSamples, xMin, xMax, ySamples, yMin, yMax);
        extrapolate = extrap;
        return result;
    }

   /**
    * Gets the minimum value in the input X position.
    * @return min value in the input X values, otherwise 0.0 if the dataInput array is empty.
    */
    public double getMinValueInputX()
    {
       // Scans the caller's input rows rather than dataPoints, so corner rows added by
       // evaluateGrid are not considered.
       int dataInputLen = dataInput.length;
       if (dataInputLen > 0)
       {
           double min = dataInput[0][0];
           for (int i=1; i < dataInputLen; i++)
           {
               if ( dataInput[i][0] < min )
                   min =  dataInput[i][0];
           }
           return min;
       }
       return 0.0;
    }

    /**
     * Gets the maximum value in the input X positions.
     * @return max value for the input X, otherwise 0.0 if the dataInput array is empty.
     */
    public double getMaxValueInputX()
    {
       int dataInputLen = dataInput.length;
       if (dataInputLen > 0)
       {
           double max = dataInput[0][0];
           for (int i=1; i < dataInputLen; i++)
           {
               if ( dataInput[i][0] > max )
                   max =  dataInput[i][0];
           }
           return max;
       }
       return 0.0;
    }
   /**
    * Gets the minimum value in the input Y positions.
    * @return min value in the input Y values, otherwise 0.0 if the dataInput array is empty.
    */
    public double getMinValueInputY()
    {
       int dataInputLen = dataInput.length;
       if (dataInputLen > 0)
       {
           double min = dataInput[0][1];
           for (int i=1; i < dataInputLen; i++)
           {
               if ( dataInput[i][1] < min )
                   min =  dataInput[i][1];
           }
           return min;
       }
       return 0.0;
    }

    /**
     * Gets the maximum value in the input Y positions.
     * @return max value for the input Y values, otherwise 0.0 if the dataInput array is empty.
     */
    public double getMaxValueInputY()
    {
       int dataInputLen = dataInput.length;
       if (dataInputLen > 0)
       {
           double max = dataInput[0][1];
           for (int i=1; i < dataInputLen; i++)
           {
               if ( dataInput[i][1] > max )
                   max =  dataInput[i][1];
           }
           return max;
       }
       return 0.0;
    }

    private void setDataPoints(double[][] data)
    {
        dataPoints = data;
    }

    private void setDataInterpolationPoints(double[][] data)
    {
        dataInterpolationPoints = data;
    }

    private double getDataInterpolationValue()
    {
        return dataInterpolationValue;
    }

    private void initializeData()
    {
        // One row is built per output value, reading dataInput at the same index, so both arrays
        // must have the same length. Resetting the flag below forces the constant-column check to
        // run again on the next fit.
        double[][] tempData = new double[dataOutput.length][3];
        for (int i = 0; i < dataOutput.length; i++)
        {
            tempData[i][0] = dataInput[i][0];
            tempData[i][1] = dataInput[i][1];
            tempData[i][2] = dataOutput[i];
        }
        dataPoints = tempData;
        constantColumns = new java.util.Vector<String>(0, 1);
        constantColumnsChecked = false;
    }

    /**
     * Appends the four corners of the given box as X, Y, Z rows, skipping any corner whose X and Y
     * already match a row.
     */
    private void addCornerPoints(double xMin, double xMax, double yMin, double yMax)
    {
        double[][] cornerPts = new double[4][2];
        double[] cornerValues = new double[4];
        boolean[] needPoint = new boolean[4];
        cornerPts[0][0] = xMin;
        cornerPts[0][1] = yMin;
        cornerPts[1][0] = xMax;
        cornerPts[1][1] = yMin;
        cornerPts[2][0] = xMin;
        cornerPts[2][1] = yMax;
        cornerPts[3][0] = xMax;
        cornerPts[3][1] = yMax;
        for (int i = 0; i < 4; i++)
        {
            if (dataContainsPoint(cornerPts[i]) < 0)
            {
                needPoint[i] = true;
            }
            else
            {
                needPoint[i] = false;
            }
        }
        int numNewRows = 0;
        for (int i = 0; i < 4; i++)
        {
            if (needPoint[i])
            {
                if (colinear)
                {
                    // For colinear data the corner value is Stats.mean of the outputs. Otherwise
                    // the corner is evaluated against the rows present before this call, and the
                    // mean is used when that evaluation yields NaN.
                    cornerValues[i] = com.elranex.common.stats.Stats.mean(dataOutput);
                }
                else
                {
                    cornerValues[i] = evaluate(cornerPts[i]);
                    if (java.lang.Double.isNaN(cornerValues[i]))
                    {
                        cornerValues[i] = com.elranex.common.stats.Stats.mean(dataOutput);
                    }
                }
                numNewRows = numNewRows + 1;
            }
        }
        // The row width is taken from row 0, so dataPoints must already hold at least one row.
        double[][] newData = new double[dataPoints.length + numNewRows][dataPoints[0].length];
        for (int i = 0; i < dataPoints.length; i++)
        {
            for (int j = 0; j < dataPoints[0].length; j++)
            {
                newData[i][j] = dataPoints[i][j];
            }
        }
        int nextRow = dataPoints.length;
        for (int i = 0; i < 4; i++)
        {
            if (needPoint[i])
            {
                newData[nextRow][0] = cornerPts[i][0];
                newData[nextRow][1] = cornerPts[i][1];
                newData[nextRow][2] = cornerValues[i];
                nextRow++;
            }
        }
        dataPoints = newData;
    }

    /**
     * Linear search for the first row whose leading point.length columns equal point exactly; it
     * returns that row index, or -1 if none matches. Callers pass X,Y pairs, so Z is not compared;
     * for example, (2,3) matches row (2,3,9).
     */
    private int dataContainsPoint(double[] point)
    {
        int result = 0;
        for (int i = 0; i < dataPoints.length; i++)
        {
            if (point[0] == dataPoints[i][0])
            {
                boolean match = true;
                for (int j = 1; j < point.length; j++)
                {
                    if (point[j] != dataPoints[i][j])
                    {
                        match = false;
                    }
                }
                if (match)
                {
                    result = i;
                    return result;
                }
            }
        }
        result = -1;
        return result;
    }

    /**
     * extrapolate - Performs the actual calculations to determine an
     * extrapolation value for a given point outside the convex hull of data points.
     * <p>
     * The method runs the natural neighbor fit (with extrapolation switched
     * off) to find the data points coupled to the input point.  For each of
     * these points a first order estimate of the value at the input point is
     * made from the point's value and its natural neighbor gradient.  The
     * estimates are averaged using inverse squared distance weights and the
     * result is stored as the interpolation value.
     **/
    private void extrapolate()
    {
        // Clearing the flag makes the nested runNaturalNeighborFit calls below interpolate from
        // data weights alone instead of coming back here; the flag is set true again at the end.
        extrapolate = false;

        // Copy the point.
        double[] tempPoint = new double[ndim];
        // The query is copied because getNNGradient later replaces dataInterpolationPoints with
        // its probe points.
        for (int i = 0; i < tempPoint.length; i++)
        {
            tempPoint[i] = dataInterpolationPoints[0][i];
        }

        // Set up the points to include the point to extrapolate.
        dataInterpolationPoints = new double[1][ndim];
        for (int i = 0; i < ndim; i++)
        {
            dataInterpolationPoints[0][i] = tempPoint[i];
        }

        // Run the NN fit to get all the updated data.
        runNaturalNeighborFit();

        // Set up a list of the vertex indices that are directly coupled to the
        // extrapolation point.
        NNWeight tempCoord = rootchord.getNextCoord();
        // The weight list must be read now, before the gradient fits rebuild it. Each points index
        // is shifted down by one to a dataPoints row, because points row 0 is the query.
        IntegerArrayList vertexList = new IntegerArrayList();
        for (int i = 0; i < numcoord; i++)
        {
            boolean present = false;
            int vertex = tempCoord.getVertex() - 1;
            for (int j = 0; j < vertexList.size(); j++)
            {
                if (vertexList.get(j) == vertex)
                {
                    present = true;
                }
            }
            if (present == false)
            {
                vertexList.add(vertex);
            }
            tempCoord = tempCoord.getNextCoord();
        }
        int[] vertexIndices = vertexList.toArray();

        // Calculate the natural neighbor gradients for the coupled points.
        double[][] gradients = new double[vertexIndices.length][ndim];
        // Each gradient component at a coupled sample is a central difference of the interpolated
        // surface, and each one costs two full fits.
        for (int i = 0; i < vertexIndices.length; i++)
        {
            double[] vertex = new double[ndim];
            for (int j = 0; j < ndim; j++)
            {
                vertex[j] = dataPoints[vertexIndices[i]][j];
            }
            for (int j = 0; j < ndim; j++)
            {
                gradients[i][j] = getNNGradient(vertex, j);
            }
        }

        // Set up a list of the distances from the extrapolation point to each
        // coupled point.
        double[] distances = new double[vertexIndices.length];
        double distTemp;
        // These are inverse squared distance weights. For example, neighbours at distances 1 and 2
        // give distSum 1 + 0.25 = 1.25 and weights 0.8 and 0.2.
        double distSum = 0.0;
        for (int i = 0; i < distances.length; i++)
        {
            distTemp = 0.0;
            for (int j = 0; j < ndim; j++)
            {
                distTemp = distTemp +
                    Math.abs(SQUARE(tempPoint[j] - dataPoints[vertexIndices[i]][j]));
            }
            distances[i] = Math.sqrt(distTemp);
            distSum = distSum + 1 / SQUARE(distances[i]);
        }

        // Calculate the weighted average of the value of the coupled points
        // adjusted by their gradients.
        double sum = 0.0;
        for (int i = 0; i < vertexIndices.length; i++)
        {
            double w = 1 / (SQUARE(distances[i]) * distSum);
            // Each neighbour contributes its Z plus a first-order step along its gradient toward
            // the query. For example, Z 10 with gradient (2,0) and the query 1.5 farther along X
            // gives 13.
            double deltaF = dataPoints[vertexIndices[i]][ndim];
            for (int j = 0; j < ndim; j++)
            {
                double deltaX = tempPoint[j] - dataPoints[vertexIndices[i]][j];
                deltaF = deltaF + gradients[i][j] * deltaX;
            }
            sum = sum + w * deltaF;
        }

        // Set the data value to this interpolation value.
        dataInterpolationValue = sum;

        extrapolate = true;
    }

    /**
     * Central-difference estimate of one partial derivative of the interpolated surface at point,
     * running the full fit at point plus and minus deltaX along column index. It overwrites
     * dataInterpolationPoints and dataInterpolationValue, so callers must save what they still
     * need beforehand.
     */
    private double getNNGradient(double[] point, int index)
    {
        double dF_dX = 0.0;
        double h = 1.0e-3;
        // The step is one thousandth of the column's extent in dataPoints. For example, X spanning
        // 0 to 200 gives 0.2, and on a surface rising one unit per unit of X the result is 0.4 /
        // 0.4 = 1.
        double deltaX = Math.abs(h * (getMax(index) - getMin(index)));

        // Calculate f(x + h)
        int numColumns = point.length;
        dataInterpolationPoints = new double[1][numColumns];
        for (int i = 0; i < numColumns; i++)
        {
            if (i == index)
            {
                dataInterpolationPoints[0][i] = point[i] + deltaX;
            }
            else
            {
                dataInterpolationPoints[0][i] = point[i];
            }
        }
        runNaturalNeighborFit();
        double fPlus = dataInterpolationValue;

        // Calculate f(x - h)
        for (int i = 0; i < numColumns; i++)
        {
            if (i == index)
            {
                dataInterpolationPoints[0][i] = point[i] - deltaX;
            }
            else
            {
                dataInterpolationPoints[0][i] = point[i];
            }
        }
        // A constant column gives a zero step; the second fit is then skipped and 0 is returned.
        if (deltaX != 0.0)
        {
            runNaturalNeighborFit();
            double fMinus = dataInterpolationValue;

            // Calculate dF/dX using central difference.
            dF_dX = (fPlus - fMinus) / (2 * deltaX);
        }

        return dF_dX;
    }

    /**
     * Smallest value of one column over dataPoints, corner rows included; it is Double.MAX_VALUE
     * when there are no rows.
     */
    private double getMin(int index)
    {
        double result = java.lang.Double.MAX_VALUE;
        for (int i = 0; i < dataPoints.length; i++)
        {
            if (dataPoints[i][index] < result)
            {
                result = dataPoints[i][index];
            }
        }
        return result;
    }

    /**
     * Largest value of one column over dataPoints; it is -Double.MAX_VALUE when there are no rows.
     */
    private double getMax(int index)
    {
        double result = -java.lang.Double.MAX_VALUE;
        for (int i = 0; i < dataPoints.length; i++)
        {
            if (dataPoints[i][index] > result)
            {
                result = dataPoints[i][index];
            }
        }
        return result;
    }

    /**
     * Records each query column whose minimum equals its maximum in dataPoints; for example,
     * samples all at X = 5 give ["0"]. The flag keeps the scan from repeating on every fit until
     * initializeData clears it.
     */
    private void checkConstantColumns()
    {
        int colCount = dataInterpolationPoints[0].length;
        constantColumns = new java.util.Vector<String>(0, 1);
        for (int i = 0; i < colCount; i++)
        {
            if (getMin(i) == getMax(i))
            {
                constantColumns.addElement(java.lang.Integer.toString(i));
            }
        }
        constantColumnsChecked = true;
    }

    /**
     * Used when the samples vary in one column only. It finds the first non-constant column and
     * returns a sample's Z on an exact match; otherwise it blends estimates from the nearest
     * samples below and above the query in that column.
     */
    private void interpolate1D()
    {
        int colCount = dataInterpolationPoints[0].length;
        int index = -1;
        for (int i = 0; i < colCount; i++)
        {
            String test = java.lang.Integer.toString(i);
            boolean constant = false;
            for (int j = 0; j < constantColumns.size(); j++)
            {
                if (constantColumns.elementAt(j).toString().equals(test))
                {
                    constant = true;
                }
            }
            if (constant == false)
            {
                index = i;
                break;
            }
        }
        // The search point takes each column's maximum, which for a constant column is its only
        // value, so only the varying column comes from the query.
        double value = dataInterpolationPoints[0][index];
        double[] tempPoint = new double[colCount];
        for (int i = 0; i < tempPoint.length; i++)
        {
            tempPoint[i] = getMax(i);
        }
        tempPoint[index] = value;
        int lower = dataContainsPoint(tempPoint);
        if (lower >= 0)
        {
            dataInterpolationValue = dataPoints[lower][colCount];
        }
        else
        {
            // These are the nearest rows strictly below and strictly above the query in the
            // varying column. At either end one of them may be missing, leaving a single estimate
            // with weight 1.
            lower = -1;
            double lowerDist = java.lang.Double.MAX_VALUE;
            for (int i = 0; i < dataPoints.length; i++)
            {
                double dataValue = dataPoints[i][index];
                double dist = Math.abs(dataValue - value);
                if (dist < lowerDist && dataValue < value)
                {
                    lower = i;
                    lowerDist = dist;
                }
            }
            int upper = -1;
            double upperDist = java.lang.Double.MAX_VALUE;
            for (int i = 0; i < dataPoints.length; i++)
            {
                double dataValue = dataPoints[i][index];
                double dist = Math.abs(dataValue - value);
                if (dist < upperDist && dataValue > value)
                {
                    upper = i;
                    upperDist = dist;
                }
            }
            DoubleArrayList gradientList = new DoubleArrayList();
            DoubleArrayList distList = new DoubleArrayList();
            DoubleArrayList valueList = new DoubleArrayList();
            DoubleArrayList ptList = new DoubleArrayList();
            if (lower >= 0)
            {
                double grad = get1DGradient(lower, index);
                gradientList.add(grad);
                distList.add(lowerDist);
                ptList.add(dataPoints[lower][index]);
                valueList.add(dataPoints[lower][colCount]);
            }
            if (upper >= 0)
            {
                double grad = get1DGradient(upper, index);
                gradientList.add(grad);
                distList.add(upperDist);
                ptList.add(dataPoints[upper][index]);
                valueList.add(dataPoints[upper][colCount]);
            }
            double[] gradient = gradientList.toArray();
            double[] dist = distList.toArray();
            double[] pt = ptList.toArray();
            double[] valueArray = valueList.toArray();
            // This is the same inverse-square blend as in extrapolate. With rows at Y = 0 (Z 0)
            // and Y = 10 (Z 20) and query Y = 4, both gradients are 2, both estimates are 8, the
            // weights are 9/13 and 4/13, and the result is 8.
            double distSum = 0.0;
            for (int i = 0; i < dist.length; i++)
            {
                distSum = distSum + 1 / SQUARE(dist[i]);
            }
            double sum = 0.0;
            for (int i = 0; i < dist.length; i++)
            {
                double w = 1 / (SQUARE(dist[i]) * distSum);
                double deltaF = valueArray[i];
                double deltaX = value - pt[i];
                deltaF = deltaF + gradient[i] * deltaX;
                sum = sum + w * deltaF;
            }
            dataInterpolationValue = sum;
        }
    }

    /**
     * Slope of Z along column at row index, taken from the nearest rows strictly below and above
     * it. It is one-sided when only one neighbour exists, the mean of both slopes when both exist,
     * and 0 when neither exists. Example: Z 0 at Y 0, 20 at Y 10 and 50 at Y 20 give 2 and 3 at
     * row Y 10, averaging 2.5.
     */
    private double get1DGradient(int index, int column)
    {
        double result = 0.0;
        int colCount = dataInterpolationPoints[0].length;
        int lower = -1;
        double pt = dataPoints[index][column];
        // colCount equals the number of query columns, so this index reads the Z column.
        double ptValue = dataPoints[index][colCount];
        double lowerPt = 0.0;
        double lowerValue = 0.0;
        double lowerDist = java.lang.Double.MAX_VALUE;
        for (int i = 0; i < dataPoints.length; i++)
        {
            double tempPt = dataPoints[i][column];
            double dist = Math.abs(tempPt - pt);
            if (dist < lowerDist && tempPt < pt)
            {
                lower = i;
                lowerPt = tempPt;
                lowerValue = dataPoints[i][colCount];
                lowerDist = dist;
            }
        }
        int upper = -1;
        double upperPt = 0.0;
        double upperValue = 0.0;
        double upperDist = java.lang.Double.MAX_VALUE;
        for (int i = 0; i < dataPoints.length; i++)
        {
            double tempPt = dataPoints[i][column];
            double dist = Math.abs(tempPt - pt);
            if (dist < upperDist && tempPt > pt)
            {
                upper = i;
                upperPt = tempPt;
                upperValue = dataPoints[i][colCount];
                upperDist = dist;
            }
        }
        double lowerGradient = 0.0;
        if (lower >= 0)
        {
            lowerGradient = (ptValue - lowerValue) / lowerDist;
            result = lowerGradient;
        }
        double upperGradient = 0.0;
        if (upper >= 0)
        {
            upperGradient = (upperValue - ptValue) / upperDist;
            result = upperGradient;
        }
        if (lower >= 0 && upper >= 0)
        {
            result = (lowerGradient + upperGradient) / 2;
        }
        return result;
    }

    /**
     * Every column is constant, so all samples share one point and the first sample's Z is
     * returned.
     */
    private void interpolate0D()
    {
        int colCount = dataInterpolationPoints[0].length;
        dataInterpolationValue = dataPoints[0][colCount];
    }

    /**
     * Dispatches on how many query columns vary in dataPoints: two or more use the triangulation,
     * one uses interpolate1D and none uses interpolate0D.
     */
    private void runNaturalNeighborFit()
    {
        if (!constantColumnsChecked)
        {
            checkConstantColumns();
        }
        // For example, samples that all have the same X give 2 - 1 = 1 and take the 1D path.
        int numVectors = dataInterpolationPoints[0].length - constantColumns.size();
        if (numVectors > 1)
        {
            // The order matters. initialize lays out points, findNeighbors marks the query's
            // natural neighbours in checklist, triNeighbors triangulates only those, and
            // findCoords derives the weights from that triangulation.
            initialize();
            findNeighbors();
            triNeighbors();
            boolean found = ((findCoords() == 1));
            // findCoords returns 0 when a bounding vertex is among the neighbours, meaning the
            // query lies outside the hull of the data.
            if (!found && extrapolate)
            {
                double[] interpPt_0 = new double[ndim];
                for (int i = 0; i < interpPt_0.length; i++)
                {
                    interpPt_0[i] = dataInterpolationPoints[0][i];
                }
                int dataContainsPoint1 = dataContainsPoint(interpPt_0);
                // A query on a sample's exact X and Y is interpolated rather than extrapolated.
                if (dataContainsPoint1 >= 0)
                {
                    interpolate();
                }
                else
                {
                    extrapolate();
                }
            }
            else
            {
                // Inside the hull, or with extrapolation off, only the data vertices' weights are
                // used; findCoords has already scaled them to sum to 1.
                interpolate();
            }
        }
        else if (numVectors == 1)
        {
            interpolate1D();
        }
        else
        {
            interpolate0D();
        }
    }

    /**
     * Lays out points for one query and sets up the bounding vertices, list heads and scratch
     * arrays used by the triangulation.
     */
    private void initialize()
    {
        double delPower;

        verbose = 0;
        ndim = dataInterpolationPoints[0].length;
        ndim1 = ndim + 1;
        // ndata counts the query as well. With 10 samples, ndata is 11, points has 14 rows, and
        // rows 11 to 13 are the bounding vertices.
        ndata = dataPoints.length + 1;
        int arrays = ndata + ndim1;
        int maxvertex = arrays;
        int dataIndex = 0;

        points = new double[arrays][ndim1];
        checklist = new int[maxvertex];

        maxmin = new double[2][ndim];

        // The bounds start at the query, so the bounding box covers it even when it lies outside
        // the data.
        for (int j = 0; j < ndim; j++)
        {
            points[dataIndex][j] =
                maxmin[0][j] =
                maxmin[1][j] = dataInterpolationPoints[0][j];
        }
        for (int i = 1; i < ndata; i++)
        {
            // Copies X, Y and Z; Z sits in column ndim and is never jittered.
            for (int j = 0; j < ndim1; j++)
            {
                points[i][j] = dataPoints[i - 1][j];
            }
            for (int j = 0; j < ndim; j++)
            {
                if (points[i][j] > maxmin[0][j])
                {
                    maxmin[0][j] = points[i][j];
                }
                if (points[i][j] < maxmin[1][j])
                {
                    maxmin[1][j] = points[i][j];
                }
            }
        }

        // Per-column extent of the data rows this loop visits, used only to scale the jitter.
        double minPt[] = new double[ndim];
        double maxPt[] = new double[ndim];
        for (int i = 0; i < ndim; i++)
        {
            minPt[i] = dataPoints[0][i];
            maxPt[i] = dataPoints[0][i];
        }
        for (int i = 1; i < dataPoints.length-1; i++)
        {
            for (int j = 0; j < ndim; j++)
            {
                double value = dataPoints[i][j];
                if (value > maxPt[j])
                {
                    maxPt[j] = value;
                }
                if (value < minPt[j])
                {
                    minPt[j] = value;
                }
            }
        }
        double[] range = new double[ndim];
        for (int i = 0; i < ndim; i++)
        {
            range[i] = maxPt[i] - minPt[i];
        }

        // maxmin row 0 changes here from the maximum to the extent, max minus min, which
        // initSimplex and the bounding vertices rely on.
        for (int j = 0; j < ndim; j++)
        {
            delPower = maxmin[0][j] - maxmin[1][j];
            maxmin[0][j] = delPower;
        }
        rand.setSeed(1);  // same jitter on every run
        for (int i = 1; i < ndata; i++)
        {
            for (int j = 0; j < ndim; j++)
            {
                // factor lies in (-0.5, 0.5], so each data X or Y moves by less than 5e-13 times
                // its range in either direction; the query row and the bounding rows are not
                // moved.
                double factor = 0.5 - rand.nextDouble() / MAXRAND;
                points[i][j] += range[j] * WEEBIT * factor;
            }
        }

        double[][] arrangement = new double[ndim1][ndim];
        for (int i = 0; i < ndim1; i++)
        {
            for (int j = 0; j < ndim; j++)
            {
                arrangement[i][j] = -1;
            }
        }

        // In units of the extent measured from the minimum, the bounding vertices for two columns
        // are (5,-1), (-1,5) and (-1,-1). With minimum (0,0) and extent (10,10) this gives
        // (50,-10), (-10,50) and (-10,-10), whose long side x + y = 40 lies beyond the box's
        // largest sum of 20.
        for (int j = 0; j < ndim; j++)
        {
            arrangement[j][j] = 3 * ndim - 1;
        }

        for (int j = 0; j < ndim; j++)
        {
            delPower = maxmin[0][j];
            for (int i = 0; i < ndim1; i++)
            {
                points[ndata + i][j] = maxmin[1][j] + delPower * arrangement[i][j];
            }
        }

        // Each sentinel head starts with one spare node; buildSimp and tempList add more as
        // needed.
        rootsimp = new Simplex(ndim1);
        rootsimp.setNextSimplex(new Simplex(ndim1));
        rootface = new Facelist(ndim);
        rootface.setNextFacelist(new Facelist(ndim));
        // The scratch arrays are sized for ndim+1 entries; gaussSolve and determinant only touch
        // the first n.
        id = new int[ndim1];
        rr = new double[ndim1][ndim1];
        xx = new double[ndim1];
        bb = new double[ndim1];
    }

    /**
     * Inserts the query (index 0) and then every sample by incremental cavity insertion. After the
     * query, it only rebuilds simplices on cavity faces that contain vertex 0, so every live
     * simplex has the query as a vertex. The vertices of those simplices, marked in checklist, are
     * the query's natural neighbours and possibly bounding vertices.
     */
    private void findNeighbors()
    {
        initSimplex();
        for (int i = 0; i < ndata; i++)
        {
            tempList(i);
            curface = rootface.getNextFacelist();
            for (int j = 0; j < facecount; j++)
            {
                boolean mycheck = false;
                // mycheck looks for index 0 among the face's ndim vertices; when the query itself
                // is inserted, every cavity face is kept.
                if (i != 0)
                {
                    for (int k = 0; k < ndim; k++)
                    {
                        if (curface.getVertex(k) == 0)
                        {
                            mycheck = true;
                            break;
                        }
                    }
                }
                else
                {
                    mycheck = true;
                }
                if (mycheck == true)
                {
                    buildSimp(i);
                    killcount++;
                }
                curface = curface.getNextFacelist();
            }
            // killcount started at minus the number of removed simplices and rose by one per new
            // simplex, so adding it applies the net change.
            nsimp = nsimp + killcount;
        }
        // checklist is cleared for indices below ndata, then set to 1 for every vertex of every
        // live simplex.
        for (int i = 0; i < ndata; i++)
        {
            checklist[i] = 0;
        }
        cursimp = rootsimp;
        for (int i = 0; i < nsimp; i++)
        {
            cursimp = cursimp.getNextSimplex();
            for (int j = 0; j < ndim1; j++)
            {
                checklist[cursimp.getVertex(j)] = 1;
            }
        }
    }

    /**
     * Triangulates from scratch only the samples flagged in checklist, leaving out the query at
     * index 0, and keeps every simplex built. findCoords then measures how inserting the query
     * would divide this triangulation.
     */
    private void triNeighbors()
    {
        initSimplex();
        for (int i = 1; i < ndata; i++)
        {
            if (checklist[i] == 1)
            {
                tempList(i);
                curface = rootface.getNextFacelist();
                for (int j = 0; j < facecount; j++)
                {
                    buildSimp(i);
                    killcount++;
                    curface = curface.getNextFacelist();
                }
                nsimp += killcount;
            }
        }
    }


    /**
     * Computes natural neighbour weights for points[0] from the triangulation built by
     * triNeighbors. For each simplex whose circumcircle holds the query, it finds the
     * circumcentres of the query joined to each face. The signed area those circumcentres span
     * with the old centre, on faces sharing vertex j, is added to j's weight. The weights are
     * summed per vertex and scaled to total 1; the method returns 0 if a bounding vertex was met
     * and 1 otherwise.
     */
    private int findCoords()
    {
        int complete = 1;
        boolean inside = false;
        boolean found = false;
        int[] indx = new int[MAXDIM];
        int i, j, k;
        double[][] mult = workFactory1.create(ndim1,ndim1);
        double[][] vertCoord = workFactory2.create(ndim1,ndim);
        double fact, sgn, cofact, determinant;

        // fact = ndim factorial
        fact = 1.0;
        // For two columns, fact becomes 2 (ndim factorial) and sgn becomes 1, since sgn ends as
        // (-1) to the power ndim.
        sgn = -1;
        for (i = 2; i < ndim1; i++)
        {
            fact *= i;
            sgn *= -1;
        }

        numcoord = 0;
        prevsimp = rootsimp;
        cursimp = rootsimp.getNextSimplex();
        rootchord = new NNWeight();
        botcoord = rootchord;
        for (i = 0; i < nsimp; i++)
        {
            // Skip simplices whose circumsphere does not contain the point.
            determinant = cursimp.getCenter(ndim);
            // This is the same test as in tempList: radius squared minus the squared offsets.
            // Dropping below zero sets inside, which here means the query is outside the
            // circumcircle, and such a simplex is skipped.
            for (j = 0; j < ndim; j++)
            {
                determinant -= SQUARE(points[0][j] - cursimp.getCenter(j));
                if (determinant < 0.0)
                {
                    inside = true;
                    break;
                }
            }

            if (!inside)
            {
                // The edge vectors from the last vertex give the simplex's orientation. The sign
                // of their determinant in dd chooses the sign of determinant, which corrects the
                // area signs below for vertex order.
                for (k = 0; k < ndim; k++)
                {
                    for (j = 0; j < ndim; j++)
                    {
                        rr[k][j] = points[cursimp.getVertex(k)][j] -
                            points[cursimp.getVertex(ndim)][j];
                    }
                }

                determinant(ndim);
                determinant = sgn;
                if (dd < 0.0)
                {
                    determinant = -sgn;
                }

                // For each vertex j, the rows are perpendicular-bisector equations between the
                // query and the other vertices, so xx becomes the circumcentre of the query with
                // the face opposite j. For example, vertices (2,0) and (0,2) with the query at
                // (0,0) give rows (2,0 | 2) and (0,2 | 2), solved by (1,1).
                for (j = 0; j < ndim1; j++)
                {
                    k = -1;
                    for (int l = 0; l < ndim1; l++)
                    {
                        if (l != j)
                        {
                            k++;
                            bb[k] = 0.0;
                            for (int m = 0; m < ndim; m++)
                            {
                                rr[k][m] = points[cursimp.getVertex(l)][m] - points[0][m];
                                bb[k] +=
                                    (rr[k][m] * (points[cursimp.getVertex(l)][m] +
                                                                     points[0][m]) /
                                        2.0);
                            }
                        }
                    }
                    gaussSolve(ndim);
                    for (k = 0; k < ndim; k++)
                    {
                        vertCoord[j][k] = xx[k];
                    }
                }

                cofact = fact * determinant;
                // For two columns, indx cycles through (1,2), (2,0) and (0,1) for j = 0, 1, 2,
                // picking the two new circumcentres on faces that contain vertex j. dd divided by
                // fact times the orientation sign is the signed area they span with the old
                // centre.
                for (j = 0; j < ndim1; j++)
                {
                    k = j;
                    for (int l = 0; l < ndim; l++)
                    {
                        indx[l] = k + 1;
                        if (indx[l] > ndim)
                        {
                            indx[l] = 0;
                        }
                        k = indx[l];
                    }
                    for (k = 0; k < ndim; k++)
                    {
                        for (int l = 0; l < ndim; l++)
                        {
                            rr[k][l] = vertCoord[indx[k]][l] -
                                cursimp.getCenter(l);
                        }
                    }
                    cofact *= sgn;
                    determinant(ndim);
                    mult[ndim][j] = dd / cofact;
                }

                for (j = 0; j < ndim1; j++)
                {
                    // Until more than ndim weights exist, new entries are appended without
                    // searching for an existing entry for the same vertex.
                    if (numcoord > ndim)
                    {
                        curcoord = rootchord.getNextCoord();
                        for (k = 0; k < numcoord; k++)
                        {
                            if (curcoord.getVertex() == cursimp.getVertex(j))
                            {
                                curcoord.setWeight(curcoord.getWeight() + mult[ndim][j]);
                                found = true;
                                break;
                            }
                            curcoord = curcoord.getNextCoord();
                        }
                    }
                    if (found == false)
                    {
                        // Indices at or above ndata are bounding vertices; they get no weight and
                        // make the return value 0.
                        if (cursimp.getVertex(j) < (ndata))
                        {
                            if (botcoord.getNextCoord() == null)
                            {
                                botcoord.setNextCoord(new NNWeight());
                            }
                            botcoord = botcoord.getNextCoord();
                            botcoord.setVertex(cursimp.getVertex(j));
                            botcoord.setWeight(mult[ndim][j]);
                            numcoord++;
                        }
                        else
                        {
                            // a bounding vertex is a neighbour: point lies outside the data
                            complete = 0;
                        }
                    }
                    found = false;
                }
            }
            inside = false;
            cursimp = cursimp.getNextSimplex();
        }

        // mult[0][0] serves as scratch for the weight total. Dividing by it scales raw weights 1,
        // 1 and 2 to 0.25, 0.25 and 0.5.
        mult[0][0] = 0.0;
        curcoord = rootchord.getNextCoord();
        for (i = 0; i < numcoord; i++)
        {
            mult[0][0] += curcoord.getWeight();
            curcoord = curcoord.getNextCoord();
        }

        curcoord = rootchord.getNextCoord();
        for (i = 0; i < numcoord; i++)
        {
            curcoord.setWeight(curcoord.getWeight()/mult[0][0]);
            curcoord = curcoord.getNextCoord();
        }

        // The matrices go back to their pools for the next call.
        workFactory1.recycle(mult);
        workFactory2.recycle(vertCoord);

        return complete;
    }
    /**
     * Sums each neighbour's weight times its Z from points column ndim, using the weights
     * findCoords left in the list. value totals the weights only for the verbose trace, and
     * initialize sets verbose to 0 on every fit.
     */
    private void interpolate()
    {
        double sum = 0.0;
        double value = 0.0;

        if (verbose == 1)
        {
            System.out.println("DATUM\tNNCORD\tf(DATUM)\tACUMMULATE");
        }
        curcoord = rootchord.getNextCoord();
        for (int i = 0; i < numcoord; i++)
        {
            value += curcoord.getWeight();
            sum += curcoord.getWeight() * points[curcoord.getVertex()][ndim];
            if (verbose == 1)
            {
                System.out.println(curcoord.getVertex() +
                            "\t" +
                            curcoord.getWeight() + "\t" + points[curcoord.getVertex()][ndim] + "\t" + sum);
            }
            curcoord = curcoord.getNextCoord();
        }
        dataInterpolationValue = sum;
        if (verbose == 1)
        {
            System.out.println(value);
        }
    }

    /**
     * Resets the live list to the single bounding simplex, whose vertices are ndata to ndata+ndim,
     * with its centre at the middle of the box and radius squared BIGNUM.
     */
    private void initSimplex()
    {
        prevsimp = rootsimp;
        botsimp = cursimp = rootsimp.getNextSimplex();

        for (int j = 0; j < ndim1; j++)
        {
            cursimp.setVertex(j, ndata + j);
        }

        for (int j = 0; j < ndim; j++)
        {
            // At this point maxmin[1] is the minimum and maxmin[0] the extent, so this is the box
            // midpoint; for example, minimum 0 and extent 10 give 5.
            cursimp.setCenter(j, maxmin[1][j] + maxmin[0][j] / 2.0);
        }
        cursimp.setCenter(ndim, BIGNUM);
        nsimp = 1;
    }

    /**
     * Finds the cavity for inserting point i. Every live simplex whose circumcircle holds the
     * point moves to the spare part of the list, and its faces are collected. A face found twice
     * is shared by two removed simplices and is dropped, so the faces left bound the cavity and
     * buildSimp later joins each to point i. killcount ends as minus the number of removed
     * simplices.
     */
    private void tempList(int i)
    {
        boolean mycont = false, found = false, inside = false;
        double radSqr = 0.0;
        int j, k, l, m;
        int temp1, temp2;

        facecount = 0;
        killcount = 0;
        botface = rootface;
        prevsimp = rootsimp;
        cursimp = rootsimp.getNextSimplex();

        for (j = 0; j < nsimp; j++)
        {
            radSqr = cursimp.getCenter(ndim);
            for (k = 0; k < ndim; k++)
            {
                // radSqr is the radius squared minus the squared distance so far; once it is
                // negative the point is outside and the check stops early.
                radSqr -= SQUARE(points[i][k] - cursimp.getCenter(k));
                if (radSqr < 0.0)
                {
                    inside = true;
                    break;
                }
            }

            if (inside)
            {
            }
            else
            {
                killcount--;
                for (k = 0; k < ndim1; k++)
                {
                    // The shared-face search runs only once more than ndim faces exist. Faces are
                    // compared vertex by vertex in stored order after vertex k is left out.
                    if (facecount > ndim)
                    {
                        int numfaces = facecount;
                        for (curface = rootface, m = 0; m < numfaces; m++)
                        {
                            prevface = curface;
                            curface = curface.getNextFacelist();
                            temp1 = -1;
                            temp2 = -1;
                            for (l = 0; l < ndim1; l++)
                            {
                                if (++temp2 == k)
                                {
                                    continue;
                                }
                                else if (cursimp.getVertex(l) == curface.getVertex(++temp1))
                                {
                                }
                                else
                                {
                                    mycont = true;
                                    break;
                                }
                            }

                            if (mycont)
                            {
                                mycont = false;
                            }
                            else
                            {
                                // A matched face moves past botface into the spare region, or
                                // botface steps back if it was the tail, and facecount falls by
                                // one.
                                if (curface == botface)
                                {
                                    botface = prevface;
                                }
                                else
                                {
                                    prevface.setNextFacelist(curface.getNextFacelist());
                                    curface.setNextFacelist(botface.getNextFacelist());
                                    botface.setNextFacelist(curface);
                                }
                                facecount--;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found)
                    {
                    }
                    else
                    {
                        // For an unmatched face, a node after botface is reused or created and
                        // filled with the simplex's vertices other than k, in their existing
                        // order.
                        prevface = botface;
                        curface = prevface;
                        if (prevface.getNextFacelist() == null)
                        {
                            prevface.setNextFacelist(new Facelist(ndim));
                        }
                        curface = prevface.nextFacelist;
                        botface = curface;
                        temp1 = -1;
                        temp2 = -1;
                        for (m = 0; m < ndim1; m++)
                        {
                            if (++temp2 == k)
                            {
                            }
                            else
                            {
                                curface.setVertex(++temp1, cursimp.getVertex(m));
                            }
                        }
                        facecount++;
                    }
                    found = false;
                }

                // The removed simplex goes to the spare region just past botsimp. cursimp steps
                // back to prevsimp so the advance below lands on the node that followed it, and
                // the loop still visits exactly nsimp live simplices.
                if (cursimp == botsimp)
                {
                    botsimp = prevsimp;
                }
                else
                {
                    prevsimp.setNextSimplex(cursimp.getNextSimplex());
                    cursimp.setNextSimplex(botsimp.getNextSimplex());
                    botsimp.setNextSimplex(cursimp);
                    cursimp = prevsimp;
                }
            }
            radSqr = 0.0;
            inside = false;
            prevsimp = cursimp;
            cursimp = cursimp.getNextSimplex();
        }
    }

    /**
     * Builds a simplex from curface and point i. Its rows are the perpendicular bisectors between
     * i and each face vertex; gaussSolve puts the circumcentre in xx, and the radius squared is
     * the squared distance from i to it. The node comes from the spare region after botsimp, or is
     * allocated, and becomes the new botsimp. Example: face (2,0),(0,2) with point (0,0) gives
     * centre (1,1) and radius squared 2.
     */
    private void buildSimp(int i)
    {
        double determinant;
        int k;

        for (int j = 0; j < ndim; j++)
        {
            bb[j] = 0.0;
            for (k = 0; k < ndim; k++)
            {
                rr[j][k] = points[curface.getVertex(j)][k] - points[i][k];
                bb[j] = bb[j] + (rr[j][k] * (points[curface.getVertex(j)][k] + points[i][k]) / 2.0);
            }
        }
        gaussSolve(ndim);

        if (botsimp.getNextSimplex() == null)
        {
            botsimp.setNextSimplex(new Simplex(ndim1));
        }
        cursimp = botsimp.getNextSimplex();
        botsimp = cursimp;

        cursimp.setCenter(ndim, 0.0);

        for (k = 0; k < ndim; k++)
        {
            cursimp.setVertex(k, curface.getVertex(k));
            cursimp.setCenter(k, xx[k]);
            determinant = points[i][k] - xx[k];
            cursimp.setCenter(ndim, cursimp.getCenter(ndim) + determinant * determinant);
        }
        cursimp.setVertex(ndim, i);
    }

    /**
     * Solves rr times xx = bb for n unknowns; callers pass ndim, which is 2 for the two-column
     * queries built here. Below 3 it uses Cramer's rule, which needs rr[0][0]*rr[1][1] -
     * rr[1][0]*rr[0][1] to be nonzero. Larger n uses elimination with scaled partial pivoting
     * through id and overwrites rr with its factors.
     */
    private void gaussSolve(int n)
    {
        int maxcol = -100;
        int i, j, k, kp1, nm1;
        double c[] = new double[MAXDIM];
        double anorm, pivot, temp;

        if (n < 3)
        {
            // Example: rows (2,0) and (0,2) with bb (2,4) give determinant 4 and xx (1,2).
            xx[0] = rr[0][0] * rr[1][1] - rr[1][0] * rr[0][1];
            xx[0] = (bb[0] * rr[1][1] - bb[1] * rr[0][1]) / xx[0];
            xx[1] = (rr[0][0] * bb[1] - rr[1][0] * bb[0]) /
                (rr[0][0] * rr[1][1] - rr[1][0] * rr[0][1]);
        }
        else
        {
            nm1 = n - 1;
            for (i = 0; i < n; i++)
            {
                id[i] = i;
                anorm = 0.0;
                for (j = 0; j < n; j++)
                {
                    if (Math.abs(rr[i][j]) > anorm)
                    {
                        anorm = Math.abs(rr[i][j]);
                    }
                }
                // c holds each row's largest absolute entry, which scales the pivot candidates.
                c[i] = anorm;
            }

            for (k = 0; k < nm1; k++)
            {
                pivot = 0.0;
                for (i = k; i < n; i++)
                {
                    anorm = Math.abs(rr[id[i]][k]) / c[id[i]];
                    if (anorm > pivot)
                    {
                        pivot = anorm;
                        maxcol = i;
                    }
                }
                if (maxcol != k)
                {
                    j = id[k];
                    id[k] = id[maxcol];
                    id[maxcol] = j;
                }
                pivot = rr[id[k]][k];
                kp1 = k + 1;
                for (i = kp1; i < n; i++)
                {
                    anorm = -rr[id[i]][k] / pivot;
                    rr[id[i]][k] = -anorm;
                    for (j = kp1; j < n; j++)
                    {
                        temp = rr[id[k]][j];
                        rr[id[i]][j] += anorm * temp;
                    }
                }
            }

            // Forward substitution applies the stored multipliers to bb in pivot order; back
            // substitution then fills xx from the last unknown upward.
            xx[0] = bb[id[0]];
            for (i = 1; i < n; i++)
            {
                anorm = 0.0;
                for (j = 0; j < i; j++)
                {
                    anorm += rr[id[i]][j] * xx[j];
                }
                xx[i] = bb[id[i]] - anorm;
            }

            xx[nm1] = xx[nm1] / rr[id[nm1]][nm1];
            for (i = n - 2; i >= 0; i--)
            {
                anorm = 0.0;
                for (j = i + 1; j < n; j++)
                {
                    anorm += rr[id[i]][j] * xx[j];
                }
                xx[i] = (xx[i] - anorm) / rr[id[i]][i];
            }
        }
    }

    /**
     * Stores in dd the determinant of the leading n-by-n block of rr; for n below 3 it is the
     * 2-by-2 formula, so rows (3,1) and (2,4) give 10. For larger n it factors rr in place, flips
     * dd's sign on each row swap, and overwrites bb with row scales. It must therefore not run
     * between filling bb and calling gaussSolve.
     */
    private void determinant(int n)
    {
        int maxcol = -100;
        int i, j, k, kp1, nm1;
        double anorm, pivot, temp;

        if (n < 3)
        {
            dd = rr[0][0] * rr[1][1] - rr[1][0] * rr[0][1];
        }
        else
        {
            dd = -1.0;
            nm1 = n - 1;
            for (i = 0; i < n; i++)
            {
                id[i] = i;
                bb[i] = 0.0;
                for (j = 0; j < n; j++)
                {
                    if (Math.abs(rr[i][j]) >= bb[i])
                    {
                        bb[i] = Math.abs(rr[i][j]);
                    }
                }
            }

            for (k = 0; k < nm1; k++)
            {
                pivot = 0.0;
                for (i = k; i < n; i++)
                {
                    anorm = Math.abs(rr[id[i]][k]) / bb[id[i]];
                    if (anorm > pivot)
                    {
                        pivot = anorm;
                        maxcol = i;
                    }
                }
                if (maxcol != k)
                {
                    dd = -dd;
                    j = id[k];
                    id[k] = id[maxcol];
                    id[maxcol] = j;
                }
                pivot = rr[id[k]][k];
                kp1 = k + 1;
                for (i = kp1; i < n; i++)
                {
                    anorm = -rr[id[i]][k] / pivot;
                    rr[id[i]][k] = -anorm;
                    for (j = kp1; j < n; j++)
                    {
                        temp = rr[id[k]][j];
                        rr[id[i]][j] += anorm * temp;
                    }
                }
            }
            for (i = 0; i < n; i++)
            {
                dd *= rr[id[i]][i];
            }
        }
    }


    /**
     * Writes the inputs, working arrays and counters to file as labelled text. It reads points, rr
     * and other arrays that initialize creates, so at least one full fit must have run first. An
     * IOException prints a stack trace.
     */
    private void dump(File file)
    {
        try
        {
            FileOutputStream outputStream = new FileOutputStream(file);
            PrintStream out = new PrintStream(outputStream);

            out.println("DataInterpolationPoints\n");
            int i;
            for (i = 0; i < dataInterpolationPoints.length; i++)
            {
                out.println("\t" + "[" + i + "] interp pt" + "\n");
                for (int j = 0; dataInterpolationPoints[i] != null && j < dataInterpolationPoints[i].length; j++)
                {
                    double double1 = dataInterpolationPoints[i][j];
                    out.println("\t" + "[" + j + "]=" + double1);
                }
            }
            out.println("\nDataInput.X\n");
            for (i = 0; i < dataInput.length; i++)
            {
                double double1 = dataInput[i][0];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nDataInput.Y\n");
            for (i = 0; i < dataInput.length; i++)
            {
                double double1 = dataInput[i][1];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nDataInput.Z\n");
            for (i = 0; i < dataOutput.length; i++)
            {
                double double1 = dataOutput[i];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nDataPoints.X\n");
            for (i = 0; i < dataPoints.length; i++)
            {
                double double1 = dataPoints[i][0];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nDataPoints.Y\n");
            for (i = 0; i < dataPoints.length; i++)
            {
                double double1 = dataPoints[i][1];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nDataPoints.Z\n");
            for (i = 0; i < dataPoints.length; i++)
            {
                double double1 = dataPoints[i][2];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nPoints.X\n");
            for (i = 0; i < points.length; i++)
            {
                double double1 = points[i][0];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nPoints.Y\n");
            for (i = 0; i < points.length; i++)
            {
                double double1 = points[i][1];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nPoints.Z\n");
            for (i = 0; i < points.length; i++)
            {
                double double1 = points[i][2];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nMaxMin.X\n");
            for (i = 0; i < maxmin.length; i++)
            {
                double double1 = maxmin[i][0];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nMaxMin.Y\n");
            for (i = 0; i < maxmin.length; i++)
            {
                double double1 = maxmin[i][1];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nRR.X\n");
            for (i = 0; i < rr.length; i++)
            {
                double double1 = rr[i][0];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nRR.Y\n");
            for (i = 0; i < rr.length; i++)
            {
                double double1 = rr[i][1];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nRR.Z\n");
            for (i = 0; i < rr.length; i++)
            {
                double double1 = rr[i][2];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nXX\n");
            for (i = 0; i < xx.length; i++)
            {
                double double1 = xx[i];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nBB\n");
            for (i = 0; i < bb.length; i++)
            {
                double double1 = bb[i];
                out.println("\t" + "[" + i + "]=" + double1);
            }
            out.println("\nCheckList\n");
            for (i = 0; i < checklist.length; i++)
            {
                int int1 = checklist[i];
                out.println("\t" + "[" + i + "]=" + int1);
            }
            out.println("\nid\n");
            for (i = 0; i < id.length; i++)
            {
                int int1 = id[i];
                out.println("\t" + "[" + i + "]=" + int1);
            }

            out.println("\ndd=" + dd + "\n");
            out.println("\nndim=" + ndim + "\n");
            out.println("\nndim1=" + ndim1 + "\n");
            out.println("\nndata=" + ndata + "\n");
            out.println("\nnsimp=" + nsimp + "\n");
            out.println("\nkillcount=" + killcount + "\n");
            out.println("\nfacecount=" + facecount + "\n");
            out.println("\nnumcoord=" + numcoord + "\n");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Both arrays are sized ndim+1. Nodes are reused rather than dropped, so spare nodes may keep
     * old vertex and centre values until buildSimp overwrites them.
     */
    private final static class Simplex
    {
      // vertex indices, one per corner of the simplex
      private int[] vertex;
      // circumcenter coordinates; radius squared stored in last position of array
      private double[] center;
      private Simplex nextSimplex = null;

      private Simplex(int size)
      {
          vertex = new int[size];
          center = new double[size];
      }
      public void setVertex(int[] index)
      {
          this.vertex = index;
      }
      public void setVertex(int i, int val)
      {
          vertex[i] = val;
      }
      public int getVertex(int i)
      {
          return vertex[i];
      }
      public void setCenter(int i, double val)
      {
          center[i] = val;
      }
      public void setCenter(double[] val)
      {
          center = val;
      }
      public double getCenter(int i)
      {
          return center[i];
      }
      public double[] getCenter()
      {
          return center;
      }
      public void setNextSimplex(Simplex next)
      {
          nextSimplex = next;
      }
      public Simplex getNextSimplex()
      {
          return nextSimplex;
      }
    }

    /**
     * Cavity face node with ndim vertex slots; spare nodes past botface keep old values until
     * tempList refills them.
     */
    private final static class Facelist
    {
      private int[] vertex;      // the ndim points delimiting a facet of a simplex
      private Facelist nextFacelist = null;

      private Facelist(int ndim)
      {
          vertex = new int[ndim];
      }
      public void setVertex(int[] index)
      {
          this.vertex = index;
      }
      public void setVertex(int i, int val)
      {
          vertex[i] = val;
      }
      public int getVertex(int i)
      {
          return vertex[i];
      }
      public void setNextFacelist(Facelist next)
      {
          nextFacelist = next;
      }
      public Facelist getNextFacelist()
      {
          return nextFacelist;
      }
    }

    /**
     * Entry in findCoords' weight list; rootchord is a sentinel whose own weight and vertex are
     * never read.
     */
    private final static class NNWeight
    {
      private double weight;         // natural neighbor weight of the data point
      private int vertex;            // data point index associated with the weight
      private NNWeight nextCoord = null;

      public void setWeight(double val)
      {
          weight = val;
      }
      public double getWeight()
      {
          return weight;
      }
      public void setVertex(int val)
      {
          vertex = val;
      }
      public int getVertex()
      {
          return vertex;
      }
      public void setNextCoord(NNWeight next)
      {
          nextCoord = next;
      }
      public NNWeight getNextCoord()
      {
          return nextCoord;
      }
    }
    /**
     * LIFO pool of double matrices. create pops the most recently recycled matrix, ignoring the
     * requested size, or allocates rows by columns when the pool is empty; recycle ignores null.
     */
    final class WorkFactory
    {
        ArrayList<double[][]> avail = new ArrayList<double[][]>();
        double[][] create(int rows, int columns)
        {
            int l = avail.size();
            if (l>0)
                return avail.remove(l-1);
            return new double[rows][columns];
        }
        void recycle(double[][] x)
        {
            if (x != null)
                avail.add(x);
        }
    }

    /**
     * Timing harness that builds count points (1000 unless -n gives another number), times a 25 by
     * 25 grid evaluation over the X and Y ranges, and then dumps the fit's state to a file.
     */
    public static void main(String[] aArgs)
    {
        int count = 1000;
        boolean isLinear = false;
        boolean dump = true;

        for (int i=0; i < aArgs.length; i++)
        {
            try
            {
                if (aArgs[i].equals("-n") && (aArgs.length > i+1))
                    count = Integer.parseInt(aArgs[++i]);
                else if (aArgs[i].equals("-linear"))
                    isLinear = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        final double xs[] = new double[count];
        final double ys[] = new double[count];
        final double zs[] = new double[count];

        final double[][] xyz = {xs, ys, zs};
        double randomFactor = 0;
        if (isLinear)
        {
            // With -linear every array holds 0, 1, 2, ..., so X equals Y throughout and the
            // constructor takes the colinear path.
            for (int j = 0; j< xyz.length; j++)
                for (int i = 0; i< count; i++)
                    xyz[j][i] = i;
        }
        else
        {
            // Otherwise array j (0 for X, 1 for Y, 2 for Z) holds 100(j+1)/3 times
            // sin((i+1)(j+1)pi/180); for example, X at i = 89 is 33.33 times sin 90 degrees, about
            // 33.33. randomFactor is 0, so the random term adds nothing.
            for (int j = 0; j< xyz.length; j++)
                for (int i = 0; i< count; i++)
                    xyz[j][i] = (100. *  ((double)(j+1) / (double)(xyz.length))) * Math.sin(((double)(i+1) * ((double)(j+1)/180.)) * Math.PI) + (rand.nextDouble() * randomFactor);
        }

        try
        {
            final NaturalNeighborFit fit = new NaturalNeighborFit(xs, ys, zs);
            final long s = System.currentTimeMillis();
            System.out.print("Starting curve fit");
            fit.evaluateGrid(
                    25, com.elranex.common.math.MathUtils.min(xs), com.elranex.common.math.MathUtils.max(xs),
                    25, com.elranex.common.math.MathUtils.min(ys), com.elranex.common.math.MathUtils.max(ys));
            final long f = System.currentTimeMillis();
            final long t = (f - s);
            System.out.println(" Total time = " + t);
            if (dump) fit.dump(new File("C:\\Temp\\NaturalFit-Test-"+count+".txt"));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
