package errors;

import app.error.CommandLoadException;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

/** An accessory names a host part (by name and index) that its furniture does not have. */
public class HostNotFoundException extends CommandLoadException {

    public final BasicObj furniture;

    public HostNotFoundException(int index, String hostName, String fittingName, BasicObj furniture) {
        super("Host " + hostName + " #" + index + " for fitting " + fittingName + " not found in "
                + furniture.getName());
        this.furniture = furniture;
    }
}
