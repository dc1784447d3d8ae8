// Stand-in for the PLM system's client API (matrix.db), a commercial product not to be had here.
package matrix.db;

public class AttributeType {
    private final String name;

    public AttributeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
