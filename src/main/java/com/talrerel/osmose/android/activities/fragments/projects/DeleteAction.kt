package com.talrerel.osmose.android.activities.fragments.projects

import android.view.View

/** The Delete button of a project's details: asks the controller to confirm the deletion. */
class DeleteAction(private val fragment: ProjectDetailsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The details screen shows one project, outside any list: it has no list position.
        fragment.controller?.showDeleteProjectDialog(fragment.project, -1)
    }
}
