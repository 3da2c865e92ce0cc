package mail.recap

import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.runtime.views.project.RecapViewsByProject
import java.io.File
import java.util.Base64

/** Builds the recap mail of a cart or of projects. */
interface RecapGenerator {
    fun buildEmail(
        views: Collection<ProjectRecapView>,
        generationInfo: GenerationInfo,
    ): Result

    fun groupByProject(items: Collection<ProjectRecapView>): List<RecapViewsByProject>

    /**
     * How the recap is written. A mail mode gets the totals, contact and courtesy texts; the
     * plain HTML recap goes out as the alternate content of a generic text.
     */
    enum class OutputMode(val isHtml: Boolean, val isForMail: Boolean) {
        HTML(true, false),
        HTML_POLDEM(true, true),
        HTML_STRESSLESS(true, true),

        /** Text mail with the contact text after the introduction. */
        MAIL_USER_INFO_AFTER_INTRO(false, true),

        /** Text mail with the contact text before the courtesy text. */
        MAIL_USER_INFO_BEFORE_COURTESY(false, true),

        /** Text mail with the contact text after the courtesy text. */
        MAIL_USER_INFO_AFTER_COURTESY(false, true),
        ;

        /** The style block of an HTML recap, null for text. */
        fun css(): String? =
            if (isHtml) {
                buildString {
                    append("<style>")
                    append(".row{display:block;width:100%}")
                    append(".column{display:inline-block;vertical-align:top}")
                    for (n in 1..12) append(".large-$n{width:${n * 100 / 12}%}")
                    append(".logo-img{max-height:80px}.project-img{max-width:100%}")
                    append("</style>")
                }
            } else {
                null
            }
    }

    /** How a configuration's parts are listed: one line a part, or grouped by part family. */
    enum class PartStyle { CLASSIC, PART_FAMILY }

    /** The mail's subject: the cart's subject text, or the products' names. */
    enum class SubjectMode { CLASSIC, PRODUCT_NAMES }

    /** What a recap is built with; [senderForm] fills the placeholders of the texts. */
    class GenerationInfo(
        val outputMode: OutputMode,
        val partStyle: PartStyle = PartStyle.CLASSIC,
        val subjectMode: SubjectMode = SubjectMode.CLASSIC,
        val introEnabled: Boolean = true,
        val courtesyEnabled: Boolean = true,
        val senderForm: SenderFormResult? = null,
    ) {
        /** The image [file] as a data URL, so an HTML recap carries its images. */
        fun fileToDataUrl(file: File): String {
            val type = if (file.extension.equals("png", ignoreCase = true)) "image/png" else "image/jpeg"
            return "data:$type;base64," + Base64.getEncoder().encodeToString(file.readBytes())
        }
    }

    /** A built recap: [alternateContent] is set when [content] is the generic text. */
    class Result(
        val subject: String,
        val content: String,
        val alternateContent: String?,
        val attachments: List<File>,
    )
}
