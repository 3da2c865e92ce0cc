package com.talrerel.osmose.android.activities.fragments.projects

import android.view.View

/** The "Display in 3D" button of a project's details: opens the project in the configurator. */
class Display3dAction(private val fragment: ProjectDetailsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.controller?.runProjectAction(fragment.project, -1)
    }
}
