package com.talrerel.osmose.android.util

import android.widget.EditText
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project

/** The inputs of the project screens, and how their text goes into a project. */
object InputTypes {

    /** An input of the project details: the project's name, its customer, the user's login, a keyword. */
    enum class InputType {
        NAME,
        CUSTOMER,
        LOGIN,
        TAGS,
    }

    /** What a project screen subscribes to while it shows. */
    enum class SubscriptionKey {
        TAGS_SUGGESTIONS,
    }

    /**
     * Writes the text of [type]'s input into [project]: the customer and the login are the
     * project's tags of the CUSTOMER_NAME and USER_LOGIN categories (the first one is renamed, or
     * one is added for a text that is not blank). Other inputs, and a missing one, change nothing.
     */
    @JvmStatic
    fun applyInput(editTexts: Map<InputType, EditText>, type: InputType, project: Project) {
        val text = editTexts[type]?.text?.toString()?.trim() ?: return
        val category = when (type) {
            InputType.CUSTOMER -> LocalTag.ProjectTagCategory.CUSTOMER_NAME
            InputType.LOGIN -> LocalTag.ProjectTagCategory.USER_LOGIN
            InputType.NAME, InputType.TAGS -> return
        }
        val tag = project.firstTagOfCategory(category)
        if (tag != null) {
            tag.setName(text)
        } else if (text.isNotEmpty()) {
            project.addTag(LocalTag(text, category.dbValue))
        }
    }
}
