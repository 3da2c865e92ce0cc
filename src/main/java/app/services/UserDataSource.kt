/*
 * Contract for loading user scene data. Each suspend call returns a Flow, named Outcome here, of a
 * capture, scene details, edit actions, a string pair or a readiness flag.
 */
package app.services

import app.scene.EditAction
import app.scene.SceneLine as SceneDetails
import app.scene.StringPair
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import kotlinx.coroutines.flow.Flow as Outcome

interface UserDataSource {
    suspend fun fetchCapture(): Outcome<UserCapture>

    suspend fun fetchDetails(): Outcome<SceneDetails>

    suspend fun fetchFurnitureList(): Outcome<List<EditAction>>

    suspend fun fetchFurnitureInfo(): Outcome<StringPair>

    suspend fun isReady(): Outcome<Boolean>
}
