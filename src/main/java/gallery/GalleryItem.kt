package gallery

/** An item of the configurator's gallery, that the 3D viewer can be moved to. */
interface GalleryItem
