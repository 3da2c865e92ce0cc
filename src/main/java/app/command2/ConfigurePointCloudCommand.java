package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import color.Color2;
import pointcloud.PointCloud;

/**
 * Configures the point cloud data presention.
 * 
 */
public class ConfigurePointCloudCommand extends Command
{
    /**
     * Constructs a new {@link ConfigurePointCloudCommand}.
     * @param context context VisualizationEngine
     */
    public ConfigurePointCloudCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdConfigurePointCloud";
        cancelOnError = false;
    }

    /**
     * Point density.
     */
    public int pointDensity;

    /**
     * Color.
     */
    public Color2 color;

    @Override
    public void run()
    {
        // Components are copied into the existing settings color, so holders of that instance see
        // the change. color must be non-null.
        final PointCloud.Settings settings = PointCloud.settings;
        final Color2 target = settings.color;
        target.red = color.red;
        target.green = color.green;
        target.blue = color.blue;
        target.alpha = color.alpha;
        settings.density = pointDensity;
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
