package pointcloud;

import color.Color2;

/** The AR point cloud shown while surfaces are searched for, drawn with shared settings. */
public final class PointCloud {

    /** How the points are drawn; ConfigurePointCloudCommand changes them in place. */
    public static final Settings settings = new Settings();

    public static final class Settings {
        public final Color2 color = new Color2(1f, 1f, 1f, 1f);
        /** Points drawn per tracked feature area. */
        public int density;
    }

    private PointCloud() {
    }
}
