package grid;

/** The size of a width × height × thickness block of cells of type T. */
public class Grid<T> {
    public final Class<T> type;
    public final int width;
    public final int height;
    public final int thickness;

    public Grid(Class<T> type, int width, int height, int thickness) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.thickness = thickness;
    }
}
