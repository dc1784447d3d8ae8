/*
 * An integer parameter whose lower, upper and target bounds are ints; setBounds takes both limits
 * together.
 */
package com.elranex.isight.parameters;

public interface IntegerParameter extends IntegerData, Parameter {
    int getLowerBound();

    void setLowerBound( int newValue );

    int getUpperBound();

    void setUpperBound( int newValue );

    void setBounds( int newLowerBound, int newUpperBound );

    int getTargetBound();

    void setTargetBound( int newValue );
}
