/*
 * Lists the output targets for a project, each fixing the screenshot type to take, if any, and
 * whether the output goes to the cart or to saved projects, applies only to salable items, or
 * allows a secondary mail send. Every flag defaults to off.
 */
package app.project.persistence

import app.configuration2.ScreenshotNames.ScreenshotType

enum class OutputKind(
    val screenshotType: ScreenshotType? = null,
    val addToCart: Boolean = false,
    val addToProjects: Boolean = false,
    val onlyForSalable: Boolean = false,
    private val enableSecondaryMailSend: Boolean = false
) {
    CART(ScreenshotType.PROJECT, addToCart = true, addToProjects = true),
    CONNECTOR(addToProjects = true, enableSecondaryMailSend = true),
    FURNITURE_LINK,
    MAIL(ScreenshotType.PROJECT, addToProjects = true),
    MAIL_WITH_PDF(ScreenshotType.PROJECT),
    PRINT(ScreenshotType.PROJECT),
    QUOTE_FORM(ScreenshotType.PROJECT, addToProjects = true),
    QUOTE_FORM_WITH_PDF(ScreenshotType.PROJECT, addToProjects = true),
    SPI_FORM(ScreenshotType.PROJECT, addToProjects = true),
    WEBVIEW_JS_CART(onlyForSalable = true),
    WEBVIEW_JS_FORM,
    WEBVIEW_JS_FORM_WITH_PHOTO(ScreenshotType.PROJECT),
    WEBVIEW_URL_PARAMETERS_FORM(addToProjects = true, enableSecondaryMailSend = true);

    /**
     * Exposes the private flag, which is true only for CONNECTOR and WEBVIEW_URL_PARAMETERS_FORM.
     */
    fun enableMail(): Boolean {
        return enableSecondaryMailSend
    }
}
