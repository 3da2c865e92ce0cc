/*
 * Checks that applying the city screenshot dimension mode through the configurator reaches the 3D
 * scene of a visualization screen hosted in a live activity. The screen is added to a Robolectric
 * activity and the mode is applied. The test then polls the scene's display setting until it
 * matches or five seconds pass.
 */
package app.configuration;

import static org.junit.Assert.assertSame;

import androidx.appcompat.app.AppCompatActivity;

import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen;
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sheet.Sheet;
import visualization.display.DisplayScene;

@RunWith(RobolectricTestRunner.class)
public class ApplyDimensionDisplayModeTest {

    @Test
    public void theScreenshotSetupReachesTheHostedScene() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VisualizationScreen screen = new VisualizationScreen();
        // commitNow attaches the fragment before the call returns, so the mode is applied to a
        // screen that is already hosted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        try {
            new ApplyDimensionDisplayMode(new Sheet(), null, DimensionDisplayMode.CITY_SCREENSHOT, new ScreenshotController())
                    .invoke(new ConfiguratorController());
            // The scene may be updated after the invoke call returns, so the check polls every 10
            // ms up to a five-second deadline before asserting.
            long end = System.currentTimeMillis() + 5000;
            while (screen.engine.scene.sceneConfig.displayScene != DisplayScene.CITY_SCREENSHOT
                    && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertSame(DisplayScene.CITY_SCREENSHOT, screen.engine.scene.sceneConfig.displayScene);
        } finally {
            // Removing the screen in the finally block detaches it even when the assertion fails.
            activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        }
    }
}
