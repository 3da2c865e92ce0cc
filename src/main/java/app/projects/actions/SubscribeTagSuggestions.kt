/*
 * Registers a TagSuggestionsObserver under the TAGS_SUGGESTIONS key in the fragment's
 * subscriptions. The observer is built from the holder's context, its search fields as project
 * inputs and the fragment's base controller, with null as the second argument.
 */
package app.projects.actions

import com.talrerel.osmose.android.activities.fragments.projects.ProjectFragment
import com.talrerel.osmose.android.util.InputTypes.SubscriptionKey
import utils.TagSuggestionsObserver

class SubscribeTagSuggestions(val fragment: ProjectFragment) : (ProjectFragment.ViewHolder) -> Unit {
    override fun invoke(holder: ProjectFragment.ViewHolder) {
        fragment.subscriptions.add(SubscriptionKey.TAGS_SUGGESTIONS,
                TagSuggestionsObserver(
                        holder.context,
                        null,
                        holder.search.searchFieldsAsProjectInputs,
                        fragment.baseController
                )
        )
    }
}
