/*
 * Data type codes 0 to 3, inherited by every Data type.
 */
package com.elranex.isight.parameters;

public interface DataConstants {
    int INTEGER = 0;
    int REAL = 1;
    int STRING = 2;
    int DISCRETE = 3;
}
