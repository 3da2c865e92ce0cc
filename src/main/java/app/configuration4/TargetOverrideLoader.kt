/*
 * Attaches targets to modifiables whose construction data is not ready and that have a container
 * id. These modifiables are grouped by container, then by model key. Override values per container
 * come from the cache first, and only containers missing from the cache go through
 * collectionCursorFactory, whose results are then cached. A single target query follows. Its rows
 * set each target's overridable flag and are saved on the matching modifiables, and then all the
 * targets are persisted together.
 */
package app.configuration4

import caching.BoundedCache as MemoryCache
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Catalog
import datalayer.DataLayerManager
import datalayer.DbCursor
import functional.Mapper
import functional.ThreeArgMapper
import functional.TwoArgMapper

/**
 * Loads the targets of modifiables whose construction data is not ready,
 * resolves their overridable state per container and saves them on the modifiables.
 */
object TargetOverrideLoader {
    /**
     * Within one container, maps a model key (the second value of fileableInfo) to every
     * modifiable that shares that key.
     */
    class ModifiableGroup {
        val modifiablesByKey: MutableMap<Long, MutableList<Modifiable>> = mutableMapOf()
    }

    /**
     * Fields are read with !! once their step is reached. modifiables is always read,
     * collectionCursorFactory only on a cache miss, and keyExtractor only for rows whose container
     * has a group. catalog may stay null, because it is only passed on to targetExtractor.
     */
    class AttachInput {
        var modifiables: Collection<Modifiable>? = null
        var catalog: Catalog? = null
        var modifiableType: Modifiable.ModifiableType? = null
        /**
         * Maps a container id to a map from target id to override value.
         */
        var overridesCache: MemoryCache<Long, MutableMap<Long, Long>>? = null
        var collectionCursorFactory: Mapper<Collection<Long>, DbCursor>? = null
        var queryFactory: ThreeArgMapper<String?, Collection<Long>, Collection<Long>, DbCursor>? = null
        var targetExtractor: TwoArgMapper<DbCursor, Catalog?, BaseTarget>? = null
        var keyExtractor: Mapper<DbCursor, Long>? = null
        var containerIdExtractor: Mapper<DbCursor, Long>? = null
    }

    @JvmStatic
    fun attachTargets(input: AttachInput) {
        // Comes from the first qualifying modifiable only. The table names of later ones are not
        // read, and all model keys are queried against this table.
        var tableName: String? = null
        val groupedModifiables = mutableMapOf<Long, ModifiableGroup>()
        val modelKeys: MutableCollection<Long> = mutableSetOf()
        val containerIds: MutableCollection<Long> = mutableSetOf()

        for (item in input.modifiables!!) {
            val containerId = item.containerId(input.modifiableType)
            if (!item.isConstructionDataReady && containerId != null) {
                val fileableInfo = item.fileableInfo
                if (tableName == null) {
                    tableName = fileableInfo.first
                }
                modelKeys.add(item.fileableInfo.second)
                containerIds.add(containerId)
                groupedModifiables.getOrPut(containerId) { ModifiableGroup() }
                    .modifiablesByKey.getOrPut(fileableInfo.second) { mutableListOf() }
                    .add(item)
            }
        }
        // Null means no modifiable qualified, so nothing is loaded, attached or saved.
        if (tableName != null) {
            val missingContainerIds = mutableListOf<Long>()
            val featuredMap = mutableMapOf<Long, MutableMap<Long, Long>>()
            for (containerId in containerIds) {
                val cachedTargets = input.overridesCache!!.get(containerId)
                if (cachedTargets == null) {
                    missingContainerIds.add(containerId)
                } else {
                    featuredMap[containerId] = cachedTargets
                }
            }
            if (missingContainerIds.isNotEmpty()) {
                // Creates empty maps first so that the cursor rows can be stored with !!. It also
                // lets a container with no rows be cached as an empty map.
                missingContainerIds.forEach { featuredMap[it] = mutableMapOf() }
                // The cursor is asked for all container ids, not only the missing ones. Its rows
                // hold the container id, the target id and the value in columns 0, 1 and 2, and
                // rows for containers already cached are written into their cached maps.
                input.collectionCursorFactory!!.call(containerIds).use { cursor ->
                    while (cursor.moveToNext()) {
                        featuredMap[cursor.getLong(0)]!![cursor.getLong(1)] = cursor.getLong(2)
                    }
                    missingContainerIds.forEach { containerId ->
                        featuredMap[containerId]?.let { input.overridesCache!!.put(containerId, it) }
                    }
                }
            }

            input.queryFactory!!.apply(tableName, modelKeys, containerIds).use { cursor ->
                var currentId: Long = -1L
                var featured: MutableMap<Long, Long>? = mutableMapOf()
                val resolvedTargets: MutableCollection<BaseTarget> = mutableListOf()
                while (cursor.moveToNext()) {
                    val target = input.targetExtractor!!.apply(cursor, input.catalog)
                    resolvedTargets.add(target)
                    val parentId = input.containerIdExtractor!!.call(cursor)
                    if (currentId != parentId) {
                        currentId = parentId
                        featured = featuredMap[parentId]
                    }
                    if (target.overridable()) {
                        val value = featured!![target.id()]
                        // A value of 1 takes the target's isRemovable. A value of 2 or more gives
                        // true, and 0, a negative value or no entry gives false.
                        val overridable = if (value != null && value == 1L) target.isRemovable else (value != null && value > 0L)
                        target.setOverridable(overridable)
                    }

                    // When a row's container has no group, its target is still saved below, but it
                    // is attached to no modifiable.
                    val modifiableGroup = groupedModifiables[parentId]
                    modifiableGroup?.let {
                        val entry = it.modifiablesByKey[input.keyExtractor!!.call(cursor)]
                        // The third argument is false for the first modifiable under a key and
                        // true for each one after it.
                        entry?.forEachIndexed { index, modifiable ->
                            modifiable.saveTarget(
                                input.modifiableType,
                                target,
                                index > 0,
                            )
                        }
                    }
                }
                // Runs once after the loop and saves every resolved target, including those that
                // were attached to nothing.
                DataLayerManager.targetDao().saveTargets(resolvedTargets)
            }
        }
    }
}
