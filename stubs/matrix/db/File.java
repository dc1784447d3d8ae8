// Stand-in for the PLM system's client API (matrix.db), a commercial product not to be had here.
// A file checked into a business object in one format.
package matrix.db;

public class File {
    private final String name;
    private final String format;

    File(String name, String format) {
        this.name = name;
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public String getFormat() {
        return format;
    }

    public String toString() {
        return name;
    }
}
