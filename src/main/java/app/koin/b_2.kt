package app.koin

/**
 * A Koin application of the project's own: it holds its KoinHost, and c() starts it.
 */
class b_2 private constructor() {
    val koin = KoinHost()

    fun c() {
        koin.start()
    }

    companion object c {
        fun a(): b_2 {
            return b_2()
        }
    }
}
