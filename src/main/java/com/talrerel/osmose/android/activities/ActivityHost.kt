package com.talrerel.osmose.android.activities

import android.content.Intent

/**
 * What the controllers need from the activity that hosts them: BaseActivity implements it.
 */
interface ActivityHost {
    fun startActivity(intent: Intent)

    fun showMessage(message: String?)

    /** Shows an error's message, else its cause's. */
    fun showMessage(error: errors.Result.ErrorCode) = showMessage(error.message ?: error.cause?.localizedMessage)
}
