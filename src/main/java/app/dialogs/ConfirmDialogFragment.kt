/*
 * Base class for the app's confirmation dialogs. onCreate reads the title, the message, the button
 * labels and the flags from the fragment arguments, and onCreateDialog then builds an AlertDialog
 * from them. Subclasses can add content through configureBuilder, react to the shown dialog
 * through onDialogShown, and override isValid. DialogShowListener wires the buttons once the
 * dialog appears. Callers set the listeners as plain fields, and disposables are released on every
 * onStop.
 */
package app.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.talrerel.osmose.android.stresslessconsumers.R
import app.configuration2.DisposableManager

abstract class ConfirmDialogFragment : DialogFragment() {
    var positiveListener: ((DialogInterface, Int) -> Unit)? = null

    /** The listener of the dialog's buttons, under the name some callers give it. */
    var listener: ((DialogInterface, Int) -> Unit)?
        get() = positiveListener
        set(value) {
            positiveListener = value
        }

    var cancelListener: ((DialogInterface) -> Unit)? = null

    /** Told once the dialog is dismissed, however it closes (see app.settings2.DialogShower). */
    var cancelCallback: DialogInterface.OnDismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        cancelCallback?.onDismiss(dialog)
    }

    val disposables = DisposableManager()

    open fun resetListeners() {
        positiveListener = null
        cancelListener = null
    }

    var showCancelButton = true
        private set

    var isDestructive: Boolean = false
        private set

    var titleText: String? = null
        private set

    var messageText: String? = null
        protected set

    var positiveText: String? = null
        protected set

    var neutralText: String? = null
        protected set

    var negativeText: String? = null
        protected set

    /**
     * Returns null when the arguments hold no DialogKey, as with dialogs built by
     * SimpleConfirmDialog or DestructiveConfirmDialog; requireArguments throws if no arguments
     * were set at all.
     */
    fun getDialogKey(): Any? = requireArguments().getSerializable("DialogKey")

    open fun configureBuilder(builder: AlertDialog.Builder) = Unit

    open fun onDialogShown(dialog: AlertDialog) = Unit

    open fun isValid() = true

    /**
     * A back press or an outside tap reaches cancelListener here, and the dismissal that follows
     * also reaches cancelCallback.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.invoke(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments only the negative label is set, so onCreateDialog builds an untitled
        // dialog with no buttons.
        arguments?.let {
            isDestructive = it.getBoolean("DestructiveModeKey", false)
            showCancelButton = it.getBoolean("CancelButtonKey", true)
            titleText = it.getString("TitleKey", null)
            messageText = it.getString("MessageKey", null)
            positiveText = it.getString("PositiveTextKey", null)
            // A label that is missing from the arguments, or stored as null, falls back to the
            // platform's Cancel string.
            negativeText = it.getString("NegativeTextKey", getString(android.R.string.cancel))
            neutralText = it.getString("NeutralTextKey", null)
        }
            ?: run {
                negativeText = getString(android.R.string.cancel)
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = (if (isDestructive) {
            AlertDialog.Builder(requireActivity(), R.style.TalrerelDestructiveDialog)
        }
        else {
            AlertDialog.Builder(requireActivity())
        }).apply {
            setTitle(titleText)
            setMessage(messageText)
            // The negative and neutral buttons are only added along with a positive one. Their
            // null click listeners are replaced after showing by DialogShowListener.
            positiveText?.let {
                setPositiveButton(it, null)
                if (showCancelButton) {
                    setNegativeButton(negativeText, null)
                }
                neutralText?.let { setNeutralButton(it, null) }
            }
        }.also(this::configureBuilder)
        return builder.create().also {
            // The window starts non-focusable and copies the activity's system UI visibility;
            // DialogShowListener clears the flag again once the dialog shows.
            it.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            it.window!!.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
            it.setOnShowListener(DialogShowListener(this, it))
        }
    }

    override fun onStop() {
        super.onStop()
        disposables.disposeAll()
    }

    companion object Factory {
        const val DEFAULT_ID = 0
    }
}
