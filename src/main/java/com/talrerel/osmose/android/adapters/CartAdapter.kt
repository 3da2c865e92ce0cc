/*
 * Shows a cart as a RecyclerView list of project rows, configuration rows and separator rows, with
 * a layout and view holder chosen by each row's CartContent type. CartItem picks the layout,
 * builds a CartViewHolder that looks up only the views of its type, and binds that row's content
 * into it. Configuration rows fill their shade and accessory sections with small detail views
 * drawn from a shared DetailsViewPool. The pool gets its context and empty lists on attach and is
 * emptied on detach. Each row's CartContent.selected flag is flipped by canExpand, sets expand or
 * collapse at bind, and is carried over in updateItems to equal configurations; quantity and
 * variant edits go to every registered ConfiguratorAccess.
 */
package com.talrerel.osmose.android.adapters

import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cartbuttons.CartButtonClickListener
import cartcontent.CartContent
import cartcontent.ConfigurationCartContent
import cartcontent.ProjectCartContent
import cartlisteners.ConfiguratorAccess
import com.bumptech.glide.request.RequestOptions
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.AnimationDuration
import com.talrerel.osmose.android.util.recycler.RecyclerAdapter
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.android.util.views.TalrerelTintedView
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewShadeHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import datalayer.DataLayerManager
import functional.Callback
import app.configuration4.formatLongDate
import app.ui.ExpandableViewHolder
import app.text.formatLabel as toLabel
import adapters.ItemAdapter
import listitems.AbstractListItem.ItemType
import listitems.ListItem
import app.util.PhotoScalePolicy
import quantityinput.QuantityValidateClickListener
import app.tasks.TaskRunnable
import uiutils.DefaultPhotoOption
import uiutils.EditorListener
import android.text.InputFilter.LengthFilter
import uiutils.QuantityFocusListener
import uiutils.QuantityListener
import helpers.ViewUtils
import helpers.ViewUtils.ViewUtilsAccess
import uiutils.glideOptions
import uiutils.localizedString
import uiutils.photoScalePolicy
import viewholders.BaseViewHolder as ViewHolderBase
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale

/**
 * The constructor keeps the fragment only through a WeakReference in contextRef, so the adapter
 * does not hold it in memory on its own.
 */
class CartAdapter(fragment: Fragment) : RecyclerAdapter<CartAdapter.CartItem>() {
    /**
     * Gives the pool the RecyclerView's context, which it needs to inflate new detail views. It
     * also puts a fresh empty list in place for each of the three detail types, replacing any
     * lists left from an earlier attachment.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        detailsPool.apply {
            context = recyclerView.context
            holdersByType[DetailsViewPool.DetailsType.HEADER] = ArrayList()
            holdersByType[DetailsViewPool.DetailsType.SHADE] = ArrayList()
            holdersByType[DetailsViewPool.DetailsType.ACCESSORY] = ArrayList()
        }
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Drops the context and every pooled holder, so no pooled detail view keeps the old context
     * alive. Configuration rows should only be bound while attached, because any detail view the
     * pool lacks is inflated from this context.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        detailsPool.apply {
            context = null
            for (list in holdersByType.values) {
                list.clear()
            }
            holdersByType.clear()
        }
    }

    /**
     * Collects the currently selected OTHER rows first, then marks each incoming CONFIG row whose
     * configuration equals a selected one. For example, if configuration A was expanded and the
     * new list holds an equal A, the new row binds expanded. Incoming rows that match nothing keep
     * whatever selected flag they already carry.
     */
    override fun updateItems(items: List<CartItem>) {
        // Incoming configurations equal to an already selected one stay selected
        val previousSelectedItems = ArrayList<CartItem>().apply {
            addAll(currentItems(true))
            val iterator = iterator()
            while (iterator.hasNext()) {
                val cartItem = iterator.next()
                // Rows of any type other than OTHER are treated as unselected and removed from the
                // working list.
                val cartContent = if (ItemType.OTHER == cartItem.type) cartItem.content as CartContent else null
                if (cartContent != null && cartContent.selected) {
                    continue
                }
                iterator.remove()
            }
            for (cartItem in items) {
                if (ItemType.OTHER != cartItem.type) {
                    continue
                }
                for (selectedItem in this) {
                    if ((cartItem.content as CartContent).type != CartContent.Type.CONFIG) {
                        continue
                    }
                    if ((selectedItem.content as CartContent).type != CartContent.Type.CONFIG) {
                        continue
                    }

                    val cartConfiguration = (
                        cartItem.content as ConfigurationCartContent
                        ).view.configuration
                    val selectedConfiguration = (
                        selectedItem.content as ConfigurationCartContent
                        ).view.configuration

                    // Matching uses ==, so it depends on the configuration type's equals, not on
                    // object identity.
                    if (cartConfiguration == selectedConfiguration) {
                        (cartItem.content as CartContent).selected = true
                    }
                }
            }
        }

        // The list is replaced later through handler.post, not within this call, so code that
        // reads the items right after updateItems still sees the old list.
        handler.post { super.updateItems(items) }
    }

    /**
     * Prefixes the localized bullet symbol and one space, so "Handle" becomes the bullet followed
     * by " Handle".
     */
    private fun withBullet(context: Context, value: String): String =
        localizedString(context, R.string.inn_bullet_symbol) + " " + value

    /**
     * A cart row. It is inner so it can reach the adapter's detail pool, listeners and Glide
     * options. imageBinder is built on the first configuration bind and reused on every later bind
     * of this item, so the photo URL and scale style are looked up only once.
     */
    inner class CartItem : ListItem {
        private var imageBinder: ImageBinder? = null

        constructor(content: CartContent) : super(content)
        constructor(forTopSeparator: Boolean, dummyInt: Int) : super(forTopSeparator, dummyInt)

        /**
         * Both separator types share one layout. Any other type throws, so every CartContent in
         * the list must be one of the four handled types.
         */
        override fun getLayoutResInternal(): Int =
            when ((content as CartContent).type) {
                CartContent.Type.PROJECT -> R.layout.item_cart_project
                CartContent.Type.CONFIG -> R.layout.item_cart
                CartContent.Type.PROJECT_TOP_SEPARATOR, CartContent.Type.PROJECT_BOTTOM_SEPARATOR -> R.layout.item_cart_separator
                else -> throw IllegalArgumentException("Unsupported cart item type")
            }

        /**
         * This holder gets no type, so all of its view fields stay null.
         */
        override fun createEmptyViewHolderInternal(
            itemAdapter: ItemAdapter<*>,
            itemView: View
        ): ViewHolderBase = CartViewHolder(itemView, itemAdapter)

        /**
         * The holder looks up the views that match this content's type. The bind methods rely on
         * that with !!.
         */
        override fun createViewHolderInternal(itemAdapter: ItemAdapter<*>, itemView: View): ViewHolderBase =
            CartViewHolder(itemView, (content as CartContent).type, itemAdapter)

        /**
         * Binds the view holder with the content of this item.
         */
        override fun bindViewHolderInternal(
            itemAdapter: ItemAdapter<*>,
            baseViewHolder: ViewHolderBase,
            i: Int,
            list: MutableList<Any?>
        ) {
            // The cast holds only if the holder came from createViewHolderInternal of a CartItem.
            val viewHolder = baseViewHolder as CartViewHolder

            val context = viewHolder.itemView.context

            when ((content as CartContent).type) {
                CartContent.Type.PROJECT -> bindProject(viewHolder, context)
                CartContent.Type.CONFIG -> bindConfig(viewHolder, context, i)
                // Separators have nothing to bind.
                CartContent.Type.PROJECT_TOP_SEPARATOR, CartContent.Type.PROJECT_BOTTOM_SEPARATOR -> Unit
                else -> throw IllegalArgumentException("Unsupported cart item type")
            }
        }

        /**
         * Fills a project row: its name and last update date, an optional subtitle in the price
         * view, a product count, and the main photo, always center-cropped.
         */
        private fun bindProject(viewHolder: CartViewHolder, context: Context) {
            val projectContent = content as ProjectCartContent

            projectContent.let { content ->
                viewHolder.projectName!!.let {
                    it.text = content.view.name()
                }
                viewHolder.date!!.text = formatLongDate(content.view.lastUpdateDate)

                content.subtitle.let { subtitle ->
                    val hasSubtitle = subtitle != null && !subtitle.isBlank()
                    viewHolder.price!!.apply {
                        if (hasSubtitle) {
                            text = subtitle
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                    }

                    // With a subtitle and count 3, the text is " - " followed by products_n
                    // formatted with 3, aligned to the start so it reads after the subtitle.
                    // Without a subtitle the dash is left out and the text is centered.
                    val count = content.count
                    val countText = StringBuilder(10).apply {
                        if (hasSubtitle) {
                            append(" - ")
                        }
                        append(
                            context.getString(
                                R.string.products_n,
                                count
                            )
                        )
                    }

                    viewHolder.productCount!!.apply {
                        gravity = if (hasSubtitle) {
                            Gravity.START
                        } else {
                            Gravity.CENTER
                        }
                        text = countText
                    }
                }

                // A project with no main photo shows the no-photo placeholder at once, without
                // making a Glide request.
                content.view.mainPhoto().let { url ->
                    if (url != null) {
                        viewHolder.photo!!.set(
                            glide(context)
                                .load(url)
                                .apply(glideOptionsByStyle[PhotoScalePolicy.CENTER_CROP]!!)
                        )
                    } else {
                        viewHolder.photo!!.setImageResource(R.drawable.placeholder_no_photo)
                    }
                }
            }
        }

        /**
         * Fills a configuration row. It builds or reuses the photo binder, styles corners and
         * separator lines by the row's place in its project, and returns old detail views to the
         * pool. It then sets price, date and quantity, binds each view item by type, and finally
         * expands or collapses to match the selected flag.
         */
        private fun bindConfig(viewHolder: CartViewHolder, context: Context, i: Int) {
            val configContent = content as ConfigurationCartContent

            // bindConfig is only reached for CONFIG content, so the type test always passes here.
            // What matters is the null check, which limits the DataLayerManager style lookup to
            // the first bind of this item.
            if (imageBinder == null && (content as CartContent).type == CartContent.Type.CONFIG) {
                imageBinder = ImageBinder().apply {
                    val furniture = configContent.view.configuration.furniture()
                    configContent.view.mainPhoto().also { url ->
                        if (url != null) {
                            val catalog = furniture.catalog()
                            val styles = DataLayerManager.use().getStyles(furniture.id())
                            // photoScalePolicy combines the furniture's catalog and styles into
                            // the key used in glideOptionsByStyle. Every enum value has an entry,
                            // so the !! lookup below finds options.
                            val style = photoScalePolicy(catalog, styles)

                            // The action keeps the URL and options and takes its Glide context
                            // from the image view given at call time, so it can load into any
                            // holder this item is later bound to.
                            action = { imageView ->
                                imageView.set(
                                    glide(imageView.context)
                                        .load(url)
                                        .apply(glideOptionsByStyle[style]!!)
                                )
                            }
                        } else {
                            // A null action makes the FURNITURE branch show the no-photo
                            // placeholder.
                            action = null
                        }
                    }
                }
            }
            // The property is copied into a local val so that, once imageBinder!! passes below,
            // the compiler treats the next use as non-null.
            val imageBinder = imageBinder

            val radius = context.resources.getDimensionPixelOffset(R.dimen.button_rounded_radius).toFloat()
            // Corner rounding and separator lines depend on the item's place in its project
            val projectPosition = configContent.view.projectPosition()
            var hasBottomLine: Boolean
            var hasBigBottomLine: Boolean
            var hasSideLines: Boolean

            // ALONE rounds all four corners and shows no lines. BOTTOM sets only the last two
            // corner flags and adds the big bottom line and side lines. MIDDLE rounds nothing and
            // shows the thin bottom line and side lines. For any other position, roundCorners is
            // not called and no lines are shown.
            when (projectPosition) {
                ProjectRecapView.ProjectRecapItemPosition.ALONE -> {
                    ViewUtilsAccess.roundCorners(viewHolder.background!!, radius, true, true, true, true)
                    hasBottomLine = false
                    hasBigBottomLine = false
                    hasSideLines = false
                }
                ProjectRecapView.ProjectRecapItemPosition.BOTTOM -> {
                    ViewUtilsAccess.roundCorners(viewHolder.background!!, radius, false, false, true, true)
                    hasBottomLine = false
                    hasBigBottomLine = true
                    hasSideLines = true
                }
                ProjectRecapView.ProjectRecapItemPosition.MIDDLE -> {
                    ViewUtilsAccess.roundCorners(viewHolder.background!!, radius, false, false, false, false)
                    hasBottomLine = true
                    hasBigBottomLine = false
                    hasSideLines = true
                }
                else -> {
                    hasBottomLine = false
                    hasBigBottomLine = false
                    hasSideLines = false
                }
            }

            (viewHolder.background as TalrerelTintedView).setBackgroundTint(
                AppCompatResources.getColorStateList(
                    context,
                    if (hasSideLines) R.color.cart_project_item_light else R.color.item_background
                )
            )

            // The thin line uses INVISIBLE, so its space stays reserved. The other lines use GONE
            // and free their space.
            viewHolder.bottomLine!!.visibility = if (hasBottomLine) View.VISIBLE else View.INVISIBLE
            viewHolder.bottomLineBig!!.visibility =
                if (hasBigBottomLine) View.VISIBLE else View.GONE
            viewHolder.leftLine!!.visibility =
                if (hasSideLines) View.VISIBLE else View.GONE
            viewHolder.rightLine!!.visibility =
                if (hasSideLines) View.VISIBLE else View.GONE

            // Each child goes back to the pool before removeAllViews. Pooled views are detached
            // before obtain can hand them out again, so addView does not hit a view that still has
            // a parent. Children without a DetailsHolder tag are just dropped.
            viewHolder.accessoryLayout!!.let { detailsLayout ->
                for (j in detailsLayout.childCount - 1 downTo 0) {
                    detailsPool.recycle(detailsLayout.getChildAt(j))
                }
                detailsLayout.removeAllViews()
            }

            viewHolder.shadeLayout!!.let { detailsLayout ->
                for (j in detailsLayout.childCount - 1 downTo 0) {
                    val childLayout = detailsLayout.getChildAt(j)
                    detailsPool.recycle(childLayout)
                }
                detailsLayout.removeAllViews()
            }

            // A null total hides the price view.
            configContent.view.configuration.prices().totalAsString().let { price ->
                viewHolder.price!!.visibility = if (price == null) View.GONE else View.VISIBLE
                viewHolder.price!!.text = price
            }

            val configRefreshDate = configContent.view.configuration.creationDate
            viewHolder.date!!.text = formatLongDate(configRefreshDate)

            viewHolder.quantityEdit!!.apply {
                // The quantity is written with %d in the default locale. The validator icon
                // follows the field's focus, since a reused holder's field may still be focused.
                setText(String.format(Locale.getDefault(), "%d", configContent.view.quantity))
                viewHolder.quantityValidator!!.visibility = if (hasFocus()) View.VISIBLE else View.INVISIBLE
            }

            for (item in configContent.view.items) {
                when (item.type) {
                    ConfigurationViewType.FURNITURE -> {
                        val furnitureItem = item as ConfigurationViewFurniture

                        // Because the binder was created above whenever it was null, the !! holds.
                        // Only the action inside it may be null.
                        if (imageBinder!!.action != null) {
                            imageBinder.action?.invoke(viewHolder.photo!!)
                        } else {
                            viewHolder.photo!!.setImageResource(R.drawable.placeholder_no_photo)
                        }

                        viewHolder.name!!.text = furnitureItem.name()

                        // The visualize button is shown only for furniture that reports
                        // isDisplayable.
                        viewHolder
                            .visualizeButton!!
                            .visibility = if (furnitureItem.isDisplayable()) View.VISIBLE else View.GONE

                        if (furnitureItem.hasReference()) {
                            viewHolder.reference!!.text = furnitureItem.reference(ConfigurationViewItem.Usage.CART)
                            viewHolder.reference!!.visibility = View.VISIBLE
                        } else {
                            viewHolder.reference!!.visibility = View.GONE
                        }

                        if (furnitureItem.hasDescription()) {
                            viewHolder.description!!.text = furnitureItem.description(ConfigurationViewItem.Usage.CART)
                            viewHolder.description!!.visibility = View.VISIBLE
                        } else {
                            viewHolder.description!!.visibility = View.GONE
                        }

                        val variantLayout = viewHolder.variantLayout!!
                        val variantSpinner = viewHolder.variantSpinner!!
                        // Tells every cart listener about a chosen variant, together with the
                        // position this row had when it was bound.
                        val onVariantChanged = Callback<FurnitureVariant> { variant ->
                            for (cartListener in cartListeners) {
                                cartListener.onVariantChanged(configContent, variant, i)
                            }
                        }

                        if (furnitureItem.hasVariants()) {
                            variantLayout.visibility = View.VISIBLE

                            variantSpinner.apply {
                                // The old listener is removed before the adapter and selection are
                                // replaced, so a listener from an earlier bind of this reused
                                // spinner is not attached while they change.
                                onItemSelectedListener = null

                                // availableVariants() gives the current variant as first and the
                                // selectable list as second. It is called once for each part.
                                val variants = furnitureItem.availableVariants().second
                                val currentVariant = furnitureItem.availableVariants().first

                                val adapter = ArrayAdapter(
                                    variantSpinner.context,
                                    R.layout.util_spinner_tiny,
                                    variants
                                )
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                this.adapter = adapter

                                // With no current variant the first entry is selected. The false
                                // argument asks the spinner not to animate the change.
                                setSelection(
                                    if (currentVariant == null) {
                                        0
                                    } else {
                                        variants.indexOf(currentVariant)
                                    },
                                    false
                                )

                                // The TaskRunnable gets the spinner, the variant list, the
                                // furniture item and the callback, and runs from the spinner's
                                // message queue after this bind returns.
                                post(
                                    TaskRunnable(this, variants, furnitureItem, onVariantChanged)
                                )
                            }
                        } else {
                            variantLayout.visibility = View.GONE
                        }
                    }
                    // Accessory and shade headers both use HEADER holders, so one pooled header
                    // view may serve either section on a later bind.
                    ConfigurationViewType.ACCESSORY_HEADER -> {
                        val headerItem = item as ConfigurationViewAccessoryHeader

                        val detailsHolder = detailsPool.obtain(
                            DetailsViewPool.DetailsType.HEADER,
                            viewHolder.accessoryLayout!!
                        )

                        detailsHolder.title.text = headerItem.title(ConfigurationViewItem.Usage.CART)

                        viewHolder.accessoryLayout!!.addView(detailsHolder.view)
                    }
                    ConfigurationViewType.ACCESSORY -> {
                        val detailsHolder = detailsPool.obtain(
                            DetailsViewPool.DetailsType.ACCESSORY,
                            viewHolder.accessoryLayout!!
                        )

                        bindDetails(context, detailsHolder, item as ConfigurationViewPart)

                        viewHolder.accessoryLayout!!.addView(detailsHolder.view)
                    }
                    ConfigurationViewType.SHADE_HEADER -> {
                        val headerItem = item as ConfigurationViewShadeHeader

                        val detailsHolder = detailsPool.obtain(
                            DetailsViewPool.DetailsType.HEADER,
                            viewHolder.shadeLayout!!
                        )

                        detailsHolder.title.text = headerItem.title(ConfigurationViewItem.Usage.CART)

                        viewHolder.shadeLayout!!.addView(detailsHolder.view)
                    }
                    ConfigurationViewType.SHADE -> {
                        val detailsHolder = detailsPool.obtain(
                            DetailsViewPool.DetailsType.SHADE,
                            viewHolder.shadeLayout!!
                        )

                        bindDetails(context, detailsHolder, item as ConfigurationViewPart)

                        viewHolder.shadeLayout!!.addView(detailsHolder.view)
                    }
                    else -> Unit
                }
            }

            // INSTANT makes a reused holder take this row's expanded state at once, with no
            // animation from the previous row's state.
            if (configContent.selected) {
                viewHolder.expand(AnimationDuration.INSTANT)
            } else {
                viewHolder.collapse(AnimationDuration.INSTANT)
            }
        }

        /**
         * Fills one shade or accessory line. The title is the bullet, the name and the quantity
         * text added directly after the name. The details join the reference, unit details and
         * description with "<br/>" and go through ViewUtils.setText.
         */
        fun bindDetails(
            context: Context,
            holder: DetailsViewPool.DetailsHolder,
            data: ConfigurationViewPart
        ) {
            StringBuilder(data.name()).also {
                if (data.hasQuantity()) {
                    it.append(data.quantity(ConfigurationViewItem.Usage.CART))
                }
                holder.title.text = withBullet(context, it.toString())
            }

            StringBuilder(200).run {
                if (data.hasReference()) {
                    append(data.reference(ConfigurationViewItem.Usage.CART))
                }
                if (data.hasUnitDetails()) {
                    // A break is added only between parts. With reference "R1" and description "D"
                    // and no unit details, the text is "R1<br/>D"; with only "R1", it is "R1".
                    if (isNotEmpty()) {
                        append("<br/>")
                    }
                    append(data.unitDetails(ConfigurationViewItem.Usage.CART))
                }
                if (data.hasDescription()) {
                    if (isNotEmpty()) {
                        append("<br/>")
                    }
                    append(data.description(ConfigurationViewItem.Usage.CART))
                }
                // When none of the three parts exists, the details view is hidden.
                if (length > 0) {
                    holder.details.visibility = View.VISIBLE
                    ViewUtils.setText(holder.details, toString())
                } else {
                    holder.details.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Each view field is set only for the row type given to the constructor and stays null
     * otherwise. Binding code reads them with !!, so reading a field of another row type throws.
     */
    inner class CartViewHolder : ExpandableViewHolder {
        var projectName: TextView? = null
        var photo: TalrerelImageView? = null
        var date: TextView? = null
        var price: TextView? = null
        var productCount: TextView? = null
        var removeButton: ImageView? = null
        var visualizeButton: ImageView? = null

        // Configuration only
        var background: View? = null
        var bottomLine: View? = null
        var bottomLineBig: View? = null
        var leftLine: View? = null
        var rightLine: View? = null

        // Configuration details only
        var name: TextView? = null
        var reference: TextView? = null
        var description: TextView? = null
        var quantityEdit: EditText? = null
        var quantityValidator: TalrerelImageView? = null
        var variantLayout: View? = null
        var variantSpinner: Spinner? = null
        var shadeLayout: ViewGroup? = null
        var accessoryLayout: ViewGroup? = null

        /**
         * Used for empty holders. No views are looked up and no listeners are attached.
         */
        constructor(itemView: View, parent: ItemAdapter<*>) : super(itemView, parent)

        constructor(itemView: View, type: CartContent.Type, parent: ItemAdapter<*>) : super(itemView, parent) {
            when (type) {
                CartContent.Type.PROJECT -> {
                    projectName = itemView.findViewById(R.id.item_cart_project_name)
                    photo = itemView.findViewById(R.id.item_cart_photo)
                    date = itemView.findViewById(R.id.item_cart_date)
                    price = itemView.findViewById(R.id.item_cart_project_total)
                    productCount = itemView.findViewById(R.id.item_cart_product_count)
                    removeButton = itemView.findViewById(R.id.item_cart_button_remove)
                    visualizeButton = itemView.findViewById(R.id.item_cart_button_visualize)

                    // Project rows pass codes 2 and 3 to CartButtonClickListener, while
                    // configuration rows pass 0 and 1, so the listener can tell the row type apart
                    // from the button.
                    removeButton!!.setOnClickListener(
                        CartButtonClickListener(this, this@CartAdapter, 2)
                    )
                    visualizeButton!!.setOnClickListener(
                        CartButtonClickListener(this, this@CartAdapter, 3)
                    )
                }
                CartContent.Type.CONFIG -> {
                    // The filter caps the typed text at 99 characters. The numeric bounds 1 and 99
                    // go separately to QuantityFocusListener below.
                    val lengthFilter = LengthFilter(99)
                    val onEditorActionListener = EditorListener
                    // The handler for quantity editing. action shows or hides the validator icon,
                    // and onDone writes the entered quantity and notifies the listeners.
                    val visibilityHandler = object : QuantityListener {
                        override fun action(z: Boolean) {
                            quantityValidator!!.visibility = if (z) View.VISIBLE else View.INVISIBLE
                        }

                        override fun onDone(i: Int) {
                            // The position is read when editing ends, not when the row was bound.
                            // A row that moved in the meantime still updates its current item.
                            val dataItem = itemPosition()
                            // If no item exists at that position, the quantity is dropped.
                            val dataContent = getItem(dataItem) as CartItem?

                            dataContent?.apply {
                                val configurationContent = content as ConfigurationCartContent
                                // Values below 1 are raised to 1, so an entry of 0 is stored as 1.
                                // Listeners see the stored value.
                                configurationContent.view.quantity = i.coerceAtLeast(1)
                                for (cartListener in cartListeners) {
                                    cartListener.onQuantityChanged(configurationContent, dataItem)
                                }
                            }
                        }
                    }

                    background = itemView.findViewById(R.id.item_cart_background)
                    bottomLine = itemView.findViewById(R.id.item_cart_bottom_line)
                    bottomLineBig = itemView.findViewById(R.id.item_cart_bottom_line_big)
                    leftLine = itemView.findViewById(R.id.item_cart_config_left_line)
                    rightLine = itemView.findViewById(R.id.item_cart_config_right_line)

                    photo = itemView.findViewById(R.id.item_cart_photo)
                    name = itemView.findViewById(R.id.item_cart_name)
                    price = itemView.findViewById(R.id.item_cart_price)

                    quantityEdit = itemView.findViewById(R.id.item_cart_quantity)
                    val quantityLabel: TextView? = itemView.findViewById(R.id.item_cart_quantity_label)
                    quantityLabel?.text = itemView.resources.getString(R.string.quantity).toLabel()
                    quantityValidator = itemView.findViewById(R.id.item_cart_quantity_validator)

                    date = itemView.findViewById(R.id.item_cart_date)
                    description = itemView.findViewById(R.id.item_cart_description)

                    removeButton = itemView.findViewById(R.id.item_cart_button_remove)
                    visualizeButton = itemView.findViewById(R.id.item_cart_button_visualize)
                    reference = itemView.findViewById(R.id.item_cart_details_main_reference)
                    variantLayout = itemView.findViewById(R.id.item_cart_variant_layout)
                    variantSpinner = itemView.findViewById(R.id.item_cart_furniture_variant_spinner)

                    val variantsLabel: TextView? = itemView.findViewById(R.id.item_cart_furniture_variant_label)
                    variantsLabel?.text = itemView.resources.getString(R.string.version).toLabel()

                    shadeLayout = itemView.findViewById(R.id.item_cart_details_shade_layout)
                    accessoryLayout = itemView.findViewById(R.id.item_cart_details_accessory_layout)
                    // Gives the expand layout to the view field inherited from
                    // ExpandableViewHolder.
                    view = itemView.findViewById(R.id.item_cart_expand_layout)

                    quantityEdit!!.apply {
                        onFocusChangeListener = QuantityFocusListener(
                            this,
                            1, 99,
                            visibilityHandler
                        )
                        filters = arrayOf<InputFilter>(lengthFilter)
                        setOnEditorActionListener(onEditorActionListener)
                    }

                    // The validator icon gets its own click listener, built from this holder.
                    quantityValidator!!.setOnClickListener(QuantityValidateClickListener(this))

                    removeButton!!.setOnClickListener(
                        CartButtonClickListener(this, this@CartAdapter, 0)
                    )
                    visualizeButton!!.setOnClickListener(
                        CartButtonClickListener(this, this@CartAdapter, 1)
                    )
                }
                CartContent.Type.PROJECT_TOP_SEPARATOR, CartContent.Type.PROJECT_BOTTOM_SEPARATOR -> Unit
                else -> throw IllegalArgumentException("Unsupported cart item type")
            }
        }

        /**
         * The method toggles as well as answers. Each call flips the row's selected flag and
         * returns the new value, so two calls leave it unchanged. For example, false becomes true
         * and true is returned. The !! throws if no item exists at the position.
         */
        override fun canExpand(position: Int): Boolean {
            val dataItem = this@CartAdapter.getItem(position)!!
            val itemContent = ((dataItem) as CartItem).content
            val dataContent = itemContent as CartContent

            dataContent.selected = !dataContent.selected

            return dataContent.selected
        }
    }

    /**
     * Free lists of detail views, one per DetailsType. obtain takes the oldest free holder of a
     * type or inflates a new one, and recycle appends a holder found through its view's tag.
     * Holders are not tied to one row and move freely between configuration rows.
     */
    class DetailsViewPool {
        var context: Context? = null
        val holdersByType: MutableMap<DetailsType, MutableList<DetailsHolder>> =
            mutableMapOf()

        /**
         * HEADER and SHADE views are inflated against the parent without attaching, so their XML
         * layout parameters are read. ACCESSORY views, like the else branch, are inflated with no
         * parent.
         */
        fun createHolder(type: DetailsType, viewGroup: ViewGroup?): DetailsHolder {
            return DetailsHolder(
                type,
                when (type) {
                    DetailsType.HEADER -> LayoutInflater.from(context).inflate(
                        R.layout.item_cart_details_header,
                        viewGroup,
                        false
                    )
                    DetailsType.SHADE -> LayoutInflater.from(context).inflate(
                        R.layout.item_cart_details_shade,
                        viewGroup,
                        false
                    )
                    DetailsType.ACCESSORY -> LayoutInflater.from(context).inflate(
                        R.layout.item_cart_details_accessory,
                        null
                    )
                    else -> LayoutInflater.from(context).inflate(
                        R.layout.item_cart_details_accessory,
                        null
                    )
                }
            )
        }

        /**
         * With no list for the type, as after detach, or an empty list, a new holder is inflated.
         * Otherwise the first free holder is removed and returned as it was left, and the caller
         * rebinds its text.
         */
        fun obtain(type: DetailsType, viewGroup: ViewGroup?): DetailsHolder {
            return if (holdersByType.containsKey(type)) {
                val list = holdersByType[type]!!

                if (list.isEmpty()) {
                    createHolder(type, viewGroup)
                } else {
                    list.removeAt(0)
                }
            } else {
                createHolder(type, viewGroup)
            }
        }

        /**
         * Views with no tag, or with a tag that is not a DetailsHolder, are ignored. A missing
         * list for the holder's type is created on demand.
         */
        fun recycle(view: View) {
            if (view.tag == null) {
                return
            }

            try {
                val holder = view.tag as DetailsHolder
                val type = holder.type

                if (!holdersByType.containsKey(type)) {
                    holdersByType[type] = ArrayList(3)
                }

                holdersByType[type]!!.add(holder)
            } catch (e: ClassCastException) {
            }
        }

        /**
         * Both text views must exist in every details layout, or the !! throws while the holder is
         * built.
         */
        class DetailsHolder(val type: DetailsType, val view: View) {

            val title: TextView = view.findViewById(R.id.item_cart_details_title)!!
            val details: TextView = view.findViewById(R.id.item_cart_details_details)!!

            init {
                // The tag links the view back to its holder, and recycle relies on that link.
                view.tag = this
            }
        }

        enum class DetailsType {
            HEADER, SHADE, ACCESSORY
        }
    }

    /**
     * Holds the deferred photo load for one configuration item. A null action means the row has no
     * main photo.
     */
    class ImageBinder {
        var action: ((TalrerelImageView) -> Unit)? = null
    }

    companion object {

        /**
         * Built once for each PhotoScalePolicy value and shared by all adapters. Each entry adds
         * the default format, the no-photo placeholder while loading and the error drawable on
         * failure.
         */
        private val glideOptionsByStyle: MutableMap<PhotoScalePolicy, RequestOptions> =
            mutableMapOf(
                *(PhotoScalePolicy.values().map { style ->
                    style to
                        glideOptions(style)
                            .format(DefaultPhotoOption)
                            .placeholder(R.drawable.placeholder_no_photo)
                            .error(R.drawable.placeholder_photo_error)
                }.toTypedArray())
            )
    }

    init {
        contextRef = WeakReference(fragment)
    }

    /**
     * Being a set, it keeps one copy of a listener added twice, and listeners are notified in no
     * defined order.
     */
    private val cartListeners: HashSet<ConfiguratorAccess> = HashSet()

    /** The listener is told of each quantity or variant change made in a configuration row. */
    fun addCartListener(listener: ConfiguratorAccess) {
        cartListeners.add(listener)
    }
    /**
     * Shared by every configuration row of this adapter, so detail views released by one row can
     * be reused by another.
     */
    private val detailsPool = DetailsViewPool()
}
