// Stand-in for the model library's publication description (com.elranex.sdk.library); the library is not to be had.
// type: 1 model, 2 component (metamodel), 3 JAR, 4 shared library (subType: platform), 5 program, 6 data.
package com.elranex.sdk.library;

import com.elranex.sdk.version.Version;

public class PublishInfo {
    public String name;
    public Version version;
    public int type;
    public String subType;
    public String description;
    /** {name, version} of each object this one refers to. */
    public String[][] references;
    /** {name, value} attributes. */
    public String[][] nameValues;

    public void addNameValue(String name, String value) {
        int n = nameValues == null ? 0 : nameValues.length;
        String[][] a = new String[n + 1][];
        if (n > 0) {
            System.arraycopy(nameValues, 0, a, 0, n);
        }
        a[n] = new String[] {name, value};
        nameValues = a;
    }
}
