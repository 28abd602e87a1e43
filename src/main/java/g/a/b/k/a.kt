package g.a.b.k

import app.koin.KoinHost

/**
 * A scope of a KoinHost; the root scope has isRoot set. a() creates its eager instances.
 */
class a(val id: String, val isRoot: Boolean, private val host: KoinHost) {
    val instances = ArrayList<Any>()

    fun a() {
        host.getRegistry().eagerDefinitions.mapTo(instances) { it() }
    }
}
