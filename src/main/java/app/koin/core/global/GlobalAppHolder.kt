package app.koin.core.global

import app.koin.b_2
import org.koin.core.error.KoinAppAlreadyStartedException

object GlobalAppHolder {

    private var instance: b_2? = null

    fun register(koinApplication: b_2) {
        // Only the first registration succeeds; later calls throw and keep the stored instance.
        if (instance != null) {
            throw KoinAppAlreadyStartedException(
                "A Koin Application has already been started"
            )
        }
        instance = koinApplication
    }
}
