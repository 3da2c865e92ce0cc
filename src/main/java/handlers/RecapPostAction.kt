/*
 * Gives each recap action a button in the panel's row and runs that action on the recap panel when
 * it is clicked. The holder's buttonsByAction map is shared by every action added to the same
 * holder, so the order of the invoke calls decides which button each action gets.
 */
package handlers

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.links.LinkOpener
import app.panel.RecapPanel
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.fragments.visualization.ToolRecap
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.views.TalrerelButton

/**
 * Adds the button of one recap action to the panel's button row (the layout's first and second
 * buttons, then new ones) and makes it run the action on the recap's controller.
 */
class RecapPostAction(private val action: ToolRecap.RecapAction, private val fragment: ToolRecap) :
    (ToolRecap.RecapViewHolder) -> Unit {

    override fun invoke(holder: ToolRecap.RecapViewHolder) {
        // The slot follows the number of actions already registered: the first goes to
        // firstButton, the second to secondButton, and the third (size 2) to a new button.
        val button: Button = when (holder.buttonsByAction.size) {
            0 -> holder.firstButton
            1 -> holder.secondButton
            else -> TalrerelButton(holder.context).also {
                // A width of 0 with weight 1 makes the new button share the row's width equally
                // with the other weighted buttons.
                holder.cartButtonsLayout.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        // Registering the action here is what moves the next action on to the next slot.
        holder.buttonsByAction[action] = button
        button.visibility = View.VISIBLE
        button.text = holder.getString(
            when (action) {
                ToolRecap.RecapAction.ADD_TO_CART -> R.string.add_to_cart
                ToolRecap.RecapAction.OPEN_CART -> R.string.open_cart
                ToolRecap.RecapAction.OPEN_LINK -> R.string.open_link
                ToolRecap.RecapAction.DIRECT_SEND_MAIN -> R.string.send
                ToolRecap.RecapAction.DIRECT_SEND_SECONDARY -> R.string.send_secondary
            }
        )
        button.setOnClickListener { run() }
    }

    private fun run() {
        // The panel is looked up at click time, so a click does nothing when there is no panel
        // controller or the controller is not a RecapPanel.
        val panel = fragment.panelController?.getController(fragment.targetedController!!) as? RecapPanel ?: return
        when (action) {
            ToolRecap.RecapAction.ADD_TO_CART -> panel.prepareSend(null, AnalyticsEvent.ADD_TO_CART)
            ToolRecap.RecapAction.OPEN_CART -> panel.openCart()
            // Both send actions do nothing while the panel reports that it cannot send.
            ToolRecap.RecapAction.DIRECT_SEND_MAIN -> if (panel.canSend()) panel.prepareSend(null, AnalyticsEvent.DIRECT_SEND_BUTTON_MAIN)
            ToolRecap.RecapAction.DIRECT_SEND_SECONDARY -> if (panel.canSend()) panel.prepareSend(null, AnalyticsEvent.DIRECT_SEND_BUTTON_SECONDARY)
            ToolRecap.RecapAction.OPEN_LINK -> {
                // The link of the configuration shown, else of the first one.
                val configuration = panel.selectedConfiguration ?: panel.getConfigurations().keys.firstOrNull()
                // Nothing is opened when there is no configuration, furniture or URL.
                configuration?.furniture()?.url()?.let { LinkOpener.open(fragment.requireActivity() as BaseActivity, it) }
            }
        }
    }
}
