package com.elranex.common;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * ScaledNumber is used to format the number using G, M, K prefix like - 1.2 K, 3.5 G
 * A unit value such as "B" or "Bytes" may be stored for
 *   formatting B, KB, MB, Bytes, KBytes
 */

public class ScaledNumber implements Serializable, Comparable{
  static final long serialVersionUID = 0x01;

  private String unit;
  private double value;
  private int maxFractionDigits;

  // one prefix per factor of 1000
  private static final String[] scales =
      {"", "K", "M", "G", "T", "P", "E", "Z", "Y"};

  //allow the use of long and double values.
  public ScaledNumber(double value, int maxFractionDigits, String unit) {
    this.value = value;
    this.unit = unit;
    this.maxFractionDigits = maxFractionDigits;
  }

  public ScaledNumber(long value, int maxFractionDigits, String unit) {
    this.value = value;
    this.unit = unit;
    this.maxFractionDigits = maxFractionDigits;
  }

  private ScaledNumber() {
  }

  public String toString() {
    return ScaledNumber.toString(value, maxFractionDigits, unit);
  }

  /**
   * Get the raw value, primarily for comparisons
   *
   * @return The unscaled value
   */
  public double getValue() {
    return value;
  }

  /**
   * Raw value unscaled in a formatted number
   *
   * @return The unscaled value in a formatted number
   */
  public String getValueStr() {
    // Uses the default locale's number format, so grouping and decimal symbols follow the platform
    // locale.
    return DecimalFormat.getInstance().format(value);
  }

  /**
   * The scaled value without the unit prefix. This allows for direct calculations
   * elsewhere when necessary
   *
   * @return The scaled value without the unit
   */
  public double getScaledValue() {
    int digits = calcScaleIndex(value);
    // Uses the same index as toString, so this is the number shown before the prefix, with no
    // rounding applied.
    double val = value / Math.pow(1000, digits);
    return val;
  }

  // simple compare of the unscaled values
  // The unit isn't considered.
  public int compareTo(Object o) {
    // Throws ClassCastException when given anything other than a ScaledNumber.
    ScaledNumber sn = (ScaledNumber) o;
    return Double.compare(value, sn.getValue());
  }

  public static String toString(double value) {
    return toString(value, 1, null);
  }

  public static String toString(double value, int maxFractionDigits, String unit) {
    int digits = calcScaleIndex(value);

    // The divisor matches the chosen prefix. For example, 39422.321 gets index 1 and 39.422321 is
    // formatted with 2 fraction digits as "39.42 KB".
    double val = value / Math.pow(1000, digits);
    DecimalFormat f = new DecimalFormat();

    f.setMaximumFractionDigits(maxFractionDigits);

    // A null unit prints as just the number and the prefix.
    if (unit == null){
      unit = "";
    }
    StringBuffer sb = new StringBuffer();
    // a space separates the value and the scale prefix
    sb.append(f.format(val)).append(" ").append(scales[digits]).append(unit);
    return sb.toString();
  }

  /**
   * The thresholds are inclusive, so exactly 1000 stays unscaled as "1,000" and 1000.5 becomes "1
   * K". Zero and negative values always get index 0 and are never scaled.
   */
  private static int calcScaleIndex(double value) {
    //determine which order of magnitude
    if (value <= 1e3) {
      return 0;
    }
    else if (value <= 1e6) {
      return 1;
    }
    else if (value <= 1e9) {
      return 2;
    }
    else if (value <= 1e12) {
      return 3;
    }
    else if (value <= 1e15) {
      return 4;
    }
    else if (value <= 1e18) {
      return 5;
    }
    else if (value <= 1e21) {
      return 6;
    }
    else if (value <= 1e24) {
      return 7;
    }
    else {
      // Anything above 1e24 uses "Y", so larger values keep growing in front of the prefix instead
      // of running past the end of the scales array.
      return 8;
    }
  }

  private static void test(double val, int mdf, String unit) {
    System.out.println(val + "," + mdf + "," + unit + " = " +
                       toString(val, mdf, unit));
  }

  public static void main(String[] args) {
    test(392, 2, "B");
    test(3392, 2, "B");
    test(39422.321, 2, "B");
    test(392.1, 0, " Lines");
    test(3883292.0, 0, " Lines (mega)");
    test(8323883292.0, 0, " Lines (giga)");
    test(7368323883292.0, 0, " Lines (tera)");
    test(3337368323883292.0, 0, " Lines (penta)");
    test(8.663337368323883E18, 0, " Lines (exa)");
    test(3.248663337368324E21, 0, " Lines (zetta)");
    test(8.393248663337369E24, 3, " Lines (zetta)");

    ScaledNumber sn = new ScaledNumber(39422.321, 2, "B");
    System.out.println("----");
    System.out.println(sn.toString());
    System.out.println(sn.getValueStr());

  }
}
