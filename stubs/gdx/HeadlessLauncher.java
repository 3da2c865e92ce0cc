/*
 * Stand-in for libGDX's Android backend glue (the AndroidFragmentApplication that runs an
 * ApplicationListener on a GL surface inside a fragment). Android's backend can't run on this JVM,
 * so the same listener runs on libGDX's headless backend, with the do-nothing NoopGL20 in place of
 * the device's GL: create, then a render call every frame on the loop thread, resize once the
 * surface has its size, pause and resume with the fragment, and pause and dispose on exit.
 */
package stubs.gdx;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

public final class HeadlessLauncher {

    public final HeadlessApplication application;
    private final ApplicationListener listener;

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
        // The surface gets its size after create, as on a device.
        launcher.resize(width, height);
        return launcher;
    }

    public void resize(final int width, final int height) {
        application.postRunnable(() -> listener.resize(width, height));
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
