package app.koin

import g.a.b.j.b_2
import g.a.b.j.c_2
import g.a.b.k.a

class KoinHost {
    private val registry = c_2()

    init {
        // Created but not stored.
        b_2()
    }

    /**
     * Initialized after registry and the init block, since initializers run in declaration order.
     */
    private val rootScope: a = a("-Root-", true, this)

    fun start() {
        rootScope.a()
    }

    fun getRootScope(): a {
        return rootScope
    }

    fun getRegistry(): c_2 {
        return registry
    }

}
