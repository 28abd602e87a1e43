package com.beldanor.terapevt.e.a

import android.app.Application
import com.beldanor.terapevt.e.a.b.AnalyticEvent
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticHelper  {
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun init(app: Application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(app.applicationContext)
    }

    /**
     * Before init, the event is dropped after the log call. Nothing is thrown.
     */
    fun logEvent(event: AnalyticEvent) {
        if (firebaseAnalytics == null) {
            h.a.a.a("AnalyticHelper not initialized!")
        }
        firebaseAnalytics?.logEvent(event.getName(), event.getParams())
    }
}
