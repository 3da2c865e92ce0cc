/*
 * The activity only hosts CartFragment in its content frame. The fragment takes the cart
 * controller as a process of the activity, registers itself as that controller's view and asks it
 * to reload; when the reload finishes, it turns the controller's cart items into adapter rows and
 * shows the totals. Quantity and variant changes from the rows are passed on to the controller
 * with the matching cart item, and sending goes through the activity's sender process. Once the
 * view is destroyed, the fragment is unregistered and drops its controller, so later callbacks
 * return early.
 */
package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.CartItemConfig
import app.cart.CartItemProject
import app.cartview.CartView
import app.panel.CartListener
import app.panel.Panel
import app.panel.ProcessDefinitions
import app.panel.SenderController
import app.screens.ScreenController
import cartcontent.ConfigurationCartContent
import cartcontent.ProjectCartContent
import cartlisteners.ConfiguratorAccess
import com.talrerel.osmose.android.adapters.CartAdapter
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.OutputKinds
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import com.talrerel.osmose.core.model.utils.PriceUtils
import datalayer.DataLayerManager
import java.math.BigDecimal

/**
 * The cart screen: the cart's projects and configurations, its total, and the buttons that
 * empty it and send it, all through the cart controller.
 */
class CartActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment itself; adding one again
        // would stack a second list over it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, CartFragment()).commit()
        }
    }

    /** The cart's list, registered with the cart controller as its view; it sends the cart through the activity's sender. */
    class CartFragment : Fragment(), CartView, ConfiguratorAccess, ScreenController, Panel {
        private var controller: CartListener? = null
        private var adapter: CartAdapter? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.cart_fragment, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The activity makes this controller on first request and returns the same one after
            // that, until the activity is destroyed.
            val controller = (requireActivity() as BaseActivity).getProcess<CartListener>(ProcessDefinitions.ProcessId.CART_IN_ACTIVITY)
            this.controller = controller
            adapter = CartAdapter(this).also { it.addCartListener(this) }
            view.findViewById<RecyclerView>(R.id.cart_list)!!.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@CartFragment.adapter
            }
            // The click handlers capture the local controller, not the field, so they do not
            // depend on the field being set.
            view.findViewById<View>(R.id.cart_empty)!!.setOnClickListener { controller.onEmptyCart() }
            view.findViewById<View>(R.id.cart_send)!!.setOnClickListener { controller.sendCart() }
            // Registered before reloadData is called, so this view is already the controller's
            // view when the reload reports back.
            controller.registerView(this)
            controller.reloadData()
        }

        override fun onDestroyView() {
            // Nulling the field makes onReloadFinished and the row callbacks return without doing
            // anything once the view is gone.
            controller?.unregisterView(this)
            controller = null
            super.onDestroyView()
        }

        override fun onReloadStarted() = Unit

        /** Shows the controller's items: each project row with its total and its count, then the configurations. */
        override fun onReloadFinished() {
            val controller = controller ?: return
            val adapter = adapter ?: return
            val items = controller.cartItems()
            val rows = ArrayList<CartAdapter.CartItem>()
            for (item in items) {
                if (item is CartItemProject) {
                    // The whole item list is scanned for each project. For example, a project with
                    // two configurations priced 10.00 and 15.50 gets a total of 25.50 and a count
                    // of 2; those configurations still get their own rows below, in the
                    // controller's order.
                    val configs = items.filter { it is CartItemConfig && it.data.project().id() == item.data.id() }
                    var total = BigDecimal.ZERO
                    for (config in configs) total = total.add((config as CartItemConfig).data.totalPrice())
                    val catalog = DataLayerManager.catalogs.current(false)
                    // Without a current catalog, the price cannot be formatted and the project row
                    // has no subtitle.
                    val subtitle = if (catalog == null) null else PriceUtils.priceAsString(catalog, total)
                    rows.add(adapter.CartItem(ProjectCartContent(item.data, subtitle, configs.size)))
                } else {
                    // Any item that is not a project is taken to be a configuration.
                    rows.add(adapter.CartItem(ConfigurationCartContent((item as CartItemConfig).data)))
                }
            }
            adapter.updateItems(rows)
            val totals = controller.totalPrices()
            // The two parts are joined with nothing between them, and a null part counts as empty,
            // so (null, null) shows an empty total; once the view is gone, nothing is set.
            view?.findViewById<TextView>(R.id.cart_total)?.text = (totals.first ?: "") + (totals.second ?: "")
        }

        override fun screenController(): ScreenController = this

        override val screen: Panel get() = this

        /** Sends [projects] with the app's main output; [onDone] follows once the steps are run. */
        override fun exportProjects(projects: List<ProjectRecapView>, onDone: () -> Unit, onCancel: () -> Unit) {
            val activity = requireActivity() as BaseActivity
            // The sender is another process of the activity, so it is made once and shared like
            // the cart controller.
            activity.getProcess<SenderController>(ProcessDefinitions.ProcessId.SENDER_IN_ACTIVITY)
                .send(projects, OutputKinds.main(activity)!!, onDone) { null }
        }

        override fun onQuantityChanged(content: ConfigurationCartContent, position: Int) {
            itemOf(content)?.let { controller?.onConfigAction(it, position) }
        }

        override fun onVariantChanged(content: ConfigurationCartContent, variant: FurnitureVariant, position: Int) {
            // The variant is set on the furniture before the controller is told, so the controller
            // sees the new one; a configuration without furniture keeps its variant, but the
            // controller is still told.
            content.view.configuration.furniture()?.setCurrentVariant(variant)
            itemOf(content)?.let { controller?.onSelectConfig(it, position) }
        }

        /**
         * Matches by identity with the row's view object, and returns null if the item has left
         * the cart or the controller is gone.
         */
        private fun itemOf(content: ConfigurationCartContent): CartItemConfig? =
            controller?.cartItems()?.firstOrNull { it is CartItemConfig && it.data === content.view } as CartItemConfig?
    }

    companion object {
        @JvmStatic
        fun intent(context: Context): Intent = Intent(context, CartActivity::class.java)
    }
}
