package cartbuttons

import android.view.View
import app.cart.CartItemConfig
import app.cart.CartItemProject
import app.panel.CartListener
import app.panel.ProcessDefinitions
import cartcontent.ConfigurationCartContent
import cartcontent.ProjectCartContent
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.adapters.CartAdapter

/**
 * A button of a cart row, by [button]: on a configuration row 0 removes it and 1 opens it in the
 * configurator; on a project row 2 removes the project and 3 opens a copy of it. The cart
 * controller of the adapter's screen acts on the cart item the row shows.
 */
class CartButtonClickListener(
    private val holder: CartAdapter.CartViewHolder,
    private val adapter: CartAdapter,
    private val button: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = holder.itemPosition()
        val content = adapter.getItem(position)?.content ?: return
        val activity = adapter.contextRef?.get()?.activity as BaseActivity? ?: return
        val controller = activity.getProcess<CartListener>(ProcessDefinitions.ProcessId.CART_IN_ACTIVITY)
        when (button) {
            0, 1 -> {
                val recap = (content as ConfigurationCartContent).view
                val item = controller.cartItems().firstOrNull { it is CartItemConfig && it.data === recap } as CartItemConfig? ?: return
                if (button == 0) controller.onDeleteConfig(item, position) else controller.onOpenConfig(item, position)
            }
            else -> {
                val project = (content as ProjectCartContent).view
                val item = controller.cartItems().firstOrNull { it is CartItemProject && it.data === project } as CartItemProject? ?: return
                if (button == 2) controller.onDeleteProject(item, position) else controller.onCopyProject(item, position)
            }
        }
    }
}
