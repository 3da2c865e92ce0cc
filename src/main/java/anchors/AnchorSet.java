package anchors;

import collections.Array2;

/**
 * A furniture's anchors: all its slots (slot i belongs to anchor i), and, for an accessory, the
 * anchors it attaches by.
 */
public class AnchorSet extends AnchorFolder {

    public final Array2<Anchor> all = anchors;
    public final Array2<Anchor> attachments = new Array2<>(4);

    /** The slots of this kind, in slot order. */
    public Array2<Anchor> withKind(String kind) {
        Array2<Anchor> found = new Array2<>(4);
        for (Anchor anchor : all) {
            if (anchor.kind.equals(kind)) {
                found.add(anchor);
            }
        }
        return found;
    }
}
