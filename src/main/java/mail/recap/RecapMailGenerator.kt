/*
 * Builds the subject, body and attachments of a recap message for a set of configuration views, as
 * plain mail text or in one of several HTML layouts chosen by the output mode. buildEmail first
 * calls groupByProject to merge similar configurations and drop blocked projects. It then writes a
 * mode-specific header, one block per configuration grouped under its project, and a per-project
 * summary in HTML modes. For mail modes it ends with a closing block holding the grand total,
 * contact text and courtesy text. The companion helpers compute money totals and put sender and
 * room values into localized templates, and several StringBuilders are joined in a fixed order at
 * the end.
 */
package mail.recap

import app.catalog.search.AutologUser
import app.configuration4.formatShortDate
import app.storage.dirPathsFile
import app.runtime.RuntimeFlags
import app.util.HtmlUtils
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.FormatType
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.cart.SenderFormField
import com.talrerel.osmose.core.model.enums.furniture.ParametricType
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewShadeHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.runtime.views.project.RecapViewsByProject
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.utils.PriceUtils
import com.talrerel.osmose.core.model.utils.StresslessTextsUtils
import com.talrerel.osmose.core.model.utils.parts.FloorLayout
import datalayer.DataLayerManager
import app.controller.AbstractGenerator
import mail.recap.RecapGenerator.GenerationInfo
import mail.recap.RecapGenerator.OutputMode
import mail.recap.RecapGenerator.PartStyle
import mail.recap.RecapGenerator.Result
import mail.recap.RecapGenerator.SubjectMode
import mail.recap.style.PoldemRecapStyle
import java.io.File
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.Date

/**
 * Mail generator for a selection of configurations. Can generate rich text / HTML content, or
 * basic text.
 */
class RecapMailGenerator : AbstractGenerator(), RecapGenerator {
    /**
     * For mail output modes the rendered text is the content. For other modes the content is the
     * generic template filled from the sender form, and the rendered text becomes the alternate
     * content. Throws if there is no default catalog, or if a configuration view has no furniture
     * item. Also throws when an HTML mode other than HTML_POLDEM, HTML or HTML_STRESSLESS reaches
     * the per-project summary.
     */
    override fun buildEmail(
        views: Collection<ProjectRecapView>,
        generationInfo: GenerationInfo,
    ): Result {
        // Holds one furniture name per rendered configuration, in rendering order; it is read only
        // when the subject mode asks for product names.
        val subjects = mutableListOf<String>()
        // The header, then the project blocks, then the closing block are appended here in that
        // order; 3000 is only the initial capacity.
        val mailContent = StringBuilder(3000)
        // Project photos to attach. They are added only in plain-text mode; HTML modes never put
        // photos here.
        val imageFiles = mutableListOf<File>()
        // The default catalog gives the currency for the headline, the project totals and the
        // grand total. Each of the two non-null assertions throws if its value is null.
        val store = DataLayerManager.instance!!.getDefaultCatalog(false)!!
        // Picks between the HTML header branch and the plain-text introduction branch below, and
        // decides whether photos are attached or embedded.
        val richText = generationInfo.outputMode.isHtml

        // Split by projects
        val projectsList = groupByProject(views)
        // Used for the total.
        val flatItemList =
            LinkedHashSet<ProjectRecapView>().apply {
                // Flattens the grouped views, so totals and closing texts cover only
                // configurations kept by groupByProject. The set keeps the grouped order and drops
                // a view instance that occurs twice. Similar views already merged by grouping
                // appear here once, as the single view whose quantity was raised.
                addAll(projectsList.flatMap { it.items() })
            }

        // HTML modes write the optional stylesheet first, then a header that depends on the mode;
        // plain HTML gets no header here.
        if (richText) {
            generationInfo.outputMode.css()?.also { mailContent.append(it) }
            if (generationInfo.outputMode.isHtml) {
                when (generationInfo.outputMode) {
                    // HTML_POLDEM header: the catalog logo, a notice when nobody is logged in, and
                    // a one-line headline naming the first project and the grand total.
                    OutputMode.HTML_POLDEM -> {
                        // Catalog logo, preferring the local file when it exists.
                        store.photo()?.asDocument()?.also { document ->
                            val logoUrl =
                                Model.files().fileNoDownload(document)
                                    ?.let { File(it) }
                                    ?.takeIf { it.exists() }
                                    ?.let { generationInfo.fileToDataUrl(it) }
                                    ?: document.url()
                            // Nothing is written when there is neither a readable local file nor a
                            // document URL.
                            logoUrl?.also { mailContent.append(HtmlUtils.imgTag(it, "class=\"logo-img\"")) }
                        }
                        // The credentials text is shown only when the current login is null or
                        // blank.
                        if (AutologUser.currentLogin().isNullOrBlank()) {
                            Model.instance().text(Strings.CREDENTIALS_CURRENT_MAIL)?.also {
                                HtmlUtils.appendDiv(mailContent, it, "class=\"user-info\"", true)
                            }
                        }
                        // Only the first project names the headline, even when several are
                        // rendered; with several projects, each project's title is written in its
                        // own summary further down.
                        val firstProjectTitle = projectsList.firstOrNull()?.let { PoldemRecapStyle.projectTitle(it) }
                        val headline = StringBuilder("Order summary")
                        if (firstProjectTitle != null) {
                            headline.append(" - $firstProjectTitle")
                        }
                        // Grand total over all kept configurations. With title T and formatted
                        // total P the headline reads "Order summary - T - P", where P has no total
                        // label and no indicative notice. When the total is zero or below, the
                        // price part is left out.
                        val (totalPrice, totalEcotax) = sumTotals(flatItemList)
                        if (totalPrice > BigDecimal.ZERO) {
                            headline.append(
                                " - " +
                                    formatPriceLine(
                                        store,
                                        totalPrice,
                                        totalEcotax,
                                        generationInfo,
                                        includeSymbol = false,
                                    ),
                            )
                        }
                        HtmlUtils.appendTitle(mailContent, headline.toString(), true)
                    }

                    // HTML_STRESSLESS header: a fixed title and today's date, wrapped together in
                    // one row div.
                    OutputMode.HTML_STRESSLESS -> {
                        val headline = StringBuilder()
                        HtmlUtils.appendTitle(headline, "Comfortline\u00ae Proposed Order Summary", true)
                        headline.append("Date Generated: ").append(formatShortDate(Date())).append("<br/>")
                        HtmlUtils.appendDiv(mailContent, headline.toString(), "class=\"row row-start\"", true)
                    }

                    else -> {}
                }
            }
        } else if (!generationInfo.outputMode.isHtml) {
            // This branch runs only for non-HTML modes, so every separator chosen from richText1
            // below is a plain newline.
            val richText1 = generationInfo.outputMode.isHtml
            var hasIntro = false
            // Writes the introduction text. A second paragraph is added when any of the original
            // views, not only those kept by grouping, has parametric information of the
            // OPTIMUM_OPTISSIME type.
            if (generationInfo.introEnabled) {
                mailContent.append(
                    fillPlaceholders(Strings.CART_EMAIL_INTRODUCTION, generationInfo, views),
                )
                mailContent.append(if (richText1) "<br/>" else "\n")
                if (views.any {
                        it.configuration.hasParametricInformation() &&
                            it.configuration.parametricInformation().type ==
                            ParametricType.OPTIMUM_OPTISSIME
                    }
                ) {
                    mailContent.append(
                        fillPlaceholders(Strings.CART_EMAIL_INTRODUCTION_BIS, generationInfo, views),
                    )
                    mailContent.append(if (richText1) "<br/>" else "\n")
                }

                hasIntro = true
            }
            // In this mode the contact block follows the introduction directly. When an
            // introduction was written, an extra newline separates the two.
            if (generationInfo.outputMode == OutputMode.MAIL_USER_INFO_AFTER_INTRO) {
                if (hasIntro) {
                    mailContent.append(if (richText1) "<br/>" else "\n")
                }

                mailContent.append(
                    fillPlaceholders(Strings.CART_EMAIL_CONTACT, generationInfo, views),
                )
                mailContent.append(if (richText1) "<br/>" else "\n")
                hasIntro = true
            }
            // Two newlines separate any introduction or contact text from the first configuration.
            if (hasIntro) {
                mailContent
                    .append(if (richText1) "<br/>" else "\n")
                    .append(if (richText1) "<br/>" else "\n")
            }
        }

        // Gathers every project's rendered block; it is appended to mailContent only after all
        // projects are processed.
        val projectMailContent = StringBuilder()
        // True as soon as one configuration displays its price.
        var hasTotal = false
        // Configuration numbers run on across projects, except in HTML_POLDEM, where they restart
        // at 1 for each project. Example: projects with two and one configurations give 1, 2, 3
        // normally, but 1, 2, 1 in HTML_POLDEM.
        var pickConfigurationNumber = 1
        projectsList.forEach { projectView ->
            val poldemDisplayPrices =
                generationInfo.outputMode == OutputMode.HTML_POLDEM
            if (poldemDisplayPrices) {
                pickConfigurationNumber = 1
            }
            val project = projectView.project()
            // The project's main photo file, if any. It is attached in plain text, embedded as a
            // data URL in the HTML_POLDEM and HTML summaries, and not used in HTML_STRESSLESS.
            val photo = project.mainPhoto().dirPathsFile()
            if (!richText && photo != null) {
                imageFiles.add(photo)
            }

            // Project heading, written only when the project name is not blank. HTML writes the
            // name as a title, HTML_STRESSLESS writes the table header row instead, and other
            // modes write nothing.
            if (richText) {
                if (!project.name().isBlank()) {
                    when (generationInfo.outputMode) {
                        OutputMode.HTML -> {
                            HtmlUtils.appendTitle(projectMailContent, project.name(), true)
                        }

                        OutputMode.HTML_STRESSLESS -> {
                            val header = StringBuilder()
                            HtmlUtils.appendDiv(header, "Qty", "class=\"column large-1\"", true)
                            HtmlUtils.appendDiv(header, "Description", "class=\"column large-7\"", true)
                            HtmlUtils.appendDiv(header, "Unit price", "class=\"column large-2\"", true)
                            HtmlUtils.appendDiv(header, "Amount", "class=\"column large-2\"", true)
                            HtmlUtils.appendDiv(projectMailContent, header.toString(), "class=\"row row-table\"", true)
                        }

                        else -> {}
                    }
                }
            }

            // Rendered text of all configurations in this project. The mode-specific summary code
            // after the loop decides where it goes.
            val projectDetails = StringBuilder()
            projectView.items().forEachIndexed { index, view ->
                val lastOfProject = index >= (projectView.items().size - 1)
                // Once any configuration displays its price, the grand total is written in the
                // closing block.
                hasTotal = hasTotal || view.configuration.displayPrice(false)
                // Post-increment: this configuration gets the current number and the counter moves
                // on to the next one.
                val configurationNumber = pickConfigurationNumber++
                val configurationText = StringBuilder()
                // Each view must contain a FURNITURE item, otherwise first throws
                // NoSuchElementException. The cast then requires that item to be a
                // ConfigurationViewFurniture.
                val furniture =
                    view.items.first { item -> item.type == ConfigurationViewType.FURNITURE } as ConfigurationViewFurniture
                // Added for every rendered configuration, so a product-name subject can repeat a
                // name that occurs in more than one project.
                subjects.add(furniture.name())
                when (generationInfo.outputMode) {
                    // Writes a bold header with the number, plus price and ecotax in the
                    // configuration's own catalog. The quantity follows when it is above 1, then
                    // each accessory with its description, name, overridable shades and price.
                    OutputMode.HTML_POLDEM -> {
                        val accessories =
                            view.items
                                .filter { item -> item.type == ConfigurationViewType.ACCESSORY }
                                .map { it as ConfigurationViewPart }
                        configurationText.append("<br/>")
                        configurationText.append(
                            RuntimeFlags.b(
                                Model.instance().text(Strings.CART_EMAIL_CONFIG_HEADER) + " " + configurationNumber,
                            ),
                        )
                        // Per-configuration prices use the configuration's own catalog rather than
                        // the default one. When the helper returns null, nothing follows the
                        // header.
                        val catalog = view.configuration.requireCatalog()
                        PoldemRecapStyle.bPriceAndEcotaxAsString(
                            catalog,
                            view.totalPrice(),
                            view.totalEcotax(),
                        )?.also { configurationText.append(" ").append(it) }
                        if (view.quantity > 1) {
                            configurationText.append("<br/>")
                            configurationText.append(ModelConfiguration.capitalizedWithColon(Strings.CART_EMAIL_QUANTITY))
                            configurationText.append(" ")
                            configurationText.append(view.quantity)
                        }
                        // The accessory casts require each ACCESSORY item to be a
                        // ConfigurationViewPart holding an Accessory; any other type throws
                        // ClassCastException.
                        accessories.forEach { partItem ->
                            configurationText.append("<br/>")
                            val part = partItem.part as Accessory
                            // Written as "description / name"; a null or blank description leaves
                            // only the name.
                            if (!part.description().isNullOrBlank()) {
                                configurationText.append(part.description()).append(" / ")
                            }
                            configurationText.append(part.name()).append("<br/>")
                            // Lists only the shades whose parent target is a zone marked
                            // overridable; a null parent target is skipped.
                            partItem.configuration
                                .shadesOnParent(part.idAsParent())
                                .forEach { shade ->
                                    if ((shade.parentTarget() as Zone?)?.overridable() == true) {
                                        configurationText.append(shade.name()).append("<br/>")
                                    }
                                }
                            configurationText.append(partItem.price(ConfigurationViewItem.Usage.HTML))
                            configurationText.append("<br/>")
                        }
                        // A dash separator ends each configuration. The last configuration of a
                        // project gets the same run of dashes three times, which marks the
                        // project's end.
                        configurationText.append("<br/>").append("--------------------------------")
                        if (lastOfProject) {
                            configurationText
                                .append("--------------------------------")
                                .append("--------------------------------")
                        }
                        configurationText.append("<br/>").append("<br/>")
                    }

                    // Writes one table row with quantity, combined description, unit price and
                    // amount. Both accessory and shade items are taken, but only parts that are an
                    // Accessory give description text.
                    OutputMode.HTML_STRESSLESS -> {
                        // The prices in this row use the furniture configuration's catalog for the
                        // currency.
                        val catalog = furniture.configuration.requireCatalog()
                        val partTypes = listOf(ConfigurationViewType.ACCESSORY, ConfigurationViewType.SHADE)
                        val parts =
                            view.items
                                .filter { item -> partTypes.contains(item.type) }
                                .map { it as ConfigurationViewPart }
                        val row = StringBuilder()
                        HtmlUtils.appendDiv(row, view.quantity.toString(), "class=\"column large-1\"", true)
                        // Starts with the configuration's own description, then adds the accessory
                        // descriptions joined by <br/> straight after it. Blank descriptions and
                        // non-accessory parts are dropped before joining.
                        val description =
                            StringBuilder().apply {
                                StresslessTextsUtils.stresslessDescription(furniture.configuration)?.also { append(it) }
                                append(
                                    parts
                                        .map { partItem ->
                                            (partItem.part as? Accessory)
                                                ?.let { StresslessTextsUtils.stresslessDescription(it) }
                                                ?: ""
                                        }
                                        .filterNot { it.isBlank() }
                                        .joinToString("<br/>"),
                                )
                            }.toString()
                        HtmlUtils.appendDiv(row, description, "class=\"column large-7\"", true)
                        // Unit price column: totalPrice(false) with zero ecotax and no label. When
                        // the price cannot be formatted the cell shows "-".
                        HtmlUtils.appendDiv(
                            row,
                            formatPriceLine(
                                catalog,
                                view.totalPrice(false),
                                BigDecimal.ZERO,
                                generationInfo,
                                "-",
                                false,
                            ),
                            "class=\"column large-2\"",
                            true,
                        )
                        // Amount column, formatted the same way, from totalPrice(true).
                        HtmlUtils.appendDiv(
                            row,
                            formatPriceLine(
                                catalog,
                                view.totalPrice(true),
                                BigDecimal.ZERO,
                                generationInfo,
                                "-",
                                false,
                            ),
                            "class=\"column large-2\"",
                            true,
                        )
                        HtmlUtils.appendDiv(configurationText, row.toString(), "class=\"row row-table\"", true)
                    }

                    else -> {
                        // Plain text and plain HTML layout: a numbered title, the quantity, the
                        // furniture data blocks, then headers, accessories and shades in the order
                        // they appear in the view.
                        val partTypes =
                            listOf(
                                ConfigurationViewType.SHADE_HEADER,
                                ConfigurationViewType.ACCESSORY,
                                ConfigurationViewType.SHADE,
                                ConfigurationViewType.ACCESSORY_HEADER,
                            )
                        val parts = view.items.filter { item -> partTypes.contains(item.type) }
                        val isHtml = generationInfo.outputMode.isHtml
                        // The usage tells each view item whether to render its data block as HTML
                        // or as mail text.
                        val dataBlockUsage =
                            if (isHtml) ConfigurationViewItem.Usage.HTML else ConfigurationViewItem.Usage.MAIL

                        // Title.
                        val title =
                            Model.instance().text(Strings.CART_EMAIL_CONFIG_HEADER) +
                                " " + configurationNumber +
                                ". " + furniture.name()
                        // The title is "H N. F", built from the localized header H, number N and
                        // furniture name F; for example number 2 gives "H 2. F". It goes through
                        // appendWrapped with span tags and the isHtml flag before being written as
                        // a baseline.
                        val titleText = StringBuilder(title.length + 10)
                        HtmlUtils.appendWrapped(titleText, title, "<span>", "</span>", 0, 0, isHtml)
                        HtmlUtils.appendBaseline(configurationText, titleText.toString(), isHtml)
                        // Any quantity of at least 1 gets a quantity line, with a bold label in
                        // HTML.
                        if (view.quantity >= 1) {
                            var quantityLabel = ModelConfiguration.capitalizedWithColon(Strings.CART_EMAIL_QUANTITY)
                            if (isHtml) {
                                quantityLabel = Model.instance().formatText(FormatType.BOLD_EMAIL, quantityLabel)
                            }
                            configurationText
                                .append(quantityLabel)
                                .append(" ")
                                .append(view.quantity)
                                .append(if (isHtml) "<br/>" else "\n")
                        }
                        // The furniture data blocks come in a fixed order: reference,
                        // configuration price, description, short description, each only when
                        // present.
                        if (furniture.hasReference()) {
                            configurationText.append(furniture.reference(dataBlockUsage))
                        }
                        if (furniture.hasConfigurationPrice()) {
                            configurationText.append(furniture.configurationPrice(dataBlockUsage))
                        }
                        if (furniture.hasDescription()) {
                            configurationText.append(furniture.description(dataBlockUsage))
                        }
                        if (furniture.hasShortDescription()) {
                            configurationText.append(furniture.shortDescription(dataBlockUsage))
                        }

                        // Shades and accessories.
                        var firstAccessory = true
                        var firstShade = true
                        parts.forEach { part ->
                            when (part.type) {
                                // The shade section title is followed by its total price text when
                                // the item provides one.
                                ConfigurationViewType.SHADE_HEADER -> {
                                    part as ConfigurationViewShadeHeader
                                    configurationText.append(part.title(dataBlockUsage))
                                    part.totalPrice(dataBlockUsage)?.also { priceText -> configurationText.append(priceText) }
                                }

                                ConfigurationViewType.ACCESSORY, ConfigurationViewType.SHADE -> {
                                    // Line breaks go between consecutive accessories and between
                                    // consecutive shades. The two are tracked separately, so the
                                    // first accessory and the first shade each get none.
                                    if (part.type == ConfigurationViewType.ACCESSORY) {
                                        if (firstAccessory) {
                                            firstAccessory = false
                                        } else {
                                            configurationText.append(if (isHtml) "<br/>" else "\n")
                                        }
                                    }
                                    if (part.type == ConfigurationViewType.SHADE) {
                                        if (firstShade) {
                                            firstShade = false
                                        } else {
                                            configurationText.append(if (isHtml) "<br/>" else "\n")
                                        }
                                    }
                                    part as ConfigurationViewPart
                                    // The line format depends on the part style from the
                                    // generation settings; any style other than CLASSIC or
                                    // PART_FAMILY throws IllegalArgumentException.
                                    val ps = generationInfo.partStyle
                                    val ru = generationInfo.outputMode.isHtml
                                    val u = if (ru) ConfigurationViewItem.Usage.HTML else ConfigurationViewItem.Usage.MAIL
                                    val sb = StringBuilder(50)
                                    when (ps) {
                                        // CLASSIC puts the name first, then price and quantity in
                                        // parentheses, then reference, unit details and
                                        // description. With price P and quantity Q: both give
                                        // "name (P Q)", price only gives "name (P)", quantity only
                                        // gives "name(Q)", and neither gives no parentheses.
                                        PartStyle.CLASSIC -> {
                                            // Name.
                                            sb.append(part.name())
                                            // needsClose stays true while no parenthesis has been
                                            // opened. It turns false once "(" is written, and only
                                            // then is ")" appended.
                                            var needsClose = true
                                            // Prices.
                                            if (part.displayPartPrice()) {
                                                sb.append(" (").append(part.price(u))
                                                needsClose = false
                                            }
                                            // Quantity.
                                            if (part.hasQuantity()) {
                                                if (needsClose) {
                                                    needsClose = false
                                                    sb.append("(")
                                                } else {
                                                    sb.append(" ")
                                                }
                                                sb.append(part.quantity(u))
                                            }
                                            // Close the parenthesis.
                                            if (!needsClose) {
                                                sb.append(")")
                                            }
                                            // Reference (if any).
                                            if (part.hasReference()) {
                                                sb.append(part.reference(u))
                                            }
                                            // Unit details and description (if any).
                                            if (part.hasUnitDetails()) {
                                                sb.append(part.unitDetails(u))
                                            }
                                            if (part.hasDescription()) {
                                                sb.append(part.description(u))
                                            }
                                        }

                                        // PART_FAMILY writes "family / name"; for example family "
                                        // Oak " and name N give "Oak / N". A null or empty family
                                        // gives just the name. The trim removes every character
                                        // with a code up to the space, control characters
                                        // included.
                                        PartStyle.PART_FAMILY -> {
                                            // Description, including family (if any).
                                            val family = part.family()
                                            if (family != null && family.isNotEmpty()) {
                                                // Append the part family first,
                                                // omitting trailing and leading spaces.
                                                sb.append(family.trim { it <= ' ' }).append(" / ")
                                            }
                                            // Append the part name.
                                            sb.append(part.name())
                                        }

                                        else -> throw IllegalArgumentException("Unsupported part generation style : $ps")
                                    }
                                    // Add bullet point
                                    configurationText
                                        .append(Model.instance().text(Strings.BULLET_SYMBOL))
                                        .append(" ")
                                        .append(sb.toString())
                                        .append(if (ru) "<br/>" else "\n")
                                }

                                // The accessory section header writes only its title, with no
                                // price.
                                ConfigurationViewType.ACCESSORY_HEADER -> {
                                    part as ConfigurationViewAccessoryHeader
                                    configurationText.append(part.title(dataBlockUsage))
                                }

                                else -> {}
                            }
                        }
                        // Each configuration ends with a line break, a dash separator and two more
                        // line breaks.
                        configurationText
                            .append(if (isHtml) "<br/>" else "\n")
                            .append("--------------------------------")
                            .append(if (isHtml) "<br/>" else "\n")
                            .append(if (isHtml) "<br/>" else "\n")
                    }
                }
                projectDetails.append(configurationText.toString())
            }
            // Per-project summary for HTML modes; any HTML mode not handled below throws
            // IllegalStateException. Plain text just appends the configuration blocks.
            if (richText) {
                when (generationInfo.outputMode) {
                    // Writes a photo row, then a summary row, then the configuration blocks. The
                    // summary holds today's date, the product count and, only when more than one
                    // project is rendered, the project title and total. A single project is
                    // already named with the grand total in the headline.
                    OutputMode.HTML_POLDEM -> {
                        val summary = StringBuilder()
                        summary.append("<br/>")
                        summary.append("Date: ")
                        summary.append(formatShortDate(Date()))
                        summary.append("<br/>")
                        if (projectsList.size > 1) {
                            val title = PoldemRecapStyle.projectTitle(projectView)
                            val projectPriceText =
                                sumTotals(projectView.items()).let {
                                    // Project total in the default catalog's currency; when it
                                    // cannot be formatted, the title is shown alone.
                                    PoldemRecapStyle.bPriceAndEcotaxAsString(store, it.first, it.second)
                                }
                            if (projectPriceText != null) {
                                summary.append(RuntimeFlags.b(title) + " " + projectPriceText)
                            } else {
                                summary.append(title)
                            }
                            summary.append("<br/>")
                        }
                        // The localized template is a format string that receives the project's
                        // product count.
                        with(Model.instance().text(Strings.CONFIGURATOR_N_PRODUCTS)) {
                            summary.append(
                                String.format(
                                    this,
                                    projectView.productCount(),
                                ),
                            )
                        }
                        summary.append("<br/>")
                        photo?.also {
                            HtmlUtils.appendDiv(
                                projectMailContent,
                                HtmlUtils.imgTag(generationInfo.fileToDataUrl(it), "class=\"project-img\""),
                                "class=\"row\"",
                                true,
                            )
                        }
                        HtmlUtils.appendDiv(projectMailContent, summary.toString(), "class=\"row\"", true)
                        HtmlUtils.appendDiv(projectMailContent, projectDetails.toString(), "class=\"row\"", true)
                    }

                    // Footer row with two columns: photo plus project total (with total label and
                    // indicative notice), and the configuration blocks.
                    OutputMode.HTML -> {
                        val projectColumnText =
                            StringBuilder().apply {
                                photo?.also {
                                    append(HtmlUtils.imgTag(generationInfo.fileToDataUrl(it), "class=\"project-img\""))
                                }
                                val (price, ecotax) = sumTotals(projectView.items())
                                append(formatPriceLine(store, price, ecotax, generationInfo))
                            }.toString()
                        val projectColumn = StringBuilder(projectColumnText.length + 10)
                        HtmlUtils.appendDiv(projectColumn, projectColumnText, "class=\"column large-2\"", true)
                        val statsText = projectDetails.toString()
                        val statsColumn = StringBuilder(statsText.length + 10)
                        HtmlUtils.appendDiv(statsColumn, statsText, "class=\"column large-2\"", true)
                        HtmlUtils.appendDiv(
                            projectMailContent,
                            projectColumn.toString() + statsColumn.toString(),
                            "class=\"row project-footer\"",
                            true,
                        )
                    }

                    // The configuration rows come first, then a "Total" row with the project
                    // total. It has no label and shows "-" when the price cannot be formatted.
                    OutputMode.HTML_STRESSLESS -> {
                        val tableContent = StringBuilder()
                        HtmlUtils.appendDiv(
                            tableContent,
                            HtmlUtils.emphasize("Total", true),
                            "class=\"column large-10\"",
                            true,
                        )
                        val (price, ecotax) = sumTotals(projectView.items())
                        HtmlUtils.appendDiv(
                            tableContent,
                            formatPriceLine(store, price, ecotax, generationInfo, "-", false),
                            "class=\"column large-2\"",
                            true,
                        )
                        projectMailContent.append(projectDetails.toString())
                        HtmlUtils.appendDiv(projectMailContent, tableContent.toString(), "class=\"row row-table\"", true)
                    }

                    else -> throw IllegalStateException("Html mode not handled ${generationInfo.outputMode}")
                }
            } else {
                // Plain text: the configuration blocks follow one another with no project summary.
                projectMailContent.append(projectDetails.toString())
            }
        }
        // Add all items to this one.
        mailContent.append(projectMailContent.toString())
        // Add total price for all products, then contact and courtesy texts.
        val courtesyMegaBlock = StringBuilder()
        val outputMode = generationInfo.outputMode
        val isHtml = outputMode.isHtml
        // Only mail modes get a closing block; other modes end after the project blocks.
        if (outputMode.isForMail) {
            // Grand total over the kept configurations, with label and notice. It is written only
            // when some configuration displays its price.
            if (hasTotal) {
                // Show total information, if needed.
                val (price, ecotax) = sumTotals(flatItemList)
                courtesyMegaBlock.append(formatPriceLine(store, price, ecotax, generationInfo))
            }
            // Contact info, if needed
            if (outputMode == OutputMode.MAIL_USER_INFO_BEFORE_COURTESY) {
                // In this mode the contact text comes before the courtesy text, with two line
                // breaks on each side.
                courtesyMegaBlock.append(if (isHtml) "<br/>" else "\n")
                    .append(if (isHtml) "<br/>" else "\n")
                    .append(
                        fillPlaceholders(Strings.CART_EMAIL_CONTACT, generationInfo, flatItemList),
                    )
                    .append(if (isHtml) "<br/>" else "\n")
                    .append(if (isHtml) "<br/>" else "\n")
            }
            // The courtesy text is preceded by two line breaks and is followed by nothing.
            if (generationInfo.courtesyEnabled) {
                // Courtesy text, if enabled.
                courtesyMegaBlock
                    .append(if (isHtml) "<br/>" else "\n")
                    .append(if (isHtml) "<br/>" else "\n")
                    .append(
                        fillPlaceholders(Strings.CART_EMAIL_COURTESY, generationInfo, flatItemList),
                    )
            }
            // In this mode the contact text comes after the courtesy text, again framed by two
            // line breaks on each side.
            if (outputMode == OutputMode.MAIL_USER_INFO_AFTER_COURTESY) {
                courtesyMegaBlock.append(if (isHtml) "<br/>" else "\n")
                    .append(if (isHtml) "<br/>" else "\n")
                    .append(
                        fillPlaceholders(Strings.CART_EMAIL_CONTACT, generationInfo, flatItemList),
                    )
                    .append(if (isHtml) "<br/>" else "\n")
                    .append(if (isHtml) "<br/>" else "\n")
            }
        }
        // The final text is the header, the project blocks and the closing block, in that order.
        val output = mailContent.append(courtesyMegaBlock.toString()).toString()

        // CLASSIC uses the localized subject. PRODUCT_NAMES joins every rendered furniture name
        // with ", ", so A and B give "A, B", and no rendered configuration gives an empty subject.
        val emailSubject =
            when (generationInfo.subjectMode) {
                SubjectMode.CLASSIC -> Model.instance().text(Strings.CART_EMAIL_SUBJECT)
                SubjectMode.PRODUCT_NAMES -> subjects.joinToString(", ")
            }

        // For non-mail modes the generic template is filled using the original, ungrouped views.
        // alternateContent is null for mail modes.
        return Result(
            subject = emailSubject,
            content =
                if (generationInfo.outputMode.isForMail) {
                    output
                } else {
                    fillPlaceholders(Strings.CART_EMAIL_GENERIC_TEXT, generationInfo, views)
                },
            alternateContent = if (generationInfo.outputMode.isForMail) null else output,
            attachments = imageFiles,
        )
    }

    /**
     * Group given [ProjectRecapView]s by [Project], also gathering similar ones. Projects having a basic
     * configuration whose furniture cannot be added to the cart are left out.
     *
     * @param items ProjectRecapViewList of configurations.
     * @return The same list as input argument, split into groups, based on matching project.
     */
    override fun groupByProject(items: Collection<ProjectRecapView>): List<RecapViewsByProject> {
        // The linked map keeps projects in the order of their first view in the input.
        val projects = LinkedHashMap<Project, MutableList<ProjectRecapView>>()

        // The first view of a project is stored without comparison; later views of the same
        // project are checked against the views already kept.
        items.forEach { conf ->
            if (projects.containsKey(conf.project())) {
                // Does not duplicate the project line, only append the config.
                val projectViews = projects[conf.project()]!!
                var appendConfiguration = true
                // A view similar to one already kept is not added. Instead, every kept view it
                // matches has its quantity raised by 1, which changes the caller's view objects.
                // Example: three similar views of one project leave the first with its quantity
                // raised by 2. Views of different projects are never merged.
                projectViews.forEach {
                    if (it.configuration.isSimilarTo(conf.configuration)) {
                        // Do not add it again, let augment its quantity instead.
                        it.quantity = it.quantity + 1
                        appendConfiguration = false
                    }
                }
                if (appendConfiguration) {
                    projectViews.add(conf)
                }
            } else {
                projects[conf.project()] = mutableListOf(conf)
            }
        }
        val result = mutableListOf<RecapViewsByProject>()
        // A project is left out when any of its basic configurations has furniture that cannot be
        // added to the cart. Its views, prices and names then appear nowhere in the output.
        projects.forEach { (project, viewList) ->
            val blocked =
                project.basicConfigurations().firstOrNull { configuration ->
                    configuration.hasFurniture() && !configuration.furniture().canBeAddedToCart
                }
            if (blocked == null) {
                result.add(RecapViewsByProject(project, viewList))
            }
        }
        return result
    }

    /**
     * Helpers that need no instance state; sumTotals, formatSurface, tileCount and formatPriceLine
     * are public, and fillPlaceholders is private.
     */
    companion object {
        /**
         * Fill the 'placeholder values', such as [DATE].
         *
         * @param template Text holding the placeholders.
         * @param generationInfo Generation settings, including the sender form.
         * @param views List of configurations being mailed.
         * @return The string with placeholders replaced.
         */
        private fun fillPlaceholders(
            template: Strings,
            generationInfo: GenerationInfo,
            views: Collection<ProjectRecapView>,
        ): String {
            // Starts from the localized template. Each placeholder is replaced only when its
            // sender-form value is present, otherwise it stays as written. Without a sender form,
            // only [DATE] is replaced.
            var result = Model.instance().text(template)
            val richText = generationInfo.outputMode.isHtml
            generationInfo.senderForm?.also { form ->
                form.stringValueOf(SenderFormField.PHONE)?.also { phone -> result = result.replace("[PHONE]", phone) }
                // [NAME] is "first last", with a space only when both parts exist; a last name L
                // alone gives "L". Nothing is replaced when both are missing.
                with(StringBuilder(16)) {
                    form.stringValueOf(SenderFormField.FIRST_NAME)?.also { append(it) }
                    form.stringValueOf(SenderFormField.LAST_NAME)?.also {
                        if (isNotEmpty()) {
                            append(" ")
                        }
                        append(it)
                    }
                    if (isNotEmpty()) {
                        result = result.replace("[NAME]", toString())
                    }
                }
                // [ADDRESS] is the street followed by a line break (br in HTML), then the zip
                // code, then the city with a space before it when anything came first. Example:
                // street S, zip Z and city C give "S", a newline, then "Z C" in plain text.
                with(StringBuilder(16)) {
                    form.stringValueOf(SenderFormField.STREET)?.also {
                        append(it)
                            .append(if (richText) "<br/>" else "\n")
                    }
                    form.stringValueOf(SenderFormField.ZIPCODE)?.also { append(it) }
                    form.stringValueOf(SenderFormField.CITY)?.also {
                        if (isNotEmpty()) {
                            append(" ")
                        }
                        append(it)
                    }
                    if (isNotEmpty()) {
                        result = result.replace("[ADDRESS]", toString())
                    }
                }
                form.stringValueOf(SenderFormField.STORE_NAME)?.also { result = result.replace("[STORE_NAME]", it) }
                form.stringValueOf(SenderFormField.STORE_MANAGER_NAME)?.also { result = result.replace("[STORE_MANAGER_NAME]", it) }
                // [ROOM_SURFACE] becomes the formatted surface plus "m²", so 12.50 gives "12.5m²".
                // The tile count is computed only when the template asks for it, from the first
                // view passed in. It becomes "0" when no count can be computed.
                form.numericValueOf(SenderFormField.ROOM_SURFACE)?.also { roomSurface ->
                    result = result.replace("[ROOM_SURFACE]", "${formatSurface(roomSurface)}m²")
                    if (result.contains("[FLOOR_TILES_COUNT]")) {
                        result =
                            result.replace(
                                "[FLOOR_TILES_COUNT]",
                                tileCount(
                                    views.firstOrNull()?.configuration,
                                    roomSurface,
                                ) ?: "0",
                            )
                    }
                }
            }
            // [DATE] is replaced with today's short date whether or not a sender form is present.
            if (result.contains("[DATE]")) {
                result = result.replace("[DATE]", formatShortDate(Date()))
            }
            return result
        }

        /**
         * Sum of prices for related configurations and ecotaxes.
         */
        fun sumTotals(items: Collection<ProjectRecapView>): Pair<BigDecimal, BigDecimal> =
            Pair(
                items
                    .map { it.totalPrice() }
                    .fold(BigDecimal.ZERO, BigDecimal::add),
                items
                    .map { it.totalEcotax() }
                    .fold(BigDecimal.ZERO, BigDecimal::add),
            )

        /**
         * Rounds half-even to two decimals, then drops trailing zeros without exponent notation.
         * Examples: 12.345 gives "12.34" and 12.355 gives "12.36". 12.50 gives "12.5", and 20.00
         * gives "20", since toPlainString expands the 2E+1 left by stripTrailingZeros.
         */
        fun formatSurface(surface: BigDecimal): String =
            surface
                .setScale(2, RoundingMode.HALF_EVEN)
                .stripTrailingZeros()
                .toPlainString()

        /**
         * Returns a whole number of tiles as text. Returns null when there is no configuration, no
         * accessory under parent id -1, or the tile's surface is null, zero or negative.
         */
        fun tileCount(
            config: Configuration?,
            surface: BigDecimal,
        ): String? {
            if (config == null) {
                return null
            }
            // Only the first accessory under parent id -1 is used as the tile.
            val tileAccessory = config.accessoriesOnParent(-1L).firstOrNull() ?: return null
            val tileSurface = tileAccessory.surface()
            // The quotient keeps DECIMAL64 precision whatever the scale of surface, so surface 10
            // and surface 10.00 give the same result. That
            // quotient is then scaled by the extra-tiles factor, floored at one tile and rounded
            // to a whole count.
            if (tileSurface != null && tileSurface > BigDecimal.ZERO) {
                // Surface / single tile surface, with extra tiles, and at least one tile.
                val count =
                    surface.divide(tileSurface, MathContext.DECIMAL64)
                        .multiply(FloorLayout.EXTRA_TILES_FACTOR)
                // The count is raised to at least one tile and then rounded half-even to an
                // integer. Example: surface 10 and tile surface 0.25 give 40 before the factor.
                // After the factor, 2.5 would round to 2, 3.5 to 4, and anything below 1 becomes
                // 1.
                return count
                    .max(BigDecimal.ONE)
                    .setScale(0, RoundingMode.HALF_EVEN)
                    .toPlainString()
            }
            return null
        }

        /**
         * Formats totals with ecotax, using the main catalog currency, with an optional total label and
         * indicative price notice.
         *
         * @param mainCatalog Catalog, used to obtain the right currency.
         * @param totalPrice Total price.
         * @param totalEcotax Total ecotax.
         * @param generationInfo Generation settings.
         * @param prefix Text used when the price cannot be formatted.
         * @param includeSymbol True to include the total label and the indicative price notice.
         * @return Formatted totals for the specified catalog.
         */
        fun formatPriceLine(
            mainCatalog: Catalog,
            totalPrice: BigDecimal,
            totalEcotax: BigDecimal,
            generationInfo: GenerationInfo,
            prefix: String? = null,
            includeSymbol: Boolean = true,
        ): String =
            with(StringBuilder()) {
                // When the catalog can format the price, writes the optional label, the price and
                // the ecotax text if its helper returns one. Otherwise writes the prefix, or
                // returns an empty string when the prefix is null.
                val isHtml = generationInfo.outputMode.isHtml
                val priceText = PriceUtils.priceAsString(mainCatalog, totalPrice)
                if (priceText != null) {
                    // appendText's flag is set only when the label is included and the output is
                    // HTML.
                    val includePrefix = includeSymbol && isHtml
                    with(StringBuilder()) {
                        if (includeSymbol) {
                            append(ModelConfiguration.capitalizedWithColon(Strings.CART_EMAIL_PRICE_TOTAL)).append(" ")
                        }
                        append(priceText)
                        PriceUtils.ecotaxAsString(mainCatalog, totalEcotax)?.also { s -> append(" ").append(s) }
                        this
                    }.also { price -> HtmlUtils.appendText(this@with, price.toString(), includePrefix) }
                    // With the label, a line break and the indicative-price notice follow;
                    // appendWrapped wraps the notice in small tags and also receives the isHtml
                    // flag.
                    if (includeSymbol) {
                        append(if (isHtml) "<br/>" else "\n")
                        val indicative = Model.instance().text(Strings.CART_EMAIL_PRICE_INDICATIVE)
                        val indicativeText = StringBuilder(indicative.length + 10)
                        HtmlUtils.appendInline(indicativeText, indicative, isHtml)
                        HtmlUtils.appendWrapped(this, indicativeText.toString(), "<small>", "</small>", 0, 1, isHtml)
                    }
                } else if (prefix != null) {
                    append(prefix)
                }
                this
            }.toString()
    }
}
