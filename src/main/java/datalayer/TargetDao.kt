package datalayer

import com.talrerel.osmose.core.model.objects.server.BaseTarget

/** The targets (assembly locations) resolved so far, by id; a later resolution replaces one. */
class TargetDao {
    private val targets = LinkedHashMap<Long, BaseTarget>()

    @Synchronized
    fun saveTargets(resolved: Collection<BaseTarget>) {
        resolved.forEach { targets[it.id()] = it }
    }
}
