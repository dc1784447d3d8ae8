// Stand-in for the PLM system's client API (matrix.util), a commercial product not to be had here.
package matrix.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
    public StringList() {
        super();
    }
}
