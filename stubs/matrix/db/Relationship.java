// Stand-in for the PLM system's client API (matrix.db), a commercial product not to be had here.
package matrix.db;

import matrix.util.MatrixException;

public class Relationship {
    private final Store.Rel rel;

    Relationship(Store.Rel rel) {
        this.rel = rel;
    }

    public String getTypeName() {
        return rel.type;
    }

    public void setAttributeValues(Context c, AttributeList attributes) throws MatrixException {
        Store store = c.store();
        synchronized (store) {
            for (Attribute a : attributes) {
                rel.attributes.put(a.getName(), a.getValue());
            }
        }
    }
}
