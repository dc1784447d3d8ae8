/*
 * Static helpers layered on java.lang.Math: reciprocal trigonometric functions, hyperbolic
 * functions built from Math.exp, their inverses as logarithm formulas, logarithm aliases, a
 * factorial and constants.
 */
package com.elranex.common.math;

public class EMath {

    /**
     * Private so the class is used only through its static methods.
     */
    private EMath() {}

    public static double sqrt(int x) { return Math.sqrt((double)x); }

    /**
     * The reciprocals divide by the Math result, so csc(0.0) is 1.0/0.0, which is positive
     * infinity.
     */
    public static double csc(double x) { return 1.0/Math.sin(x); }
    public static double sec(double x) { return 1.0/Math.cos(x); }
    public static double cot(double x) { return 1.0/Math.tan(x); }

    public static double acsc(double x) { return Math.asin(1.0/x); }
    public static double asec(double x) { return Math.acos(1.0/x); }
    public static double acot(double x) { return Math.atan(1.0/x); }

    public static double sinh(double x) { return (Math.exp(x) - Math.exp(-x)) / 2.0; }
    public static double cosh(double x) { return (Math.exp(x) + Math.exp(-x)) / 2.0; }
    public static double tanh(double x) {
        return (Math.exp(x) - Math.exp(-x)) / (Math.exp(x) + Math.exp(-x));
    }
    public static double csch(double x) {
        return 1.0 / ((Math.exp(x) - Math.exp(-x)) / 2.0);
    }
    public static double sech(double x) {
        return 1.0 / ((Math.exp(x) + Math.exp(-x)) / 2.0);
    }
    public static double coth(double x) {
        return 1.0 / ((Math.exp(x) - Math.exp(-x)) / (Math.exp(x) + Math.exp(-x)));
    }

    public static double asinh(double x) { return Math.log(x + Math.sqrt(x*x + 1.0)); }
    /**
     * For 0 <= x < 1, x*x - 1 is negative, so Math.sqrt returns NaN anyway.
     */
    public static double acosh(double x) {
        // Returns NaN if x < 0.0
        if (x < 0.0) return Double.NaN;
        return Math.log(x + Math.sqrt(x*x - 1.0));
    }
    /**
     * At x = 1.0 the quotient is 2/0, infinity, so the result is infinity.
     */
    public static double atanh(double x) { return Math.log((1.0+x)/(1.0-x)) / 2; }
    public static double acsch(double x) {
        return Math.log(1.0/x + Math.sqrt(1 + 1/(x*x)));
    }
    public static double asech(double x) {
        // Returns NaN if x < 0.0
        if (x < 0.0) return Double.NaN;
        return Math.log((1 + Math.sqrt(1 - x*x)) / x);
    }
    public static double acoth(double x) { return Math.log((x+1)/(x-1)) / 2.0; }

    public static double log10(double x) { return Math.log(x) / Math.log(10); }
    /**
     * Base 10, not natural: log(1000.0) is about 3; use ln for the natural logarithm.
     */
    public static double log(double x) { return log10(x); }
    public static double ln(double x) { return Math.log(x); }

    public static double angle(double a, double b) { return Math.atan2(a,b); }
    /**
     * Java's % keeps the sign of a, so mod(-7, 3) is -1, not 2.
     */
    public static double mod(double a, double b) { return a % b; }
    public static double power(double x, double y) { return Math.pow(x,y); }

    /**
     * The cast truncates toward zero, so fact(3.9) is fact(3), which is 6.
     */
    public static double fact(double x) { return fact((int)x); }
    
    // Can get big fast...
    public static double fact(int x) {
        double sum = 1;
        // For x <= 0 the loop never runs and the result is 1; past 170 the product overflows to
        // infinity.
        for (int i = 1; i <= x; i++) { sum *= i; }
        return sum;
    }

    // Alias
    public static double modulus(double a, double b) { return EMath.mod(a,b); }

    // CONSTANTS
    public static double e() { return Math.E; }
    public static double pi() { return Math.PI; }
    public static double nan() { return Double.NaN; }
    public static double inf() { return Double.POSITIVE_INFINITY; }
    public static double rand() { return Math.random(); }
}
