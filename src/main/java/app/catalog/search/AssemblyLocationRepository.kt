package app.catalog.search

/** The assembly locations of the catalog and the accessories linked to them, as the store's repositories give them. */
typealias AssemblyLocationRepository = dao.AssemblyDao
