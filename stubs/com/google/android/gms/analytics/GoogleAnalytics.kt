// Stand-in for Google Analytics (com.google.android.gms.analytics): the real SDK sends hits to
// Google's servers and does not resolve here. Only the members the app calls; each hit is
// written to android.util.Log under the tag "GoogleAnalytics".
package com.google.android.gms.analytics

import android.content.Context
import android.util.Log
import org.xmlpull.v1.XmlPullParser

/**
 * Reads ga_trackingId from an XML resource into a Tracker whose send only logs the tracking id,
 * hit type and screen name, where the real SDK sends hits.
 */
class GoogleAnalytics private constructor(private val context: Context) {

    /** A tracker with the settings of the given XML resource (its ga_trackingId). */
    fun newTracker(configResId: Int): Tracker {
        val parser = context.resources.getXml(configResId)
        var trackingId = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.getAttributeValue(null, "name") == "ga_trackingId") {
                trackingId = parser.nextText()
            }
        }
        return Tracker(trackingId)
    }

    companion object {
        fun getInstance(context: Context): GoogleAnalytics {
            return GoogleAnalytics(context.applicationContext)
        }
    }
}

class Tracker internal constructor(private val trackingId: String) {
    private var screenName: String? = null

    /** Kept for every later hit of this tracker. */
    fun setScreenName(name: String?) {
        screenName = name
    }

    fun send(hit: Map<String, String>) {
        Log.i("GoogleAnalytics", "$trackingId ${hit["t"]}: $screenName")
    }
}

class HitBuilders {
    class ScreenViewBuilder {
        fun build(): Map<String, String> {
            return mapOf("t" to "screenview")
        }
    }
}
