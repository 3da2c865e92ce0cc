package app.text

import format.FormatSettings
import java.util.Locale

/** The text with its first letter in upper case, as a header: "luminosity" gives "Luminosity". */
fun String.formatHeader(): String =
    if (isNotEmpty() && this[0].isLowerCase()) substring(0, 1).uppercase(Locale.getDefault()) + substring(1) else this

/** The text as a label in front of a value: "total" gives "Total:" (or "Total :" in French). */
fun String.formatLabel(): String = formatHeader() + FormatSettings.colonSeparator
