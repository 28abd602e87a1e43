package com.beldanor.terapevt.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens [url] in a browser. It could be show supported app's list or open external browser.
 *
 * @return true if started
 */
fun Context.browse(url: String, newTask: Boolean = false): Boolean {
    // Stays false unless startActivity returns without throwing.
    var started = false
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // Needed when the receiver is not an Activity, such as an application context, where
        // startActivity would throw.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        started = true
    } catch (ignored: Exception) {
    }
    return started
}
