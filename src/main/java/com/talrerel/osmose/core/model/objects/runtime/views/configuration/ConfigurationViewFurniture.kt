/*
 * Turns one furniture configuration into display text for four usages: HTML and mail produce
 * blocks ending in a line break, while cart and recap produce strings bolded through the model's
 * formatter. The view wraps a Configuration and the Furniture read from it at construction. Text
 * methods pull labels through Model.instance() and ModelConfiguration, and the variant methods
 * read or change the furniture's current variant. After selectVariant, name() and
 * availableVariants() report the new variant. Equality, hashing and ordering depend on the
 * furniture alone, and they cast the other item to this class.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.configuration

import app.runtime.RuntimeFlags
import app.util.Pair
import app.util.appendInline
import app.util.appendText
import app.util.bold
import app.util.combineHash
import app.util.equalsNullSafe
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.FormatType
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import java.math.BigDecimal
import java.math.RoundingMode

class ConfigurationViewFurniture(usage: TopBannerMode, configuration: Configuration) :
    ConfigurationViewItem(ConfigurationViewType.FURNITURE, usage, configuration) {

    /**
     * Read once when the view is built; every furniture query and selectVariant go through this
     * reference.
     */
    private val furniture: Furniture = configuration.furniture()

    /**
     * Appends "label value[suffix]" for one measure. Bullet mode adds the bullet symbol in HTML or
     * mail and leaves the label plain. Non-bullet mode adds no symbol and bolds the label with
     * bold() in HTML, with FormatType.BOLD in cart or recap, and not at all in mail.
     */
    private fun addDimension(
        builder_: StringBuilder,
        dimension_: Float,
        prefix_: Strings,
        usage_: ConfigurationViewItem.Usage,
        suffix_: String?,
        bullet_: Boolean
    ) {
        val html_ = (usage_ == ConfigurationViewItem.Usage.HTML)
        val mail_ = (usage_ == ConfigurationViewItem.Usage.MAIL)
        if ((html_ || mail_) && bullet_) {
            builder_.append(Model.instance().text(Strings.BULLET_SYMBOL))
            builder_.append(" ")
        }
        // The label gets a trailing space, so the number never touches it.
        val dimensionTitle_ = RuntimeFlags.formatLabel(Model.instance().text(prefix_))
        var title_ = "$dimensionTitle_ "
        if (!bullet_) {
            title_ = when {
                html_ -> bold(title_, html_)
                mail_ -> title_
                else -> Model.instance().formatText(FormatType.BOLD, title_)
            }
        }
        builder_.append(title_)
        // Example: 120.5f becomes 120.50 after scaling and prints as "120.5", while 80f becomes
        // 80.00, is stripped to 8E+1 and prints as "80" through toPlainString.
        builder_.append(formattedDimension(dimension_))
        if (suffix_ != null) builder_.append(suffix_)
    }

    // Two decimals at most, without trailing zeros.
    private fun formattedDimension(value: Float): String =
        BigDecimal(value.toDouble()).setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString()

    /**
     * Returns the default variant first and the full list second; the default is null only when no
     * variant is current and the list is empty.
     */
    fun availableVariants(): Pair<FurnitureVariant?, List<FurnitureVariant>> {
        // List of all variants.
        val variants_ = furniture.availableVariants()
        // Default variant: currently selected, or other if none.
        var defaultVariant_ = furniture.currentVariant()
        if (defaultVariant_ == null) defaultVariant_ = variants_.firstOrNull()
        return Pair(defaultVariant_, variants_)
    }

    /**
     * Throws ClassCastException if the other item is not a furniture view.
     */
    override fun compareToInternal(other: ConfigurationViewItem): Int =
        this.furniture.compareTo((other as ConfigurationViewFurniture).furniture)

    fun configurationForDatasheet(): Configuration = configuration

    /**
     * @return Furniture with accessories total price.
     */
    fun configurationPrice(usage: ConfigurationViewItem.Usage): String {
        // A missing total yields an empty string for every usage, before any title or ecotax is
        // built.
        val total_ = configuration.prices().totalAsString() ?: return ""
        // HTML bolds the title with BOLD_EMAIL and mail leaves it plain; the ecotax text follows
        // the total only when it exists.
        val builder_ = when (usage) {
            Usage.HTML, Usage.MAIL -> {
                val html_ = (usage == ConfigurationViewItem.Usage.HTML)
                val title_ =
                    ModelConfiguration.capitalizedWithColon(Strings.CART_EMAIL_PRICE_WITH_ACCESSORIES)
                val output_ = StringBuilder(
                    if (html_) Model.instance()
                        .formatText(FormatType.BOLD_EMAIL, title_) else title_
                )
                output_.append(" ")
                output_.append(total_)
                val ecotax_ = configuration.prices().totalEcotaxAsString()
                if (ecotax_ != null) {
                    output_.append(" ")
                    output_.append(ecotax_)
                }
                // The branch value is the finished string, which becomes builder_.
                output_.append(if (html_) "<br/>" else "\n").toString()
            }
            // Cart and recap get the bare total, with no title and no ecotax.
            Usage.CART, Usage.RECAP -> return total_
        }

        return builder_
    }

    /**
     * @return Configuration (Furniture + accessories) price.
     */
    fun configurationPriceAsNumber(): BigDecimal = configuration.price()

    /**
     * @return Parametric information text.
     */
    fun description(usage: ConfigurationViewItem.Usage): String {
        // In cart usage the result looks like "Title: Width 120 cm, Height 200 cm, Depth 60 cm,
        // Doors 2", where the label and unit texts come from the model. HTML and mail put each
        // item on its own line instead.
        if (!hasDescription()) return ""
        val information_: ParametricInformation = configuration.parametricInformation()
        // The 150 is only the initial capacity; the builder grows past it.
        val builder_ = StringBuilder(150)
        val html_ = (usage == Usage.HTML)
        val htmlOrMail_ = html_ || (usage == Usage.MAIL)
        // Parametric information: title.
        when (usage) {
            Usage.HTML, Usage.MAIL -> {
                // HTML and mail open with a line break, so the block is separated from the text
                // before it.
                builder_.append(if (html_) "<br/>" else "\n")
                builder_.appendText(
                    ModelConfiguration.capitalizedWithColon(
                        Strings.CART_EMAIL_PARAMETRIC_TITLE
                    ), html_
                )
            }
            Usage.CART, Usage.RECAP -> {
                builder_.append(
                    ModelConfiguration.capitalizedWithColonAndFormat(
                        Strings.CART_EMAIL_PARAMETRIC_TITLE,
                        FormatType.BOLD
                    )
                )

            }
        }
        builder_.append(" ")
        // Only HTML and mail push the dimensions below the title; cart and recap keep them on the
        // title line.
        if (htmlOrMail_) builder_.append(if (html_) "<br/>" else "\n")
        // Parametric information: continue.
        val cm_ = Model.instance().text(Strings.CART_EMAIL_PARAMETRIC_UNITS)
        // Width and height are always written, as bulleted items with the units text as suffix.
        addDimension(
            builder_, information_.width, Strings.CART_EMAIL_PARAMETRIC_WIDTH, usage, cm_, true
        )
        if (htmlOrMail_) builder_.append(if (html_) "<br/>" else "\n")
        else builder_.append(", ")
        addDimension(
            builder_,
            information_.height,
            Strings.CART_EMAIL_PARAMETRIC_HEIGHT,
            usage,
            cm_,
            true
        )
        if (htmlOrMail_) builder_.append(if (html_) "<br/>" else "\n")
        else builder_.append(", ")
        // A zero or negative depth drops both the depth item and its separator.
        if (information_.depth > 0) {
            addDimension(
                builder_,
                information_.depth,
                Strings.CART_EMAIL_PARAMETRIC_DEPTH,
                usage,
                cm_,
                true
            )
            if (htmlOrMail_) builder_.append(if (html_) "<br/>" else "\n")
            else builder_.append(", ")
        }
        // The door count is converted to Float for formatting (2 prints as "2"), gets no units,
        // and uses non-bullet mode, so its label is bold except in mail.
        addDimension(
            builder_,
            information_.doorPanelCount.toFloat(),
            Strings.CART_EMAIL_PARAMETRIC_DOOR_COUNT,
            usage,
            null,
            false
        )
        // Only HTML and mail end with a break; cart and recap end right after the door count.
        if (htmlOrMail_) builder_.append(if (html_) "<br/>" else "\n")
        return builder_.toString()
    }

    /**
     * Two views are equal when their furniture objects are equal or both null; the configuration
     * is ignored.
     */
    override fun equalsInternal(other: ConfigurationViewItem): Boolean =
        this.furniture.equalsNullSafe((other as ConfigurationViewFurniture).furniture)

    /**
     * The price is shown only when the base class allows it and the configuration total is not
     * zero, whatever its scale (0.00 included).
     */
    fun hasConfigurationPrice(): Boolean =
        displayPriceInternal() && configurationPriceAsNumber().signum() != 0

    fun hasDatasheet(): Boolean = furniture.hasDatasheet()
    fun hasDescription(): Boolean = configuration.hasParametricInformation()
    fun hasPhoto(): Boolean = configuration.mainPhoto() != null
    /**
     * An empty reference string counts as no reference.
     */
    fun hasReference(): Boolean = configuration.reference().isNotEmpty()
    fun hasShortDescription(): Boolean = furniture.shortDescription() != null
    fun hasVariants(): Boolean = furniture.hasMultipleVariants()
    /**
     * Hashes only the furniture, matching equalsInternal.
     */
    override fun hashCodeInternal(): Int = 0.combineHash(furniture)
    fun isDisplayable(): Boolean = furniture.isDisplayable()

    /**
     * @return Furniture name, followed by the current variant's name if any.
     */
    fun name(): String {
        // A variant name that is null or blank is ignored. For example, furniture "Wardrobe" with
        // variant "Oak" gives "Wardrobe (Oak)", and with a blank variant name it gives "Wardrobe".
        val currentVariant_ = furniture.currentVariant()
        val variantName_ =
            if (currentVariant_ == null || currentVariant_.name().isNullOrBlank()) null
            else currentVariant_.name()
        val builder_ = StringBuilder(furniture.name())
        if (null != variantName_) builder_.append(" (", variantName_, ")")
        return builder_.toString()
    }

    /**
     * @return Path to furniture photo.
     */
    fun photo(): String? = configuration.mainPhoto()

    /**
     * @return price as string or null if we're not supposed to return price details
     */
    fun price(): String? =
        if (ModelConfiguration.arePriceDetailsHidden) null else furniture.priceAsString()

    /**
     * @return Reference turned into string.
     */
    fun reference(usage: ConfigurationViewItem.Usage): String = when (usage) {
        // HTML and mail write the bold label and the reference inline, then a line break. Cart
        // uses the RECAP_REFERENCE label and recap the shorter RECAP_SHORT_REFERENCE label. Both
        // are bolded with FormatType.BOLD and have no trailing break.
        Usage.HTML, Usage.MAIL -> {
            val html_ = usage == Usage.HTML
            val builder_ = StringBuilder().apply {
                appendInline(
                    bold(ModelConfiguration.capitalizedWithColon(Strings.RECAP_REFERENCE), html_) +
                        " " + configuration.reference(), html_
                )
                append(if (html_) "<br/>" else "\n")
            }
            builder_.toString()
        }
        Usage.CART -> StringBuilder().run {
            append(
                ModelConfiguration.capitalizedWithColonAndFormat(
                    Strings.RECAP_REFERENCE,
                    FormatType.BOLD
                )
            )
            append(" ", configuration.reference())
            toString()
        }
        Usage.RECAP -> StringBuilder().run {
            append(
                ModelConfiguration.capitalizedWithColonAndFormat(
                    Strings.RECAP_SHORT_REFERENCE,
                    FormatType.BOLD
                )
            )
            append(" ", configuration.reference())
            toString()
        }
    }

    /**
     * Changes the shared furniture's current variant, which the later name() and
     * availableVariants() calls read.
     */
    fun selectVariant(selectedVariant: FurnitureVariant) {
        furniture.setCurrentVariant(selectedVariant)
    }

    /**
     * @return Furniture short description.
     */
    fun shortDescription(usage: ConfigurationViewItem.Usage): String {
        // Returns an empty string when there is no short description. Otherwise it returns the
        // text unchanged, with a break appended only for HTML or mail.
        if (!hasShortDescription()) return ""
        val fullText_ = furniture.shortDescription()!!
        return StringBuilder(fullText_.length).run {
            when (usage) {
                Usage.HTML, Usage.MAIL -> {
                    append(fullText_)
                    append((if (usage == Usage.HTML) "<br/>" else "\n"))
                }
                Usage.CART, Usage.RECAP -> append(fullText_)
            }
            toString()
        }
    }
}
