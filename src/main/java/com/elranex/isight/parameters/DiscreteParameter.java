/*
 * A discrete parameter whose lower, upper and target bounds are strings like its value; setBounds
 * takes both limits in one call.
 */
package com.elranex.isight.parameters;

public interface DiscreteParameter extends DiscreteData, Parameter {
    String getLowerBound();

    void setLowerBound( String newValue );

    String getUpperBound();

    void setUpperBound( String newValue );

    void setBounds( String newLowerBound, String newUpperBound );

    String getTargetBound();

    void setTargetBound( String newValue );

    boolean discreteSetContainsAllNumerics();
}
