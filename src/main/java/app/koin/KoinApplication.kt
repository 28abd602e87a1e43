/*
 * The private constructor leaves create() as the only way to get one, and start() forwards to the
 * KoinHost built along with the object.
 */
package app.koin

/**
 * A Koin application of the project's own: it holds its KoinHost, and start() starts it.
 */
class KoinApplication private constructor() {
    val koin = KoinHost()

    fun start() {
        koin.start()
    }

    companion object {
        fun create(): KoinApplication {
            return KoinApplication()
        }
    }
}
