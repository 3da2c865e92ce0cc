/*
 * Runs an animation on a view in one call: it creates the animator, sets its duration and starts
 * it.
 */
package app.ui.listeners;

import android.view.View;

import com.talrerel.osmose.android.util.AnimationDuration;
import com.talrerel.osmose.android.util.AnimationType;

import helpers.ViewAnimator;

public final class ViewBinderHelper {

    public static void bind(final ViewAnimator.ViewAnimatorFactory animatorFactory, final View view, final AnimationType animType, final AnimationDuration animDuration) {
        final ViewAnimator animator = animatorFactory.create(view, animType);
        // The duration is set before start so that the animation runs with it.
        animator.setDuration(animDuration);
        animator.start();
    }
}
