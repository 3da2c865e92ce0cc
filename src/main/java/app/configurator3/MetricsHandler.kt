/*
 * Records each GalleryItem's metrics on the configurator controller's config.
 */
package app.configurator3

import gallery.GalleryItem

object MetricsHandler : (GalleryItem) -> Unit {
    override fun invoke(metrics: GalleryItem) {
        ConfiguratorApp.getApiStore().config.recordMetrics(metrics)
    }
}
