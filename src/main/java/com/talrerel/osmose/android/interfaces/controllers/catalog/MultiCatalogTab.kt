package com.talrerel.osmose.android.interfaces.controllers.catalog

/** The tabs of the catalog screen, in their display order. */
enum class MultiCatalogTab { CATALOG, BOOKMARKS, COLLECTION }
