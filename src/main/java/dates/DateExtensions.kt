package dates

import java.util.Date

/** The date in the long display form; null gives "" (see [app.configuration4.formatLongDate]). */
fun Date?.formatLongDate(): String = app.configuration4.formatLongDate(this)
