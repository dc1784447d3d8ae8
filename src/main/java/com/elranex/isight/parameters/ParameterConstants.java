/*
 * Mode, constraint and objective codes, numbered apart from the 0 to 3 data type codes.
 */
package com.elranex.isight.parameters;

public interface ParameterConstants extends DataConstants {

    int INPUT = 10;
    int OUTPUT = 11;
    int UNBOUNDED = 13;
    int EQUALITY = 14;
    int INEQUALITY = 15;
    int NON_OBJECTIVE = 17;
    int MINIMIZE = 18;
    int MAXIMIZE = 19;
}
