package forms

import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult

/** Receives the answers of a sender form. */
interface SenderFormCallback {
    fun onFormResult(source: Any?, senderFormResult: SenderFormResult?)
}
