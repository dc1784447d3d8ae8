/*
 * Combines a double-valued Data with Parameter, adding lower, upper and target bounds, all held as
 * doubles like the value itself.
 */
package com.elranex.isight.parameters;

//------------------------------------------------------------------------------
// interface RealParameter
//------------------------------------------------------------------------------
public interface RealParameter extends RealData, Parameter {

    double getLowerBound();

    void setLowerBound(double lowerBound);

    double getUpperBound();

    void setUpperBound(double upperBound);

    /**
     * Sets both bounds in one call, taking the lower bound first, then the upper.
     */
    void setBounds(double lowerBound, double upperBound);

    double getTargetBound();

    void setTargetBound(double targetBound);
}
