package grid;

/** One cell of a {@link Grid}. */
public class Cell {
}
