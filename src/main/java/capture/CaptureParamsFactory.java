/*
 * Builds a new PhotoCapture on each create call, combining a file name with the capture name and
 * three CaptureVectors fixed at construction. Gravity, gyroscope, maximum resolution, focal length
 * and sensor size are read from the owning WhitePageCapture's draft, and orientation from the
 * capture itself. These values therefore reflect the draft at call time, not at construction. The
 * photo path is resolved through the app's FileApp.
 */
package capture;

import com.talrerel.osmose.core.model.application.FileApp;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.application.DirectoryType;
import com.talrerel.osmose.core.model.objects.runtime.environments.drafts.WhitePageDraft;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture;

import photos.CaptureResult;
import photos.CaptureVector;
import photos.PhotoCapture;

import storage.Directories;

import java.io.File;

public final class CaptureParamsFactory implements PhotoCapture.Factory {
    public final String name;
    public final WhitePageCapture owner;
    public final CaptureVector position;
    public final CaptureVector direction;
    public final CaptureVector up;

    @Override
    public final CaptureResult create(String str) {
        String str2 = this.name;
        WhitePageCapture whitePageCapture = this.owner;
        CaptureVector position = this.position;
        CaptureVector direction = this.direction;
        CaptureVector up = this.up;
        PhotoCapture photoCapture = new PhotoCapture();
        photoCapture.name = str2;
        WhitePageDraft whitePageDraft = whitePageCapture.draft;
        photoCapture.gravity = whitePageDraft.gravity();
        WhitePageDraft whitePageDraft2 = whitePageCapture.draft;
        photoCapture.gyroscope = whitePageDraft2.gyroscope();
        // The same CaptureVector objects are assigned to every capture this factory makes, so
        // mutating one later shows in all of them.
        photoCapture.position = position;
        photoCapture.direction = direction;
        photoCapture.up = up;
        photoCapture.orientation = whitePageCapture.captureOrientation();
        WhitePageDraft whitePageDraft3 = whitePageCapture.draft;
        photoCapture.maxCameraResolution = whitePageDraft3.maxCameraResolution();
        WhitePageDraft whitePageDraft4 = whitePageCapture.draft;
        photoCapture.focalLength = whitePageDraft4.focalLength();
        WhitePageDraft whitePageDraft5 = whitePageCapture.draft;
        photoCapture.sensorSize = whitePageDraft5.sensorSize();
        FileApp files = Model.files();
        WhitePageDraft whitePageDraft6 = whitePageCapture.draft;
        // The path argument is the given name placed inside the user capture directory and made
        // absolute, e.g. photo.jpg becomes that directory joined with photo.jpg; the draft's main
        // photo is passed alongside, and the call's result becomes photoPath.
        photoCapture.photoPath = files.updateUniqueFile(null, whitePageDraft6.mainPhoto(),
                new File(Directories.pathOf(DirectoryType.USER_CAPTURE), str).getAbsolutePath());
        return photoCapture;
    }

    public CaptureParamsFactory(String str, WhitePageCapture whitePageCapture, CaptureVector position, CaptureVector direction, CaptureVector up) {
        this.name = str;
        this.owner = whitePageCapture;
        this.position = position;
        this.direction = direction;
        this.up = up;
    }
}
