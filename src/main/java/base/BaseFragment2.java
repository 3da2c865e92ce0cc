package base;

import android.app.Activity;
import android.content.Context;

import com.talrerel.osmose.android.activities.fragments.BaseFragment;

/** A fragment that keeps the activity it is attached to at hand, from attach to detach. */
public abstract class BaseFragment2 extends BaseFragment {

  /** The activity the fragment is attached to; null while detached. */
  public Activity activity;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = requireActivity();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    activity = null;
  }
}
