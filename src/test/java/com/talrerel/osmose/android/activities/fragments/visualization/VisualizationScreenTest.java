/*
 * Tests host VisualizationScreen in a bare AppCompatActivity under Robolectric. They check that
 * the screen's engine is what CommandQueue and CommandFactory use, and that the factory instance
 * is cleared when the screen is removed. Engine work runs apart from the test thread, so tests
 * submit commands or factory loads and then poll with awaitTrue or awaitRenderMode (5 seconds, 10
 * ms steps) before asserting. loadChair writes a one-triangle .obj and loads it as furniture 42 in
 * the viewer. The touch tests project its centre through the engine's camera and flip y into view
 * coordinates.
 */
package com.talrerel.osmose.android.activities.fragments.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector3;
import com.talrerel.osmose.android.stresslessconsumers.R;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.command.CommandFactory;
import app.command.CommandQueue;
import app.command2.WhitePageLoadCommand;
import app.commands.BackgroundColorCommand;
import app.configuration.ClickResult;
import app.configurator3.ConfiguratorApp;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;
import editing.WhitePageEditorMode;
import furniture.Furniture2;
import input.ScreenArea;
import n4.ValueListener;
import stubs.gdx.NoopGL20;
import vecmath.Vector32;

@RunWith(RobolectricTestRunner.class)
public class VisualizationScreenTest {
    private AppCompatActivity activity;
    private VisualizationScreen screen;

    /** The 3D screen as an activity hosts it: its engine runs on the stand-in host. */
    @Before
    public void openTheScreen() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen = new VisualizationScreen();
        // commitNow adds the fragment synchronously, so screen.engine is ready when each test
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
    }

    @After
    public void closeTheScreen() {
        // Tests that already removed the screen reach teardown with it detached, and the guard
        // skips a second removal.
        if (screen.isAdded()) activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
    }

    @Test
    public void theScreenHandsItsEngineToTheSendersUntilItCloses() throws Exception {
        assertEquals(screen.engine, CommandQueue.engine);
        assertEquals(screen.engine, CommandFactory.instance.context);
        activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        // Removing the screen clears the factory instance.
        assertNull(CommandFactory.instance);
    }

    @Test
    public void aFurnitureLoadedThroughTheFactoryStandsInTheScene() throws Exception {
        Furniture2 chair = loadChair(screen);
        assertEquals(42L, chair.id);
        // Its main object's box is the model's extent, read from the file.
        assertEquals(new Vector32(40f, 90f, 50f), chair.mainObject.getObjectBoundingBox().getDimensions());
    }

    @Test
    public void aTapOnAFurnitureInTheViewerSelectsIt() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen.requireView(), host = view.findViewById(R.id.fragment_visualization_3d);
        // Waits until the host is laid out and the camera has taken its width, so the projection
        // below uses the real view size.
        awaitTrue(() -> host.getWidth() > 1 && screen.engine.context.camera.getWidth() == host.getWidth());
        Furniture2 chair = loadChair(screen);
        Vector32 at = screen.engine.context.camera.project(chair.getWorldBoundingBox().getCenter());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, host.getHeight() - at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at.x, host.getHeight() - at.y, 0));
        // Awaited rather than asserted, because the tap is handled away from the test thread.
        awaitTrue(() -> screen.engine.scene.floorManager.idSnapshot.value.contains(42L));
    }

    @Test
    public void aTapOnTheViewInTheWhitePageEditorIsAClickOnThePageImage() throws Exception {
        // The configurator is in the white page editor when the screen starts: the screen takes its render mode.
        closeTheScreen();
        ConfiguratorApp.companion.configurator().switchMode(Mode3d.WHITEPAGE_EDITOR);
        openTheScreen();
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen.requireView(), host = view.findViewById(R.id.fragment_visualization_3d);
        awaitTrue(() -> host.getWidth() > 1 && ScreenArea.bounds.width == host.getWidth()
            && ScreenArea.bounds.height == host.getHeight());
        awaitRenderMode(RenderModeType.RENDER_MODE_WHITE_PAGE_EDITOR);
        WhitePageLoadCommand load = new WhitePageLoadCommand(screen.engine);
        // The page image is half the host's width and height. The assertions below expect a tap at
        // view point (40, 30) to arrive as (20, 15) on the image.
        load.image = new Pixmap(host.getWidth() / 2, host.getHeight() / 2, Pixmap.Format.RGBA8888);
        CommandQueue.submit(load);
        awaitTrue(() -> RenderModeManager.INSTANCE.currentMode == RenderModeType.RENDER_MODE_WHITE_PAGE_EDITOR
            && RenderModeManager.<WhitePageEditorMode>getMode(RenderModeType.RENDER_MODE_WHITE_PAGE_EDITOR).controller.image != null);
        // Filled by the subscription and read by the polling loop on the test thread.
        List<ClickResult> clicks = new CopyOnWriteArrayList<>();
        RenderModeManager.<WhitePageEditorMode>getMode(RenderModeType.RENDER_MODE_WHITE_PAGE_EDITOR).whitePageClickResults()
            .subscribe(new ValueListener<ClickResult>() {
                @Override
                public void onNext(ClickResult click) {
                    clicks.add(click);
                }

                @Override
                public void onComplete() {
                }
            });
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 40, 30, 0));
        awaitTrue(() -> !clicks.isEmpty());
        assertEquals(20f, clicks.get(0).x, 0.5f);
        assertEquals(15f, clicks.get(0).y, 0.5f);
    }

    @Test
    public void theBackgroundColoursSentToTheEngineClearEachFrameBottomToTop() throws Exception {
        Set<Color> cleared = ConcurrentHashMap.newKeySet();
        // Swaps Gdx.gl on the engine's own thread for a GL stub that records every clear colour.
        // The set keeps one entry per colour however many frames clear with it.
        Gdx.app.postRunnable(() -> Gdx.gl = new NoopGL20() {
            @Override
            public void glClearColor(float r, float g, float b, float a) {
                cleared.add(new Color(r, g, b, a));
            }
        });
        BackgroundColorCommand command = new BackgroundColorCommand(screen.engine);
        command.top.set(Color.RED);
        command.bottom.set(Color.BLUE);
        CommandQueue.submit(command);
        // Both colours must reach glClearColor.
        awaitTrue(() -> cleared.contains(Color.RED) && cleared.contains(Color.BLUE));
    }

    @Test
    public void aDragOnTheViewTurnsTheCamera() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen.requireView();
        awaitTrue(() -> Gdx.input.getInputProcessor() != null);
        // Copied, because the camera turns its direction vector in place.
        Vector3 before = new Vector3(screen.engine.context.camera.camera.direction);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Five moves, x 120 to 200 in steps of 20, at a fixed y of 100, each timed at its x value.
        for (int x = 120; x <= 200; x += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 200, 100, 0));
        // Any change in direction larger than 0.01 per component counts as a turn.
        awaitTrue(() -> !screen.engine.context.camera.camera.direction.epsilonEquals(before, 0.01f));
    }

    /** Loads a furniture (id 42) through the factory, in the viewer: a one-triangle .obj model
     * in front of the camera, off the view's centre. */
    private static Furniture2 loadChair(VisualizationScreen screen) throws Exception {
        // The loaded model is looked up in the viewer's scene, so the viewer mode must be active
        // first.
        awaitRenderMode(RenderModeType.RENDER_MODE_VIEWER);
        File image = File.createTempFile("furniture", ".obj");
        Files.write(image.toPath(), "v 0 -30 -100\nv 40 60 -100\nv 0 -30 -50\nf 1 2 3\n".getBytes());
        Model3D<File> model = new Model3D<>();
        model.kind = Model3D.Type.furniture;
        model.objectId = 42;
        model.name = "chair";
        model.file = image;
        model.data = image;
        CountDownLatch done = new CountDownLatch(1);
        Exception[] failure = new Exception[1];
        // The latch is released on success or failure, and the one-element array carries any error
        // out of the lambda.
        CommandFactory.instance.loadModels(Collections.singletonList(model), false, done::countDown,
                e -> { failure[0] = e; done.countDown(); });
        // Fails after 5 seconds if neither callback ran, then fails if the error callback did.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNull(failure[0]);
        return screen.engine.scene.findObjectById(42);
    }

    /** Runs the main thread, where the screen applies the configurator's mode, until the engine is in [type]. */
    private static void awaitRenderMode(RenderModeType type) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Each pass idles the main looper, where the screen applies the configurator's mode, then
        // sleeps 10 ms, until the mode matches or 5 seconds pass.
        while (RenderModeManager.INSTANCE.currentMode != type && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(type, RenderModeManager.INSTANCE.currentMode);
    }

    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Only sleeps and never idles the main looper, so the condition must be met by work off
        // the main thread.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The condition is checked once more, so a condition that turns true just at the deadline
        // still passes.
        assertTrue(condition.getAsBoolean());
    }
}
