package sources;

/** One named entry of a source: its name and the text it holds. */
public class SourceItem {
    public final String name;
    public final String content;

    public SourceItem(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
