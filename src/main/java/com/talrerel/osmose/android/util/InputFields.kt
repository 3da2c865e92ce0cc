package com.talrerel.osmose.android.util

import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import app.configuration2.DisposableManager
import com.talrerel.osmose.android.util.InputTypes.InputType
import com.talrerel.osmose.android.util.views.TagViews
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import navigation.LayoutController

/** The editable fields of the project details: the project's name, its customer and the user's login. */
object InputFields {

    /**
     * Adds the name, customer and login inputs to [container] and registers them in [editTexts];
     * [readOnly] inputs can't be edited.
     */
    @JvmStatic
    fun bind(project: Project, editTexts: MutableMap<InputType, EditText>, container: ViewGroup, readOnly: Boolean) {
        val hints = linkedMapOf(
            InputType.NAME to Model.instance().text(Strings.PROJECT_DEFAULT_NAME),
            InputType.CUSTOMER to Model.instance().text(Strings.SCREENSHOT_PROJECT_CUSTOMER),
            InputType.LOGIN to Model.instance().text(Strings.SCREENSHOT_PROJECT_LOGIN),
        )
        for ((type, hint) in hints) {
            val input = TagViews.createInput(container, hint, false, TagViews.Type.TEXT, null)
            input.editText.isEnabled = !readOnly
            container.addView(input.inputView)
            editTexts[type] = input.editText
        }
    }

    /** Fills the inputs with [project]'s name and its customer and login tags. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun update(
        disposables: DisposableManager,
        context: Context?,
        project: Project,
        editTexts: Map<InputType, EditText>,
        layoutController: LayoutController,
    ) {
        editTexts[InputType.NAME]?.setText(project.name())
        editTexts[InputType.CUSTOMER]?.setText(project.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME)?.name())
        editTexts[InputType.LOGIN]?.setText(project.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN)?.name())
    }
}
