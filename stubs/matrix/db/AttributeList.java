// Stand-in for the PLM system's client API (matrix.db), a commercial product not to be had here.
package matrix.db;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute> {
    public AttributeList() {
        super();
    }
}
