/*
 * Declares the storage operations for environment captures. Reads return a DbCursor keyed by
 * capture type and capture id, by one environment id, or by a list of environment ids. Inserts and
 * saves return a list of ids.
 */
package repositories

import app.environment.Environments.SavingMode
import app.util.Pair
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import datalayer.DbCursor

/** Where the environments' captures (rooms, server captures) are stored. */
interface CaptureRepository {
    fun findCapture(type: BaseCapture.CaptureType, captureId: Long): DbCursor

    fun findServerCapture(environmentId: Long): DbCursor

    fun findRoom(environmentId: Long): DbCursor

    fun findCaptureIds(type: BaseCapture.CaptureType, captureId: Long): DbCursor

    fun findCapturesIn(type: BaseCapture.CaptureType, environmentIds: List<Long>?): DbCursor

    fun findCaptures(type: BaseCapture.CaptureType, environmentId: Long): DbCursor

    fun insertCaptures(type: BaseCapture.CaptureType, captured: Set<BaseCapture>?): List<Long>

    /**
     * Unlike insertCaptures, this takes the environment the captures belong to.
     */
    fun saveCaptures(type: BaseCapture.CaptureType, captures: Set<BaseCapture>, environmentId: Long): List<Long>

    fun saveCapture(capture: BaseCapture, vararg savingModes: SavingMode?)

    fun deleteCapture(capture: BaseCapture)

    fun clearCaptures(type: BaseCapture.CaptureType, environmentId: Long)

    fun deleteCaptures(type: BaseCapture.CaptureType, environmentId: Long)

    /**
     * Links are passed as pairs of Long ids.
     */
    fun insertLinks(captureIds: List<Pair<Long, Long>>?): List<Long>

    fun deleteLinks(captureIds: List<Pair<Long, Long>>?)
}
