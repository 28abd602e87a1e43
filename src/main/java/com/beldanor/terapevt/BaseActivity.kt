/*
 * Base for app screens that sends a Google Analytics screen view, named by the subclass, on every
 * resume. It also offers helpers to set up the database and return to the main screen.
 */
package com.beldanor.terapevt

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.beldanor.terapevt.ui.screen.main.MainActivity
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

abstract class BaseActivity : AppCompatActivity()  {
    /**
     * Assigned in onCreate and read in onResume, which the lifecycle runs later, so the lateinit
     * is set before sendScreenView uses it.
     */
    private lateinit var tracker: Tracker


    private fun initTracker() {
        val application = application as ProjectApplication
        tracker = application.getTracker()
    }

    abstract fun getScreenName(): String

    private fun sendScreenView() {
        tracker.setScreenName(getScreenName())
        tracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    protected fun initBase(version: Int) {
        DatabaseManager.getInstance().initBase(version)
    }

    protected fun openMainActivity() {
        val intent =
            Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are closed rather than a
        // new copy being stacked on top.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("createRatingWindows", true)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initTracker()
    }

    override fun onResume() {
        super.onResume()

        sendScreenView()
    }
}
