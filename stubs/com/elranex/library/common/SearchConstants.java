// Stand-in for the model library's search constants (com.elranex.library.common); the library is not to be had.
package com.elranex.library.common;

public final class SearchConstants {
    /** Object type codes, in the order of the publish panel's type labels: model, component (metamodel), JAR, shared library, program, data. */
    public static final int[] LIB_TYPE_LIST = {1, 2, 3, 4, 5, 6};

    private SearchConstants() {}
}
