package app.parts

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.server.BasePart

/**
 * A part to take off the configuration [configuration] (with the accessories placed on it), the
 * chooser item the removal came from, and what runs if it fails.
 */
class PartRemovalContext(val configuration: Configuration, val part: BasePart<*, *>?) {
    /** The chooser item whose progress the removal reports, if any. */
    var source: PartChooserItem? = null

    /** Whether the part itself stays, only the accessories on it going. */
    var keepPart = false

    /** Whether parts that can't be removed are skipped silently rather than reported. */
    var ignoreInvalidParts = false

    /** Accessories that stay even when they stand on a removed one. */
    var selfExceptions: Collection<*> = emptyList<Any>()

    /** Runs after a failed removal was reported. */
    var callback: Runnable? = null

    /** The chooser item, as the cache events name their source. */
    val model: PartChooserItem?
        get() = source

    /** Where the removed parts are stored: the configuration itself. */
    val partRegistry: Configuration
        get() = configuration
}
