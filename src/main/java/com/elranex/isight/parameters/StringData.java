/*
 * Declares a Data variant whose value is read and written as a String rather than a number.
 */
package com.elranex.isight.parameters;

//------------------------------------------------------------------------------
// interface StringData
//------------------------------------------------------------------------------
public interface StringData extends Data {

    String getValue();

    void setValue(String value);
}
