/*
 * Builds on AppTest's started main screen and checks three things. Every screen logs a screen view
 * under the GoogleAnalytics tag when it resumes, and an event sent while AnalyticHelper lacks its
 * backend is logged and dropped. Koin is started by the application, and the project's own
 * KoinStarter allows only one app. The tests read ShadowLog and reach private static fields
 * through reflection, then put back what they changed.
 */
package com.beldanor.terapevt

import android.content.Context
import android.content.Intent
import app.koin.KoinApplication
import app.koin.core.global.GlobalAppHolder
import app.koin.core.global.KoinStarter
import com.beldanor.terapevt.analytics.AnalyticHelper
import com.beldanor.terapevt.analytics.event.FindDoctorButtonEvent
import com.beldanor.terapevt.ui.screen.additionalmaterial.AdditionalMaterialActivity
import com.beldanor.terapevt.ui.screen.answer.AnswerActivity
import com.beldanor.terapevt.ui.screen.question.QuestionActivity
import com.beldanor.terapevt.ui.screen.subcategory.SubcategoryActivity
import com.beldanor.terapevt.ui.screen.symptom.SymptomActivity
import com.beldanor.terapevt.ui.screen.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.error.KoinAppAlreadyStartedException
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class AnalyticsAndKoinTest : AppTest() {

    /**
     * Returns the newest message under the tag; last() throws NoSuchElementException when nothing
     * was logged, which fails the test.
     */
    private fun lastHit() = ShadowLog.getLogsForTag("GoogleAnalytics").last().msg

    @Test
    fun everyScreenSendsItsNameOnResumeThroughTheAppsTracker() {
        // The main screen resumed in the @Before step, so its hit is already the latest.
        assertEquals("UA-00000000-1 screenview: Главный экран", lastHit())
        val screens = listOf(
            Intent(app, SubcategoryActivity::class.java).putExtra("vid", "1").putExtra("vid1", "1") to "Экран подкатегорий",
            Intent(app, SymptomActivity::class.java).putExtra("myTid", "11") to "Экран симптомов",
            Intent(app, QuestionActivity::class.java).putExtra("myNid", "1100") to "Экран Да/Нет вопросов",
            Intent(app, AnswerActivity::class.java).putExtra("nid", "1500") to "Экран диагноза",
            Intent(app, AdditionalMaterialActivity::class.java).putExtra("nid", "1002") to "Экран дополнительных материалов",
            Intent(app, WebViewActivity::class.java) to "Экран WebView",
        )
        for ((intent, name) in screens) {
            // Each launch resumes the screen, so its hit is the latest before the next screen
            // starts.
            launch<android.app.Activity>(intent)
            assertEquals("UA-00000000-1 screenview: $name", lastHit())
        }
    }

    @Test
    fun anEventSentBeforeInitIsLoggedAndDropped() {
        // The receiver is null because the field is static, and nulling it makes AnalyticHelper
        // act uninitialized.
        AnalyticHelper::class.java.getDeclaredField("firebaseAnalytics").apply { isAccessible = true }.set(null, null)
        // Timber writes nothing without a planted tree, and DebugTree logs under the calling
        // class's name, where ShadowLog records it.
        Timber.plant(Timber.DebugTree())
        AnalyticHelper.logEvent(FindDoctorButtonEvent())
        // Removes the tree so it does not stay planted for later tests.
        Timber.uprootAll()
        assertEquals("AnalyticHelper not initialized!", ShadowLog.getLogsForTag("AnalyticHelper").last().msg)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty())
        // Restores the field nulled above.
        AnalyticHelper.init(app)
    }

    @Test
    fun koinStartsWithTheAppAndTheProjectsOwnStarterRegistersOneApp() {
        // The application's Koin start registers the app itself as the Context.
        assertSame(app, KoinContextHandler.get().get<Context>())

        var declaredOn: KoinApplication? = null
        // The block runs with the KoinApplication as its receiver, so it can add an eager factory
        // before the host starts.
        val started = KoinStarter.startKoin {
            declaredOn = this
            koin.getRegistry().eagerDefinitions.add { "eager instance" }
        }
        assertSame(started, declaredOn)
        // Starting created the eager instance in the root scope.
        assertEquals(listOf("eager instance"), started.koin.getRootScope().instances)

        // A second start throws, and the holder still keeps the first app.
        assertThrows(KoinAppAlreadyStartedException::class.java) { KoinStarter.startKoin { } }
        assertSame(started, GlobalAppHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(GlobalAppHolder))
    }
}
