/*
 * Gives read access to a screenshot file, which may be null.
 */
package app.configuration

import java.io.File

interface ScreenshotSource {
    val file: File?
}
