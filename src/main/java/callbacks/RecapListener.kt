package callbacks

import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult

/** The screen a recap list shows in: it holds the sender form's answers, if any were given. */
interface RecapListener {
    fun senderFormResult(): SenderFormResult?
}
