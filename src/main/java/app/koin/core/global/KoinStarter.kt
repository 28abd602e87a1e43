package app.koin.core.global

import app.koin.b_2

object KoinStarter {

    fun startKoin(appDeclaration: (b_2).() -> Unit): b_2 {
        return b_2.c.a().also { koinApplication ->
            GlobalAppHolder.register(koinApplication)
            appDeclaration(koinApplication)
            koinApplication.c()
        }
    }
}
