package com.talrerel.osmose.android.activities.fragments.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.command.CommandFactory;
import app.command.CommandQueue;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;
import editing.LineEditorMode;
import furniture.Furniture2;

@RunWith(RobolectricTestRunner.class)
public class VisualizationScreenTest {

    @Test
    public void aModeSwitchSentFromTheScreenRunsOnTheHostedEngineLoop() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VisualizationScreen screen = new VisualizationScreen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        try {
            assertEquals(screen.engine, CommandQueue.engine);
            assertEquals(screen.engine, CommandFactory.instance.context);
            screen.applyRenderMode(RenderModeType.RENDER_MODE_LINE_EDITOR);
            long end = System.currentTimeMillis() + 5000;
            while (RenderModeManager.INSTANCE.currentMode != RenderModeType.RENDER_MODE_LINE_EDITOR
                    && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals(RenderModeType.RENDER_MODE_LINE_EDITOR, RenderModeManager.INSTANCE.currentMode);
            assertTrue(RenderModeManager.getMode(RenderModeType.RENDER_MODE_LINE_EDITOR) instanceof LineEditorMode);
        } finally {
            activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        }
        assertNull(CommandFactory.instance);
    }

    @Test
    public void aFurnitureLoadedThroughTheFactoryStandsInTheScene() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VisualizationScreen screen = new VisualizationScreen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        try {
            File image = File.createTempFile("furniture", ".png");
            Model3D<File> model = new Model3D<>();
            model.kind = Model3D.Type.furniture;
            model.objectId = 42;
            model.name = "chair";
            model.file = image;
            model.data = image;
            CountDownLatch done = new CountDownLatch(1);
            Exception[] failure = new Exception[1];
            CommandFactory.instance.loadModels(Collections.singletonList(model), false, done::countDown,
                    e -> { failure[0] = e; done.countDown(); });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertNull(failure[0]);
            Furniture2 loaded = screen.engine.scene.findObjectById(42);
            assertEquals(42L, loaded.id);
        } finally {
            activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        }
    }
}
