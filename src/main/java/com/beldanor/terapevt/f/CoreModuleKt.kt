package com.beldanor.terapevt.f

import org.koin.dsl.module

/**
 * Empty Koin module that registers no definitions.
 */
fun coreModule() = module {

}
