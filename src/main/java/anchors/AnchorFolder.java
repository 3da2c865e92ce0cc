package anchors;

import collections.Array2;

/** The anchors of a model. */
public class AnchorFolder {

    public final Array2<Anchor> anchors = new Array2<>(8);
}
