/*
 * Decides when to ask for a store rating, using counters and flags in SharedPreferences.
 * countSession runs at each app start and clears the show flag. countQualitativeSession counts at
 * most one qualifying session per start and turns the flag on from the fifth onward.
 * checkAndShowDialog then opens the question dialog or the rating dialog, depending on the stored
 * status. Each button and the cancel path clear the flag again, so no further prompt appears until
 * a later start sets it.
 */
package com.beldanor.terapevt.rating

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AlertDialog

/**
 * All state lives in the private "ratingWindows" preferences (MODE_PRIVATE). statusRatingWindows is 0 =
 * not asked, 1 = offer rating, 2 = never again. viewDialog gates showing.
 */
object RatingManager {

    /**
     * Shown for status 0. Yes moves the status to 1 and chains straight into the rating dialog. No
     * moves it to 2, which has no branch in checkAndShowDialog. Cancelling keeps status 0, so the
     * question comes back in a later qualifying start.
     */
    private fun showHelpfulDialog(context: Context) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("Уважаемый пользователь!")
        builder.setMessage("Помогает ли Вам приложение?")
        builder.setCancelable(true)
        builder.setOnCancelListener(DialogInterface.OnCancelListener {
            val sharedPref: SharedPreferences = context.getSharedPreferences("ratingWindows", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putBoolean("viewDialog", false)
            editor.apply()
        })
        builder.setPositiveButton("Да!") { dialog, which ->
            val sharedPref: SharedPreferences = context.getSharedPreferences("ratingWindows", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putBoolean("viewDialog", false)
            editor.putInt("statusRatingWindows", 1)
            editor.apply()
            // cancel() also fires the cancel listener above, which clears viewDialog a second time
            // and leaves the status unchanged.
            dialog.cancel()
            showRateDialog(context)
        }
        builder.setNegativeButton("Увы, нет") { dialog, which ->
            val sharedPref: SharedPreferences = context.getSharedPreferences("ratingWindows", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putBoolean("viewDialog", false)
            editor.putInt("statusRatingWindows", 2)
            editor.apply()
            dialog.cancel()
        }
        builder.show()
    }

    /**
     * Shown for status 1 or straight after a Yes. Rate and No both set status 2. Later and
     * cancelling only clear viewDialog and keep status 1, so this dialog returns in a later
     * qualifying start.
     */
    private fun showRateDialog(context: Context) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("Уважаемый пользователь!")
        builder.setMessage("Будем рады вашему отзыву и\u00a0пожеланиям!")
        builder.setCancelable(true)
        builder.setOnCancelListener(DialogInterface.OnCancelListener {
            val sharedPref: SharedPreferences = context.getSharedPreferences("ratingWindows", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putBoolean("viewDialog", false)
            editor.apply()
        })
        builder.setPositiveButton("Оценить") { dialog, which ->
            // Тыкнуть - ЗАПУСТИТЬ!
            val intent: Intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.beldanor.terapevt")
            )
            // Opens the app's store listing through an ACTION_VIEW intent before the preferences
            // are written.
            context.startActivity(intent)
            val sharedPref: SharedPreferences = context.getSharedPreferences("ratingWindows", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putBoolean("viewDialog", false)
            editor.putInt("statusRatingWindows", 2)
            editor.apply()
            dialog.cancel()
        }
        builder.setNeutralButton("Позже") { dialog, which ->
            // Спросить позже      
            val sharedPref: SharedPreferences = context.getSharedPreferences("ratingWindows", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putBoolean("viewDialog", false)
            editor.apply()
            dialog.cancel()
        }
        builder.setNegativeButton("Нет") { dialog, which ->
            // Не, я не буду такое становить 
            val sharedPref: SharedPreferences = context.getSharedPreferences("ratingWindows", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putBoolean("viewDialog", false)
            editor.putInt("statusRatingWindows", 2)
            editor.apply()
            dialog.cancel()
        }
        builder.show()
    }

    fun checkAndShowDialog(context: Context) {
        // statusRatingWindows:
        // 0 - ещё не спрашивали, помогает ли приложение
        // 1 - приложение помогает, предлагаем оценить
        // 2 - больше не показываем
        // viewDialog - показывать ли диалог, флаг
        val sharedPref: SharedPreferences = context.getSharedPreferences("ratingWindows", Context.MODE_PRIVATE)
        // A missing key reads as false, so nothing is shown until countQualitativeSession stores
        // true during the current start.
        val viewDialog: Boolean = sharedPref.getBoolean("viewDialog", false)
        if (!viewDialog) return
        // Status 2, or any other value, matches no branch, so nothing is shown.
        when (sharedPref.getInt("statusRatingWindows", 0)) {
            0 -> showHelpfulDialog(context)
            1 -> showRateDialog(context)
        }
    }

    /**
     * Called from ProjectApplication.onCreate, once per process start. It bumps sessionCounter and
     * clears both viewDialog and qualitativeSessionTracked, so each start must earn the prompt
     * again through countQualitativeSession.
     */
    fun countSession(context: Context) {

        val sharedPref: SharedPreferences = context.getSharedPreferences("ratingWindows", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPref.edit()
        // Example: a stored 3 becomes 4; an absent key counts as 0, so the first start gives 1.
        val number: Int = sharedPref.getInt("sessionCounter", 0) + 1
        editor.putInt("sessionCounter", number)
        editor.putBoolean("viewDialog", false)
        editor.putBoolean("qualitativeSessionTracked", false)
        editor.apply()

        Log.i("myLogs", "ЗАПУСК №$number")
    }

    fun countQualitativeSession(context: Context) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("ratingWindows", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPref.edit()
        // True once this start has already been counted; later calls write nothing until the next
        // countSession resets it.
        val qualitativeSessionTracked = sharedPref.getBoolean("qualitativeSessionTracked", false)

        if (!qualitativeSessionTracked) {
            var qualitativeNumber: Int = sharedPref.getInt("qualitativeSessionCounter", 0) + 1
            editor.putInt("qualitativeSessionCounter", qualitativeNumber)

            // Example: four earlier qualifying starts stored 4, so this one makes 5 and enables
            // the prompt. Every later qualifying start sets it again, because the counter is never
            // decreased.
            if (qualitativeNumber >= 5) {
                editor.putBoolean("viewDialog", true)
            }

            editor.putBoolean("qualitativeSessionTracked", true)

            editor.apply()

            Log.i("myLogs", "КАЧЕСТВЕННЫЙ ЗАПУСК №$qualitativeNumber")

        }
    }
}
