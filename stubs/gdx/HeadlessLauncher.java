/*
 * Stand-in for libGDX's Android backend glue (the AndroidFragmentApplication that runs an
 * ApplicationListener on a GL surface inside a fragment). Android's backend can't run on this JVM,
 * so the same listener runs on libGDX's headless backend, with the do-nothing NoopGL20 in place of
 * the device's GL: create, then a render call every frame on the loop thread, resize once the
 * surface has its size, pause and resume with the fragment, and pause and dispose on exit. As the
 * backend's input does, it keeps the input processor the app sets and hands it the view's touches
 * on the loop thread; as its graphics do, it reports the view's size.
 */
package stubs.gdx;

import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;

public final class HeadlessLauncher {

    public final HeadlessApplication application;
    private final ApplicationListener listener;
    private final ViewInput input = new ViewInput();
    private final ViewGraphics graphics = new ViewGraphics();

    /** The headless input drops the processor the app sets; this one keeps it. */
    private static final class ViewInput extends MockInput {
        InputProcessor processor;

        @Override
        public void setInputProcessor(InputProcessor processor) {
            this.processor = processor;
        }

        @Override
        public InputProcessor getInputProcessor() {
            return processor;
        }
    }

    /** The headless graphics report a size of 0; these report the view's, with the loop's frame time. */
    private final class ViewGraphics extends MockGraphics {
        int width, height;

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public float getDeltaTime() {
            return application.getGraphics().getDeltaTime();
        }
    }

    private HeadlessLauncher(ApplicationListener listener, HeadlessApplication application) {
        this.listener = listener;
        this.application = application;
    }

    /** Starts the render loop of the listener on a surface of the given size. */
    public static HeadlessLauncher launch(ApplicationListener listener, int width, int height) {
        Gdx.gl = Gdx.gl20 = new NoopGL20();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 60;
        HeadlessApplication application = new HeadlessApplication(listener, config);
        HeadlessLauncher launcher = new HeadlessLauncher(listener, application);
        Gdx.input = launcher.input;
        Gdx.graphics = launcher.graphics;
        // The surface gets its size after create, as on a device.
        launcher.resize(width, height);
        return launcher;
    }

    /** The view the surface shows in: its size at each layout, its touches to the input processor. */
    public void attach(View view) {
        view.addOnLayoutChangeListener((v, left, top, right, bottom, l, t, r, b) -> resize(right - left, bottom - top));
        view.setOnTouchListener((v, event) -> {
            touch(event);
            return true;
        });
    }

    private void touch(MotionEvent event) {
        final int action = event.getActionMasked();
        // A move tells every pointer down; the other actions, the one pointer they are about.
        final int first = action == MotionEvent.ACTION_MOVE ? 0 : event.getActionIndex();
        final int last = action == MotionEvent.ACTION_MOVE ? event.getPointerCount() - 1 : first;
        for (int i = first; i <= last; i++) {
            final int pointer = event.getPointerId(i), x = (int) event.getX(i), y = (int) event.getY(i);
            application.postRunnable(() -> {
                InputProcessor processor = input.processor;
                if (processor == null) return;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        processor.touchDown(x, y, pointer, Input.Buttons.LEFT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        processor.touchDragged(x, y, pointer);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        processor.touchUp(x, y, pointer, Input.Buttons.LEFT);
                        break;
                    default:
                        break;
                }
            });
        }
    }

    public void resize(final int width, final int height) {
        application.postRunnable(() -> {
            graphics.width = width;
            graphics.height = height;
            listener.resize(width, height);
        });
    }

    public void pause() {
        application.postRunnable(listener::pause);
    }

    public void resume() {
        application.postRunnable(listener::resume);
    }

    /** Ends the loop: the listener is paused and disposed on the loop thread. */
    public void exit() {
        application.exit();
    }
}
