package lines;

/** A line in general form: A·x + B·y + C = 0. */
public class LineGeneral {
    public double A;
    public double B;
    public double C;

    public LineGeneral() {
    }
}
