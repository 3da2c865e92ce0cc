/*
 * Each object is a single shared instance of a function that reads one field of a Version. Three
 * of them read nullable strings, and the rest read booleans. One is passed as the getter argument,
 * and it is called only when the server's JSON lacks the key and a stored Version exists.
 */
package app.database.tables

import com.talrerel.osmose.core.model.objects.server.Version

/*
 * The stored value of one setting of the version row, read back when the server leaves the
 * setting out (VersionCache.stringSetting / booleanSetting).
 */

object DisplayedMarkerUrlKey : (Version) -> String? {
    /**
     * A null result here is returned as is by stringSetting, so a missing stored URL stays null.
     */
    override fun invoke(version: Version): String? = version.displayedMarkerUrl
}

object MarkerUrlKey : (Version) -> String? {
    override fun invoke(version: Version): String? = version.markerUrl
}

object VideoUrlKey : (Version) -> String? {
    override fun invoke(version: Version): String? = version.videoUrl
}

/**
 * The getter never returns null. So in booleanSetting the default applies only when no Version is
 * stored, never because a stored value is absent.
 */
object AdvancedSettingsKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.displayAdvancedSettings
}

object CartKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.displayCart
}

object MainCategoriesKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.displayMainCategories
}

object PoicKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.displayPoic
}

object PoiiKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.displayPoii
}

object PrimaryButtonKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.displayPrimaryButton
}

object WebLink3dKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.displayWebLinkIn3d
}

object WipKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.displayWip
}

object ArOnRoomKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.enableArOnRoom
}

/**
 * It reads enableDefaultShadeCategory, despite its name.
 */
object ShadeRangeKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.enableDefaultShadeCategory
}

object I3dbKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.enableI3dbVersion
}

object InteractiveMenuKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.enableInteractiveMenu
}

object MultimeubleKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.enableMultimeuble
}

object MultimeubleWithoutRoomKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.enableMultimeubleWithoutRoom
}

object PoiHidingKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.enablePoiHiding
}

object ProAppKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.enableProApp
}

object UserCapturesKey : (Version) -> Boolean {
    override fun invoke(version: Version): Boolean = version.enableUserCaptures
}
