/*
 * Describes a navigation entry by display mode and optional project id, which alone define
 * equality and hash. The project is fetched lazily from the data layer on first access; the parcel
 * holds the mode name, a presence flag, then the id, read back in that order.
 */
package com.talrerel.osmose.android.runtimeObjects.navigation.projects

import android.os.Parcel
import android.os.Parcelable
import com.talrerel.osmose.core.model.objects.runtime.Project
import datalayer.DataLayerManager
import navigation.NavigationController
import app.util.ObjectUtils

class ProjectNavigationItem(
    @JvmField val displayMode: DisplayMode,
    @JvmField val projectId: Long? = null,
) : NavigationController.Item,
    Parcelable {
    /**
     * Not parceled or compared; a restored item looks the project up again, and a null id gives
     * null without a lookup.
     */
    @JvmField
    val project: Lazy<Project?> = lazy { projectId?.let { DataLayerManager.projects().findProject(it) } }

    override fun isSelectable(): Boolean {
        return false
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ProjectNavigationItem) return false

        return ObjectUtils.equalsNullSafe(displayMode, other.displayMode) &&
            ObjectUtils.equalsNullSafe(projectId, other.projectId)
    }

    override fun hashCode(): Int {
        return ObjectUtils.combineHash(ObjectUtils.combineHash(0, displayMode), projectId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        out.writeString(displayMode.name)
        // Flag 0 means no id follows and 1 means a long follows, so a null id survives the round
        // trip.
        if (projectId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(projectId)
        }
    }

    enum class DisplayMode {
        PROJECT_LIST,
        SEARCH_RESULT,
        SINGLE_PROJECT,
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProjectNavigationItem?> = ParcelCreator()

        private class ParcelCreator : Parcelable.Creator<ProjectNavigationItem?> {
            override fun createFromParcel(parcel: Parcel): ProjectNavigationItem {
                return ProjectNavigationItem(
                    DisplayMode.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<ProjectNavigationItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
