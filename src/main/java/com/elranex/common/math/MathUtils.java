package com.elranex.common.math;

import com.elranex.common.i18n.NumberUtils;
import com.elranex.common.utils.DoubleArrayList;

import java.math.BigDecimal;
import java.text.ParseException;

/** Utilities for common math methods.
 *
 *  Provides methods like max, min and absmax.
 *  These methods ignore any NaN values.
 */

public class MathUtils {

     /**
       * Returns the max value but ignore any NaN values.
       *
       * @param vals The array of values to search
       * @return The max, or -Double.MAX_VALUE if all the values are NaN. */
      public static double max(double[] vals) {
        // A null array throws; an empty array returns the sentinel value.
        int n = vals.length;
        // Starts at -MAX_VALUE rather than negative infinity, so a value of negative infinity can
        // never replace it.
        double max = -Double.MAX_VALUE;

        for (int i = 0; i < n; i++) {
            if (Double.isNaN(vals[i])) {
                ;
           } else if (vals[i] > max) {
                 max = vals[i];
            }
        }
        return max;
      }

    /**
      * Returns a max value but ignore any NaN and infinite values.
      *
      * @param vals The array of values to search
      * @return The max, or -Double.MAX_VALUE if no value is finite. */
     public static double max2(double[] vals) {
       int n = vals.length;
       double max = -Double.MAX_VALUE;

       for (int i = 0; i < n; i++) {
           if (Double.isNaN(vals[i])) {
               ;
          }  else if (Double.isInfinite(vals[i])) {
          } else if (vals[i] > max) {
                max = vals[i];
           }
       }
       return max;
     }


     /**
      * Returns the index of the max value but ignores any NaN values.
      *
      * @param vals The array of values to search
      * @return The index of the max, or -1 if all the values are NaN. Only returns the first one
      * if a value occurs twice (or more).
      */
     public static int maxIndex(double[] vals)
     {
        int n = vals.length;
        double max = -Double.MAX_VALUE;
        // Strict > keeps the first of equal maxima. An array holding only negative infinity and
        // NaN also returns -1.
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {

            if (Double.isNaN(vals[i])) {
                ;
           }else if (vals[i] > max) {
                max = vals[i];
                foundIndex = i;
            }
        }


        return foundIndex;

     }

     /**
      * Returns the index of the max value but ignores any NaN and Inf values.
      *
      * @param vals The array of values to search
      * @return The index of the max, or -1 if no value is finite. Only returns the first one
      * if a value occurs twice (or more).
      */
     public static int maxIndex2(double[] vals)
     {
        int n = vals.length;
        double max = -Double.MAX_VALUE;
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {

            if (Double.isNaN(vals[i])) {
            }else if (Double.isInfinite(vals[i])) {
            } else if (vals[i] > max) {
                max = vals[i];
                foundIndex = i;
            }
        }


        return foundIndex;

     }


    /**
       * Returns a min value but ignore any NaN values.
       *
       * @param vals The array of values to search
       * @return The min, or Double.MAX_VALUE if all the values are NaN. */
      public static double min(double[] vals) {
        int n = vals.length;
        double min = Double.MAX_VALUE;

        for (int i = 0; i < n; i++) {
          if (Double.isNaN(vals[i])) {
          }else if (vals[i] < min) {
                 min = vals[i];
             }
        }
        return min;
      }

    /**
      * Returns a min value but ignore any NaN and infinite values.
      *
      * @param vals The array of values to search
      * @return The min, or Double.MAX_VALUE if no value is finite. */
     public static double min2(double[] vals) {
       int n = vals.length;
       double min = Double.MAX_VALUE;

       for (int i = 0; i < n; i++) {
           if (Double.isNaN(vals[i])) {
           } else if (Double.isInfinite(vals[i])) {
           } else if (vals[i] < min) {
                min = vals[i];
            }
       }
       return min;
     }


   /**
     * Returns max absolute value but ignore any NaN values.
     *
     * @param vals The array of values to search
     * @return The absolute value of the max, or 0.0 if all the values are NaN. */
    public static double absmax(double[] vals) {
      int n = vals.length;
      // Starts at 0.0, which is also the result for an empty array; an infinite value makes the
      // result infinity.
      double absVal = 0.0;

      for (int i = 0; i < n; i++) {
        if (Double.isNaN(vals[i])) {
        }
        else {
          double newVal = Math.abs(vals[i]);
          if (newVal > absVal)
            absVal = newVal;
        }
      }
      return absVal;
    }

    /**
      * Returns max absolute value but ignore any NaN and infinite values.
      *
      * @param vals The array of values to search
      * @return The absolute value of the max, or 0.0 if no value is finite. */
     public static double absmax2(double[] vals) {
       int n = vals.length;
       double absVal = 0.0;

       for (int i = 0; i < n; i++) {
           if (Double.isNaN(vals[i])) {
           }
           else if (Double.isInfinite(vals[i])) {
           }
           else {
               double newVal = Math.abs(vals[i]);
               if (newVal > absVal)
                 absVal = newVal;
           }
       }
       return absVal;
     }


    /**
     * Returns min absolute value but ignore any NaN values.
     *
     * @param vals The array of values to search
     * @return The absolute value of the min, or Double.MAX_VALUE if all the values are NaN. */
    public static double absmin(double[] vals) {
      int n = vals.length;
      // An empty array returns Double.MAX_VALUE, the same as all-NaN input.
      double absVal = Double.MAX_VALUE;

      for (int i = 0; i < n; i++) {
        if (Double.isNaN(vals[i])) {
        }
        else {
          double newVal = Math.abs(vals[i]);
          if (newVal < absVal)
            absVal = newVal;
        }
      }
      return absVal;
    }


    /**
    * Returns a min absolute value but ignore any NaN and infinite values.
    *
    * @param vals The array of values to search
    * @return The absolute value of the min, or Double.MAX_VALUE if no value is finite. */
    public static double absmin2(double[] vals) {
      int n = vals.length;
      double absVal = Double.MAX_VALUE;

      for (int i = 0; i < n; i++) {
          if (Double.isNaN(vals[i])) {
          }
          else if (Double.isInfinite(vals[i])) {
          }
          else {
              double newVal = Math.abs(vals[i]);
              if (newVal < absVal)
                absVal = newVal;
          }
      }
      return absVal;
    }



  /**
   * Returns our distribution of values based on a range and step size.
   * <p>
   * A step of zero yields an empty array.
   * <p>
   * @param scale1 First end of the range.
   * @param scale2 Last end of the range.
   * @param step   The increment between each entry.
   * @return Returns an array of values that go from begin to end by step.
   */
   public static double[] getDistribution(double scale1, double scale2, double step) {
      // Handle the case of just a single number.
      if (scale1 == scale2) return new double[] {scale1};

      // If the end value is less than begin value then "invert"
      // the increment value.
      if (scale2 < scale1 && step > 0) step = -step;
      else if (scale2 > scale1 && step < 0) step = -step;

      // Handle the case of zero or infinite range.
      int n = (int)((scale2 - scale1) / step) + 1;
      // Only a negative count is rejected. A step of 0 makes the division infinite, which casts to
      // Integer.MAX_VALUE.
      if (n < 0) {
          return new double[0];
      }

      // Now figure out what kind of format should be used
      //for this because the step value may be a small value...
      //Log base 10 can give you a value even if the value is negative.
      //You have to take the absoulte value.
      NumberRounder nr = new NumberRounder(false);
      // Precision grows with the step's magnitude in decimal digits. For example, a step of 0.01
      // gives |log10| = 2, so 4 fraction digits.
      int precision = Math.max((int)Math.abs( ( Math.log(Math.abs(step)) / Math.log(10.0) ) ) + 2,
                               new BigDecimal(Double.toString(step)).stripTrailingZeros().scale());
      nr.setPrecision(precision);

      // Fill the array.
      DoubleArrayList v = new DoubleArrayList(n);
      if (scale1 < scale2) {
          double d = scale1;
          while (d <= scale2) {
              v.add(d);
              d += step;
              try {
                // Rounding each new value through text keeps repeated addition from drifting, for
                // example 0.1 + 0.2 landing just above 0.3 and skipping the end point.
                d = NumberUtils.getDoubleFromString(nr.format(d));
              }catch (ParseException e) {
                 //just use default.
              }
          }
      } else {
          // The descending branch uses the same rounding, so a value near scale2 is kept.
          double d = scale1;
          while (d >= scale2) {
              v.add(d);
              d += step;
              try {
                d = NumberUtils.getDoubleFromString(nr.format(d));
              }catch (ParseException e) {
                 //just use default.
              }
          }
      }

      return v.toArray();

  }

  /** Returns the gamma function using the Stirlings equation
   *  for approximating the gamma function.
   *
   *  @param z value for which we want the gamma function.
   *  @return Returns the gamma function.
   */
  public static double gamaFunction(double z) {

      double[] a = { 1.0, 12.0, 1.0, 288.0, 139.0, 51840.0, 571.0,
                       2488320.0, 163879.0, 209018880.0, 5246819.0,
                       75246796800.0, 534703531.0, 902961561600.0, };

      // Stirling series correction factor, 1 + 1/(12z) + 1/(288z^2) - ..., taken from the
      // coefficient pairs in a.
      double Bn = 1 + Math.pow(z, -1.0) * a[0] / a[1] +
                      Math.pow(z, -2.0) * a[2] / a[3] -
                      Math.pow(z, -3.0) * a[4] / a[5] -
                      Math.pow(z, -4.0) * a[6] / a[7] +
                      Math.pow(z, -5.0) * a[8] / a[9] +
                      Math.pow(z, -6.0) * a[10] / a[11] -
                      Math.pow(z, -7.0) * a[12] / a[13];

      // The result is sqrt(2*pi) * z^(z-0.5) * e^-z * Bn, which is accurate for large positive z.
      double gammaFunction = Math.pow( 2.0 * Math.PI, 0.5 ) *
                             Math.pow( z, z - 0.5) *
                             Math.exp(-z) *
                             Bn;

      return gammaFunction;
  }
  


  /** Returns a set of points that lie on a second order function.
   *
   *  @param numberOfPointsOnFit The number of points we want to return.
   *  @param x_coordinates array of the x points
   *  @param y_coordinates array of the y points
   *  @return Array of x points and y points that fit the curve.
   */
  public static double[][] getPointsOnCurve(int numberOfPointsOnFit,
                                            double[] x_coordinates, double[] y_coordinates) {

      double[][] pointsOnCurve = null;

      int n = x_coordinates.length;
      // Only the first three points are used, so arrays shorter than 3 throw. Repeated x values
      // make the division by zero give infinity or NaN.
      if (y_coordinates.length < n) return null;


      // Solves y = a*x^2 + b*x + c exactly through the first three points.
      double a = ( (y_coordinates[2] - y_coordinates[0]) * (x_coordinates[1] - x_coordinates[2]) +
                         (y_coordinates[2] - y_coordinates[1]) * (x_coordinates[2] - x_coordinates[0]) )
             /
                       (
                         (x_coordinates[2] * x_coordinates[2] - x_coordinates[1] * x_coordinates[1]) *
                           (x_coordinates[2] - x_coordinates[0]) +
                         (x_coordinates[2] * x_coordinates[2] - x_coordinates[0] * x_coordinates[0]) *
                           (x_coordinates[1] - x_coordinates[2]));


      double b = (y_coordinates[1] - y_coordinates[2] -
                          a * (x_coordinates[1] * x_coordinates[1] - x_coordinates[2] * x_coordinates[2]))
                          / (x_coordinates[1] - x_coordinates[2]);



      double c = y_coordinates[0] - b * x_coordinates[0] - a * x_coordinates[0] * x_coordinates[0];

      pointsOnCurve = new double[2][numberOfPointsOnFit];

      double minX = min(x_coordinates);
      double maxX = max(x_coordinates);
      // Dividing by count - 1 makes the last point land on maxX (a single point is minX).
      double increment =  (maxX - minX) / (double) Math.max(numberOfPointsOnFit - 1, 1);
      double correspondingY = 0.0;
      double newX = 0.0;

      for (int i = 0; i < numberOfPointsOnFit; i++) {

          newX = minX + (increment * i);
          correspondingY = c + b * newX + a * newX * newX;
          pointsOnCurve[0][i] = newX;
          pointsOnCurve[1][i] = correspondingY;

      }

      return pointsOnCurve;

  }
  
  /**
   * Compute the hypotenuse without undue overflow or underflow.
   */
  public static double hypot(double a, double b)
  {
    double result;

    // Dividing by the larger magnitude keeps the squared ratio at most 1, so no intermediate
    // overflows.
    if (Math.abs(a) > Math.abs(b))
    {
      double temp = b / a;
      result = Math.abs(a) * Math.sqrt(1.0 + temp * temp);
    }
    else
    {
      // Reaching here with b == 0 means both are zero, which would otherwise divide 0 by 0.
      if (b != 0.0)
      {
        double temp = a / b;
        result = Math.abs(b) * Math.sqrt(1.0 + temp * temp);
      }
      else
        result = 0.0;
    }

    return result;
  }

}
