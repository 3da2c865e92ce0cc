package app.views

import app.configuration.PartChooser
import java.io.Serializable

/** What the part chooser shows: its state survives the view. */
class ChooserViewModel {

    class SearchBar : Serializable {
        @JvmField
        var enabled = false
    }

    class Progress : Serializable {
        @JvmField
        var active = false
    }

    class State : Serializable {
        @JvmField
        var selection: PartChooser.Selection? = null

        /** With several target configurations, the selection of each. */
        @JvmField
        val selectionsById: MutableMap<Long, PartChooser.Selection> = LinkedHashMap()

        @JvmField
        var selectionLabel: String? = null

        @JvmField
        var kind: PartChooser.ConfigurationType? = null

        @JvmField
        var mode: PartChooser.ChooserState.ChooserMode? = null

        /** The section open now (index in the chooser's sections); -1: none. */
        @JvmField
        var openSection = -1

        /** Open the first section as soon as the chooser's result is in. */
        @JvmField
        var openOnLoad = false

        @JvmField
        val progress = Progress()

        @JvmField
        val searchBar = SearchBar()
    }
}
