package transform;

/** A 3 by 3 plane-to-plane projective transform; aRC is the entry at row R, column C. */
public class Homography {
    public double a11 = 1, a12, a13;
    public double a21, a22 = 1, a23;
    public double a31, a32, a33 = 1;
}
