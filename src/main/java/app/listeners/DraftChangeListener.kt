package app.listeners

import app.state.ProjectDraft

/** Told when the user has edited a project's draft (its name and tags) in a dialog. */
interface DraftChangeListener {
    fun onDraftChanged(d: ProjectDraft)
}
