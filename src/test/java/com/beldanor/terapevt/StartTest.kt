/*
 * Resolves the launcher activity from the manifest instead of naming MainActivity, then builds it.
 * It checks the main screen's buttons in layout order and the start-up side effects: the content
 * base is open, the session count is 1 and Koin is running.
 */
package com.beldanor.terapevt

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as Android does: the manifest's application, then its MAIN/LAUNCHER activity.
 * Prints the words of the main screen's buttons.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }

    @Test
    fun startsTheMainScreen() {
        val app = RuntimeEnvironment.getApplication() as ProjectApplication
        // !! fails the test when the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()

        // A Button gives its text, and an ImageButton, which has no text, gives its content
        // description.
        val words = buttons(activity.window.decorView).map { if (it is Button) it.text.toString() else it.contentDescription.toString() }
        words.forEach { println("main screen button: $it") }

        assertEquals(listOf("Мужчина", "Женщина", "Ребёнок", "Беременность и дети до года", "Политика конфиденциальности"), words)
        assertTrue(DatabaseManager.getInstance().database.isOpen)
        assertEquals(1, app.getSharedPreferences("ratingWindows", 0).getInt("sessionCounter", 0))
        assertTrue(KoinContextHandler.getOrNull() != null)
    }

    /**
     * Walks depth-first in child index order, so the list follows the layout; ImageButton is not a
     * Button, hence its own case.
     */
    private fun buttons(view: View): List<View> = when (view) {
        is Button, is ImageButton -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
