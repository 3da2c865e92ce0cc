package storage

/** Where an app build keeps its projects, when it has its own store. */
interface ProjectStore
