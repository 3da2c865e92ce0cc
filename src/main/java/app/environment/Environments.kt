package app.environment

import datalayer.DataLayer
import datalayer.DataLayerManager

/** The environments layer of the data-layer registry. */
class Environments(manager: DataLayerManager) : DataLayer(manager) {
    /** What a capture save writes besides the capture itself. */
    enum class SavingMode {
        /** The capture's verticality (its horizon and vertical lines). */
        VERTICALITY,
    }
}
