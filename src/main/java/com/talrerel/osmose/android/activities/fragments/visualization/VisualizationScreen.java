package com.talrerel.osmose.android.activities.fragments.visualization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.utils.GdxNativesLoader;

import com.talrerel.osmose.android.stresslessconsumers.R;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;

import app.command.CommandFactory;
import app.configurator3.ConfiguratorApp;
import app.configuration2.ConfiguratorHelper;
import app.command.CommandQueue;
import app.command2.SwitchModeCommand;
import app.engine.EngineLoop;
import app.engine.VisualizationEngine;
import app.render2.RenderModeManager;
import app.ui.handlers.ActionRunner;
import app.ui.handlers.ModeSwitcher;
import app.ui.listeners2.DismissListener;
import ar.ArConfig;
import ar.ArSettings;
import camera.ViewController;
import context.EngineContext;
import furniture.SceneRoot;
import graphics.FrameContext;
import input.InputEvents;
import stubs.gdx.HeadlessLauncher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The screen that shows the 3D scene: the 3D view, a title and the content shown over it. Its
 * handlers (app.ui.handlers) animate the content, switch the 3D mode and report errors.
 */
public class VisualizationScreen extends Fragment implements DismissListener {
  public static final Companion companion = new Companion();

  public TextView titleView;
  public View contentView;
  /** The 3D mode the screen shows; ModeSwitcher replaces it after each switch. */
  public Mode3d mode = Mode3d.SERVER_DEFAULT;
  /** Runs when a mode switch keeps the same render mode. */
  public Function0<Unit> onUnchanged = this::on3DDisplayed;
  private boolean cameraActive;
  private boolean cameraPaused;
  private boolean displayed;
  /** The 3D engine this screen hosts, and the render loop that runs it. */
  public VisualizationEngine engine;
  private HeadlessLauncher launcher;

  public static final class Companion {
    private Companion() {
    }
  }

  /** Where the screen's errors go (ErrorHandler, ErrorConsumer): set by the activity that hosts it. */
  public results.ResultConsumer resultConsumer;

  public static results.ResultConsumer resultConsumerOf(VisualizationScreen screen) {
    return screen.resultConsumer;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.engine_fragment_visualization, container, false);
    titleView = view.findViewById(R.id.engine_visualization_title);
    contentView = view.findViewById(R.id.engine_visualization_content);
    return view;
  }

  /**
   * Creates the engine, its view controller and command queue, publishes them to the app's senders
   * (CommandFactory.instance, CommandQueue.engine and buffer) and starts the render loop.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    GdxNativesLoader.load();
    final View host = view.findViewById(R.id.fragment_visualization_3d);
    final int width = Math.max(1, host.getWidth()), height = Math.max(1, host.getHeight());
    final PerspectiveCamera lens = new PerspectiveCamera(67f, width, height);
    // The scene is in millimetres and the camera framed from 800 to 333333 from its target (CameraState.fitTo).
    lens.near = 10f;
    lens.far = 500000f;
    final FrameContext.Perspective perspective = new FrameContext.Perspective(lens);
    final ViewController viewController = new ViewController(perspective);
    engine = new VisualizationEngine(new EngineContext(perspective), viewController,
        new ArSettings(ArConfig.EngineType.BRIDGE_ENGINE), null, new SceneRoot.Config(), true);
    final CommandQueue queue = new CommandQueue();
    CommandQueue.engine = engine;
    CommandQueue.buffer = queue;
    final CommandFactory factory = new CommandFactory(queue);
    factory.context = engine;
    CommandFactory.instance = factory;
    final VisualizationEngine hosted = engine;
    launcher = HeadlessLauncher.launch(new EngineLoop(hosted, hosted.roomEngine, viewController, queue), width, height);
    launcher.attach(host);
    // Once the engine is initialised, on the loop thread where the GL context lives: the camera's
    // trackball is built, the render modes are made, and the engine's touch controller takes the view's taps,
    // then the input streams (InputEvents) the camera's gestures follow. The screen then applies,
    // on the configurator's thread, the render mode of the project's mode (the engine has none yet,
    // so it is applied even when it equals the screen's) and hears its later mode changes (ModeSwitcher).
    launcher.application.postRunnable(() -> {
      viewController.activate();
      for (RenderModeManager.RenderModeType type : RenderModeManager.RenderModeType.values()) {
        RenderModeManager.INSTANCE.modes.put(type, type.create(hosted));
      }
      Gdx.input.setInputProcessor(new InputMultiplexer(hosted.touchController, new InputEvents()));
      ConfiguratorApp.companion.configurator().runOnUiThread(() -> {
        if (engine != hosted) return Unit.INSTANCE; // the screen closed before its engine was up
        ConfiguratorApp.companion.configurator().addListener(this);
        mode = ConfiguratorApp.companion.configurator().projectSession.getMode();
        if (mode.useCamera()) startCamera();
        applyRenderMode(ConfiguratorHelper.toRenderMode(mode));
        return Unit.INSTANCE;
      });
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    if (launcher != null) launcher.resume();
    if (cameraPaused && mode.useCamera()) startCamera();
    cameraPaused = false;
  }

  @Override
  public void onPause() {
    super.onPause();
    cameraPaused = cameraActive;
    stopCamera();
    if (launcher != null) launcher.pause();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ConfiguratorApp.companion.configurator().removeListener(this);
    if (launcher != null) launcher.exit();
    launcher = null;
    if (CommandQueue.engine == engine) {
      CommandFactory.instance = null;
      CommandQueue.engine = null;
      CommandQueue.buffer = null;
    }
    engine = null;
    titleView = null;
    contentView = null;
  }

  /** Whether the device camera feeds the 3D view (the modes that use the camera). */
  public boolean isCameraActive() {
    return cameraActive;
  }

  public void startCamera() {
    cameraActive = true;
  }

  public void stopCamera() {
    cameraActive = false;
  }

  /** Switches the engine to the render mode through the command queue (ModeSwitcher). */
  public void applyRenderMode(RenderModeManager.RenderModeType mode) {
    final SwitchModeCommand command = new SwitchModeCommand(engine);
    command.mode = mode;
    command.event = new ActionRunner(this::on3DDisplayed, 0);
    CommandQueue.submit(command);
  }

  /**
   * The 3D shows the configurator's mode: the configurator hears it on its thread, with its full
   * reset (engine defaults, subscriptions) the first time only.
   */
  private Unit on3DDisplayed() {
    final boolean first = !displayed;
    displayed = true;
    ConfiguratorApp.companion.configurator().runOnUiThread(() -> {
      ConfiguratorApp.companion.configurator().on3DDisplayed(first);
      return Unit.INSTANCE;
    });
    return Unit.INSTANCE;
  }

  /** The configurator's mode entered or left the camera: the screen switches to it. */
  @Override
  public void onCameraStarted() {
    requireView().post(new ModeSwitcher(this, 2));
  }

  @Override
  public void onCameraStopped() {
    requireView().post(new ModeSwitcher(this, 2));
  }

  @Override
  public void onDismiss() {
  }

  @Override
  public void onSceneLoadingStarted() {
  }

  @Override
  public void onSceneLoadingFinished() {
  }

  @Override
  public void onSceneCleared() {
  }
}
