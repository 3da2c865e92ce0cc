package format

/** Text settings that depend on the current language; set again when the language changes. */
object FormatSettings {
    /** Ends a label: ":" in most languages, " :" in French. */
    @JvmField
    var colonSeparator: String = ":"
}
