package controls;

import java.util.ArrayList;
import java.util.List;

/** A controller made of child parts, kept in order (room for the given number at first). */
public class ControllerGroup {
    @SuppressWarnings("rawtypes")
    public final List children;

    public ControllerGroup(int capacity) {
        children = new ArrayList(capacity);
    }
}
