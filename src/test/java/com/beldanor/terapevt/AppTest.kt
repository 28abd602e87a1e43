/*
 * Subclasses get a fresh main screen built in @Before and Koin stopped in @After, plus helpers.
 * launch builds the activity that an explicit intent names, and sent pops what a screen started.
 * The list helpers count header rows as positions, the way ListView does.
 */
package com.beldanor.terapevt

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import com.beldanor.terapevt.ui.screen.main.MainActivity
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCloseGuard

/**
 * Each test starts at the main screen, as the app does (it brings the content base in), and opens
 * other screens with the intents the screens send.
 */
abstract class AppTest {
    /**
     * A getter, not a stored value, because each test runs with a new application object.
     */
    protected val app: ProjectApplication
        get() = RuntimeEnvironment.getApplication() as ProjectApplication
    protected lateinit var main: MainActivity

    @Before
    fun startMainScreen() {
        // setup() runs create, start and resume, so the main screen's resume work is done before a
        // test body runs.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    // Robolectric makes a new ProjectApplication for every test in one JVM, and each one starts Koin.
    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> launch(intent: Intent): T {
        // Needs an explicit intent: component!! fails for one built only from an action.
        val screen = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Pops the oldest started intent not yet read, or gives null if there is none.
     */
    protected fun sent(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Skips header rows: with one header and an adapter count of 3, it reads positions 1 and 2.
     */
    protected fun items(list: ListView): List<String> =
        (list.headerViewsCount until list.adapter.count).map { list.adapter.getItem(it).toString() }

    /** The text of a view in the list's header row. */
    protected fun header(list: ListView, id: Int): CharSequence =
        list.adapter.getView(0, null, list).findViewById<TextView>(id).text

    /** Cursors opened and not yet closed: each one holds a CloseGuard until it is closed. */
    protected fun openCursors(): Int = ShadowCloseGuard.getErrors()
        .count { error -> error.stackTrace.any { it.className == "android.database.AbstractCursor" && it.methodName == "<init>" } }

    protected fun clickItem(list: ListView, position: Int) {
        // The position includes header rows, so with one header, position 1 is the first item; the
        // row view is built fresh for the click.
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
    }
}
