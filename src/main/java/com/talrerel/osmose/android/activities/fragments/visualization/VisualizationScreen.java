package com.talrerel.osmose.android.activities.fragments.visualization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talrerel.osmose.android.stresslessconsumers.R;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The screen that shows the 3D scene: the 3D view, a title and the content shown over it. Its
 * handlers (app.ui.handlers) animate the content, switch the 3D mode and report errors.
 */
public class VisualizationScreen extends Fragment {
  public static final Companion companion = new Companion();

  public TextView titleView;
  public View contentView;
  /** The 3D mode the screen shows; ModeSwitcher replaces it after each switch. */
  public Mode3d mode = Mode3d.SERVER_DEFAULT;
  /** Runs when a mode switch keeps the same render mode. */
  public Function0<Unit> onUnchanged = () -> Unit.INSTANCE;
  private boolean cameraActive;

  public static final class Companion {
    private Companion() {
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.engine_fragment_visualization, container, false);
    titleView = view.findViewById(R.id.engine_visualization_title);
    contentView = view.findViewById(R.id.engine_visualization_content);
    return view;
  }

  @Override
  public void onPause() {
    super.onPause();
    stopCamera();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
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
}
