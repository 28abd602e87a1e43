/*
 * Find-doctor button tap event with a fixed name and an empty parameter Bundle.
 */
package com.beldanor.terapevt.analytics.event

import android.os.Bundle

class FindDoctorButtonEvent : AnalyticEvent() {
    override fun getName(): String {
        return "clicking_on_find_doctor_button"
    }

    override fun getParams(): Bundle {
        return Bundle()
    }

}
