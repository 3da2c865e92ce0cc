/*
 * Shows a recap of the selected configurations: their content, an optional total price with
 * ecotax, a back-to-list button and a row of action buttons. onAttach fetches a RecapController
 * and a SenderController from panelController and registers the fragment as refresh and recap
 * listener. onDetach undoes this and clears both references. onCreateView inflates the layout,
 * sets the title, chooses the action buttons from targetedController, and then runs
 * onContentChanged and updateRecapContent once to sync the initial state. After that, controller
 * callbacks call the same two methods: one swaps the child recap fragment and animates the
 * buttons, the other recomputes the price.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.ViewFragment
import app.panel.ProcessDefinitions
import com.talrerel.osmose.android.interfaces.controllers.RecapController
import com.talrerel.osmose.android.interfaces.controllers.RecapListener
import app.panel.SenderController
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.AnimationType
import com.talrerel.osmose.android.util.SendUtils
import com.talrerel.osmose.android.util.views.TalrerelButton
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.price.ConfigurationPrices
import app.runtime.RuntimeFlags
import app.configurator3.AppImplementation
import app.configurator3.ConfiguratorApp
import dialogs.QuoteFormDialog
import forms.SenderFormCallback
import handlers.FragmentUpdateAction
import handlers.RecapPostAction
import handlers.TitleHandler
import holders.BaseFragment2
import listeners.RecapClickListener
import app.configurator2.ItemCategory
import helpers.ColorResources
import app.resources.ResourceStrings
import helpers.ViewAnimator
import helpers.ViewUtils

class ToolRecap : ViewFragment<ToolRecap.RecapViewHolder>(), RecapListener {
    /**
     * Each value is passed to postAction, which wraps it in a RecapPostAction; onCreateView picks
     * which ones to post from targetedController.
     */
    enum class RecapAction {
        ADD_TO_CART
        , OPEN_CART
        , OPEN_LINK
        , DIRECT_SEND_MAIN
        , DIRECT_SEND_SECONDARY
    }

    /**
     * Set in onAttach and nulled in onDetach; several methods dereference it with !!, so they must
     * only run between those two calls.
     */
    private var controller: RecapController? = null
    /**
     * Written once in onCreateView from the button count and read by onContentChanged to decide
     * whether the dividers fade in.
     */
    private var hasActionButtons: Boolean = false
    private var senderController: SenderController? = null

    /**
     * True when no child fragment sits in the recap container yet; onContentChanged reads it
     * before posting any update so the child actions know the earlier state.
     */
    private fun isRecapContainerEmpty(): Boolean =
            childFragmentManager.findFragmentById(R.id.fragment_recap_container) == null

    private fun postFragmentUpdate() {
        withView(FragmentUpdateAction(this))
    }

    /**
     * Ignores which tabs were refreshed and always recomputes the price block.
     */
    override fun onRefreshed(vararg refreshables: AppImplementation.NavigationTab) = updateRecapContent()

    /**
     * Posts a fragment update only when the fragment becomes visible; hiding it does nothing.
     */
    override fun onToggleVisible(inIsVisible: Boolean) = withView {
        if (inIsVisible) postFragmentUpdate()
    }

    /**
     * The price block is shown only if at least one selected configuration has furniture and
     * allows price display. In list mode, the configurations marked true are summed; in detail
     * mode, the single selected configuration is priced.
     */
    override fun updateRecapContent() {
        val myController = controller!!
        val content = myController.content

        var canDisplayPrice = false
        // Checks every key, whether its flag is true or false, and stops at the first match.
        for (conf in myController.selectedConfigurations.entries) {
            if (conf.key.hasFurniture())
                if (conf.key.displayPrice()) {
                    canDisplayPrice = true
                    break
                }
        }

        withViewOnUiThread {
            priceContainer.visibility = if (canDisplayPrice) View.VISIBLE else View.GONE
            if (canDisplayPrice) {
                val recapIsNotEmpty = content.hasContent()
                var price: String? = null
                var ecotax: String? = null
                // With empty content, price stays null and shows "-", and ecotax stays null.
                if (recapIsNotEmpty) {
                    if (content.displayList()) {
                        // Even when the block is visible, the total is left as "-" if the
                        // controller refuses price display.
                        if (controller!!.canDisplayPrices()) {
                            val listConfigToPrice = ArrayList<Configuration>()
                            for (conf in controller!!.selectedConfigurations.entries) {
                                // Only entries whose Boolean value is true are summed. For
                                // example, with three entries of which two are true, the total
                                // covers those two.
                                if (conf.value) {
                                    listConfigToPrice.add(conf.key)
                                }
                            }

                            val prices = ConfigurationPrices.totalPriceAndEcotaxAsString(listConfigToPrice)
                            price = prices.first
                            ecotax = prices.second
                        }
                    } else {
                        // Detail mode needs a selected configuration here; a null one throws.
                        val config = controller!!.selectedConfiguration!!
                        if (config.displayPrice()) {
                            // A missing total falls back to "-" and a missing ecotax falls back to
                            // an empty string.
                            price = config.prices().totalAsString() ?: "-"
                            ecotax = config.prices().totalEcotaxAsString() ?: ""
                        }
                    }
                }
                ViewUtils.setText(priceView, price ?: "-")
                ViewUtils.setText(ecotaxView, ecotax)
                // The label is set again on each update, in addition to the set in bindViewState.
                ViewUtils.setText(priceLabelView, RuntimeFlags.transform(getString(R.string.total)))
            }
        }
    }

    override fun onEmptyRefresh() {
    }

    /**
     * Fades the dividers in when the back button or any action button is present. The back button
     * and the cart button row fade in opposite directions, so only one of them is visible.
     */
    override fun onContentChanged() = withView {
        // Read before postFragmentUpdate so the later recap actions see the container state as it
        // was before this change.
        val wasRecapContainerEmpty = isRecapContainerEmpty()
        val content = controller!!.content
        postFragmentUpdate()
        // For example, with no back button and nbButtons equal to 0 (RECAP_ONLY), both dividers
        // fade out but keep their layout space.
        val animation = if (content.displayBackButton() || hasActionButtons) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT
        ViewAnimator.animatorFactory.create(aboveButtonsDivider, animation).apply { keepLayoutVisible = true }.start()
        ViewAnimator.animatorFactory.create(belowButtonsDivider, animation).apply { keepLayoutVisible = true }.start()
        ViewAnimator.animatorFactory.create(backToListButton, if (content.displayBackButton()) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT).start()
        ViewAnimator.animatorFactory.create(cartButtonsLayout, if (content.displayBackButton()) AnimationType.ALPHA_OUT else AnimationType.ALPHA_IN).start()
        // With content, the empty view fades out and a list or detail child action runs. Without
        // content, any existing child is handed to FragmentRecapAction and the empty view fades
        // in.
        if (content.hasContent()) {
            ViewAnimator.animatorFactory.create(emptyView, AnimationType.ALPHA_OUT).start()
            if (content.displayList())
                withView(ListRecapAction(wasRecapContainerEmpty, this@ToolRecap))
            else
                withView(DetailRecapAction(wasRecapContainerEmpty, this@ToolRecap))
        } else {
            childFragmentManager.findFragmentById(R.id.fragment_recap_container)
                    ?.let {
                        withView(FragmentRecapAction(wasRecapContainerEmpty, it))
                    }
            ViewAnimator.animatorFactory.create(emptyView, AnimationType.ALPHA_IN).start()
        }
    }

    /**
     * targetedController must be set, and the controller it names must be a RecapController;
     * otherwise the cast throws. Registration happens here so onCreate and onCreateView can
     * already use controller.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        ConfiguratorApp.appImplementation.addRefreshListener(this)

        (panelController!!.getController(targetedController!!) as RecapController).let {
            this.controller = it
            it.addRecapListener(this)
        }

        (panelController!!.getController(ProcessDefinitions.ProcessId.SENDER_IN_ACTIVITY) as SenderController).let {
            senderController = it
            // Hosts the sender UI in the right container of rightContainerHost.
            it.attachTo(rightContainerHost, R.id.visualization_toolbox_right_container)
        }
    }

    override fun onCreate(inSavedInstance: Bundle?) {
        super.onCreate(inSavedInstance)

        // Safe calls are used, so a missing controller skips these steps.
        controller?.defaultMode = ConfiguratorApp.appImplementation.settings.defaultRecap
        senderController?.target = null
        // The quote form opens on create only when the resource flag is set and the target is
        // RECAP_SEND. submitForm(null) is called before the dialog is shown.
        if (resources.getBoolean(R.bool.recap_display_form_on_open)) {
            if (targetedController === ProcessDefinitions.ProcessId.RECAP_SEND) {
                controller?.submitForm(null)
                val senderDialog = QuoteFormDialog
                        .newInstance(
                                "QuoteFormTag",
                                ResourceStrings.getString(this, R.string.information),
                                ResourceStrings.getString(this, R.string.validate)
                        )

                // One object serves as both the form-result callback and the dialog button
                // listener.
                val listener = FormResultListener()
                senderDialog.formListener = listener
                senderDialog.listener = listener
                senderDialog.show(childFragmentManager, "QuoteFormTag")

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstance: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recap, inContainer, false)
        // RECAP_PROJECT keeps the inflated width; other targets fill the parent on tablets and use
        // a fixed dimension on phones.
        if (targetedController !== ProcessDefinitions.ProcessId.RECAP_PROJECT) {
            view.layoutParams.width = if (isTablet) {
                LinearLayout.LayoutParams.MATCH_PARENT
            } else {
                resources.getDimensionPixelOffset(R.dimen.visualization_recap_width)
            }
        }
        initView(view, inSavedInstance)
        withView {

            // Project recaps get no title and no back arrow; the others show the selection title,
            // with a back arrow only on tablets.
            when (targetedController) {
                ProcessDefinitions.ProcessId.RECAP_PROJECT -> {
                    titleText.setTitle(null, false)
                    titleText.setBackVisible(false, false)
                }
                else -> {
                    titleText.setTitle(ResourceStrings.getViewHolderString(this, R.string.selection), false)
                    titleText.setBackVisible(this.isTablet, false)
                }
            }

            // Counts the posted actions and becomes the row's weightSum. For example, RECAP_SEND
            // with a main app, a secondary app and LINK mode gives 3.
            var nbButtons = 0

            when (targetedController) {
                ProcessDefinitions.ProcessId.RECAP_ONLY
                , ProcessDefinitions.ProcessId.RECAP_PROJECT -> nbButtons = 0

                ProcessDefinitions.ProcessId.RECAP_CART -> {
                    nbButtons = 2
                    postAction(RecapAction.ADD_TO_CART)
                    postAction(RecapAction.OPEN_CART)
                }

                ProcessDefinitions.ProcessId.RECAP_SEND -> {
                    run {
                        val mainSendApp = SendUtils.getMainSendApp(this.context)
                        // A missing main app gives 0, but the secondary and link checks below
                        // still add to the count.
                        nbButtons = if (mainSendApp == null) {
                            0
                        } else {
                            postAction(RecapAction.DIRECT_SEND_MAIN)
                            1
                        }
                    }

                    if (SendUtils.getSecondarySendApp(this.context) != null) {
                        nbButtons++
                        postAction(RecapAction.DIRECT_SEND_SECONDARY)
                    }

                    if (SendUtils.getSendMode(this.context) === SendUtils.SendMode.LINK) {
                        nbButtons++
                        postAction(RecapAction.OPEN_LINK)
                    }
                }
                else -> throw IllegalArgumentException("Unsuported controller : " + targetedController?.name)
            }

            hasActionButtons = nbButtons > 0
            cartButtonsLayout.weightSum = nbButtons.toFloat()
            backToListButton.setOnClickListener(RecapClickListener(this@ToolRecap))

            view.setBackgroundColor(
                    ColorResources.getColor(
                            this.context, if (this.isTablet) R.color.background_darker else R.color.background_transparent)
            )
            // Runs both updates once, because the listeners only fire on later changes.
            onContentChanged()
            updateRecapContent()
        }
        return view
    }

    /**
     * Unregisters from both sources before nulling controller, which the !! on the next line
     * requires.
     */
    override fun onDetach() {
        ConfiguratorApp.appImplementation.removeRefreshListener(this)
        controller!!.removeRecapListener(this)
        controller = null
        senderController = null
        super.onDetach()
    }


    override fun createViewHolder(root: View): BaseFragment2 = RecapViewHolder(root)

    /**
     * Consumes the back press only when the content shows a back button, in which case the
     * controller goes back. With a null controller it returns false.
     */
    override fun onBackPressedInRecap(): Boolean {
        return controller?.run {
            if (content.displayBackButton()) {
                goBack()
                true
            } else {
                false
            }
        } ?: false
    }

    private fun postAction(inAction: RecapAction) {
        withView(RecapPostAction(inAction, this))
    }

    /**
     * Each view is looked up on first access and then cached by lazy.
     */
    class RecapViewHolder(inView: View) : BaseFragment2(inView) {
        val titleText: TitleHandler by lazy { TitleHandler(findViewById(R.id.fragment_recap_title)) }
        val emptyView: View by lazy { findViewById(R.id.fragment_recap_empty) }
        val aboveButtonsDivider: View by lazy { findViewById(R.id.fragment_recap_bottom_above_buttons_divider) }
        val belowButtonsDivider: View by lazy { findViewById(R.id.fragment_recap_bottom_below_buttons_divider) }
        val priceView: TextView by lazy { findViewById<TextView>(R.id.fragment_recap_price) }
        val priceLabelView: TextView by lazy { findViewById<TextView>(R.id.fragment_recap_price_label) }
        val ecotaxView: TextView by lazy { findViewById<TextView>(R.id.fragment_recap_ecotax) }
        val priceContainer: View by lazy { findViewById<View>(R.id.fragment_recap_price_container) }
        val backToListButton: Button by lazy { findViewById<Button>(R.id.fragment_recap_backtolist) }
        val cartButtonsLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.fragment_recap_buttons_cart) }
        val firstButton: TalrerelButton by lazy { findViewById<TalrerelButton>(R.id.fragment_recap_first_button) }
        val secondButton: TalrerelButton by lazy { findViewById<TalrerelButton>(R.id.fragment_recap_second_button) }

        /**
         * Keeps action buttons in insertion order and is emptied in clearViews.
         */
        val buttonsByAction: MutableMap<RecapAction, Button> = LinkedHashMap()
        override fun bindViewState(inSavedInstance: Bundle?) {
            priceLabelView.text = RuntimeFlags.transform(resources.getString(R.string.total))
            titleText.bind(inSavedInstance)
        }

        override fun clearViews() {
            buttonsByAction.clear()
            titleText
        }
    }


    /**
     * A negative button press closes the toolbox with NO_TOOLBOX, and any other button is ignored.
     * A form result is passed to submitForm unchanged, null included.
     */
    internal inner class FormResultListener : (DialogInterface, Int) -> Unit, SenderFormCallback {
        override fun onFormResult(source: Any?, senderFormResult: SenderFormResult?) {
            controller?.submitForm(senderFormResult)
        }

        override fun invoke(dialog: DialogInterface, which: Int) {
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    ConfiguratorApp.configurator().toolboxManager.open(ItemCategory.ToolboxMode.NO_TOOLBOX)
                }
                else -> {
                }
            }
        }
    }

    companion object {

        /**
         * Stores NORMAL mode and the target process id in the argument bundle through
         * BaseFragment.putArguments.
         */
        fun newInstance(targetedController: ProcessDefinitions.ProcessId): ToolRecap {
            val f = ToolRecap()
            val args = Bundle()
            BaseFragment.putArguments(args, BaseFragment.Mode.NORMAL, targetedController)
            f.arguments = args
            return f
        }
    }
}
