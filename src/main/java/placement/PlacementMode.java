package placement;

/** How a point of configuration places what the user picks for it. */
public enum PlacementMode {
    /** Put anywhere, with no slot to fill. */
    FREE,
    /** Takes the place of the accessory in the slot. */
    REPLACE,
    /** Changes the shade of what is there. */
    SHADE
}
