/*
 * createEagerInstances reads the host's registry at call time and calls every eager factory in
 * order, appending the results, so a second call adds duplicates.
 */
package app.koin.core.scope

import app.koin.KoinHost

/**
 * A scope of a KoinHost; the root scope has isRoot set. createEagerInstances() creates its eager
 * instances.
 */
class Scope(val id: String, val isRoot: Boolean, private val host: KoinHost) {
    val instances = ArrayList<Any>()

    fun createEagerInstances() {
        host.getRegistry().eagerDefinitions.mapTo(instances) { it() }
    }
}
