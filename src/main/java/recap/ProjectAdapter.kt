/*
 * Shows projects in a RecyclerView as project rows and spacer rows. A project row shows the name,
 * the last update date with the number of basic configurations, and the main photo. Its whole row,
 * open button and delete button each notify every registered AppProjectController, passing the
 * project and the row's position at click time. The adapter records the RecyclerView it is
 * attached to, and gives each row a stable id when stable ids are turned on.
 */
package recap

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import adapters.ItemAdapter
import app.configuration4.formatLongDate
import app.panel.AppProjectController
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.recycler.RecyclerAdapter
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.Project
import listitems.AbstractListItem
import viewholders.BaseViewHolder
import java.lang.ref.WeakReference

/**
 * The rows of the project list: one a project (photo, name, date and configuration count, with
 * open and delete buttons), and the spacers around them. Its listeners are the projects
 * controllers of the screen.
 */
class ProjectAdapter(fragment: Fragment, private val sideMargin: Int) : RecyclerAdapter<ProjectAdapter.Item?>() {
    /**
     * The fragment is held through a WeakReference, so the adapter alone does not keep it alive.
     */
    init {
        contextRef = WeakReference(fragment)
    }

    /**
     * A LinkedHashSet ignores a controller added twice and notifies controllers in the order they
     * were added.
     */
    private val listeners = LinkedHashSet<AppProjectController>()

    /** The list this adapter is attached to. */
    lateinit var recyclerView: RecyclerView
        /**
         * This is set only on attach; being lateinit, reading it before then throws.
         */
        private set

    var hasStableIds: Boolean
        get() = hasStableIds()
        /**
         * Without this JVM name, the setter would compile to setHasStableIds(boolean) and clash
         * with the adapter's own method.
         */
        @JvmName("assignHasStableIds")
        set(value) = setHasStableIds(value)

    fun addListener(listener: AppProjectController) {
        listeners.add(listener)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // The field is assigned before super runs, so it is already set for anything the
        // superclass does on attach.
        super.onAttachedToRecyclerView(recyclerView)
    }

    /** A project row keeps its project's id; spacers get ids below every project id. */
    override fun getItemId(position: Int): Long {
        val item = getItem(position) ?: return RecyclerView.NO_ID
        // Spacer ids are -(ordinal + 2): ordinal 0 gives -2 and ordinal 1 gives -3, so a spacer id
        // never equals NO_ID, which is -1.
        return item.content?.id() ?: -(item.type.ordinal + 2L)
    }

    class ProjectViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * The !! makes a layout without this view fail when the holder is created, not later when
         * it is bound.
         */
        val photo = view.findViewById<TalrerelImageView>(R.id.projects_item_photo)!!
        val name = view.findViewById<TextView>(R.id.projects_item_name)!!
        val details = view.findViewById<TextView>(R.id.projects_item_details)!!
        val open = view.findViewById<ImageView>(R.id.projects_item_open)!!
        val delete = view.findViewById<ImageView>(R.id.projects_item_delete)!!
    }

    inner class Item : AbstractListItem<Project> {
        constructor(project: Project) : super(project)

        /** A spacer row of [height] pixels. */
        constructor(forTopSeparator: Boolean, height: Int) : super(forTopSeparator, height)

        override fun getLayoutResInternal(): Int = R.layout.projects_item_project

        override fun createViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): BaseViewHolder {
            // Only the horizontal padding is replaced by sideMargin; the layout's top and bottom
            // padding stay.
            itemView.setPadding(sideMargin, itemView.paddingTop, sideMargin, itemView.paddingBottom)
            return ProjectViewHolder(itemView)
        }

        override fun bindViewHolderInternal(
            adapter: ItemAdapter<*>,
            holder: BaseViewHolder,
            position: Int,
            payloads: MutableList<Any?>,
        ) {
            val project = content!!
            val viewHolder = holder as ProjectViewHolder
            // An empty or whitespace-only name shows the default project name instead.
            viewHolder.name.text = project.name().ifBlank { Model.instance().text(Strings.PROJECT_DEFAULT_NAME) }
            // A project with three basic configurations reads "<date> - 3".
            viewHolder.details.text = formatLongDate(project.lastUpdateDate) + " - " + project.basicConfigurations().size
            val photo = project.mainPhoto()
            if (photo != null) {
                viewHolder.photo.set(glide(viewHolder.context).load(photo))
            } else {
                // Clearing the image keeps a recycled holder from showing the previous project's
                // photo.
                viewHolder.photo.setImageDrawable(null)
            }
            // The position is read at click time, as the row may have moved since it was bound.
            viewHolder.itemView.setOnClickListener {
                listeners.forEach { it.onProjectSelected(project, viewHolder.bindingAdapterPosition) }
            }
            viewHolder.open.setOnClickListener {
                listeners.forEach { it.runProjectAction(project, viewHolder.bindingAdapterPosition) }
            }
            viewHolder.delete.setOnClickListener {
                listeners.forEach { it.showDeleteProjectDialog(project, viewHolder.bindingAdapterPosition) }
            }
        }
    }
}
