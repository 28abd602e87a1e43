/*
 * Contract for an analytics event: a name plus a Bundle of parameters.
 */
package com.beldanor.terapevt.analytics.event

import android.os.Bundle

abstract class AnalyticEvent {
    abstract fun getName(): String
    abstract fun getParams(): Bundle
}
