package component;

/**
 * A component held by a {@link ComponentOwner}, under the id its type gives.
 */
public interface Component {

    /** The id the owner keeps the component under (ViewKeys.VIEW, PositionKey.LABEL, ...). */
    int getType();

    /** Brings the component up to date with its owner. */
    void refresh();
}
