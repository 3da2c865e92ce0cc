package app.reactive

import app.configuration.PartChooser
import app.configuration.PartChooserController
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.server.BasePart
import io.reactivex.rxjava3.functions.Function
import j9.Timings
import k9.TimingEvent

/** The last steps of the part chooser's loads. */
object ChooserResultMappers {
    /** Notes the end of the database load; the result is handed on as it is. */
    @JvmField
    val TO_RESULT = Function<PartChooser.SearchResult, PartChooser.SearchResult> { result ->
        Timings.tracker.start(TimingEvent.DB_LOAD_END)
        result
    }

    /** Puts parts loaded without sections into one result with no section, all in the default category. */
    @JvmField
    val TO_SECTION_PARTS = Function<List<BasePart<*, *>>, PartChooserController.SectionsResult> { parts ->
        val name = Model.instance().text(Strings.PART_CHOOSER_DEFAULT_CATEGORY)
        val category = PartChooser.CategoryItem(PartChooser.CategoryItem.CategoryType.DEFAULT, -2L, false, name, name, null)
        for (part in parts) {
            category.addItem(PartChooserItem(0L, part))
        }
        PartChooserController.SectionsResult().apply { categories.add(category) }
    }
}
