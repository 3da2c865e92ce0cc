/*
 * Turns dates into text and text into dates with SimpleDateFormat in the default locale, and
 * builds a new formatter on every call. formatDbDate and parseDbDate use the same pattern.
 */
package app.configuration4

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun formatDbDate(date: Date): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)

fun formatLongDate(date: Date?): String {
    // A null date gives an empty string instead of throwing.
    if (date == null) return ""
    return SimpleDateFormat("E dd MMM yyyy, HH:mm", Locale.getDefault()).format(date)
}

fun formatShortDate(date: Date): String =
    SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(date)

/**
 * Throws ParseException when the text does not match the pattern.
 */
fun parseDbDate(dbDate: String): Date =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dbDate)
