package clustering;

/** A strut that runs one way between its ends. */
public class DirectedStrut extends Strut {

    public final Links.Direction direction;

    public DirectedStrut(final ClusterNode from, final ClusterNode to, final Links.Direction direction) {
        super(from, to);
        this.direction = direction;
    }
}
