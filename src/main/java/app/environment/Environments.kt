package app.environment

import app.configuration3.Projects
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import datalayer.DataLayer
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Completable

/** The environments layer of the data-layer registry. */
class Environments(manager: DataLayerManager) : DataLayer(manager) {
    /** What a capture save writes besides the capture itself. */
    enum class SavingMode {
        /** The capture's verticality (its horizon and vertical lines). */
        VERTICALITY,
        /** The photo as taken, before any edit. */
        ORIGINAL_PHOTO,
        /** The camera parameters the photo was taken with. */
        CAMERA_PARAMETERS,
        /** The edited photo shown behind the scene. */
        PHOTO,
    }

    /** Writes [capture] into the stored projects that show it; its lines only with [SavingMode.VERTICALITY]. */
    fun save(capture: BaseCapture, vararg modes: SavingMode) {
        (manager.getOrCreate(DataLayerManager.DataLayerType.PROJECTS) as Projects)
            .saveCapture(capture, SavingMode.VERTICALITY in modes)
    }

    /** [save], run when subscribed. */
    fun saveCapture(capture: BaseCapture, modes: Array<SavingMode>): Completable =
        Completable.fromAction { save(capture, *modes) }

    companion object {
        @JvmField
        val companion: Companion = this
    }
}
