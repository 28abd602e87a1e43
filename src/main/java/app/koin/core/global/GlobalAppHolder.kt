/*
 * Stores at most one application globally: registering a second one throws
 * KoinAppAlreadyStartedException, and nothing here ever clears the stored instance.
 */
package app.koin.core.global

import app.koin.KoinApplication
import org.koin.core.error.KoinAppAlreadyStartedException

object GlobalAppHolder {

    private var instance: KoinApplication? = null

    fun register(koinApplication: KoinApplication) {
        if (instance != null) {
            throw KoinAppAlreadyStartedException(
                "A Koin Application has already been started"
            )
        }
        instance = koinApplication
    }
}
