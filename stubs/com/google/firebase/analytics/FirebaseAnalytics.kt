// Stand-in for Firebase Analytics: the real SDK sends events to Google's servers and does not
// resolve here. Only the members the app calls; each event is written to android.util.Log under
// the tag "FirebaseAnalytics".
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * logEvent only writes the name and params to Log and sends nothing.
 */
class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name $params")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        fun getInstance(context: Context): FirebaseAnalytics {
            return instance
        }
    }
}
