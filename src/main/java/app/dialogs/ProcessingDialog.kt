/*
 * A dialog that leads one processing run through a confirmation panel, a waiting panel and a
 * result panel used for both success and error. processingState drives updateViews, which switches
 * the visible panel and decides whether the dialog can be cancelled. The state and the result
 * texts survive recreation through the saved instance state. The listener hears when the run
 * starts, when a pause interrupts it and when the dialog closes outside the error state. Inside
 * this class only START, PROCESSING and ERROR are ever assigned; RESULTS, resultMessage and
 * updateViews are public, so a result must be set from outside.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.AnimationType
import helpers.ColorResources
import helpers.ViewAnimator

internal class ProcessingDialog : ConfirmDialogFragment() {
    private var confirmationContainer: View? = null
    private var waitingContainer: View? = null
    private var resultContainer: View? = null
    private var confirmButton: View? = null

    var processingState: ProcessingSteps = ProcessingSteps.START

    var processingListener: ProcessingListener? = null

    /**
     * resultValue is saved and restored along with resultMessage, but this class never reads it.
     */
    var resultMessage: String = ""
    var resultValue: String = ""

    private var resultMessageView: TextView? = null
    /**
     * The value is read lazily from the arguments. It is false when there are no arguments or no
     * AutoStartKey.
     */
    val autoStart by lazy { arguments?.getBoolean("AutoStartKey") ?: false }

    override fun resetListeners() {
        super.resetListeners()
        processingListener = null
    }

    /**
     * Binds the argument texts to the inflated layout and wires the panel buttons. The
     * confirmation's negative button closes the dialog, its positive button starts the run, and
     * the result's confirm button closes it. The view fields set here are needed by updateViews.
     */
    override fun configureBuilder(builder: AlertDialog.Builder) {
        LayoutInflater.from(activity).inflate(R.layout.dialog_processing, null, false).also { confirmationView ->
            val args = arguments!!
            confirmationContainer = confirmationView.findViewById(R.id.dialog_processing_confirmation_container)
            (confirmationView.findViewById<View>(R.id.dialog_processing_confirm_message) as TextView).let { text ->
                text.text = args.getString("ConfirmationMessageKey", null)
            }
            (confirmationView.findViewById<View>(R.id.dialog_processing_confirm_negative) as TextView).let { text ->
                text.text = args.getString("ConfirmationNegativeKey", null)

                text.setOnClickListener { finishProcessing() }
            }
            (confirmationView.findViewById<View>(R.id.dialog_processing_confirm_positive) as TextView).let { text ->
                text.text = args.getString("ConfirmationPositiveKey", null)

                text.setOnClickListener { startProcessing() }
            }

            waitingContainer = confirmationView.findViewById<View>(R.id.dialog_processing_waiting_container).apply {
                val waitingTextView = confirmationView.findViewById<TextView>(R.id.dialog_processing_waiting_message)!!

                waitingTextView.text = args.getString("WaitingMessageKey", null)
            }
            resultContainer = confirmationView.findViewById(R.id.dialog_processing_result_container)
            confirmButton = confirmationView.findViewById<View>(R.id.dialog_processing_result_button_confirm)!!
            resultMessageView = confirmationView.findViewById<TextView>(R.id.dialog_processing_result_message)!!
            (confirmButton as TextView).apply {
                text = args.getString("RESULT_CONFIRM_KEY", null)

                setOnClickListener { finishProcessing() }
            }

            confirmationView.findViewById<TextView>(R.id.dialog_processing_result_button_dismiss)!!.apply {
                text = args.getString("RESULT_CLOSE_KEY", null)

                setOnClickListener {
                    // Setting ERROR first makes finishProcessing skip onClosed when the dialog is
                    // closed this way.
                    processingState = ProcessingSteps.ERROR
                    finishProcessing()
                }
            }
            builder.setView(confirmationView)
        }
    }

    /**
     * Each of the three values is restored only when its key is in the saved state. A fresh dialog
     * starts at START with empty texts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        processingState =
            if (savedInstanceState != null && savedInstanceState.containsKey("CURRENT_STATE_SAVING_KEY")) {
                savedInstanceState.getSerializable("CURRENT_STATE_SAVING_KEY") as ProcessingSteps
            }
            else {
                ProcessingSteps.START
            }

        resultMessage =
            if (savedInstanceState != null && savedInstanceState.containsKey("RESULT_MESSAGE_SAVING_KEY")) {
                savedInstanceState.getString("RESULT_MESSAGE_SAVING_KEY") ?: ""
            }
            else {
                ""
            }

        resultValue =
            if (savedInstanceState != null && savedInstanceState.containsKey("RESULT_VALUE_SAVING_KEY")) {
                savedInstanceState.getString("RESULT_VALUE_SAVING_KEY") ?: ""
            }
            else {
                ""
            }
    }

    /**
     * A run still in PROCESSING is reported through onInterrupted with the processing identifier
     * and reset to START. When the dialog starts again, onStart shows the confirmation panel, or
     * restarts the run at once if autoStart is set.
     */
    override fun onPause() {
        super.onPause()
        // A running process is interrupted when the dialog is paused
        if (processingState == ProcessingSteps.PROCESSING) {
            processingListener?.onInterrupted(getDialogKey()!!, arguments!!.getString("ProcessingIdentifierKey"))
            processingState = ProcessingSteps.START
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putSerializable("CURRENT_STATE_SAVING_KEY", processingState)
            putString("RESULT_MESSAGE_SAVING_KEY", resultMessage)
            putString("RESULT_VALUE_SAVING_KEY", resultValue)
        }
    }

    /**
     * An autoStart dialog still at START begins its run here. Any other state only refreshes the
     * panels, which brings back the right one after recreation or a pause.
     */
    override fun onStart() {
        super.onStart()
        if (processingState == ProcessingSteps.START && autoStart) {
            startProcessing()
        }
        else {
            updateViews()
        }
    }

    /**
     * Without a listener there is nothing to run, so the dialog closes instead. The state becomes
     * PROCESSING before onStarted is called, and updateViews then shows whatever state the
     * listener left.
     */
    private fun startProcessing() {
        processingListener?.let {
            processingState = ProcessingSteps.PROCESSING
            it.onStarted(getDialogKey()!!, arguments!!.getString("ProcessingIdentifierKey"))

            updateViews()
        }
            ?: dismiss()
    }

    /**
     * Shows one of the three containers for the current state by creating an ALPHA_IN animator for
     * it and ALPHA_OUT animators with hideAtEnd for the other two. ERROR and RESULTS share the
     * result panel and differ only in the text colour and in whether the confirm button shows.
     * Only PROCESSING makes the dialog non-cancelable, so back presses and outside taps are
     * ignored while the run is under way. The container fields must already be set by
     * configureBuilder.
     */
    fun updateViews() {
        when (processingState) {
            ProcessingSteps.ERROR -> {
                isCancelable = true

                resultMessageView!!.let {
                    it.text = resultMessage
                    it.setTextColor(ColorResources.getColor(context!!, R.color.red_400))
                }

                ViewAnimator.factory.create(confirmationContainer!!, AnimationType.ALPHA_OUT).let {
                    it.hideAtEnd = true
                    it.start()
                }
                ViewAnimator.factory.create(waitingContainer!!, AnimationType.ALPHA_OUT).let {
                    it.hideAtEnd = true
                    it.start()
                }

                // The error panel offers only the dismiss button.
                confirmButton!!.visibility = View.GONE
                ViewAnimator.factory.create(resultContainer!!, AnimationType.ALPHA_IN).start()
            }
            ProcessingSteps.START -> {
                isCancelable = true

                ViewAnimator.factory.create(confirmationContainer!!, AnimationType.ALPHA_IN).let {
                    // Only START sets the start delay to zero; the other states leave it as the
                    // animator sets it.
                    it.startDelay = 0L
                    it.start()
                }
                ViewAnimator.factory.create(waitingContainer!!, AnimationType.ALPHA_OUT).let {
                    it.hideAtEnd = true
                    it.startDelay = 0L
                    it.start()
                }
                ViewAnimator.factory.create(resultContainer!!, AnimationType.ALPHA_OUT).let {
                    it.hideAtEnd = true
                    it.startDelay = 0L
                    it.start()
                }
            }
            ProcessingSteps.PROCESSING -> {
                isCancelable = false

                ViewAnimator.factory.create(confirmationContainer!!, AnimationType.ALPHA_OUT).let {
                    it.hideAtEnd = true
                    it.start()
                }
                ViewAnimator.factory.create(waitingContainer!!, AnimationType.ALPHA_IN).start()
                ViewAnimator.factory.create(resultContainer!!, AnimationType.ALPHA_OUT).let {
                    it.hideAtEnd = true
                    it.start()
                }
            }
            ProcessingSteps.RESULTS -> {
                isCancelable = true

                resultMessageView!!.let {
                    it.text = resultMessage
                    it.setTextColor(ColorResources.getColor(context!!, R.color.primaryTextColor))
                }

                ViewAnimator.factory.create(confirmationContainer!!, AnimationType.ALPHA_OUT).let {
                    it.hideAtEnd = true
                    it.start()
                }
                ViewAnimator.factory.create(waitingContainer!!, AnimationType.ALPHA_OUT).let {
                    it.hideAtEnd = true
                    it.start()
                }

                // The confirm button is made visible again because an earlier ERROR state may have
                // hidden it.
                confirmButton!!.visibility = View.VISIBLE
                ViewAnimator.factory.create(resultContainer!!, AnimationType.ALPHA_IN).start()
            }
        }
    }

    /**
     * Always dismisses the dialog, but calls onClosed only outside the ERROR state. The key lookup
     * throws if the arguments hold no DialogKey.
     */
    fun finishProcessing() {
        if (processingState != ProcessingSteps.ERROR) {
            processingListener?.onClosed(getDialogKey()!!)
        }
        dismiss()
    }

    /**
     * In these callbacks, key is the dialog's DialogKey, and identifier is the
     * ProcessingIdentifierKey argument, or null if it is absent.
     */
    interface ProcessingListener {
        fun onStarted(key: Any, identifier: String?)

        fun onInterrupted(key: Any, identifier: String?)

        fun onClosed(key: Any)
    }

    enum class ProcessingSteps {
        ERROR, PROCESSING, RESULTS, START
    }

    companion object {
        /**
         * The dialog of one processing run under [key]: its title, the confirmation panel's texts,
         * the waiting text, the result panel's buttons, and the [processKey] handed to the
         * listener. With [autoStart] it starts processing as soon as it shows.
         */
        fun create(
            key: java.io.Serializable,
            title: String,
            confirmMessage: String,
            confirmPositive: String,
            confirmNegative: String,
            processMessage: String,
            closeLabel: String,
            confirmLabel: String,
            processKey: String,
            autoStart: Boolean,
        ): ProcessingDialog = ProcessingDialog().also {
            // No PositiveTextKey is stored, so the base dialog adds no buttons of its own and
            // every action goes through the inflated panels.
            it.arguments = Bundle().apply {
                putSerializable("DialogKey", key)
                putString("TitleKey", title)
                putString("ConfirmationMessageKey", confirmMessage)
                putString("ConfirmationPositiveKey", confirmPositive)
                putString("ConfirmationNegativeKey", confirmNegative)
                putString("WaitingMessageKey", processMessage)
                putString("RESULT_CLOSE_KEY", closeLabel)
                putString("RESULT_CONFIRM_KEY", confirmLabel)
                putString("ProcessingIdentifierKey", processKey)
                putBoolean("AutoStartKey", autoStart)
            }
        }
    }
}
