package viewpoint;

import views.ViewLimits;

/**
 * A request about the view kept for a point of interest: for a created point, the view to keep
 * (a custom one, the current one, or the scene's default); otherwise, to go back to the kept view.
 */
public class ViewRequest {

    public enum Mode {
        CUSTOM,
        CURRENT,
        DEFAULT
    }

    public final boolean isCreatedPoi;
    public final Mode mode;
    public final ViewLimits view;

    public ViewRequest(boolean isCreatedPoi, Mode mode, ViewLimits view) {
        this.isCreatedPoi = isCreatedPoi;
        this.mode = mode;
        this.view = view;
    }
}
