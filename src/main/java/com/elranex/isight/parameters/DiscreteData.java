/*
 * A Data item with a string value plus a Discrete value set.
 */
package com.elranex.isight.parameters;

public interface DiscreteData extends Data, Discrete {
    String getValue();

    void setValue( String newValue );
}
