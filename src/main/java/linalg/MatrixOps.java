package linalg;

import matrix.DenseMatrix;

/** Matrix products on {@link DenseMatrix}. */
public final class MatrixOps {

    private MatrixOps() {
    }

    /** Returns xᵀ·A·y for column (or row) vectors x and y. */
    public static double innerProduct(DenseMatrix x, DenseMatrix A, DenseMatrix y) {
        int n = x.data.length;
        int m = y.data.length;
        if (A.numRows != n || A.numCols != m)
            throw new IllegalArgumentException("A must be " + n + " by " + m + ", not " + A.numRows + " by " + A.numCols);
        double result = 0;
        for (int i = 0; i < n; i++) {
            double row = 0;
            for (int j = 0; j < m; j++) {
                row += A.data[i * m + j] * y.data[j];
            }
            result += x.data[i] * row;
        }
        return result;
    }
}
