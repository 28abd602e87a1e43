package com.beldanor.terapevt

import org.junit.After
import org.koin.core.context.stopKoin

/**
 * Robolectric makes a new ProjectApplication for every test in one JVM, and each one starts Koin.
 */
abstract class AppTest {
    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }
}
