package cluster;

import com.badlogic.gdx.utils.Predicate;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

import furniture.Furniture2;

/**
 * Passes the host an accessory is built on: the index-th furniture (from 0, in tree order) that has
 * the host name and carries the accessory's fitting. One matcher serves one search.
 */
public class HostMatcher implements Predicate<BasicObj> {
    private final String hostName;
    private final String fittingName;
    private int left;

    public HostMatcher(String hostName, int index, String fittingName) {
        this.hostName = hostName;
        this.left = index;
        this.fittingName = fittingName;
    }

    @Override
    public boolean evaluate(BasicObj object) {
        if (!(object instanceof Furniture2) || !hostName.equals(object.getName())) return false;
        final Furniture2 host = (Furniture2) object;
        return host.fitting != null && fittingName.equals(host.fitting.name) && left-- == 0;
    }
}
