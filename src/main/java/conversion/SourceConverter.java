package conversion;

import sources.SourceItem;

/** Turns a source entry into the value it stands for. */
public final class SourceConverter {

    private SourceConverter() {
    }

    /** The entry's content, with surrounding blanks dropped; null for an entry without content. */
    public static Object convert(SourceItem item) {
        return item.content == null ? null : item.content.trim();
    }
}
