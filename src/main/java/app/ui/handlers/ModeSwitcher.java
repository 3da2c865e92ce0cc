/*
 * Deferred work for the visualization screen, chosen by kind: 0 pauses the screen, 1 clears the 3D
 * view's background, and any other value syncs the screen with the mode held by the project
 * session. The sync compares render mode types, restarts or stops the camera when camera use
 * changes, and records the new mode on the screen.
 */
package app.ui.handlers;

import androidx.fragment.app.Fragment;

import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen;
import com.talrerel.osmose.android.stresslessconsumers.R;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;
import io.reactivex.rxjava3.core.Completable;
import app.configurator3.ConfiguratorApp;
import app.configuration2.ConfiguratorHelper;
import app.render2.RenderModeManager;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Deferred work of the visualization screen: pausing it, clearing the 3D
 * background, or switching to the current 3D mode.
 */
public final class ModeSwitcher implements Runnable {
  public final int kind;
  public final VisualizationScreen owner;

  public ModeSwitcher(final VisualizationScreen owner, final int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override public final void run() {
    switch (kind) {
      case 0:
        {
          final VisualizationScreen owner = this.owner;
          final VisualizationScreen.Companion companion = VisualizationScreen.companion;
          owner.onPause();
          return;
        }
      case 1:
        {
          final Fragment owner = this.owner;
          final VisualizationScreen.Companion companion = VisualizationScreen.companion;
          // Skipped when the fragment is not resumed, since requireActivity throws
          // IllegalStateException when the fragment is not attached.
          if (owner.isResumed()) {
            owner.requireActivity().findViewById(R.id.fragment_visualization_3d).setBackground(null);
          }
          return;
        }
      default:
        {
          final VisualizationScreen owner = this.owner;
          final VisualizationScreen.Companion companion_1 = VisualizationScreen.companion;
          final Mode3d newMode = ConfiguratorApp.companion.configurator().projectSession.getMode();
          final RenderModeManager.RenderModeType oldRenderMode = ConfiguratorHelper.toRenderMode(owner.mode);
          final RenderModeManager.RenderModeType newRenderMode = ConfiguratorHelper.toRenderMode(newMode);
          // Modes that map to the same render mode type need no switch, so only onUnchanged is
          // invoked.
          if (newRenderMode != oldRenderMode) {
            if (newMode.useCamera() && !owner.mode.useCamera()) {
              final boolean wasCamera = owner.isCameraActive();
              owner.applyRenderMode(newRenderMode);
              // When the camera was not already active, it is stopped and started again after the
              // render mode changes.
              if (!wasCamera) {
                owner.stopCamera();
                owner.startCamera();
              }
            } else if (owner.mode.useCamera()) {
              // Leaving camera use: the new render mode is applied off the UI thread, then the
              // camera stops.
              Completable.fromAction(() -> {
                owner.applyRenderMode(newRenderMode);
                owner.stopCamera();
              }).subscribeOn(Schedulers.computation()).subscribe();
            } else {
              owner.applyRenderMode(newRenderMode);
            }
          } else {
            owner.onUnchanged.invoke();
          }
          // Set on every path, so the next run compares against this mode; when leaving camera use
          // it is set while the background work may still be running.
          owner.mode = newMode;
        }
    }
  }
}
