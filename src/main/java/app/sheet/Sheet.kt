package app.sheet

/**
 * The text sheet laid over a screenshot: for each configuration (by its index in the picture) a
 * title, lines and details, plus a free overlay text. Disabled, nothing is drawn.
 */
class Sheet {
    var enabled = false
    var showOverlay = false
    var overlayText = ""
    val sections = Sections()

    fun addTitle(index: Int, text: String) = add(SheetSection.TITLE, index, text)

    fun addLine(index: Int, text: String) = add(SheetSection.LINE, index, text)

    fun addDetail(index: Int, text: String) = add(SheetSection.DETAIL, index, text)

    private fun add(section: SheetSection, index: Int, text: String) {
        sections[section].getOrPut(index) { ArrayList() }.add(text)
    }

    enum class SheetSection { TITLE, SUBTITLE, LINE, DETAIL }

    /** The texts of each section by configuration index; a section never read yet is empty. */
    class Sections {
        private val map = java.util.EnumMap<SheetSection, MutableMap<Int, ArrayList<String>>>(SheetSection::class.java)

        operator fun get(section: SheetSection): MutableMap<Int, ArrayList<String>> = map.getOrPut(section) { sortedMapOf() }

        operator fun set(section: SheetSection, texts: MutableMap<Int, ArrayList<String>>) {
            map[section] = texts
        }
    }
}
