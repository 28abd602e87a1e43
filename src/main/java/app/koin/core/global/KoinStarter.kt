/*
 * Builds an application, registers it globally, then applies the caller's declaration and starts
 * it. A second call throws before its declaration runs.
 */
package app.koin.core.global

import app.koin.KoinApplication

object KoinStarter {

    fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication {
        return KoinApplication.create().also { koinApplication ->
            GlobalAppHolder.register(koinApplication)
            appDeclaration(koinApplication)
            koinApplication.start()
        }
    }
}
