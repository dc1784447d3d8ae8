// Stand-in for the PLM system's client API (matrix.util), a commercial product not to be had here.
package matrix.util;

public class MatrixException extends Exception {
    public MatrixException(String message) {
        super(message);
    }
}
