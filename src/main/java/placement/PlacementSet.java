package placement;

import java.util.Arrays;
import java.util.EnumSet;

/** The placement modes that a piece of furniture lets its points of configuration use. */
public final class PlacementSet {

    private final EnumSet<PlacementMode> modes = EnumSet.noneOf(PlacementMode.class);

    public PlacementSet(PlacementMode... modes) {
        this.modes.addAll(Arrays.asList(modes));
    }

    public boolean supports(PlacementMode mode) {
        return modes.contains(mode);
    }
}
