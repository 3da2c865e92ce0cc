package utils

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.talrerel.osmose.android.activities.NavigationActivity
import com.talrerel.osmose.android.util.InputTypes.InputType
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import datalayer.DataLayerManager
import errors.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Offers the tags of the stored projects (of [category], every tag when null) as suggestions to
 * the autocomplete [fields]; a failure to read them goes to [host]. Reading starts at once; the
 * observer is disposed with the views.
 */
class TagSuggestionsObserver(
    private val context: Context,
    private val category: LocalTag.ProjectTagCategory?,
    private val fields: Map<InputType, EditText>,
    private val host: NavigationActivity
) : Disposable {

    private val job = DataLayerManager.projects.projects(true, null)
        .flatMapIterable { project -> if (category == null) project.tags() else project.tagsOfCategory(category) }
        .map { tag -> tag.name() }
        .distinct()
        .toList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ names -> show(names.sorted()) }, { host.onError(Result.error(it).error) })

    private fun show(names: List<String>) {
        for (field in fields.values) {
            if (field is AutoCompleteTextView) {
                field.setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, names))
            }
        }
    }

    override fun dispose() = job.dispose()

    override fun isDisposed(): Boolean = job.isDisposed
}
