/*
 * A Data item holding an int value with typed accessors.
 */
package com.elranex.isight.parameters;

public interface IntegerData extends Data {
    int getValue();

    void setValue( int newValue );
}
