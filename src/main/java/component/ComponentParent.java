package component;

/**
 * Something that component owners hang under (a scene item's parent); null for a top item.
 */
public interface ComponentParent {
}
