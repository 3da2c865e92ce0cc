package com.talrerel.osmose.android.activities.fragments.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.command.CommandFactory;
import app.command.CommandQueue;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;
import editing.LineEditorMode;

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
}
