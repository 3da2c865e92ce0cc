package app.panel

import app.photo.PhotoListener
import com.talrerel.osmose.android.activities.fragments.home.HomeSlideGridFragment
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut
import com.talrerel.osmose.core.model.objects.server.HomeSlide
import com.talrerel.osmose.core.model.objects.server.PhotoPointOfInformation
import java.io.Serializable

/**
 * The home screen's controller, as its views see it: the two home buttons, the slides, the photo
 * points of information, and the actions of the screen (shortcuts, opening a furniture).
 */
interface HomeContract {

    /** What a home button opens. */
    enum class ButtonType { CATALOGS, SPRINGBOARD, BOUND_CATEGORY, MAIN_CATEGORIES, SLIDES }

    /** The layout family of the home screen, chosen by R.integer.homepage_style_value. */
    enum class HomeStyle { CLASSIC, STYLE_2, STYLE_3, STYLE_4, STYLE_5, STYLE_6, STYLE_7, STYLE_8, STYLE_9, STYLE_10, STYLE_11, STYLE_12 }

    /** What one home button shows and opens; empty (no type) when the button is hidden. */
    class ButtonBinding : Serializable {
        var type: ButtonType? = null
        var label: String? = null
        var catalog: Catalog? = null
        var category: Category? = null
        /** What the button shows under its label: the catalog's data or the category's company. */
        var detail: Any? = null

        /** This binding; setting it copies another binding (a restored one) into this one. */
        var binding: ButtonBinding
            get() = this
            set(value) {
                type = value.type
                label = value.label
                catalog = value.catalog
                category = value.category
                detail = value.detail
            }

        fun reset() {
            type = null
            label = null
            catalog = null
            category = null
            detail = null
        }
    }

    /** The two home buttons, and the slides of the home screen with the one shown. */
    class ButtonSet {
        @JvmField
        val primary = ButtonBinding()

        @JvmField
        val secondary = ButtonBinding()

        @JvmField
        val slides: MutableList<HomeSlide> = ArrayList()

        /** The slide shown now. */
        @JvmField
        var slide: HomeSlide? = null

        /** The slide to show first, once the slides are loaded. */
        @JvmField
        var selectedSlide: HomeSlide? = null
    }

    fun getButtons(): ButtonSet

    fun getStyle(): HomeStyle

    fun attachListener(listener: HomeListener?)

    fun removeListener(listener: HomeListener)

    fun addImage(listener: PhotoListener)

    fun removeImage(listener: PhotoListener)

    /** The slide shown changed ([source] reported it and is not told again). */
    fun onSlideChanged(source: HomeListener?, activeSlide: HomeSlide?, type: HomeSlideGridFragment.Type)

    fun refreshAll()

    /** Shows [information] on every photo listener but [source]. */
    fun updatePointOfInformation(source: PhotoListener?, information: PhotoPointOfInformation?)

    fun openFurniture(furniture: Furniture)

    fun onFurnitureVisualize(furniture: Furniture)

    fun handleShortcut(shortcut: HomePageShortcut?)

    /** Turns off the home-screen help flags whose screens the activity does not have. */
    fun clearHomeScreenIds()
}
