/*
 * Builds directory paths and file names for screenshots from a configuration's furniture, theme,
 * accessories and shades, and fills export sheets with project, configuration and shade text.
 * screenshotNames picks a naming scheme from the screenshot type and the naming string, and hands
 * off to furnitureName, accessoryName, buildNaming, appendAccessories and shadesName, which all
 * end in joinNames. For some schemes it also writes a reference.json next to the screenshot
 * through writeReferenceJson. The fill*Sheet methods write titles, lines and details into numbered
 * blocks of a Sheet, and resetSheet disables a sheet and refreshes its overlay text. The object
 * keeps no state of its own: everything comes from the arguments and the Model singleton.
 */
package app.configuration2

import app.cache.CacheDatabase
import app.configuration.ScreenshotController as ScreenshotManager
import app.data.DataProviderHolder
import app.database.tables.TagDao
import app.configuration4.formatLongDate
import app.export.Export
import d2.FileNames
import app.json.JsonBuilder
import app.sheet.Sheet
import app.util.ObjectUtils
import app.util.TextUtils
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.InstanceState
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.ServerTag
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.Theme
import com.talrerel.osmose.core.model.utils.parts.PartsText
import java.io.File
import java.io.FileNotFoundException
import java.util.Locale
import java.util.TreeSet

object ScreenshotNames {
    /**
     * isAutomatic is true only for the four AUTOMATIC_* values, PROJECT is the only value with
     * isProjectScreenshot set, and SCREENSHOT has both flags false.
     */
    enum class ScreenshotType constructor(val isAutomatic: Boolean = false, val isProjectScreenshot: Boolean = false) {
        AUTOMATIC_ACCESSORY(true),
        AUTOMATIC_CONFIGURATION(true),
        AUTOMATIC_FURNITURE(true),
        AUTOMATIC_THEME(true),
        PROJECT(isProjectScreenshot = true),
        SCREENSHOT,
    }

    enum class ExportKind {
        NONE,
        CUSTOMER_PROJECT,
        FURNITURES,
        FURNITURE_THEMES,
        SHADE_ORIENTED,
        SIMPLE_TEXT,
    }

    /**
     * Carries one naming job: the export request it belongs to, the configurations, the screenshot
     * filter, the naming scheme, an optional file suffix and a label. All fields except sheet are
     * mutable and start at null or their defaults.
     */
    class NamingRequest internal constructor(@JvmField val sheet: Export.ExportRequest) {
        @JvmField var configuration: Configuration? = null
        @JvmField var displayedConfiguration: Configuration? = null
        @JvmField var filter = ScreenshotManager.ScreenshotRequest()
        /**
         * screenshotNames and buildNaming compare the naming string literally against NAMING_*
         * values, so any value that matches none of them takes the default branches.
         */
        @JvmField var naming = "NAMING_DEFAULT"
        @JvmField var fileNameSuffix: String? = null
        @JvmField var label: String? = null
    }

    /**
     * Returns a pair of directory and file name. The directory is basePath joined with a subfolder
     * chosen by type. The file name goes through TextUtils.insertUnderscores.
     * FileNotFoundException can come from writing reference.json when writeReference is true.
     */
    @Throws(FileNotFoundException::class)
    fun screenshotNames(
        type: ScreenshotType,
        displayedConfiguration: Configuration?,
        referenceConfiguration: Configuration?,
        naming: String = "NAMING_DEFAULT",
        basePath: String? = null,
        fileNameSuffix: String? = null,
        writeReference: Boolean = true,
    ): Pair<String, String> {
        // The extension follows the transparency flag: png when the generator is transparent, jpg
        // otherwise.
        val extension = when (ModelConfiguration.isScreenshotGeneratorTransparent) {
            true -> ".png"
            false -> ".jpg"
        }
        // The suffix goes before the extension, so suffix "_v2" gives "_v2.png". A null suffix
        // leaves just the extension.
        val screenshotExtension = fileNameSuffix?.plus(extension) ?: extension
        // Plain screenshots, and any type without a displayed configuration, get a generated file
        // name placed directly in basePath. No type-specific branch runs and no reference.json is
        // written.
        return if (type === ScreenshotType.SCREENSHOT || displayedConfiguration == null) {
            val fileName = ObjectUtils.imageFileName(screenshotExtension)
            Pair(joinPath(basePath, null), TextUtils.insertUnderscores(fileName))
        } else {
            val imageName: String
            var path: String?
            val configWithReference = referenceConfiguration ?: displayedConfiguration
            // Each branch must assign both imageName and path. The reference configuration, when
            // given, supplies the furniture for folder and file names, while
            // displayedConfiguration supplies theme, accessories and shades. PROJECT falls into
            // the else branch and throws IllegalArgumentException.
            when (type) {
                ScreenshotType.AUTOMATIC_FURNITURE -> {
                    // Reference namings give a flat file named after the furniture's internal
                    // reference, with no subfolder.
                    if (naming == "NAMING_FLAT_REFERENCE" || naming == "NAMING_REFERENCE") {
                        imageName = configWithReference.furniture().internalReference() + screenshotExtension
                        path = null
                    } else {
                        // Other namings place the file in the furniture folder
                        // "internalReference_id" and name it reference_id as well. That folder
                        // gets a reference.json holding the furniture reference when
                        // writeReference is set.
                        val x = furnitureName(configWithReference).toString()
                        path = x
                        imageName =
                            configWithReference.furniture().internalReference() + "_" + configWithReference.furniture().id() + screenshotExtension
                        if (writeReference) {
                            writeReferenceJson(
                                joinPath(
                                    basePath,
                                    x,
                                ),
                                configWithReference.furniture().internalReference(),
                            )
                        }
                    }
                }
                ScreenshotType.AUTOMATIC_THEME -> {
                    // A missing theme still yields a name, "no_theme_0" plus extension. The
                    // trailing + screenshotExtension applies to whichever branch of the if is
                    // taken.
                    val theme = displayedConfiguration.themeInstance().theme() as Theme?
                    imageName = if (theme == null) {
                        "no_theme" + "_" + 0
                    } else {
                        if (naming != "NAMING_FLAT_REFERENCE" && naming != "NAMING_REFERENCE") {
                            theme.name() + "_" + theme.id()
                        } else {
                            configWithReference.furniture().internalReference()
                        }
                    } + screenshotExtension
                    // Theme screenshots are always placed in the furniture folder, whatever the
                    // naming.
                    path = furnitureName(configWithReference).toString()
                }
                ScreenshotType.AUTOMATIC_ACCESSORY -> {
                    // Only the first accessory attached at parent id -1 is used for naming; any
                    // further accessories at that level are ignored.
                    val list = displayedConfiguration.accessoriesOnParent(-1)
                    val targetedAccessory = list.firstOrNull()
                    when (naming) {
                        "NAMING_REFERENCE" -> {
                            val builder = StringBuilder()
                            val accessory2 = displayedConfiguration.accessoriesOnParent(-1L).firstOrNull()
                            if (accessory2 != null) {
                                builder.append(accessory2.internalReference())
                            } else {
                                builder.append("no_accessory")
                            }
                            imageName = builder.toString() + screenshotExtension
                            path = null
                        }
                        "NAMING_FLAT_REFERENCE" -> {
                            val builder2 = StringBuilder()
                            val accessory3 = displayedConfiguration.accessoriesOnParent(-1L).firstOrNull()
                            if (accessory3 != null) {
                                // Because the naming is not NAMING_MDM_NO_X, appendAccessories
                                // writes a leading "-" and then each deeper level. A top accessory
                                // A with child B gives "-A-B".
                                appendAccessories(builder2, displayedConfiguration, listOf(accessory3), "-", naming)
                            } else {
                                builder2.append("no_accessory")
                            }
                            imageName = builder2.toString() + screenshotExtension
                            path = null
                        }
                        "NAMING_MDM", "NAMING_MDM_NO_X" -> {
                            // MDM namings keep files in the furniture folder and name them with
                            // buildNaming, with references, sorting and overridable-only shades
                            // all enabled.
                            path = furnitureName(configWithReference).toString()
                            imageName = buildNaming(displayedConfiguration, naming, true, true, true) + screenshotExtension
                        }
                        "NAMING_INCLUDE_SHADES" -> {
                            // With no top-level accessory, the folder falls back to "Furniture - "
                            // plus the furniture folder name.
                            path = targetedAccessory?.let { accessoryName(it).toString() }
                                ?: ("Furniture - " + furnitureName(configWithReference))
                            imageName = shadesName(displayedConfiguration, sorted = true) + screenshotExtension
                        }
                        else -> {
                            // In the default accessory naming every image is called "icone" plus
                            // extension, so only the folder tells accessories apart. A
                            // reference.json with the accessory reference is written only when an
                            // accessory exists.
                            if (targetedAccessory == null) {
                                path = "Furniture - " + furnitureName(configWithReference)
                            } else {
                                val accessoryName = accessoryName(targetedAccessory).toString()
                                path = accessoryName
                                if (writeReference) {
                                    writeReferenceJson(
                                        joinPath(
                                            basePath,
                                            accessoryName,
                                        ),
                                        targetedAccessory.internalReference(),
                                    )
                                }
                            }
                            imageName = "icone" + screenshotExtension
                        }
                    }
                }
                ScreenshotType.AUTOMATIC_CONFIGURATION -> {
                    imageName = if (naming == "NAMING_FLAT_REFERENCE" || naming == "NAMING_REFERENCE") {
                        path = null
                        displayedConfiguration.furniture().internalReference() + screenshotExtension
                    } else {
                        // MDM configuration names take the folder from the displayed
                        // configuration's furniture, whereas the other branches use the reference
                        // configuration.
                        if (naming == "NAMING_MDM" || naming == "NAMING_MDM_NO_X") {
                            path = furnitureName(displayedConfiguration).toString()
                            buildNaming(displayedConfiguration, naming, true, true, true) + screenshotExtension
                        } else {
                            // The default configuration naming builds a nested path: the furniture
                            // folder, then "/" and the joined names of each accessory level, for
                            // example "F_3/A/B". The file name is the shade names, or "no_shades"
                            // when there are none.
                            val builder3 = furnitureName(configWithReference)
                            val list2 = displayedConfiguration.accessoriesOnParent(-1)
                            appendAccessories(builder3, displayedConfiguration, list2, "/", naming)
                            path = builder3.toString()
                            shadesName(displayedConfiguration) + screenshotExtension
                        }
                    }
                }
                else -> throw IllegalArgumentException("Unsuported screenshot type $type")
            }
            // joinPath leaves out the slash when path is null or blank, so flat namings return
            // basePath itself as the directory.
            Pair(
                joinPath(basePath, path),
                TextUtils.insertUnderscores(imageName),
            )
        }
    }

    /**
     * Builds a hyphen-joined name: an "x" prefix for NAMING_MDM, the accessory levels from
     * appendAccessories, the shade names, then an open or closed marker. Example: NAMING_MDM, a
     * top accessory with reference A whose name starts with "Ouvert", and shades S1 and S2 give
     * "x-A-S1_S2-O". NAMING_MDM_NO_X gives "A-S1_S2-O".
     */
    @Suppress("LongParameterList")
    fun buildNaming(
        config: Configuration,
        naming: String,
        useReference: Boolean,
        sorted: Boolean,
        onlyOverridable: Boolean,
    ): String {
        val output = StringBuilder(100)
        if (naming == "NAMING_MDM") {
            output.append("x")
        }
        appendAccessories(
            output,
            config,
            config.accessoriesOnParent(-1),
            "-",
            naming,
            useReference,
            sorted,
        )
        // allowEmpty is true here, so an empty shade list adds nothing instead of "no_shades".
        val shadesName = shadesName(config, useReference, sorted, onlyOverridable, true)
        if (shadesName.isNotEmpty()) {
            output.append("-").append(shadesName)
        }
        if (naming == "NAMING_MDM" || naming == "NAMING_MDM_NO_X") {
            // For MDM namings, the name of the first accessory on parent -1, lowercased in the
            // English locale with é folded to e, picks the suffix. A name starting with "ouvert"
            // adds -O, one starting with "ferme" adds -C, and any other name adds nothing. first()
            // throws NoSuchElementException when no accessory sits on parent -1.
            val name = config
                .accessoriesOnParent(-1)
                .first()
                .name()
                .lowercase(Locale.ENGLISH)
                .replace('é', 'e')
            if (name.startsWith("ouvert")) {
                output.append("-O")
            } else if (name.startsWith("ferme")) {
                output.append("-C")
            }
        }
        // Makes sure the result is never empty: the default naming with no accessories and no
        // shades gives "nothing".
        if (output.isEmpty()) {
            output.append("nothing")
        }
        return output.toString()
    }

    /**
     * Joins the configuration's shade names through joinNames. An empty result becomes "no_shades"
     * unless allowEmpty is true.
     */
    fun shadesName(
        configuration: Configuration,
        useReference: Boolean = false,
        sorted: Boolean = false,
        onlyOverridable: Boolean = false,
        allowEmpty: Boolean = false,
    ): String {
        val shadesName = joinNames(
            configuration.shades().values,
            useReference,
            sorted,
            onlyOverridable,
        )
        return if (!shadesName.isEmpty() || allowEmpty) {
            shadesName
        } else {
            "no_shades"
        }
    }

    /**
     * Walks the accessory tree one level per call. Each call writes the separator plus the joined
     * names of the given level, then recurses on all children, found through each accessory's
     * relationship id, with level + 1. It stops at the first empty level. configuration must be
     * non-null whenever accessories is non-empty.
     */
    @Suppress("LongParameterList")
    fun appendAccessories(
        builder: StringBuilder,
        configuration: Configuration?,
        accessories: List<Accessory>,
        separator: String,
        naming: String,
        useReference: Boolean = false,
        sorted: Boolean = false,
        level: Int = 1,
    ) {
        if (accessories.isEmpty()) {
            return
        }
        // No leading separator at level 1 for NAMING_MDM_NO_X
        if (level != 1 || naming != "NAMING_MDM_NO_X") {
            builder.append(separator)
        }
        // Children are collected from the unfiltered list, so accessories dropped by the level-2
        // MDM filter still pass their own children on to level 3.
        val nextAccessories = accessories
            .map { configuration!!.accessoriesOnParent(it.relationship().id()) }
            .flatten()
        // The level-2 MDM filter keeps only accessories whose reference parses as an Int: "12"
        // stays and "A12" is dropped. Other levels and other namings keep every accessory.
        val remainingAccessories =
            if (naming == "NAMING_MDM" || naming == "NAMING_MDM_NO_X") {
                // For MDM, accessories at level 2 are filtered on their reference
                if (level == 2) accessories.filter { it.reference().toIntOrNull() != null } else accessories
            } else {
                accessories
            }
        builder.append(joinNames(remainingAccessories, useReference, sorted))
        // Next level
        appendAccessories(
            builder,
            configuration,
            nextAccessories,
            separator,
            naming,
            useReference,
            sorted,
            level + 1,
        )
    }

    /**
     * Folder name "internalReference_id" for an accessory, passed through insertUnderscores.
     */
    fun accessoryName(accessory: Accessory): StringBuilder {
        return StringBuilder(TextUtils.insertUnderscores(accessory.internalReference() + "_" + accessory.id()))
    }

    /**
     * Builds a parenthesised recap of a shade's tags and instance flags, or returns null when
     * there is nothing to show. Tags are read from the TAGS cache by shade id in name order, and
     * use closes the cursor.
     */
    fun shadeRecap(shade: Shade, instanceState: InstanceState): String? {
        val shadeTags = DataProviderHolder.instance()!!.cacheProvider().getCache(CacheDatabase.CacheType.TAGS) as TagDao
        val tags = ArrayList<ServerTag>()
        shadeTags.queryTags(
            null,
            listOf(shade.id()),
            SortingOrder.NAME_ASC,
        ).use { cursor ->
            while (cursor.moveToNext()) {
                tags.add(shadeTags.readTag(cursor))
            }
        }
        // count first holds the number of entries: the tags, plus one for opacity, plus one for a
        // non-zero rotation. It is then reused as a running index so that " / " goes between
        // entries but not after the last. Example: opaque, rotated and one tag give a total of 3
        // and "(opaque text / rotation text / tag name) " with a trailing space.
        var count = tags.size
        // The rotation entry is counted and written only when this value is non-zero.
        val rotation = if (instanceState.isRotated()) InstanceState.ROTATED_OFFSET_VALUE else 0F
        count += (if (instanceState.isOpaque()) 1 else 0) + (if (rotation != 0F) 1 else 0)
        return if (count <= 0) {
            null
        } else {
            val total = count
            count = 0
            val builder = StringBuilder(20).append("(")
            if (instanceState.isOpaque()) {
                builder.append(Model.instance().text(Strings.RECAP_OPAQUE))
                if (++count < total) {
                    builder.append(" / ")
                }
            }
            if (rotation != 0F) {
                builder.append(PartsText.shadeRotationAsText(rotation))
                if (++count < total) {
                    builder.append(" / ")
                }
            }
            for (tag in tags) {
                builder.append(tag.displayableFullName())
                if (++count < total) {
                    builder.append(" / ")
                }
            }
            builder.append(") ")
            builder.toString()
        }
    }

    /**
     * Furniture folder name "internalReference_id". It is returned as a StringBuilder so the
     * default configuration branch can append accessory levels to it.
     */
    fun furnitureName(configuration: Configuration): StringBuilder {
        val furniture = configuration.furniture()
        return StringBuilder(TextUtils.insertUnderscores(furniture.internalReference() + "_" + furniture.id()))
    }

    /**
     * Resets the sheet, then fills block 0: the project name as title, the last update date added
     * to subtitle list 0, and customer and login details when those tags exist.
     */
    fun fillProjectSheet(
        sheet: Sheet,
        projectRuntime: Project,
    ) {
        resetSheet(sheet)
        sheet.enabled = true
        sheet.addTitle(0, projectRuntime.name())
        val lastUpdate = formatLongDate(projectRuntime.lastUpdateDate)
        val sheetSection = Sheet.SheetSection.SUBTITLE
        val subtitles = sheet.sections[sheetSection]
        var lines = subtitles[0]
        // Creates the subtitle list for block 0 when it is missing and stores it back, so the date
        // is appended after any subtitles already there.
        if (lines == null) {
            lines = ArrayList()
        }
        lines.add(lastUpdate)
        subtitles[0] = lines
        sheet.sections[sheetSection] = subtitles
        val projectTag = projectRuntime.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME)
        if (projectTag != null) {
            val capitalizedWithColon = ModelConfiguration.capitalizedWithColon(Strings.SCREENSHOT_PROJECT_CUSTOMER)
            sheet.addDetail(0, "$capitalizedWithColon ${projectTag.name()}")
        }
        val projectTag2 = projectRuntime.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN)
        if (projectTag2 != null) {
            val capitalizedWithColon2 = ModelConfiguration.capitalizedWithColon(Strings.SCREENSHOT_PROJECT_LOGIN)
            sheet.addDetail(0, "$capitalizedWithColon2 ${projectTag2.name()}")
        }
    }

    /**
     * Writes one block per basic configuration: the furniture name as title, the configuration
     * reference as line, and, when fillTheme is set, the theme name with "(reference)" if that
     * reference is non-empty. Unlike the other fill methods it does not call resetSheet, so it
     * sets the overlay fields itself at the end.
     */
    fun fillConfigurationSheet(
        sheet: Sheet,
        projectRuntime: Project,
        fillTheme: Boolean,
    ) {
        sheet.enabled = true
        var i = 0
        val basicConfigurations = projectRuntime.basicConfigurations()
        val iterator = basicConfigurations.iterator()
        while (iterator.hasNext()) {
            val configuration = iterator.next()
            sheet.addTitle(i, configuration.furniture().name())
            sheet.addLine(i, configuration.reference())
            val theme = configuration.themeInstance().theme() as Theme?
            if (fillTheme && theme != null) {
                val builder = StringBuilder(theme.name())
                if (theme.reference().length > 0) {
                    builder.append(" (").append(theme.reference()).append(")")
                }
                sheet.addDetail(i, builder.toString())
            }
            i++
        }
        val text = Model.instance().text(Strings.SCREENSHOT_OVERLAY)
        sheet.showOverlay = text.isNotEmpty()
        sheet.overlayText = text
    }

    /**
     * Lists shades for each basic configuration. The block index i advances once per furniture
     * shade, once per accessory, and once more after each configuration. Configurations without
     * furniture are skipped without advancing it.
     */
    fun fillShadeSheet(
        sheet: Sheet,
        projectRuntime: Project,
    ) {
        resetSheet(sheet)
        sheet.enabled = true
        var i = 0
        val basicConfigurations = projectRuntime.basicConfigurations()
        val iterator = basicConfigurations.iterator()
        while (iterator.hasNext()) {
            val config = iterator.next()
            if (!config.hasFurniture()) {
                continue
            }
            val shadesByParentId = config.shadesByParentId()
            sheet.addTitle(i, config.furniture().name())
            // Shades keyed by parent id -1 are listed one per block, each with its recap as
            // detail, using the instance state for parent -1.
            val furnitureShades = shadesByParentId[-1L]
            val shadeEntry = config.instanceState(-1L)
            if (furnitureShades != null) {
                for (shade: Shade in furnitureShades) {
                    sheet.addLine(i, shade.name())
                    val recap = shadeRecap(shade, shadeEntry)
                    if (recap != null) {
                        sheet.addDetail(i, recap)
                    }
                    i++
                }
            }
            // Each accessory gets one line, "name : shade1, shade2", and a detail that
            // concatenates the recaps of its shades. The detail is added only when at least one
            // recap exists.
            val accessories1 = config.accessories().values
            for (accessory in accessories1) {
                val builder2: StringBuilder = StringBuilder(20)
                val builder: StringBuilder = StringBuilder(30)
                builder2.append(accessory.name())
                val shades1 = shadesByParentId[accessory.relationship().id()]
                val shades1Entry = config.instanceState(accessory.relationship().id())
                if (shades1 != null) {
                    builder2.append(" : ")
                    for ((i1, shade) in shades1.withIndex()) {
                        builder2.append(shade.name())
                        val recap = shadeRecap(shade, shades1Entry)
                        if (recap != null) {
                            builder.append(recap)
                        }
                        val lastIndex = shades1.lastIndex
                        if (i1 < lastIndex) {
                            builder2.append(", ")
                        }
                    }
                }
                sheet.addLine(i, builder2.toString())
                if (builder.length > 0) {
                    sheet.addDetail(i, builder.toString())
                    i++
                } else {
                    i++
                }
            }
            i++
        }
    }

    /**
     * Disables the sheet and sets the overlay from the SCREENSHOT_OVERLAY text, shown only when
     * that text is non-empty.
     */
    fun resetSheet(sheet: Sheet) {
        sheet.enabled = false
        val text = Model.instance().text(Strings.SCREENSHOT_OVERLAY)
        sheet.showOverlay = text.isNotEmpty()
        sheet.overlayText = text
    }

    /**
     * Joins part names with "_". Names are internal references by default, or references when
     * useReference is set. They are filtered to overridable parent targets when onlyOverridable is
     * set, converted with FileNames.toFileSystemName, and each cut to 200 characters.
     */
    fun joinNames(
        parts: Collection<BasePart<*, *>>,
        useReference: Boolean,
        sorted: Boolean,
        onlyOverridable: Boolean = false,
    ): String {
        val filteredParts = (
            if (onlyOverridable) {
                parts.filter {
                    it.parentTarget()?.overridable() == true
                }
            } else {
                parts
            }
            ).toMutableList()
        val names = (
            if (!useReference) {
                filteredParts.map {
                    it.internalReference()
                }
            } else {
                filteredParts.map {
                    it.reference()
                }
            }
            )
            .map { FileNames.toFileSystemName(it) }
            .map { it.take(200) }
        // Sorting goes through a TreeSet, so it also drops duplicate names. The unsorted path
        // keeps both order and duplicates.
        val sortedNames = if (sorted) names.toCollection(TreeSet()) else names
        var joinedNames = sortedNames.joinToString("_")
        // When the joined text is longer than 200 characters, ids are used instead, sorted as
        // strings when sorted is set: ids 7 and 12 give "12_7".
        if (joinedNames.length > 200) {
            val ids = (filteredParts.map { it.id() }).map { it.toString() }
            val sortedIds = if (sorted) ids.toCollection(TreeSet()) else ids
            joinedNames = sortedIds.joinToString("_")
        }
        return joinedNames
    }

    /**
     * Writes a JSON object with a single reference key to reference.json, in directoryName under
     * the script results directory. Directories are created first, and failing to create them
     * throws IllegalArgumentException.
     */
    @Throws(FileNotFoundException::class)
    fun writeReferenceJson(
        directoryName: String,
        reference: String,
    ) {
        val file = File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS), directoryName)
        if (!file.exists() && !file.mkdirs()) {
            throw IllegalArgumentException("Could not create json file directory : $file")
        }
        val file2 = File(file, "reference.json")
        val build = JsonBuilder.create()
        build.put("reference", reference)
        Model.files().writeStringToFile(file2.absolutePath, build.toJson())
    }

    /**
     * Adds "/" only when both parts are present and directoryName is not blank: ("out","F_3")
     * gives "out/F_3", (null,"F_3") gives "F_3", ("out",null) gives "out", and ("out"," ") gives
     * "out ".
     */
    fun joinPath(
        parentDirectoryName: String?,
        directoryName: String?,
    ): String {
        val builder = StringBuilder()
        if (parentDirectoryName != null) {
            builder.append(parentDirectoryName)
        }
        if (builder.isNotEmpty() && directoryName != null) {
            if (!directoryName.isBlank()) {
                builder.append("/")
            }
        }
        if (directoryName != null) {
            builder.append(directoryName)
        }
        return builder.toString()
    }
}
