/*
 * Sends each AnalyticEvent's name and params to Firebase Analytics through one shared instance, so
 * init must run before logEvent has any effect.
 */
package com.beldanor.terapevt.analytics

import android.app.Application
import com.beldanor.terapevt.analytics.event.AnalyticEvent
import com.google.firebase.analytics.FirebaseAnalytics
import timber.log.Timber

object AnalyticHelper  {
    /**
     * Null until init runs; logEvent reads it on every call, so events start going out as soon as
     * init has run.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun init(app: Application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(app.applicationContext)
    }

    /**
     * Before init, the event is dropped after the log call. Nothing is thrown.
     */
    fun logEvent(event: AnalyticEvent) {
        if (firebaseAnalytics == null) {
            Timber.w("AnalyticHelper not initialized!")
        }
        firebaseAnalytics?.logEvent(event.getName(), event.getParams())
    }
}
