package app.ui.clicks

import com.talrerel.osmose.android.activities.fragments.home.HomePanelsController

/** The home screen, as its panel buttons see it. */
interface HomeHost {
    val panels: HomePanelsController
}
