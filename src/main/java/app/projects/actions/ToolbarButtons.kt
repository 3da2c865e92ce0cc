/*
 * Sets up the project toolbar's back, delete, sort and search buttons for one navigation item.
 * Each button's enabled state comes from the controller's button state, while
 * controller.isButtonEnabled decides whether sort and search are set up at all. Visibility is
 * chained: delete is always shown, and each later button is shown only while no earlier one is
 * enabled. Sort and search get ItemClick listeners bound to this item. An enabled search button is
 * recolored by whether it is highlighted.
 */
package app.projects.actions

import androidx.appcompat.content.res.AppCompatResources
import com.talrerel.osmose.android.activities.fragments.projects.ProjectFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.views.ButtonView
import app.panel.AppProjectController.NavigationState as ButtonType

class ToolbarButtons(
    val fragment: ProjectFragment,
    val item: ProjectNavigationItem
) : (ProjectFragment.ViewHolder) -> Unit {

    override fun invoke(holder: ProjectFragment.ViewHolder) {
        val backButtonType = ButtonType.BACK
        // Back only receives its enabled state; its visibility is not changed here.
        holder.setButton(backButtonType, fragment.controller!!.buttonState.buttons.isEnabled(backButtonType))

        val toolbarController = fragment.controller!!.buttonState.buttons
        val deleteButtonType = ButtonType.DELETE
        val deleteEnabled = toolbarController.isEnabled(deleteButtonType)
        holder.setButton(deleteButtonType, deleteEnabled)
        val deleteButton = holder.getButton(deleteButtonType)
        // Delete is made visible even when disabled; its enabled state only decides what follows.
        fragment.setButtonVisibility(deleteButton, true)
        // Once an earlier button is enabled, the following ones get false
        var isNextButtonVisible = !deleteEnabled

        // Worked example: delete disabled and sort enabled gives a visible sort and a hidden
        // search. Delete and sort both disabled leaves both visible. Delete enabled hides both.
        // When sort is not set up, search just follows delete.
        if (fragment.controller!!.isButtonEnabled(ButtonType.SORT)) {
            val buttonType = ButtonType.SORT
            val isEnabled = fragment.controller!!.buttonState.buttons.isEnabled(buttonType)
            holder.setButton(buttonType, isEnabled)
            val button = holder.getButton(buttonType)
            // Both listeners get the same item and a distinct index, 0 here and 1 for search.
            button.setOnClickListener(ItemClick(fragment, item, 0))
            fragment.setButtonVisibility(button, isNextButtonVisible)
            if (isEnabled) {
                isNextButtonVisible = false
            }
        }

        if (fragment.controller!!.isButtonEnabled(ButtonType.SEARCH)) {
            val buttonType = ButtonType.SEARCH
            val isEnabled = fragment.controller!!.buttonState.buttons.isEnabled(buttonType)
            holder.setButton(buttonType, isEnabled)
            val button = holder.getButton(buttonType)
            button.setOnClickListener(ItemClick(fragment, item, 1))
            if (isEnabled) {
                // The cast is needed for the tint setters and happens only for an enabled search,
                // so a disabled search keeps whatever colors it had.
                button as ButtonView
                // Highlighted uses the neutral themable background, with its top color also
                // tinting the drawable. Otherwise the opaque background and its matching top color
                // are used the same way.
                if (fragment.controller!!.buttonState.buttons.isHighlighted(buttonType)) {
                    button.setBackgroundTint(
                        AppCompatResources.getColorStateList(
                            holder.context,
                            R.color.buttons_themable_neutral_background
                        )
                    )
                    button.setTopColor(
                        AppCompatResources.getColorStateList(
                            holder.context,
                            R.color.button_themable_neutral_top_color
                        )
                    )
                    button.setDrawableTint(
                        AppCompatResources.getColorStateList(
                            holder.context,
                            R.color.button_themable_neutral_top_color
                        )
                    )
                } else {
                    button.setBackgroundTint(
                        AppCompatResources.getColorStateList(
                            holder.context,
                            R.color.buttons_background_opaque
                        )
                    )
                    button.setTopColor(
                        AppCompatResources.getColorStateList(
                            holder.context,
                            R.color.buttons_background_opaque_top_color
                        )
                    )
                    button.setDrawableTint(
                        AppCompatResources.getColorStateList(
                            holder.context,
                            R.color.buttons_background_opaque_top_color
                        )
                    )
                }
            }
            // Visibility is applied whether or not search is enabled.
            fragment.setButtonVisibility(button, isNextButtonVisible)
        }
    }
}
