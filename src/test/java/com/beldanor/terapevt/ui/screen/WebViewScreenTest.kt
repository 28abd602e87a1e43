/*
 * Robolectric tests of the web-view screen: one clicks the find-doctor button on AnswerActivity,
 * checks the Firebase event in the log, then launches the activity from sent() and checks its
 * title and loaded URL. The other starts WebViewActivity through its start helper and checks its
 * WebView settings, the progress toggling, closing from the toolbar and a launch without extras.
 */
package com.beldanor.terapevt.ui.screen

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.beldanor.terapevt.AppTest
import com.beldanor.terapevt.R
import com.beldanor.terapevt.ui.screen.answer.AnswerActivity
import com.beldanor.terapevt.ui.screen.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WebViewScreenTest : AppTest() {

    @Test
    fun findDoctorLogsTheEventAndOpensTheDoctorFinder() {
        val answer: AnswerActivity = launch(Intent(app, AnswerActivity::class.java).putExtra("nid", "1500"))
        answer.findViewById<View>(R.id.answer_find_doctor_button).performClick()
        // single() fails unless exactly one FirebaseAnalytics line was logged; the stub writes
        // "name params", so the prefix checks the event name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").single().msg.startsWith("clicking_on_find_doctor_button "))

        val finder: WebViewActivity = launch(sent())
        assertEquals("Найти врача", finder.findViewById<Toolbar>(R.id.webview_toolbar).title)
        assertEquals("https://docdoc.ru/doctor?pid=PARTNER_ID", shadowOf(finder.findViewById<WebView>(R.id.webview_view)).lastLoadedUrl)
    }

    @Test
    fun loadsWithItsSettingsShowsProgressWhileLoadingAndBackClosesIt() {
        WebViewActivity.start(app, "https://page.example/", "Страница")
        val screen: WebViewActivity = launch(sent())
        val web = screen.findViewById<WebView>(R.id.webview_view)
        val progress = screen.findViewById<View>(R.id.webview_progress)
        assertTrue(web.settings.javaScriptEnabled && web.settings.domStorageEnabled)
        assertEquals("https://page.example/", shadowOf(web).lastLoadedUrl)

        // This calls the installed WebViewClient's callbacks by hand: the page hides while loading
        // and the progress view shows until onPageFinished.
        shadowOf(web).webViewClient.onPageStarted(web, "https://page.example/", null)
        assertEquals(View.INVISIBLE to View.VISIBLE, web.visibility to progress.visibility)
        shadowOf(web).webViewClient.onPageFinished(web, "https://page.example/")
        assertEquals(View.VISIBLE to View.INVISIBLE, web.visibility to progress.visibility)

        val toolbar = screen.findViewById<Toolbar>(R.id.webview_toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(screen.isFinishing)

        // With no extras there is no URL to load, so the shadow records none.
        val empty: WebViewActivity = launch(Intent(app, WebViewActivity::class.java))
        assertNull(shadowOf(empty.findViewById<WebView>(R.id.webview_view)).lastLoadedUrl)
    }
}
