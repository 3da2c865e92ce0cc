/*
 * Reads the current connection state value from ConnectionManager for the given context.
 */
package app.settings2

import android.content.Context
import connection.ConnectionManager

object ConnectionStateReader : (Context) -> Any? {
    override fun invoke(context: Context): Any? {
        return ConnectionManager.state(context).value
    }
}
