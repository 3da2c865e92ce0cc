/*
 * Lifecycle calls an engine takes from its host: setup, start and stop, pause and resume, release,
 * reset, resizing, per-frame update and tracking on or off.
 */
package app.engine;

public interface EngineLifecycle {
  void init();

  void start();

  void stop();

  void pause();

  void resume();

  void release();

  void reset();

  void resize(int width, int height);

  void update();

  void setTrackingActive(boolean active);
}
