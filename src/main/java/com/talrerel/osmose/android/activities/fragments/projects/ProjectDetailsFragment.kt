/*
 * Shows and edits one project, found from the long stored under "PROJECT_KEY" in the fragment
 * arguments. On attach it gets the shared AppProjectController for either the drawer or the
 * activity process, registers as its listener and initializes it when needed; onDetach undoes the
 * registration. onCreateView inflates the layout and then works on the ViewHolder: it adds the
 * delete and 3D buttons, pads for the top inset, binds the input fields, loads the main photo with
 * Glide and, depending on a resource flag, adds the tag input. Leaving by up or back queues a
 * SaveProject, and the reload and project-change callbacks both ask the controller to reload.
 */
package com.talrerel.osmose.android.activities.fragments.projects

import com.bumptech.glide.request.RequestOptions as f_2
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.panel.AppProjectController
import app.panel.ProcessDefinitions
import app.panel.ProjectsListener
import app.projects.actions.AddTagInput
import app.projects.actions.AddTagView
import app.projects.actions.SaveProject
import app.util.PhotoScalePolicy as PhotoStyle
import com.bumptech.glide.Glide
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.BaseFragment.DisplayMode
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.InputFields
import com.talrerel.osmose.android.util.InputTypes
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import datalayer.DataLayerManager
import uiutils.DefaultPhotoOption as defaultPhotoSetting
import uiutils.glideOptions
import holders.BaseFragment2
import holders.ButtonFactory
import navigation.LayoutController

class ProjectDetailsFragment : BaseFragment(), ProjectsListener {

    /**
     * Resolved on first access, so the arguments must hold "PROJECT_KEY" and the project must
     * exist by then, or the !! throws.
     */
    val project: Project by lazy {
        DataLayerManager.projects().findProject(requireArguments().getLong("PROJECT_KEY"))!!
    }
    /**
     * Only valid while panelController is set; reading it at any other time throws.
     */
    private val layoutController: LayoutController
        get() = panelController!!

    /**
     * Fields
     */
    var controller: AppProjectController? = null

    fun addTagsView(inflater: LayoutInflater, tag: LocalTag) {
        withView(AddTagView(inflater, tag, this))
    }

    private fun addButtons(inflater: LayoutInflater) {
        withView(AddTagInput(inflater, this))
    }

    /**
     * Fragment
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Drawer mode selects the PROJECTS_IN_DRAWER controller and every other mode the activity
        // one, the same choice ProjectListFragment makes, so both screens in one mode share one
        // controller.
        controller =
            panelController!!.getController(
                if (displayMode === DisplayMode.DRAWER) {
                    ProcessDefinitions.ProcessId.PROJECTS_IN_DRAWER
                } else {
                    ProcessDefinitions.ProcessId.PROJECTS_IN_ACTIVITY
                }
            ) as AppProjectController
        controller!!.addListener(this)
        // A controller is initialized once, so a later fragment attaching to an already
        // initialized controller skips this step.
        if (!controller!!.isInitialized()) {
            controller!!.initialize(displayMode)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val mainView = inflater.inflate(R.layout.fragment_project_details, group, false)
        setupView(mainView, bundle)
        // Runs against the holder made by createViewHolder, after setupView, so the lazy view
        // lookups find the inflated layout.
        withView<ViewHolder> {
            // Instantiate and bind buttons
            buttonsContainer.addView(
                ButtonFactory.create(
                    inflater,
                    buttonsContainer,
                    this.getString(R.string.delete),
                    2131230988,
                    DeleteAction(this@ProjectDetailsFragment)
                )
                    .view
            )
            buttonsContainer.addView(
                ButtonFactory.create(
                    inflater,
                    buttonsContainer,
                    this.getString(R.string.display_in_3d),
                    R.drawable.ic_visualization,
                    Display3dAction(this@ProjectDetailsFragment)
                )
                    .view
            )

            // Adapt main container's padding
            var paddingTop = mainContainer.paddingTop
            // Only NORMAL mode adds the inset; for example, a top padding of 16 with an inset of
            // 24 becomes 40, while drawer mode keeps 16.
            if (displayMode === DisplayMode.NORMAL) {
                paddingTop += layoutController.topInset()
            }
            mainContainer.setPadding(
                mainContainer.paddingLeft,
                paddingTop,
                mainContainer.paddingRight,
                mainContainer.paddingBottom
            )

            // Bind editable inputs
            InputFields.bind(project, editTexts, inputContainer, false)

            // Set main picture
            val mainPhoto = project.mainPhoto()
            // With a photo, Glide first shows a thumbnail at 10% of full size and uses the
            // companion options; without a photo, the no-photo placeholder is set directly.
            if (mainPhoto != null) {
                photoView.set(
                    Glide.with(this@ProjectDetailsFragment).load(mainPhoto).apply(glideOptions).thumbnail(0.1f)
                )
            } else {
                photoView.setImageResource(R.drawable.placeholder_no_photo)
            }

            // Bind tags
            val enableTags = this.resources.getBoolean(R.bool.enable_project_tags)
            // The one flag sets both whether the tags area is visible and whether the tag input is
            // added.
            tagsLayout.visibility = if (enableTags) View.VISIBLE else View.GONE
            if (enableTags) {
                addButtons(inflater)
            }

            // Init editable inputs
            InputFields.update(disposables, this.context, project, editTexts, layoutController)
        }
        return mainView
    }

    /**
     * The listener is removed before the controller reference is dropped, so the controller no
     * longer calls back into a detached fragment.
     */
    override fun onDetach() {
        controller!!.removeListener(this)
        controller = null
        super.onDetach()
    }

    /**
     * BaseFragment
     */
    override fun createViewHolder(root: View): BaseFragment2 {
        return ViewHolder(root)
    }

    /**
     * BaseFragment methods
     */
    override fun onNavigateUp(): Boolean {
        // Up and back both queue the same SaveProject and return false, so the project is saved
        // whichever way the user leaves.
        withView(SaveProject(this))
        return false
    }

    override fun onBackPressed(): Boolean {
        withView(SaveProject(this))
        return false
    }

    /**
     * ProjectsListener
     */
    override fun onReload() {
        controller!!.reload()
    }

    /**
     * Changes to the project list have no effect on this screen.
     */
    override fun onDataChanged(isSearchResult: Boolean) {}
    override fun onProjectChanged(project: Project) {
        controller!!.reload()
    }

    /**
     * Views are found lazily on first use. editTexts is filled by InputFields.bind and cleared in
     * onRecycle, so a reused holder starts with no stale fields.
     */
    class ViewHolder(view: View) : BaseFragment2(view) {
        /**
         * Fields
         */
        val mainContainer: View by lazy { findView(R.id.fragment_project_details_main_container) }
        val photoView: TalrerelImageView by lazy {
            findView(R.id.fragment_project_details_photo) as TalrerelImageView
        }
        val inputContainer: ViewGroup by lazy {
            findView(
                R.id.fragment_project_details_input_container
            ) as ViewGroup
        }
        val buttonsContainer: ViewGroup by lazy {
            findView(
                R.id.fragment_project_details_buttons_container
            ) as ViewGroup
        }
        val editTexts = HashMap<InputTypes.InputType, EditText>()
        val tagsContainer: ViewGroup by lazy {
            findView(
                R.id.fragment_project_details_tags_container
            ) as ViewGroup
        }
        val tagsLayout: View by lazy { findView(R.id.fragment_project_details_tags_layout) }

        override fun onRecycle() {
            editTexts.clear()
        }

        override fun onRestoreState(bundle: Bundle?) {}
    }

    /**
     * All instances share these options: fit-center scaling, the default photo format, no
     * animation, a placeholder while loading and an error drawable when loading fails.
     */
    companion object {
        /**
         * Constants
         */
        private val glideOptions: f_2 =
            (glideOptions(PhotoStyle.FIT_CENTER).format(defaultPhotoSetting)
                .dontAnimate().placeholder(R.drawable.placeholder_no_photo) as f_2)
                .error(R.drawable.placeholder_photo_error) as f_2
    }
}
