package room;

/** The white page of the white-page view: the sheet under the objects, sized by its side. */
public class WhitePage {
    /** Side of the page, in scene units. */
    public float size;

    public void update(float size) {
        this.size = size;
    }
}
