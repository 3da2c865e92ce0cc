package com.talrerel.osmose.android.activities.fragments.visualization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.configuration2.DisposableManager
import app.configurator2.ItemCategory
import app.configurator3.ConfiguratorApp
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.InputFields
import com.talrerel.osmose.android.util.InputTypes
import com.talrerel.osmose.android.util.InputTypes.InputType
import navigation.LayoutController

/**
 * The toolbox's project edition panel: the project shown in 3D gets its name (and customer and
 * login) as the project details take them, and its save makes it a project of the user, listed
 * with the user's projects.
 */
class ToolProjectEdition : Fragment() {
    private val editTexts = HashMap<InputType, EditText>()

    private val disposables = DisposableManager()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_visualization_project_edition, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val project = ConfiguratorApp.configurator().projectSession.configuration.project
        InputFields.bind(project, editTexts, view.findViewById(R.id.project_edition_inputs)!!, false)
        InputFields.update(disposables, context, project, editTexts, requireActivity() as LayoutController)
        view.findViewById<View>(R.id.project_edition_save)!!.setOnClickListener { save() }
    }

    override fun onDestroyView() {
        disposables.disposeAll()
        super.onDestroyView()
    }

    /**
     * The inputs go into the project; a stored project (a draft too) is saved in its place
     * (PROJECT_SAVE), one not stored yet is stored; then the panel closes.
     */
    private fun save() {
        val configurator = ConfiguratorApp.configurator()
        val project = configurator.projectSession.configuration.project
        editTexts[InputType.NAME]?.let { project.setName(it.text.toString()) }
        InputTypes.applyInput(editTexts, InputType.CUSTOMER, project)
        InputTypes.applyInput(editTexts, InputType.LOGIN, project)
        // A project of the user from now on; prepareForCreation forgets the id too, which a stored one takes back.
        val id = project.id()
        project.prepareForCreation(true, true, true)
        if (id >= 0L) {
            project.setId(id)
            configurator.onInput(AnalyticsEvent.PROJECT_SAVE)
        } else {
            ConfiguratorApp.projectPersistence().save(project)
        }
        configurator.toolboxManager.open(ItemCategory.Toolbox.NO_TOOLBOX)
    }
}
