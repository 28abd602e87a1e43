/*
 * Koin module that ProjectApplication loads at startup; it declares no definitions.
 */
package com.beldanor.terapevt.di

import org.koin.dsl.module

fun coreModule() = module {

}
