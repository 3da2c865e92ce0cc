package matrix;

/** A dense matrix of doubles, stored row-major: entry (row, col) is data[row * numCols + col]. */
public class DenseMatrix {
    public final int numRows;
    public final int numCols;
    public final double[] data;

    public DenseMatrix(int numRows, int numCols) {
        this.numRows = numRows;
        this.numCols = numCols;
        this.data = new double[numRows * numCols];
    }

    /** Fills the matrix from values, given row by row when rowMajor, else column by column. */
    public DenseMatrix(int numRows, int numCols, boolean rowMajor, double... values) {
        this(numRows, numCols);
        if (values.length != data.length)
            throw new IllegalArgumentException("Expected " + data.length + " values, not " + values.length);
        for (int r = 0; r < numRows; r++) {
            for (int c = 0; c < numCols; c++) {
                data[r * numCols + c] = rowMajor ? values[r * numCols + c] : values[c * numRows + r];
            }
        }
    }

    /** Reads an entry without bounds checks beyond the array's own. */
    public double unsafe_get(int row, int col) {
        return data[row * numCols + col];
    }


    public void set(int row, int col, double value) {
        check(row, col);
        data[row * numCols + col] = value;
    }

    public void zero() {
        java.util.Arrays.fill(data, 0);
    }

    private void check(int row, int col) {
        if (row < 0 || row >= numRows || col < 0 || col >= numCols)
            throw new IllegalArgumentException("(" + row + ", " + col + ") is outside " + numRows + " by " + numCols);
    }
}
