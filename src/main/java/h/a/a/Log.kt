package h.a.a

import android.util.Log

/**
 * The app's log call.
 */
fun a(message: String) {
    Log.w("myLogs", message)
}
