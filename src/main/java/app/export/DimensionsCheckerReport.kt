/*
 * Writes a plain-text header block for a dimensions check into a file stream: a title line, the
 * catalog's server measurement system and a fixed maximum error.
 */
package app.export

import com.talrerel.osmose.core.model.application.FileStream
import com.talrerel.osmose.core.model.objects.runtime.Configuration

class DimensionsCheckerReport(private val currentConfiguration: Configuration) :
    (FileStream) -> Unit {

    /**
     * The block is built in full before one append; the error line renders the float literal,
     * giving "Error max : 10.0/100".
     */
    override fun invoke(t: FileStream) {
        t.append(
            StringBuilder()
                .append("####### Dimensions checker ").append("#######").append("\n")
                .append("\n")
                .append("Server measurement system : ")
                .append(
                    currentConfiguration.requireCatalog()
                        .measurementSystem().serverValue()
                ).append("\n")
                .append("\n")
                .append("Error max : ").append(10f)
                .append("/100")
                .append("\n").append("\n").toString()
        )
    }
}
