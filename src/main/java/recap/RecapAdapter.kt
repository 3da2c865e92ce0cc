/*
 * Shows a recap list of cart entries as rows: one furniture row, accessory and shade header rows,
 * accessory and shade part rows, and empty entries. Each RecapItem wraps one CartEntry and, from
 * its kind and configuration view type, picks a layout, creates a RecapViewHolder holding only the
 * views that layout uses, and then binds the entry's texts, prices and photos into it. Photo
 * styles are worked out once per adapter from the furniture's catalog and category. Each style is
 * then the key into image request options that are built once in the companion object and shared
 * by all instances. Holder creation and binding must agree on which fields each row kind fills,
 * because binding asserts most of them non-null.
 */
package recap

import adapters.ItemAdapter
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import callbacks.RecapListener
import com.bumptech.glide.load.DecodeFormat
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.recycler.RecyclerAdapter
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.cart.SenderFormField
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewShadeHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import app.settings2.DatasheetClickListener
import app.home.CartEntry
import app.ui.ExpandableViewHolder
import com.bumptech.glide.request.RequestOptions as PhotoRequestBuilder
import helpers.ColorResources
import imaging.GlideUtils
import app.resources.ResourceStrings
import items.AdapterItem
import mail.recap.RecapMailGenerator
import app.files.DirectoryPaths
import app.util.PhotoScalePolicy
import app.tasks.TaskRunnable
import app.runtime.RuntimeFlags
import viewholders.BaseViewHolder
import java.lang.ref.WeakReference

/**
 * Takes the hosting fragment, a listener that supplies the sender form result, and the furniture
 * and category whose catalog decides the photo styles; the element type is a nullable RecapItem,
 * and each wraps one CartEntry.
 */
internal class RecapAdapter(
    context: Fragment,
    private val recapListener: RecapListener,
    furniture: Furniture,
    category: Category
) : RecyclerAdapter<RecapAdapter.RecapItem?>() {
    init {
        // Holds the fragment only through a weak reference, so the adapter does not by itself keep
        // the fragment from being garbage collected.
        contextRef = WeakReference(context)
    }

    /**
     * The furniture style depends on both catalog and category, while accessories and shades use
     * catalog-wide styles; each style is later both the key into photoOptions and the scale policy
     * passed to the image target.
     */
    private val furniturePhotoStyle = GlideUtils.furniturePhotoStyle(furniture.catalog(), category)
    private val accessoriesPhotoStyle = furniture.catalog().accessoriesPhotoStyle()
    private val shadesPhotoStyle = furniture.catalog().shadesPhotoStyle()

    // adapter position of the furniture row, updated on each bind
    var boundPosition: Int? = null

    /**
     * One holder type serves every row kind; a field stays null unless createViewHolderInternal
     * looked it up for that row's kind, so bind code for a kind may only touch the fields set for
     * that kind.
     */
    internal class RecapViewHolder(view: View, adapter: ItemAdapter<*>) : ExpandableViewHolder(
        view, adapter
    ) {
        var title: TextView? = null
        /**
         * Holds the reference line for furniture and the reference plus unit details for parts.
         */
        var details: TextView? = null
        /**
         * Looked up only for furniture; binding checks it for null instead of asserting, so a
         * furniture layout without this view is tolerated.
         */
        var extraInformation: TextView? = null
        var description: TextView? = null
        var quantity: TextView? = null
        var price: TextView? = null
        var photo: TalrerelImageView? = null
        var variantSpinner: Spinner? = null
        var variantLayout: View? = null
        /**
         * Shown only for furniture that has a datasheet; its click listener is replaced on every
         * furniture bind.
         */
        var datasheetIcon: View? = null
    }

    /**
     * Inner so that binding can reach the adapter's photo styles, recapListener and boundPosition;
     * every method reads the wrapped entry through content and asserts it is non-null.
     */
    inner class RecapItem internal constructor(entry: CartEntry) : AdapterItem<CartEntry>(
        entry
    ) {
        /**
         * Chooses the layout from the entry kind and, for cart items, from the view type: both
         * header types share one layout and both part types another, so for example an
         * ACCESSORY_HEADER item resolves to item_recap_header and a SHADE item to item_recap_part.
         */
        override fun getLayoutResInternal(): Int {
            val entry = content!!
            when (entry.kind) {
                CartEntry.CartEntryKind.EMPTY -> return R.layout.item_recap_empty
                CartEntry.CartEntryKind.CART_ITEM -> {
                    val cartItem = entry.item
                    // A cart item with a null item fails the assertion, and any view type outside
                    // these five throws IllegalArgumentException instead of falling back to some
                    // layout.
                    when (cartItem!!.type) {
                        ConfigurationViewType.FURNITURE -> return R.layout.item_recap_furniture
                        ConfigurationViewType.ACCESSORY_HEADER, ConfigurationViewType.SHADE_HEADER -> return R.layout.item_recap_header
                        ConfigurationViewType.ACCESSORY, ConfigurationViewType.SHADE -> return R.layout.item_recap_part
                        else -> throw IllegalArgumentException("Unsupported recap adapter item : " + cartItem.type)
                    }
                }
            }
            // Reached only for an entry kind that the when above does not return for.
            throw IllegalArgumentException("Unsupported recap adapter item : " + entry.kind)
        }

        /**
         * Fills the holder's views for the wrapped entry; EMPTY entries and unlisted view types
         * bind nothing. Each optional view has its visibility set in both branches, so a recycled
         * holder does not keep a view visible from the row it showed before.
         */
        override fun bindViewHolderInternal(
            adapter: ItemAdapter<*>,
            holder: BaseViewHolder,
            position: Int,
            payloads: MutableList<Any?>
        ) {
            val viewHolder = holder as RecapViewHolder
            val entry = content!!
            if (entry.kind == CartEntry.CartEntryKind.CART_ITEM) {
                // The title view's context starts the image load for part photos further down.
                val context = viewHolder.title!!.context
                when (entry.item!!.type) {
                    ConfigurationViewType.ACCESSORY, ConfigurationViewType.SHADE -> {
                        // The cast relies on ACCESSORY and SHADE items being ConfigurationViewPart
                        // instances; the header and furniture branches cast the same way.
                        val part = entry.item as ConfigurationViewPart

                        // title
                        viewHolder.title!!.text = part.name()

                        // detail
                        val detailsText = StringBuilder(50)
                        // Reference and unit details are joined by an HTML line break only when
                        // both exist: both give "reference<br/>details", while unit details alone
                        // give just the details with no leading break.
                        if (part.hasReference()) {
                            detailsText.append(part.reference(ConfigurationViewItem.Usage.RECAP))
                        }
                        if (part.hasUnitDetails()) {
                            if (detailsText.length > 0) {
                                detailsText.append("<br/>")
                            }
                            detailsText.append(part.unitDetails(ConfigurationViewItem.Usage.RECAP))
                        }
                        // Parsed as legacy-mode HTML so that the <br/> becomes a real line break;
                        // the view is hidden when the builder stayed empty.
                        viewHolder.details!!.text = HtmlCompat.fromHtml(detailsText.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
                        if (detailsText.length > 0) {
                            viewHolder.details!!.visibility = View.VISIBLE
                        } else {
                            viewHolder.details!!.visibility = View.GONE
                        }

                        // quantity and description
                        viewHolder.quantity!!.text =
                            part.quantity(ConfigurationViewItem.Usage.RECAP)
                        // The text is cleared as well as hidden when there is no description, so a
                        // recycled holder carries no old description.
                        if (part.hasDescription()) {
                            viewHolder.description!!.text =
                                part.description(ConfigurationViewItem.Usage.RECAP)
                            viewHolder.description!!.visibility = View.VISIBLE
                        } else {
                            viewHolder.description!!.visibility = View.GONE
                            viewHolder.description!!.text = null
                        }

                        // price
                        if (part.displayPartPrice()) {
                            // The part price is shown only when the part allows it; otherwise the
                            // text is cleared and the view hidden.
                            viewHolder.price!!.visibility = View.VISIBLE
                            viewHolder.price!!.text =
                                part.price(ConfigurationViewItem.Usage.RECAP)
                        } else {
                            viewHolder.price!!.text = null
                            viewHolder.price!!.visibility = View.GONE
                        }

                        // photo
                        val photoView = viewHolder.photo
                        // Parts with a photo load it from the document path of the photo's
                        // document; the style chosen below selects both the shared request options
                        // and the scale policy given to the image target.
                        if (part.hasPhoto()) {
                            val style: PhotoScalePolicy
                            // Accessory types use the catalog's accessory style and shade types
                            // its shade style; any other type throws IllegalArgumentException.
                            style = when (part.type) {
                                ConfigurationViewType.ACCESSORY, ConfigurationViewType.ACCESSORY_HEADER -> accessoriesPhotoStyle
                                ConfigurationViewType.SHADE, ConfigurationViewType.SHADE_HEADER -> shadesPhotoStyle
                                else -> throw IllegalArgumentException("Could not retrieve photo style for : " + part.type)
                            }
                            // photoOptions holds an entry for every PhotoScalePolicy value, so the
                            // lookup assertion holds whichever style was chosen.
                            photoView!!.set(
                                GlideUtils.imageTarget(
                                    glide(context).load(
                                        DirectoryPaths.documentPath(
                                            part.photo()!!.asDocument()
                                        )
                                    )
                                        .apply(
                                            photoOptions[style]!!
                                        ), photoView, style
                                )
                            )
                        } else {
                            // Without a photo the placeholder drawable is set directly and no
                            // image request is made.
                            photoView!!.setImageResource(R.drawable.placeholder_no_photo)
                        }
                        // A 180 degree Y rotation mirrors the image horizontally; it is reset to 0
                        // otherwise because the holder may be recycled from a mirrored row.
                        photoView.rotationY = if (part.isPhotoMirrorNeeded) 180f else 0f
                    }
                    ConfigurationViewType.ACCESSORY_HEADER -> {
                        val header = entry.item as ConfigurationViewAccessoryHeader
                        // Header rows show only a title and the header's total price.
                        viewHolder.title!!.text = header.title(ConfigurationViewItem.Usage.RECAP)
                        val price = header.totalPrice(ConfigurationViewItem.Usage.RECAP)
                        viewHolder.price!!.text = price
                        // The total price may be null, and in that case the price view is hidden.
                        viewHolder.price!!.visibility = if (price != null) View.VISIBLE else View.GONE
                    }
                    ConfigurationViewType.SHADE_HEADER -> {
                        // Same binding as the accessory header, using the shade header's title and
                        // total price.
                        val sHeader = entry.item as ConfigurationViewShadeHeader
                        viewHolder.title!!.text =
                            sHeader.title(ConfigurationViewItem.Usage.RECAP)
                        val sPrice = sHeader.totalPrice(ConfigurationViewItem.Usage.RECAP)
                        viewHolder.price!!.text = sPrice
                        viewHolder.price!!.visibility =
                            if (sPrice != null) View.VISIBLE else View.GONE
                    }
                    ConfigurationViewType.FURNITURE -> {
                        boundPosition = position
                        // This branch also binds the variant spinner and datasheet icon, which
                        // only the furniture layout looks up.
                        val furniture = entry.item as ConfigurationViewFurniture

                        // title
                        viewHolder.title!!.text = furniture.name()

                        // reference
                        val details = viewHolder.details
                        // details may be null when the furniture layout lacks that id, so it is
                        // checked rather than asserted; when there is no reference the view is
                        // only hidden.
                        if (details != null) {
                            if (furniture.hasReference()) {
                                details.text =
                                    furniture.reference(ConfigurationViewItem.Usage.RECAP)
                                details.visibility = View.VISIBLE
                            } else {
                                details.visibility = View.GONE
                            }
                        }

                        // extra information
                        val extraInformation = viewHolder.extraInformation
                        // Runs only when the layout has this view. The room surface comes from the
                        // sender form result, if there is one. A tile count is computed from the
                        // furniture configuration and that surface, and both are formatted into
                        // the localized template; a missing result, surface or tile count leaves
                        // the text null.
                        extraInformation?.run {
                            val surface =
                                recapListener.senderFormResult()?.numericValueOf(SenderFormField.ROOM_SURFACE)
                            val surfaceTilesInformation: String? =
                                surface?.let { roomSurface ->
                                    RecapMailGenerator.tileCount(
                                        furniture.configuration,
                                        roomSurface
                                    )?.let { tileCountText ->
                                        String.format(
                                            Model.instance().text(Strings.ROOM_SURFACE_INFORMATION),
                                            RecapMailGenerator.formatSurface(roomSurface), tileCountText
                                        )
                                    }
                                }
                            text = surfaceTilesInformation
                            // Visible only for a non-null, non-blank result: null and blank text
                            // both give GONE.
                            visibility =
                                if (surfaceTilesInformation?.isBlank() == false) View.VISIBLE else View.GONE
                        }

                        // description
                        if (furniture.hasDescription()) {
                            viewHolder.description!!.visibility = View.VISIBLE
                            viewHolder.description!!.text =
                                furniture.description(ConfigurationViewItem.Usage.RECAP)
                        } else {
                            viewHolder.description!!.visibility = View.GONE
                        }

                        // price
                        val priceString: String? = furniture.price()
                        // A null price string empties the price view and hides it.
                        viewHolder.price!!.text = priceString
                        viewHolder.price!!.visibility =
                            if (priceString == null) View.GONE else View.VISIBLE

                        // photo
                        if (furniture.hasPhoto()) {
                            // Furniture photos load furniture.photo() directly with the
                            // adapter-wide furniture style, while part photos go through
                            // DirectoryPaths.documentPath with a per-part style.
                            val photoView = viewHolder.photo
                            photoView!!.set(
                                GlideUtils.imageTarget(
                                    glide(photoView.context)
                                        .load(furniture.photo()!!)
                                        .apply(
                                            photoOptions[furniturePhotoStyle]!!
                                        ),
                                    photoView,
                                    furniturePhotoStyle
                                )
                            )
                        } else {
                            viewHolder.photo!!.setImageResource(R.drawable.placeholder_no_photo)
                        }

                        // variant selection
                        val variantLayout = viewHolder.variantLayout!!
                        val variantSpinner = viewHolder.variantSpinner!!
                        // Built on every furniture bind whether or not there are variants, and
                        // handed to the task posted below.
                        val fRecapItemFragmentLike =
                            Navigator(this@RecapAdapter)
                        if (furniture.hasVariants()) {
                            variantLayout.visibility = View.VISIBLE
                            // The listener is cleared before the adapter and selection are
                            // replaced, so rebuilding the spinner does not report a selection to a
                            // listener left over from an earlier bind.
                            variantSpinner.onItemSelectedListener = null
                            // availableVariants() yields a pair: the second value is the list
                            // shown in the spinner and the first is the current variant, which may
                            // be null.
                            val variants: List<FurnitureVariant> =
                                furniture.availableVariants().second
                            val selectedVariant: FurnitureVariant? =
                                furniture.availableVariants().first
                            val spinnerAdapter = ArrayAdapter<FurnitureVariant?>(
                                variantSpinner.context,
                                R.layout.util_spinner_tiny,
                                variants
                            )
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            variantSpinner.adapter = spinnerAdapter
                            // With no current variant the first entry is selected; otherwise the
                            // current variant's index in the list. The false argument turns off
                            // the selection animation.
                            variantSpinner.setSelection(
                                if (selectedVariant == null) 0 else variants.indexOf(selectedVariant),
                                false
                            )
                            // Posting puts the task on the spinner's message queue, so it runs
                            // after this bind and the selection above have been applied, not
                            // during them.
                            variantSpinner.post(
                                TaskRunnable(
                                    variantSpinner,
                                    variants,
                                    furniture,
                                    fRecapItemFragmentLike
                                )
                            )
                        } else {
                            variantLayout.visibility = View.GONE
                        }

                        // datasheet icon
                        val datasheetIcon: View = viewHolder.datasheetIcon!!
                        // The icon is shown with a fresh datasheet listener only when the
                        // furniture has a datasheet, and hidden otherwise.
                        if (furniture.hasDatasheet()) {
                            datasheetIcon.setOnClickListener(
                                DatasheetClickListener(
                                    this@RecapAdapter,
                                    furniture
                                )
                            )
                            datasheetIcon.setVisibility(View.VISIBLE)
                        } else {
                            datasheetIcon.setVisibility(View.GONE)
                        }
                    }
                    else -> {}
                }
            }
        }

        /**
         * Looks up only the views each row kind's layout uses; this must stay in step with
         * getLayoutResInternal and the bind branches, because bind asserts most of these fields
         * non-null for its kind.
         */
        override fun createViewHolderInternal(
            adapter: ItemAdapter<*>,
            itemView: View
        ): BaseViewHolder {
            val entry = content!!
            val holder = RecapViewHolder(itemView, adapter)
            if (entry.kind == CartEntry.CartEntryKind.CART_ITEM) {
                when (entry.item!!.type) {
                    ConfigurationViewType.FURNITURE -> {
                        holder.title = itemView.findViewById(R.id.item_recap_title)
                        holder.details = itemView.findViewById(R.id.item_recap_details)
                        holder.extraInformation = itemView.findViewById(R.id.item_recap_extra_information)
                        holder.description = itemView.findViewById(R.id.item_recap_description)
                        holder.price = itemView.findViewById(R.id.item_recap_price)
                        holder.photo = itemView.findViewById(R.id.item_recap_photo)
                        holder.variantLayout = itemView.findViewById(R.id.item_recap_furniture_variant_layout)
                        holder.variantSpinner = itemView.findViewById(R.id.item_recap_furniture_variant_spinner)
                        // The variant label is set once here rather than on each bind, since its
                        // text does not depend on the entry; a layout without the label is
                        // tolerated.
                        val variantLabel =
                            itemView.findViewById<TextView>(R.id.item_recap_furniture_variant_label)
                        variantLabel?.text = RuntimeFlags.formatted(
                            ResourceStrings.string(itemView.context, R.string.version)
                        )
                        holder.datasheetIcon = itemView.findViewById(R.id.item_recap_icon)
                    }
                    // Header kinds need only title and price, matching what their bind branches
                    // touch.
                    ConfigurationViewType.ACCESSORY_HEADER -> {
                        holder.title = itemView.findViewById(R.id.item_recap_title)
                        holder.price = itemView.findViewById(R.id.item_recap_price)
                    }
                    ConfigurationViewType.SHADE_HEADER -> {
                        holder.title = itemView.findViewById(R.id.item_recap_title)
                        holder.price = itemView.findViewById(R.id.item_recap_price)
                    }
                    // Part rows add details, description, photo and quantity, but have no extra
                    // information, variant or datasheet views.
                    ConfigurationViewType.ACCESSORY, ConfigurationViewType.SHADE -> {
                        holder.title = itemView.findViewById(R.id.item_recap_title)
                        holder.price = itemView.findViewById(R.id.item_recap_price)
                        holder.details = itemView.findViewById(R.id.item_recap_details)
                        holder.description = itemView.findViewById(R.id.item_recap_description)
                        holder.photo = itemView.findViewById(R.id.item_recap_photo)
                        holder.quantity = itemView.findViewById(R.id.item_recap_quantity)
                    }
                    else -> {}
                }
            } else {
                // A non-cart entry must be EMPTY; its layout has nothing to bind, so its holder
                // keeps every field null. Any other kind throws.
                when (entry.kind) {
                    CartEntry.CartEntryKind.EMPTY -> {}
                    else -> throw IllegalStateException("RecapAdapter : unknow item type.")
                }
            }
            return holder
        }

        override fun createEmptyViewHolderInternal(
            adapter: ItemAdapter<*>,
            itemView: View
        ): BaseViewHolder {
            // Returns a holder with no view lookups, so every field stays null.
            return RecapViewHolder(itemView, adapter)
        }
    }

    /**
     * Request options are keyed by photo style and shared by every adapter instance.
     */
    companion object {
        // image request options for each photo style
        private val photoOptions = mutableMapOf<PhotoScalePolicy, PhotoRequestBuilder>()

        /**
         * Built once, when the companion is first initialised. For each PhotoScalePolicy the base
         * options from GlideUtils are extended to decode as RGB_565, which takes 2 bytes per pixel
         * instead of 4 and has no alpha channel. They also apply the ColorResources.DEFAULT
         * transform and show placeholders while loading and after an error.
         */
        init {
            for (photoStyle in PhotoScalePolicy.values()) {
                photoOptions[photoStyle] = GlideUtils.glideOptions(photoStyle)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transform(ColorResources.DEFAULT)
                    .placeholder(R.drawable.placeholder_no_photo)
                    .error(R.drawable.placeholder_photo_error)
            }
        }
    }
}
