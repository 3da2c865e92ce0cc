package helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import com.talrerel.osmose.android.util.AnimationDuration
import com.talrerel.osmose.android.util.AnimationType

/**
 * One animation of one view: a fade or a height change, set up through its fields and run by
 * [start]. Without [force], a view already in the end state is left as it is.
 */
class ViewAnimator(val view: View, val type: AnimationType) {
    /** Runs even when the view already shows the end state, from the opposite state. */
    @JvmField var force = false
    /** A faded-out view ends GONE instead of INVISIBLE. */
    @JvmField var hideAtEnd = false
    /** Same as [hideAtEnd]. */
    @JvmField var hideAfter = false
    /** A faded-out view stays VISIBLE at alpha 0, keeping its place in the layout. */
    @JvmField var keepLayoutVisible = false
    @JvmField var startDelay = 0L
    /** Run once the animation has ended. */
    @JvmField var onEnd: Runnable? = null
    private var duration = AnimationDuration.ANIMATE.millis
    private var interpolator: TimeInterpolator? = null

    fun setDuration(duration: AnimationDuration) {
        this.duration = duration.millis
    }

    fun setInterpolator(interpolator: TimeInterpolator) {
        this.interpolator = interpolator
    }

    /** Starts the animation; a fade or height change still running on the view ends first. */
    fun start() {
        view.animate().cancel()
        resizing.remove(view)?.cancel()
        when (type) {
            AnimationType.ALPHA_IN -> {
                if (!force && view.visibility == View.VISIBLE && view.alpha == 1f) return finish()
                if (force || view.visibility != View.VISIBLE) view.alpha = 0f
                view.visibility = View.VISIBLE
                fade(1f)
            }
            AnimationType.ALPHA_OUT -> {
                if (!force && (view.visibility != View.VISIBLE || view.alpha == 0f)) return finish()
                if (force) {
                    view.visibility = View.VISIBLE
                    view.alpha = 1f
                }
                fade(0f)
            }
            AnimationType.EXPAND_HEIGHT -> {
                if (!force && view.visibility == View.VISIBLE && view.layoutParams?.height != 0) return finish()
                val width = View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.AT_MOST)
                view.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                view.visibility = View.VISIBLE
                resize(0, view.measuredHeight)
            }
            AnimationType.COLLAPSE_HEIGHT -> {
                if (!force && view.visibility != View.VISIBLE) return finish()
                resize(view.height, 0)
            }
        }
    }

    private fun fade(alpha: Float) {
        view.animate().alpha(alpha).setDuration(duration).setStartDelay(startDelay).also { animation ->
            interpolator?.let { animation.interpolator = it }
        }.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.animate().setListener(null)
                finish()
            }
        }).start()
    }

    private fun resize(from: Int, to: Int) {
        ValueAnimator.ofInt(from, to).apply {
            duration = this@ViewAnimator.duration
            startDelay = this@ViewAnimator.startDelay
            this@ViewAnimator.interpolator?.let { interpolator = it }
            addUpdateListener {
                view.layoutParams?.let { params ->
                    params.height = it.animatedValue as Int
                    view.layoutParams = params
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    resizing.remove(view, animation)
                    finish()
                }
            })
        }.also { resizing[view] = it }.start()
    }

    /** Puts the view in the end state of the animation and tells [onEnd]. */
    private fun finish() {
        when (type) {
            AnimationType.ALPHA_IN -> view.alpha = 1f
            AnimationType.ALPHA_OUT -> {
                view.alpha = 0f
                view.visibility = when {
                    keepLayoutVisible -> View.VISIBLE
                    hideAtEnd || hideAfter -> View.GONE
                    else -> View.INVISIBLE
                }
            }
            AnimationType.EXPAND_HEIGHT -> view.layoutParams?.let {
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.layoutParams = it
            }
            AnimationType.COLLAPSE_HEIGHT -> view.visibility = View.GONE
        }
        onEnd?.run()
    }

    /** Makes the animators. */
    class ViewAnimatorFactory {
        fun create(view: View, type: AnimationType) = ViewAnimator(view, type)
        fun animate(view: View, type: AnimationType) = create(view, type)
    }

    companion object {
        /** The height change running on each view. */
        private val resizing = java.util.WeakHashMap<View, Animator>()

        @JvmField val factory = ViewAnimatorFactory()
        @JvmField val animatorFactory = factory
        @JvmField val shared = factory

        @JvmStatic fun of(view: View, type: AnimationType) = ViewAnimator(view, type)
        @JvmStatic fun animate(view: View, type: AnimationType) = of(view, type)

        /** Runs [type] on [view] at once ([AnimationDuration.INSTANT]) or animated. */
        @JvmStatic fun bind(view: View, type: AnimationType, duration: AnimationDuration) =
            of(view, type).also { it.setDuration(duration) }.start()
    }
}
