package model

/** The app's cache of 3D models, as ConfiguratorApp hands it out (getModelCache). */
interface ModelCache
