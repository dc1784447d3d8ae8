// Stand-in for the PLM system's client API (matrix.db), a commercial product not to be had here.
package matrix.db;

import java.util.ArrayList;

public class FileList extends ArrayList<File> {
    public FileList() {
        super();
    }
}
