/*
 * Tests RatingManager's counters in the "ratingWindows" preferences and its dialogs. countSession
 * stands for a new app start, and opening a material screen counts that start as qualitative.
 * check() runs the rating check on the main screen and returns the dialog it showed. The tests
 * raise the counts to five, then walk through each dialog answer.
 */
package com.beldanor.terapevt.ui.screen

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.beldanor.terapevt.AppTest
import com.beldanor.terapevt.R
import com.beldanor.terapevt.rating.RatingManager
import com.beldanor.terapevt.ui.screen.additionalmaterial.AdditionalMaterialActivity
import com.beldanor.terapevt.ui.screen.answer.AnswerActivity
import com.beldanor.terapevt.ui.screen.main.MainActivity
import com.beldanor.terapevt.ui.screen.question.QuestionActivity
import com.beldanor.terapevt.ui.screen.symptom.SymptomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RatingTest : AppTest() {
    private val helpful = "Помогает ли Вам приложение?"
    private val rate = "Будем рады вашему отзыву и\u00a0пожеланиям!"
    private val prefs get() = app.getSharedPreferences("ratingWindows", 0)

    /** A later start of the app that reaches a screen counting a qualitative session. */
    private fun qualitativeStart() {
        // Counts a new session, as an app start would.
        RatingManager.countSession(app)
        launch<AdditionalMaterialActivity>(Intent(app, AdditionalMaterialActivity::class.java).putExtra("nid", "1002"))
    }

    /** The dialog that the rating check shows, or null. */
    private fun check(): AlertDialog? {
        // Reset first, so a dialog left from an earlier call is not mistaken for this one.
        ShadowDialog.reset()
        RatingManager.checkAndShowDialog(main)
        // Cast to a nullable type because the check may show nothing.
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun AlertDialog.press(button: Int) {
        getButton(button).performClick()
        // Idles the main looper so the work the click posts runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun fromTheFifthQualitativeSessionTheCheckAsks() {
        // Starting the main screen in @Before counted session 1.
        assertEquals(1, prefs.getInt("sessionCounter", 0))
        repeat(2) { launch<AnswerActivity>(Intent(app, AnswerActivity::class.java).putExtra("nid", "1500")) }
        // Two answer screens in one session count as one qualitative session.
        assertEquals(1, prefs.getInt("qualitativeSessionCounter", 0))
        repeat(3) {
            assertNull(check())
            qualitativeStart()
        }
        // After three more starts there are 4 qualitative sessions, and the check still stays
        // quiet.
        assertEquals(4, prefs.getInt("qualitativeSessionCounter", 0))
        assertNull(check())
        qualitativeStart()
        // 1 from the first start plus 4 from countSession.
        assertEquals(5, prefs.getInt("sessionCounter", 0))
        assertEquals(helpful, check()!!.message())
        RatingManager.countSession(app)
        // The next session after the question was shown clears viewDialog.
        assertFalse(prefs.getBoolean("viewDialog", true))
    }

    @Test
    fun answersDecideWhetherItAsksAgain() {
        // Starting at 4 makes the next qualitative start the fifth.
        prefs.edit().putInt("qualitativeSessionCounter", 4).apply()
        qualitativeStart()
        // Cancelling means asking again in a later session, not right away.
        check()!!.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(check())
        qualitativeStart()
        check()!!.press(DialogInterface.BUTTON_POSITIVE)
        val rateDialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(rate, rateDialog.message())
        // The neutral button on the rate dialog defers it to a later session.
        rateDialog.press(DialogInterface.BUTTON_NEUTRAL)
        assertNull(check())
        qualitativeStart()
        // The later check goes straight to the rate dialog, whose positive button opens the app's
        // store page.
        check()!!.apply { assertEquals(rate, message()) }.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("https://play.google.com/store/apps/details?id=com.beldanor.terapevt", sent().dataString)
        qualitativeStart()
        // After the store page, the check stays quiet.
        assertNull(check())

        // Refusing at either point, negative on the first dialog or positive then negative, leaves
        // statusRatingWindows at 2.
        for ((first, second) in listOf(DialogInterface.BUTTON_NEGATIVE to null, DialogInterface.BUTTON_POSITIVE to DialogInterface.BUTTON_NEGATIVE)) {
            // Set to 0 so the check asks again.
            prefs.edit().putInt("statusRatingWindows", 0).apply()
            qualitativeStart()
            check()!!.press(first)
            second?.let { (ShadowDialog.getLatestDialog() as AlertDialog).press(it) }
            assertEquals(2, prefs.getInt("statusRatingWindows", 0))
        }
    }

    @Test
    fun homeItemGoesBackToTheMainScreenAndAsksForTheCheck() {
        prefs.edit().putInt("qualitativeSessionCounter", 4).apply()
        qualitativeStart()
        val screens = listOf(
            Intent(app, QuestionActivity::class.java).putExtra("myNid", "1100") to R.id.toolbar,
            Intent(app, SymptomActivity::class.java).putExtra("myTid", "11") to R.id.symptom_toolbar,
            Intent(app, AnswerActivity::class.java).putExtra("nid", "1500") to R.id.answer_toolbar,
            Intent(app, AdditionalMaterialActivity::class.java).putExtra("nid", "1002") to R.id.additional_material_toolbar,
        )
        // Each press of the home item sends an intent, and they are popped here in order.
        val homes = screens.map { (intent, toolbar) ->
            launch<Activity>(intent).findViewById<Toolbar>(toolbar).menu.performIdentifierAction(R.id.action_home, 0)
            sent()
        }
        for (home in homes) {
            assertEquals(MainActivity::class.java.name, home.component!!.className)
            // CLEAR_TOP returns to the existing main screen instead of stacking a new one.
            assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
            assertTrue(home.getBooleanExtra("createRatingWindows", false))
        }
        ShadowDialog.reset()
        // A main screen started with createRatingWindows runs the check when it is created and
        // shows the first question.
        launch<MainActivity>(homes.last())
        assertEquals(helpful, (ShadowDialog.getLatestDialog() as AlertDialog).message())
    }
}
