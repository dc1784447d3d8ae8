/*
 * Combines a String-valued Data with Parameter, adding lower, upper and target bounds that are
 * Strings too, not numbers.
 */
package com.elranex.isight.parameters;

//------------------------------------------------------------------------------
// interface StringParameter
//------------------------------------------------------------------------------
public interface StringParameter extends StringData, Parameter {

    String getLowerBound();

    void setLowerBound(String lowerBound);

    String getUpperBound();

    void setUpperBound(String upperBound);

    /**
     * Sets both bounds in one call, taking the lower bound first, then the upper.
     */
    void setBounds(String lowerBound, String upperBound);

    String getTargetBound();

    void setTargetBound(String targetBound);
}
