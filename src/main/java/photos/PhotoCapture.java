package photos;

import com.talrerel.osmose.core.model.enums.documents.ItemOrientation;

/**
 * One photo taken for a white page: its name and file, the camera's pose, and the sensor values
 * the camera reported when it was taken.
 */
public final class PhotoCapture implements CaptureResult {

    /** Builds the capture of a photo under the given name. */
    public interface Factory {
        CaptureResult create(String name);
    }

    public String name;
    public String photoPath;
    public float[] gravity;
    public float[] gyroscope;
    public CaptureVector position;
    public CaptureVector direction;
    public CaptureVector up;
    public ItemOrientation orientation;
    public int[] maxCameraResolution;
    public float focalLength;
    public float[] sensorSize;
}
