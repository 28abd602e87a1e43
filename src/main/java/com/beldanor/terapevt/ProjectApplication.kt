/*
 * Process-wide setup that runs once at application start. It initialises the database manager, the
 * Google Analytics instance, the analytics helper, the rating session counter and Koin, and lazily
 * hands out one shared screen tracker.
 */
package com.beldanor.terapevt

import android.app.Application
import com.beldanor.terapevt.analytics.AnalyticHelper
import com.beldanor.terapevt.di.coreModule
import com.beldanor.terapevt.di.dataModule
import com.beldanor.terapevt.rating.RatingManager
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class ProjectApplication : Application() {
    companion object {
        /**
         * Kept in the companion so one tracker serves every activity; analytics is set in onCreate
         * and must be non-null before getTracker runs.
         */
        private var analytics: GoogleAnalytics? = null
        private var tracker: Tracker? = null
    }

    /**
     * Synchronized so two concurrent first callers cannot each create a tracker.
     */
    @Synchronized
    fun getTracker(): Tracker {
        if (tracker == null) {
            tracker = analytics!!.newTracker(R.xml.global_tracker)
        }

        return tracker!!
    }

    override fun onCreate() {
        super.onCreate()

        DatabaseManager.init(applicationContext)

        analytics = GoogleAnalytics.getInstance(this)

        AnalyticHelper.init(this)

        RatingManager.countSession(this)

        initKoin()
    }

    private fun initKoin() {
        startKoin {
            modules(listOf(coreModule(), dataModule()))
            androidContext(this@ProjectApplication)
        }
    }
}
