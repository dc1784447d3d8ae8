/*
 * Declares a Data variant whose value is read and written as a primitive double.
 */
package com.elranex.isight.parameters;

//------------------------------------------------------------------------------
// interface RealData
//------------------------------------------------------------------------------
public interface RealData extends Data {

    double getValue();

    void setValue(double value);
}
