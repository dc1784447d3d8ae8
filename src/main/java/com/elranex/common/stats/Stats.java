/*
 * Gives static descriptive statistics for double arrays, boxed arrays and lists, plus an error
 * function, its inverse, a Stirling gamma approximation, correlation matrices and wrappers around
 * LinearRegression. The boxed and List overloads unbox into a fresh double[] and delegate to the
 * primitive versions, so all the arithmetic lives in one place. Variance, skewness and kurtosis
 * share sumDiffsToPower, which recomputes the mean on each call, while calculateAllStatistics gets
 * the same figures in one pass from a caller-supplied mean. rankCorrelation turns each column into
 * ranks and then reuses linearCorrelation. The class holds no mutable state, so calls may come in
 * any order.
 */
package com.elranex.common.stats;

import com.elranex.common.utils.ArraySortUtil;
import com.elranex.common.utils.IndirectDoubleComparator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class Stats {

    /**
     * Keys of the map built by calculateAllStatistics; callers must read the results back with
     * these exact strings.
     */
    public static final String MEAN = "mean";
    public static final String STDDEVIATION = "std deviation";
    public static final String VARIANCE = "variance";
    public static final String SKEWNESS = "skewness";
    public static final String KURTOSIS = "kurtosis";
    public static final String MINIMUM = "minimum";
    public static final String MAXIMUM = "maximum";
    public static final String RANGE = "range";

    private static final double SQRT2 = Math.sqrt(2.0);
    private static final double SQRT_PI = Math.sqrt(Math.PI);  //constant for error function

    /**
     * The power helpers are plain multiplications; calculateAllStatistics uses all three on each
     * element, and erfInv uses power2 in its Newton steps.
     */
    private static final double power2(double a){
        return a*a;
    }

    private static final double power3(double a) {
        return a*a*a;
    }

    private static final double power4(double a) {
        // Squaring twice takes two multiplications instead of three.
        double b = a*a;
        return b*b;
    }

    public static double mean(Double[] variableValues){
        // Unboxing goes through doubleObjToPrim, so a null element throws NullPointerException
        // before any arithmetic.
        return mean(doubleObjToPrim(variableValues));
    }

    public static double mean(List<Double> variableValues) {
        // The list is first copied to a Double[] and then unboxed a second time; all List
        // overloads in this class follow this path.
        return mean(variableValues.toArray(new Double[variableValues.size()]));
    }

    /**
    *   the mean, or average value, is the sum of the values divided by
    *   the number of values specified by variableValues. I.e.,
    *   (x1 + x2 + x3 + ... xn) / n = mean
    *
    */
    public static double mean(double[] variableValues) {
        // An empty array leaves mean at 0.0 rather than dividing by zero.
        double mean = 0.0;
        int n = variableValues.length;
        if(n > 0) {
            double sum = 0.0;
            // The loop body is empty; the add and the index step both sit in the update clause.
            // For {2, 4, 9} the sum is 15 and the mean is 5.0.
            for(int i = 0; i < n; sum += variableValues[i++]);
            mean = sum/n;
        }

        return mean;
    }

    /**
    *   returns the smallest non-NaN value in variableValues,
    *           or negative infinity if it is empty
    */
    public static double min(Double[] variableValues) {
        return min(doubleObjToPrim(variableValues));
    }

    public static double min(List<Double> variableValues) {
        return min(variableValues.toArray(new Double[variableValues.size()]));
    }

    /**
    *   returns the smallest non-NaN value in variableValues,
    *           or negative infinity if it is empty
    */
    public static double min(double[] variableValues) {
        // An empty array gives negative infinity, so range() of an empty array is +inf minus -inf,
        // which is +inf.
        if(variableValues.length < 1) {
            return Double.NEGATIVE_INFINITY;
        }

        double min = variableValues[0];

        for(int i = 1; i < variableValues.length; i++) {

            // A leading NaN is replaced by the next element, and later NaNs are skipped. For {NaN,
            // 3, 1}: min becomes 3 at i=1 and then 1 at i=2. An all-NaN array returns NaN.
            if(Double.isNaN(min)) {
                min = variableValues[i];
            } else if( !Double.isNaN(variableValues[i]) ) {
                min = Math.min(min, variableValues[i]);
            }
        }
        return min;
    }


    /**
    *   returns the single smallest int in the provided int[]
    */
    public static int min(int[] variableValues) {
        // The int version has no NaN case; an empty array returns Integer.MIN_VALUE.
        if(variableValues.length < 1) {
            return Integer.MIN_VALUE;
        }

        int min = variableValues[0];

        for(int i = 1; i < variableValues.length; i++) {
            min = Math.min(min, variableValues[i]);
        }
        return min;
    }

    /**
    *   returns the largest non-NaN value in variableValues,
    *           or positive infinity if it is empty
    */
    public static double max(Double[] variableValues) {
        return max(doubleObjToPrim(variableValues));
    }

    public static double max(List<Double> variableValues) {
        return max(variableValues.toArray(new Double[variableValues.size()]));
    }

    /**
    *   returns the largest non-NaN value in variableValues,
    *           or positive infinity if it is empty
    */
    public static double max(double[] variableValues) {
        // Mirrors the double min, with NaN handled the same way; an empty array gives positive
        // infinity.
        if(variableValues.length < 1) {
            return Double.POSITIVE_INFINITY;
        }

        double max = variableValues[0];

        for(int i = 1; i < variableValues.length; i++) {
                if( Double.isNaN(max)) {
                    max = variableValues[i];
                } else if( !Double.isNaN(variableValues[i]) ) {
                    max = Math.max(max, variableValues[i]);
                }
            }
        return max;
    }

    /**
    *   returns the single largest int in the provided int[]
    */
    public static int max(int[] variableValues) {
        // An empty int array returns Integer.MAX_VALUE.
        if(variableValues.length < 1) {
            return Integer.MAX_VALUE;
        }

        int max = variableValues[0];

        for(int i = 1; i < variableValues.length; i++) {
            max = Math.max(max, variableValues[i]);
        }
        return max;
    }

    /**
    *   returns range of values by finding difference between largest value (ceiling)
    *           and smallest value (floor)
    */
    public static double range(Double[] variableValues) {
        return range(doubleObjToPrim(variableValues));
    }

    /**
    *   returns range of values by finding difference between largest value (ceiling)
    *           and smallest value (floor)
    */
    public static double range(double[] variableValues) {
        // Both ends skip NaN, so NaN entries do not widen the range. For {NaN, 2, 7} the result is
        // 5.
        return max(variableValues) - min(variableValues);
    }

    public static double stdDev(Double[] variableValues){
            return stdDev(doubleObjToPrim(variableValues));
    }

    public static double stdDev(List<Double> variableValues) {
        return stdDev(variableValues.toArray(new Double[variableValues.size()]));
    }

    /**
    *   returns standard deviation of values
    */
    public static double stdDev(double[] variableValues) {
        // With fewer than two values variance is 0.0, so the deviation is 0.0 too.
        return Math.sqrt( variance(variableValues) );
    }


    public static double absMin(Double[] variableValues){
        return absMin(doubleObjToPrim(variableValues));
    }

    public static double absMin(List<Double> variableValues) {
        return absMin(variableValues.toArray(new Double[variableValues.size()]));
    }

    public static double absMin(double[] variableValues) {
        // Takes the absolute values first, so this is the smallest magnitude: {-5, 2, -1} gives 1.
        double[] absVariableValues = doublePrimToAbsDoublePrim(variableValues);
        return min(absVariableValues);
    }

    public static double absMax(Double[] variableValues) {
        return absMax(doubleObjToPrim(variableValues));
    }

    public static double absMax(List<Double> variableValues) {
        return absMax(variableValues.toArray(new Double[variableValues.size()]));
    }

    public static double absMax(double[] variableValues) {
        double[] absVariableValues = doublePrimToAbsDoublePrim(variableValues);
        return max(absVariableValues);
    }

    public static double absSum(Double[] variableValues) {
        return absSum(doubleObjToPrim(variableValues));
    }

    public static double absSum(List<Double> variableValues) {
        return absSum(variableValues.toArray(new Double[variableValues.size()]));
    }

    public static double absSum(double[] variableValues) {
        double[] absVariableValues = doublePrimToAbsDoublePrim(variableValues);
        // Sums magnitudes, so {-3, 4} gives 7, where sum gives 1.
        return sum(absVariableValues);
    }

    public static double sum(Double[] variableValues) {
        return sum(doubleObjToPrim(variableValues));
    }

    public static double sum(List<Double> variableValues) {
        return sum(variableValues.toArray(new Double[variableValues.size()]));
    }

    public static double sum(double[] variableValues) {
        // An empty array sums to 0.0.
        double sum = 0.0;

        int n = variableValues.length;
        for(int i = 0; i < n; i++) {
            sum+=variableValues[i];
        }
        return sum;
    }

    public static double sumOfSquares(Double[] variableValues) {
        return sumOfSquares(doubleObjToPrim(variableValues));
    }

    /**
     * Squares the raw values, not their deviations from the mean. {1, 2, 3} gives 14.
     */
    public static double sumOfSquares(double[] variableValues) {
        double sum = 0.0;

        int n = variableValues.length;
        for(int i = 0; i < n; i++) {
            sum+=variableValues[i]*variableValues[i];
        }
        return sum;
    }

    /**
    *   returns unbiased estimate of the variance
    */
    public static double variance(Double[] variableValues) {
        return variance(doubleObjToPrim(variableValues));
    }

    /**
    *   returns unbiased estimate of the variance
    */
    public static double variance(double[] variableValues) {
        int n = variableValues.length;

        double var = 0.0;

        if(n > 1){
             // Divides by n-1 (Bessel's correction). For {2, 4, 6} the mean is 4, the squared
             // deviations sum to 8, and the variance is 4.0. A single value returns 0.0 rather
             // than dividing by zero.
             var = sumDiffsToPower(variableValues, 2)/(n-1);
        }

        return var;
    }

    /**
    *   returns the third central moment of the values
    */
    public static double skewness(Double[] variableValues) {
        return skewness(doubleObjToPrim(variableValues));
    }

    /**
    *   returns the third central moment of the values
    */
    public static double skewness(double[] variableValues) {
        int n = variableValues.length;

        double skew = 0.0;

        if(n > 0) {
            // Divides by n, not n-1, and is not scaled by the cubed standard deviation. For {1, 2,
            // 6} the mean is 3, the cubed deviations sum to -8-1+27=18, and the result is 6.0.
            skew = (sumDiffsToPower(variableValues, 3)/n);
        }

        return skew;
    }

    /**
    *   returns the fourth central moment of the values
    */
    public static double kurtosis(Double[] variableValues) {
        return kurtosis(doubleObjToPrim(variableValues));
    }

    /**
    *   returns the fourth central moment of the values
    */
    public static double kurtosis(double[] variableValues) {
        int n = variableValues.length;

        double kurt = 0.0;

        if(n>0){
            // Like skewness, this is the raw fourth moment over n and is neither normalised nor
            // offset. For {1, 3} the result is (1+1)/2 = 1.0.
            kurt = (sumDiffsToPower(variableValues, 4)/n);
        }

        return kurt;
    }

    /**
    *   Normalizes all array values to the range [0, 1]
    */
    public static double[] normalize(double[] f) {
        return normalize(f, 0.0, 1.0);
    }

    /**
    *   Normalizes all array values to the range [minEndpoint, maxEndpoint]
    */
    public static double[] normalize(double[] f, double minEndpoint, double maxEndpoint) {
            // Returns a new array; the input is not modified.
            double[] n = new double[f.length];

            // max and min skip NaN, but a NaN element still yields NaN in the output because the
            // arithmetic below carries it through.
            double max = max(f);
            double min = min(f);

            double range = max - min;
            double interval = maxEndpoint - minEndpoint;

            int i;

            /*
                handle case where range is zero (all x[i] are the same)
                return the midpoint of the normalized range
            */
            if(range == 0.0){
                // A zero range would divide by zero, so every entry is set to the midpoint
                // instead: for [0, 1] all outputs become 0.5.
                Arrays.fill(n, minEndpoint + interval / 2.0);

                return n;
            }

            for(i = 0; i < f.length; i++) {
                // Maps min to minEndpoint and max to maxEndpoint linearly. For f={2, 4, 6} on [0,
                // 1]: min 2 and range 4 give 0, 0.5, 1.
                n[i] = minEndpoint + ((f[i] - min) / range) * interval;
            }

            return n;
    }

    /**
    *   Function for returning the sum of differences raised to a power
    */
    private static double sumDiffsToPower(double[] variableValues, double power){
        // The mean is computed once per call, and each element's deviation is raised with
        // Math.pow. Variance, skewness, kurtosis and linearCorrelation all depend on this sum.
        double mean = Stats.mean(variableValues);
        double diffSum = 0.0;

        for(double x : variableValues) {
            diffSum+=Math.pow((x-mean), power);
        }
        return diffSum;
    }

    /**
     * Coefficient tables for erf: erf and erfb serve |x| <= 0.46875, erfc and erfd serve 0.46875 <
     * |x| <= 4, and erfp and erfq serve |x| > 4. In each numerator table the last entry is the one
     * multiplied first.
     */
    private static final double []erf = {
        3.16112374387056560e00,    1.13864154151050156e02,   3.77485237685302021e02,
        3.20937758913846947e03,    1.85777706184603153e-1
                };

    private static final double []erfb = {
        2.36012909523441209e01,   2.44024637934444173e02,
            1.28261652607737228e03,  2.84423683343917062e03
            };

    private static final double []erfc = {
        5.64188496988670089e-1,  8.88314979438837594e00,
        6.61191906371416295e01,  2.98635138197400131e02,
        8.81952221241769090e02,  1.71204761263407058e03,
        2.05107837782607147e03,  1.23033935479799725e03,
        2.15311535474403846e-8
        };

    private static final double []erfd = {
        1.57449261107098347e01,   1.17693950891312499e02,
        5.37181101862009858e02,   1.62138957456669019e03,
        3.29079923573345963e03,   4.36261909014324716e03,
        3.43936767414372164e03,   1.23033935480374942e03
                };

    private static final double []erfp  = {
        3.05326634961232344e-1,  3.60344899949804439e-1,
        1.25781726111229246e-1,  1.60837851487422766e-2,
        6.58749161529837803e-4,  1.63153871373020978e-2
        };

    private static final double []erfq  = {
        2.56852019228982242e00,   1.87295284992346047e00,
        5.27905102951428412e-1,   6.05183413124413191e-2,
        2.33520497626869185e-3
                };


    /**
    *   returns the error function of the provided value
    */
    public static double erf(double x)
    {
        double y;
        double result = 0;
        //|x| <= 0.46875
        y = Math.abs(x);
        // Exactly one of the three range branches runs, chosen by y = |x|. The first returns erf
        // directly, while the other two compute the complement, which is converted at the end.
        if (y <= 0.46875)
        {
             double t, numerator, denominator;

             t = (y * y);
             numerator = erf[4] * t;
             denominator = t;
             for (int i = 0; i < 3; i++)
             {
                numerator = (numerator + erf[i]) * t;
                denominator = (denominator + erfb[i]) * t;
             }
             // Multiplying by the signed x rather than y makes this branch odd-symmetric, so
             // negative inputs need no later sign fix.
             result = x * (numerator + erf[3]) / (denominator + erfb[3]);
        }
        //0.46875 < |x| <=4.0
        if (y > 0.46875 && y <= 4.0)
        {
              double t, numerator, denominator, result2, t1;
              t = y;
              numerator = erfc[8] * t;
              denominator = t;

              for (int i = 0; i < 7; i++)
              {
                     numerator = (numerator  + erfc[i]) * t;
                     denominator = (denominator + erfd[i]) * t;
               }
               // Rational function in y; multiplied by exp(-y*y) below, it gives the complement 1
               // - erf(y).
               result2 = (numerator + erfc[7]) / (denominator + erfd[7]);

               t1 = (int)(t * 16.0) / 16;
               // The two exponentials multiply to exp(-t*t), since -t1*t1 - (t - t1)(t + t1)
               // equals -t*t for any t1.
               result = Math.exp(-1 * t1 * t1) * Math.exp(-1 * (t - t1) * (t + t1)) * result2;
        }
        //y > 4.0
        if (y > 4.0)
        {
              double t, t1, numerator, denominator, result2, t2, t3, t4;

              t = y;
              // For large y the rational part is evaluated in 1/y squared.
              t1 = 1.0 / (t * t);
              numerator = erfp[5] * t1;
              denominator = t1;
              for (int i = 0; i < 4; i++)
              {
                      numerator = (numerator + erfp[i]) * t1;
                      denominator = (denominator + erfq[i]) * t1;
               }
               result2 =  t1 * (numerator + erfp[4]) / (denominator + erfq[4]);

               t2 = 1.0 / SQRT_PI;
               // Subtracts the correction from 1/sqrt(pi) and divides by y, then scales by
               // exp(-y*y) in the same split form as the middle branch.
               t3 = (t2 - result2) / t;
               t4 = (int) (t * 16.0) / 16;
               result = Math.exp(-1 * t4 * t4) * Math.exp(-1 * (t - t4) * (t + t4)) * t3;
        }

        // |x| > 0.46875
        if (x > 0.46875)
        {
              // Converts the complement to erf as 1 - result, written as two halves. Inputs of
              // 0.46875 or below skip this because the first branch already produced erf.
              result = 0.5 - result + 0.5;
        }
        if (x < -0.46875)
        {
                // For negative x the complement was computed on |x|, so erf(x) = -(1 - result),
                // again written as halves.
                result = -0.5  + result - 0.5 ;
        }

        return  result;
    }

    private static final double[] erfinvA = {0.886226899, -1.645349621, 0.914624893, -0.140543331};
    private static final double[] erfinvB = {-2.118377725, 1.442710462, -0.329097515, 0.012229801};
    private static final double[] erfinvC = {-1.970840454, -1.624906493, 3.429567803, 1.641345311};
    private static final double[] erfinvD = {3.543889200, 1.637067800};

    /**
    *   inverse error function
    */
    public static double erfInv(double y) {
        double x = 0;
        double[] a = erfinvA;
        double[] b = erfinvB;
        double[] c = erfinvC;
        double[] d = erfinvD;

        // z splits the central rational approximation from the two logarithmic tail formulas.
        double z = 0.7;

        // the tail branches below override the central approximation for y < -z
        if ( y <= z ) {
            double w = y*y;
            x = y*(((a[3]*w+a[2])*w+a[1])*w+a[0]) / ((((b[3]*w+b[2])*w+b[1])*w+b[0])*w+1.0);
        }
        if ( z < y && y < 1 ) {
            // In the tails, w = sqrt(-ln((1 - |y|) / 2)) grows as |y| nears 1, and the rational
            // function in w gives the estimate.
            double w = Math.sqrt(-Math.log((1.0-y)/2.0));
            x = (((c[3]*w+c[2])*w+c[1])*w+c[0]) / ((d[1]*w+d[0])*w+1.0);
        }
        if ( -z > y && y > -1 ) {
            double w = Math.sqrt(-Math.log((1.0+y)/2.0));
            x = -(((c[3]*w+c[2])*w+c[1])*w+c[0]) / ((d[1]*w+d[0])*w+1.0);
        }

        // Any y with 1 - y under 1e-15, which includes y = 1 and every y above it, returns this
        // fixed constant before the log-based step can matter.
        if( (1.0 - y) < 1.0E-15 ) {
            return 8.0/SQRT2;
        }

        /* Application of polish routine  */
        double lastInterpolation = x - (erf(x) - y) / (2.0 / SQRT_PI * Math.exp(-power2(x)));
        // Two Newton steps refine the estimate using erf' (x) = 2/sqrt(pi) * exp(-x*x). Each step
        // subtracts (erf(x) - y) divided by that derivative, and the second step starts from the
        // first's result.
        double currentInterpolation = lastInterpolation - (erf(lastInterpolation) - y) / (2.0 / SQRT_PI * Math.exp(-power2(lastInterpolation)));
        return currentInterpolation;
    }

    /**
     * Stored as numerator/denominator pairs: 1/12, 1/288, 139/51840, 571/2488320, and so on,
     * giving the terms of the series in 1/x.
     */
    private static final double [] gammaCoefficients = {1.0, 12.0, 1.0, 288.0, 139.0, 51840.0, 571.0, 2488320.0, 163879.0,
            209018880.0, 5246819.0,75246796800.0, 534703531.0, 902961561600.0};

    /**
    *   gamma function approximated by Stirling's series
    */
    public static double gammaFunction(double x)
    {
        double value = 0, temp = 0, t = 0;
        // The correction factor is 1 + 1/(12x) + 1/(288x^2) - 139/(51840x^3) - ..., with the signs
        // fixed in this expression rather than in the table.
        temp =1.0 + Math.pow(x, -1.0) * gammaCoefficients[0]/gammaCoefficients[1]+  Math.pow(x, -2.0) * gammaCoefficients[2]/gammaCoefficients[3] -
                Math.pow(x, -3.0) *  gammaCoefficients[4]/gammaCoefficients[5] -
                Math.pow(x, -4.0) *  gammaCoefficients[6]/gammaCoefficients[7] +
                Math.pow(x, -5.0) * gammaCoefficients[8]/gammaCoefficients[9] +
                Math.pow(x, -6.0) * gammaCoefficients[10]/gammaCoefficients[11] -
                Math.pow(x, -7.0) * gammaCoefficients[12]/gammaCoefficients[13];

        // sqrt(2*pi) * x^(x-0.5) * e^(-x) times the correction. For x=1 the correction is about
        // 1.08416 and the result about 0.9997, against Gamma(1) = 1; accuracy improves as x grows.
        t = Math.pow(2*Math.PI,0.5) * Math.pow(x,(x-0.5)) * Math.exp(-x) * temp;
        return t;
    }

    /**
    *   returns the result of linear regression.
    * @param dep dependent variable
    * @param indep independent variable
    * @param predicteeFeatures set of index of the vector of the features which are used to predict.
    * @return double[][] the regression parameters
    * @exception Exception
    */
    public static double[][] linearRegression(double [][]dep, double [][]indep, int []predicteeFeatures)throws Exception{
        // Delegates with autoRemoveTerms set to false.
        return linearRegression(dep,indep,predicteeFeatures,false);
    }

    /**
    *   returns the result of linear regression.
    * @param dep dependent variable
    * @param indep independent variable
    * @param predicteeFeatures set of index of the vector of the features which are used to predict.
    * @return the regression parameters
    * @exception Exception
    */
    public static double[][] linearRegression(double [][]dep, double [][]indep, int []predicteeFeatures, boolean autoRemoveTerms)throws Exception {
        LinearRegression linReg = new LinearRegression();
        double [][]result = null;
        try{
            // autoRemoveTerms is set before execute so that it applies to this fit; a fresh
            // LinearRegression is made on each call, so nothing carries over between calls.
            linReg.setAutoRemoveTerms(autoRemoveTerms);
            result = linReg.execute(dep, indep, predicteeFeatures);
        }catch(Exception e){
                // The exception is rethrown unchanged, so callers see exactly what execute threw.
                throw e ;
        }
        return result;
    }

    public static LinearRegression getLinearRegression(double[][]dep, double[][]indep, int []predicteeFeatures)
    throws Exception
    {
       // Overloads without fixARow or autoRemoveTerms pass false for them.
       return Stats.getLinearRegression(dep,indep,false,predicteeFeatures,false);
    }
    public static LinearRegression getLinearRegression(double[][]dep, double[][]indep,
                                          boolean fixARow,int []predicteeFeatures)
                                          throws Exception
    {
        return Stats.getLinearRegression(dep,indep,fixARow,predicteeFeatures,false);
    }
    public static LinearRegression getLinearRegression(
            double[][]dep,
            double[][]indep,
            int []predicteeFeatures,
            boolean autoRemoveTerms)
                                          throws Exception
    {

        return Stats.getLinearRegression(dep,indep,false,predicteeFeatures,autoRemoveTerms);
    }
    public static LinearRegression getLinearRegression(
            double[][]dep,
            double[][]indep,
            boolean fixARow,
            int []predicteeFeatures,
            boolean autoRemoveTerms)
                                          throws Exception
    {

        LinearRegression linReg = new LinearRegression();
        try{
            linReg.setAutoRemoveTerms(autoRemoveTerms);
            linReg.execute(dep, indep, predicteeFeatures,fixARow);
        }catch(Exception e){
                throw e ;
        }
        // Unlike linearRegression, this returns the fitted object itself rather than only the
        // parameter matrix.
        return linReg;
    }

    private static double [] doubleObjToPrim( Double [] obj){
        double [] prim = new double[obj.length];

        for( int i=0; i < prim.length; i++){
            // doubleValue on a null element throws NullPointerException.
            prim[i]=obj[i].doubleValue();
        }

        return prim;
    }

    private static double [] doublePrimToAbsDoublePrim( double [] obj){
        double [] prim = new double[obj.length];

        for( int i=0; i < prim.length; i++){
            // Makes a new array of magnitudes, leaving the input unchanged, for absMin, absMax and
            // absSum.
            prim[i]=Math.abs(obj[i]);
        }
        return prim;
    }

    public static HashMap calculateAllStatistics(double[] variableValues) {
        // Computes the mean first so that the two-argument overload can use it for every
        // deviation.
        double mean = mean(variableValues);
        return calculateAllStatistics(variableValues,mean);
    }
    public static double exp(double arg[]){
        // Uses only the first element; an empty array throws ArrayIndexOutOfBoundsException.
        return Math.exp(arg[0]);
    }
    public static HashMap calculateAllStatistics(double[] data, double mean) {
        // A null or empty input returns null rather than a map, so callers must check before
        // reading keys.
        if(data==null || data.length==0){
            return null;
        }
        double sumOfSquaredDeviations, sumOfCubedDeviations, sumOfFourthPowerDeviations,
                stdDeviation, variance, skewness, kurtosis, minimum, maximum, range = 0.0;
        int n = data.length;
        sumOfSquaredDeviations = sumOfCubedDeviations = sumOfFourthPowerDeviations = stdDeviation = variance = skewness = kurtosis = 0.0;
        // Seeding min and max with the first element means a NaN there is never replaced, since
        // comparisons with NaN are false.
        minimum = maximum = data[0];

        for( int i = 0; i < n; i++){
            // One pass gathers all three deviation sums plus min and max, using the given mean as
            // is; a wrong mean shifts every moment.
            sumOfSquaredDeviations += power2(data[i] - mean);
            sumOfCubedDeviations += power3(data[i] - mean);
            sumOfFourthPowerDeviations += power4(data[i] - mean);

            if( data[i] < minimum){ minimum = data[i]; }
            if( data[i] > maximum ){ maximum = data[i]; }
        }

        // With a single value every spread figure, range included, stays 0.0, while minimum and
        // maximum both equal that value. Variance uses n-1 but skewness and kurtosis use n, as in
        // the standalone methods.
        if(n>1){
            variance = sumOfSquaredDeviations/(n-1);
            stdDeviation = Math.sqrt(variance);
            skewness = sumOfCubedDeviations/n;
            kurtosis = sumOfFourthPowerDeviations/n;
            range = maximum - minimum;
        }
        // A raw HashMap holding Double values keyed by the class constants.
        HashMap output = new HashMap();
        output.put(MEAN, new Double(mean));
        output.put(STDDEVIATION, new Double(stdDeviation));
        output.put(VARIANCE, new Double(variance));
        output.put(SKEWNESS, new Double(skewness));
        output.put(KURTOSIS, new Double(kurtosis));
        output.put(MINIMUM, new Double(minimum));
        output.put(MAXIMUM, new Double(maximum));
        output.put(RANGE, new Double(range));

        return output;
    }

    /**
    *   Linear Correlation
    */
    public static double [][] linearCorrelation(double [][] matrix) {

        // Rows are observations and columns are variables; the column count comes from row 0, so
        // rows are assumed equal in length. No rows give a 0x0 result.
        int m = matrix.length;
        int n = 0;
        if ( m>0 ) {
            n = matrix[0].length;
        }

        // Compute the column means; diffsSq holds each column's sum of squared deviations
        double[] columnData = new double[m];
        // columnData is reused for each column, and every slot is overwritten before use.
        double[] mean = new double[n];
        double[] diffsSq = new double[n];
        double corroutine = 0.0;
        double [][]ranks = new double[n][n];

        for ( int j = 0; j < n; j++) {
                for (int i = 0; i < m; i++) {
                        columnData[i] = matrix[i][j];
                }
                mean[j]=Stats.mean(columnData);
                // diffsSq[j] is the column's sum of squared deviations, the variance term in the
                // denominator.
                diffsSq[j] = Stats.sumDiffsToPower(columnData,2);
        }

        // The correlation coefficient uses the means computed above
        for (int i = 0 ; i < n; i++) {
                // Only the upper triangle is computed; each value is mirrored below the diagonal.
                ranks[i][i] = 1.0;
                for (int j = i + 1; j < n; j++) {
                        corroutine = 0.0;
                        for (int k = 0; k < m; k++) {
                                corroutine =corroutine +((matrix[k][i]-mean[i])*(matrix[k][j]-mean[j]));
                        }
                        // Pearson's r: the cross-deviation sum over the square root of the product
                        // of both columns' squared-deviation sums. A constant column makes this
                        // 0/0, which is NaN.
                        ranks[i][j]  = corroutine/Math.sqrt(diffsSq[i] * diffsSq[j]);
                        ranks[j][i] = ranks[i][j];
                }
        }
        return ranks;
    }

    /**
    *   Rank Correlation
    */
    public static double [][] rankCorrelation(double [][] matrix) {
        int m = matrix.length;

        if( m==0 ) {
            return new double[0][0];
        }

        // Row 0 sets the number of columns, as in linearCorrelation.
        int n = matrix[0].length;
        double [][]ranks = new double[m][n];
        double []values = new double[m];
        int []indirectSortArray = new int[m];

        for( int j=0; j < n; j++){
                // load column values into values array
                for( int i=0; i < m; i++) {
                        values[i] = matrix[i][j];
                        // The index array must be reset for each column because the sort permutes
                        // it in place.
                        indirectSortArray[i] = i;
                }

                // Sort the row indices by the column values
                ArraySortUtil.sort( indirectSortArray, new IndirectDoubleComparator(values));

                // Store the column rank to the rank matrix
                for ( int i=0; i < m; i++) {
                        // The row at sorted position i gets rank m - i, so ranks run from m down
                        // to 1. Tied values get distinct ranks according to their sort position.
                        // Because every column is ranked the same way, flipping the rank direction
                        // would not change the correlations.
                        ranks[indirectSortArray[i]][j] =(m-i);
                }
        }

        // Pearson correlation of the rank columns gives the rank correlation matrix.
        return linearCorrelation(ranks);
    }

    public static void main (String[] args) {
        // Five observations of two variables; rows three and five are identical, which exercises
        // tied ranks.
        double[][] testMatrix = {{1.5,4.9},{3.8,1.3},{0.2,0.5},{5.3,8.9},{0.2,0.5}};

        System.out.println("The linear correlation is: "+Stats.linearCorrelation(testMatrix)[0][1]);
        System.out.println("The rank correlation is: "+Stats.rankCorrelation(testMatrix)[0][1]);

    }
}
