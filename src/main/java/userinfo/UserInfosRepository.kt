package userinfo

import app.resources.ResourceStrings
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * The stored user infos (user_infos, one row). When nobody logged in, the app runs under its
 * default login, the "anonymous" autolog.
 */
object UserInfosRepository {
    /** The autolog of the app's default login; empty when the app has none. */
    @JvmStatic
    fun defaultAutolog(): String =
        ResourceStrings.get(TalrerelApplication.instance()!!, R.string.default_login)
}
