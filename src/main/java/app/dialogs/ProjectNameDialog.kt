package app.dialogs

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.listeners.DraftChangeListener
import app.state.ProjectDraft
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.objects.runtime.Project

/**
 * Asks the name of a project before it is ordered. The positive button, with a name given, names
 * the project and hands the edited draft to the draft listener.
 */
class ProjectNameDialog : ConfirmDialogFragment() {
    private var draftListener: DraftChangeListener? = null
    private var project: Project? = null
    private var nameInput: EditText? = null

    fun setDraftListener(listener: DraftChangeListener?) {
        draftListener = listener
    }

    override fun resetListeners() {
        super.resetListeners()
        draftListener = null
    }

    override fun configureBuilder(builder: AlertDialog.Builder) {
        nameInput = EditText(requireActivity()).also {
            it.setSingleLine()
            it.setText(project?.name())
            builder.setView(it)
        }
    }

    override fun isValid(): Boolean {
        val name = nameInput?.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) {
            nameInput?.error = getString(R.string.name_must_be_filled)
            return false
        }
        // Valid: the draft is handed on before the dialog's button listener runs.
        val draft = ProjectDraft()
        project?.let {
            draft.loadProject(it)
            it.setName(name)
        }
        draft.updateName(name)
        draftListener?.onDraftChanged(draft)
        return true
    }

    companion object {
        fun create(activity: Activity, project: Project): ProjectNameDialog =
            ProjectNameDialog().also {
                it.project = project
                it.arguments = Bundle().apply {
                    putString("TitleKey", activity.getString(R.string.project_name_title))
                    putString("PositiveTextKey", activity.getString(android.R.string.ok))
                }
            }
    }
}
