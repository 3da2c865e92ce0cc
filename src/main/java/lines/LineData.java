package lines;

/** One line of a text file, with its number in the file. */
public class LineData {
    public final int number;
    public final String text;

    public LineData(int number, String text) {
        this.number = number;
        this.text = text;
    }
}
