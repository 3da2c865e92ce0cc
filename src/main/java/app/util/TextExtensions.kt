package app.util

/** Appends [content] as plain text (see [HtmlUtils.appendText]). */
fun StringBuilder.appendText(content: String?, esgl: Boolean) = HtmlUtils.appendText(this, content, esgl)

/** Appends [content] inline (see [HtmlUtils.appendInline]). */
fun StringBuilder.appendInline(content: String?, esgl: Boolean) = HtmlUtils.appendInline(this, content, esgl)

/** [text] in bold when [html], else unchanged. */
fun bold(text: String?, html: Boolean): String = if (html) "<b>$text</b>" else text.toString()

/** This hash combined with [other]'s (see [ObjectUtils.combineHash]). */
fun Int.combineHash(other: Any?): Int = ObjectUtils.combineHash(this, other)

/** True when both are null or equal (see [ObjectUtils.equalsNullSafe]). */
fun Any?.equalsNullSafe(other: Any?): Boolean = ObjectUtils.equalsNullSafe(this, other)
