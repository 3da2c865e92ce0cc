/*
 * Drives the cart screen. It loads project recaps into a flat list of cart items, totals their
 * prices, and handles delete, copy, open and select requests from the registered cart views.
 * Loading and removal run as subscriptions keyed by SubscriptionEvent in one DisposableManager,
 * which release disposes. A delete goes through a confirmation dialog: selectedItem carries the
 * chosen item from confirmDelete to the dialog listener, and the positive button starts the
 * removal. Registered views are told when a reload starts and when it finishes.
 */
package app.settings2

import android.content.DialogInterface
import android.util.Log
import androidx.fragment.app.DialogFragment
import app.actions.DefaultProjectActions
import app.cart.CartItem
import app.cart.CartItemConfig
import app.cart.CartItemProject
import app.cartview.CartView
import q7.ConfigurationStore
import app.configuration2.Configurator
import app.configuration2.DisposableManager
import app.configurator3.ConfiguratorApp
import app.data.DataProviderHolder
import app.dialogs.ConfirmDialogFragment
import app.dialogs.DestructiveConfirmDialog
import app.mapping.RowMapper
import app.panel.CartListener
import app.panel.ProcessDefinitions
import app.screens.ScreenController
import app.scene.Quaternion2
import app.scene.Transform
import app.scene.Vector32
import app.text.formatLabel
import app.util.Pair
import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2
import com.google.common.collect.Lists
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.utils.PriceUtils
import datalayer.DataLayerManager
import java.math.BigDecimal
import java.util.HashSet
import java.util.Locale
import io.reactivex.rxjava3.core.Flowable

class CartController(process: ProcessDefinitions.ProcessId?) : ConfiguratorAccess(process), CartListener {
    /**
     * Holds the loading and removal subscriptions keyed by SubscriptionEvent, along with the
     * subscriptions handed to project actions and configurator calls. release disposes all of
     * them.
     */
    private val subscriptions = DisposableManager()
    private val selection = Selection()
    /**
     * Flat list the cart shows, with project header rows followed by their configuration rows.
     * onCartLoaded rebuilds it in place, and cartItems returns this same list.
     */
    private val items: ArrayList<CartItem> = ArrayList()
    /**
     * Item waiting for delete confirmation. confirmDelete sets it, and only the negative button
     * clears it.
     */
    private var selectedItem: CartItem? = null
    override fun release() {
        subscriptions.disposeAll()

        // Confirmation dialogs can stay in the fragment manager after this controller is done.
        // Their listeners, set here, capture this controller, so each dialog found by its tag has
        // them reset.
        for (dialogTag in CartController.DialogTag.values()) {
            // Needs an attached activity, because the !! throws when activity is null.
            val dialog = this.activity!!.supportFragmentManager.findFragmentByTag(dialogTag.tag(this)) as ConfirmDialogFragment?
            if (dialog != null) {
                dialog.resetListeners()
            }
        }

    }

    override fun open(openingMode: BaseFragment.OpeningMode) {
        this.applyOpeningMode(openingMode)
        this.opened = true
    }

    override fun onEmptyCart() {
        // The same string is used for title and message. Confirming calls deleteAllListener with
        // BUTTON_POSITIVE.
        val dialog = DestructiveConfirmDialog.Factory.newInstance(true, this.getString(R.string.empty_cart), this.getString(R.string.empty_cart), this.getString(R.string.empty))
        dialog.positiveListener = this.deleteAllListener
        dialog.show(this.activity!!.supportFragmentManager, CartController.DialogTag.DELETE_ALL.tag(this))
    }

    override fun cartItems(): List<CartItem> {
        return this.items
    }

    override fun onDeleteConfig(item: CartItemConfig, i: Int) {
        this.confirmDelete(item)
    }

    override fun onDeleteProject(item: CartItemProject, i: Int) {
        this.confirmDelete(item)
    }

    /**
     * Processes the configuration's recap with code 1 for both refresh and error handling, where
     * onSelectConfig uses 0.
     */
    override fun onConfigAction(item: CartItemConfig, i: Int) {
        (ConfiguratorApp.projectActions() as DefaultProjectActions).processProject(this.subscriptions, RefreshRunnable(this, 1), ItemErrorConsumer(this, item, 1), item.data)
    }

    override fun onOpenConfig(item: CartItemConfig, i: Int) {
        // Works on a copy with id -1 and a freshly constructed transform, so the recap held by the
        // cart item is not changed.
        val active = item.data.configuration.copy()
        active.setId(-1L)
        active.setTransformations(Transform(Vector32(), Quaternion2()))
        Configurator.openConfiguration(this.subscriptions, active, ConfigurationStore.LoadMode.CLEAN_LOAD_CONFIG, ConfiguratorErrorHandler(ActivityErrorHandler(this.activity!!), this.activity!!))
    }

    override fun onSelectConfig(item: CartItemConfig, i: Int) {
        // Sets the configuration as current before processing it with code 0.
        DataLayerManager.configurationManager().setCurrent(item.data.configuration)
        (ConfiguratorApp.projectActions() as DefaultProjectActions).processProject(this.subscriptions, RefreshRunnable(this, 0), ItemErrorConsumer(this, item, 0), item.data)
    }

    override fun onCopyProject(item: CartItemProject, i: Int) {
        // Saves a copy with id -1 and an empty name; the cart item's own project is left as it
        // was.
        val project = item.data.copy()
        project.setId(-1L)
        project.setName("")
        Configurator.saveProject(this.subscriptions, ConfiguratorErrorHandler(this, project), project)
    }

    override fun onStart() {
        super.onStart()
        // Dismisses any delete confirmations the fragment manager still holds under these tags,
        // such as ones kept across recreation.
        val confirmDialogFragment: DialogFragment? = this.activity!!.supportFragmentManager.findFragmentByTag(CartController.DialogTag.DELETE_ALL.tag(this)) as DestructiveConfirmDialog?
        if (null != confirmDialogFragment) {
            confirmDialogFragment.dismiss()
        }

        val loadOneDialog: DialogFragment? = this.activity!!.supportFragmentManager.findFragmentByTag(CartController.DialogTag.DELETE_ONE_ITEM.tag(this)) as DestructiveConfirmDialog?
        if (null != loadOneDialog) {
            loadOneDialog.dismiss()
        }

    }

    override fun reloadData() {
        // Each registered view is told a reload started before the DATA_LOADING subscription is
        // replaced.
        val viewIterator = this.selection.views.iterator()

        while (viewIterator.hasNext()) {
            val panel = viewIterator.next()
            panel.onReloadStarted()
        }

        // A new list for each load; RecapLoader shares it between its collector and its completion
        // action.
        val projects = ArrayList<ProjectRecapView>()
        this.subscriptions.replace(CartController.SubscriptionEvent.DATA_LOADING, RecapLoader(projects, this))
    }

    override fun sendCart() {
        val projects = ArrayList<ProjectRecapView>()
        val itemIterator = this.items.iterator()

        var item: CartItem
        while (itemIterator.hasNext()) {
            item = itemIterator.next()
            // Only configuration rows are exported. Project header rows are skipped, because their
            // configurations already appear as rows of their own.
            if (item.kind == CartItem.Kind.CONFIG) {
                projects.add((item as CartItemConfig).data)
            }
        }

        val viewIterator = this.selection.views.iterator()

        // Takes the first registered view that has a screen controller. HashSet order is not
        // defined, so with several such views any of them may be picked.
        var panel: ScreenController? = null
        while (viewIterator.hasNext()) {
            panel = viewIterator.next().screenController()
            if (panel != null) {
                break
            }
        }

        // Export runs with no-op action and callback, so nothing follows its completion here.
        panel!!.exportProjects(projects, NoOpAction.INSTANCE, NoOpCallback.INSTANCE)
    }

    /**
     * Sums price and ecotax over configuration rows only. For example, configs at 100 and 50 with
     * ecotax 2 and 1 give a total of 150 and an ecotax of 3.
     */
    override fun totalPrices(): Pair<String?, String?> {
        var totalExclTax = BigDecimal.ZERO
        var ecotax = BigDecimal.ZERO
        val itemIterator = this.items.iterator()

        while (itemIterator.hasNext()) {
            val item = itemIterator.next()
            if (item.kind == CartItem.Kind.CONFIG) {
                val recap = (item as CartItemConfig).data
                totalExclTax = totalExclTax.add(recap.totalPrice())
                ecotax = ecotax.add(recap.totalEcotax())
            }
        }

        // The current catalog must exist; the !! throws otherwise.
        val catalog = DataLayerManager.catalogs.current(false)!!
        var priceString = PriceUtils.priceAsString(catalog, totalExclTax)
        if (priceString != null) {
            // Builds the total label followed by the formatted price.
            priceString = String.format(Locale.getDefault(), "%s %s", this.getString(R.string.total).formatLabel(), priceString)
        }

        var ecotaxString: String? = null
        // Ecotax is shown only when a price string exists, and it gets a leading space so it can
        // be appended. If the price is null, both values returned are null.
        if (priceString != null) {
            val ecotaxValue = PriceUtils.ecotaxAsString(catalog, ecotax)
            if (ecotaxValue != null) {
                ecotaxString = " $ecotaxValue"
            }
        }

        return Pair(priceString, ecotaxString)
    }

    /** Reads the cart again, once it changed. */
    fun refresh() {
        reloadData()
    }

    /**
     * The cart was read: its configurations become the items, each project with several
     * configurations first getting a row of its own, and the views are told.
     */
    fun onCartLoaded(projects: List<ProjectRecapView>) {
        // Expects the recaps of one project to arrive one after another. A header is added each
        // time the project id changes. For example, A(ALONE), B, B gives rows configA, headerB,
        // configB1, configB2.
        items.clear()
        var project: Long? = null
        for (view in projects) {
            if (project != view.project().id()) {
                project = view.project().id()
                // A project whose only recap is ALONE gets no header row, just its configuration
                // row.
                if (view.projectPosition() != ProjectRecapView.ProjectRecapItemPosition.ALONE) {
                    items.add(CartItemProject(view.project()))
                }
            }
            items.add(CartItemConfig(view))
        }
        // Views are told the reload finished only after the item list is complete.
        for (view in selection.views) {
            view.onReloadFinished()
        }
    }

    override fun unregisterView(item: Any?) {
        selection.views.remove(item)
    }

    @Suppress("UNCHECKED_CAST")
    override fun registerView(item: Any?) {
        (selection.views as HashSet<Any?>).add(item)
    }

    /**
     * Stores the item before showing the dialog, because the listener reads selectedItem when the
     * button is pressed.
     */
    fun confirmDelete(item: CartItem) {
        this.selectedItem = item
        val dialog = DestructiveConfirmDialog.Factory.newInstance(true, this.getString(R.string.delete), this.getString(R.string.remove_from_cart), this.getString(R.string.delete))
        dialog.positiveListener = this.deleteOneListener
        dialog.show(this.activity!!.supportFragmentManager, CartController.DialogTag.DELETE_ONE_ITEM.tag(this))
    }

    /**
     * The positive button replaces the REMOVE subscription with one that empties the cart. Other
     * buttons are only logged.
     */
    private val deleteAllListener: Function2<DialogInterface, Int, Unit> = { _, which ->
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                subscriptions.replace(CartController.SubscriptionEvent.REMOVE, CartSubscriptionAction(this))
            }
            else -> Log.i("ZenithCartFragment", "Empty dialog button not handled.")
        }

    }

    /**
     * The negative button drops the pending item. The positive button builds a deletion
     * Completable for the pending item's kind; a null item or any other kind builds nothing, so
     * nothing runs.
     */
    private val deleteOneListener: Function2<DialogInterface, Int, Unit> = { _, which ->
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                selectedItem = null
            }
            DialogInterface.BUTTON_POSITIVE -> {
                val loadSubscription = selectedItem?.let { selected ->
                    when (selected.kind) {
                        // Deletes the single configuration by its id.
                        CartItem.Kind.CONFIG -> DataProviderHolder.dataProvider().deleteConfigurations(Lists.newArrayList((selected as CartItemConfig).data.id))
                        CartItem.Kind.PROJECT -> {
                            val dataProvider = DataProviderHolder.dataProvider()
                            val projectId = (selected as CartItemProject).data.id()
                            // Builds a Flowable from the provider and project id, then maps each
                            // element through RowMapper into a Completable. Errors are not
                            // delayed, and with maxConcurrency at Int.MAX_VALUE all inner
                            // completables may run at once.
                            Flowable.create(e_2(dataProvider, projectId), io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER).flatMapCompletable(RowMapper(dataProvider) as io.reactivex.rxjava3.functions.Function<Any, io.reactivex.rxjava3.core.CompletableSource>, false, Int.MAX_VALUE)
                        }
                        else -> null
                    }
                }
                // Shares the REMOVE key with emptying the cart, so a deletion and an empty-cart
                // request use the same slot.
                loadSubscription?.run { subscriptions.replace(CartController.SubscriptionEvent.REMOVE, CartRemoveAction(loadSubscription, this@CartController)) }
            }
            else -> Log.i("ZenithCartActivity", "Delete dialog button not handled.")
        }

    }

    /**
     * Dialog tags go through the controller's uniqueTag, so show, onStart and release all look up
     * the same string.
     */
    enum class DialogTag {
        DELETE_ALL, DELETE_ONE_ITEM;

        fun tag(controller: ConfiguratorAccess): String {
            return controller.uniqueTag("CartControllerDialog-" + this.name)
        }
    }

    /**
     * Keys for the subscription slots in the DisposableManager.
     */
    enum class SubscriptionEvent {
        DATA_LOADING, REMOVE
    }

    // Cart views currently registered with this controller.
    class Selection {
        /**
         * Views get reload start and finish calls and supply the screen controller for export.
         */
        val views: HashSet<CartView> = HashSet()
    }
}
