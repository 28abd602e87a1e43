/*
 * Holds a definition registry and a root scope, which is built with this host passed in; start
 * asks that scope to create its eager instances.
 */
package app.koin

import app.koin.core.registry.DefinitionRegistry
import app.koin.core.registry.b_2
import app.koin.core.scope.Scope

class KoinHost {
    private val registry = DefinitionRegistry()

    init {
        // Created but not stored.
        b_2()
    }

    private val rootScope: Scope = Scope("-Root-", true, this)

    fun start() {
        rootScope.createEagerInstances()
    }

    fun getRootScope(): Scope {
        return rootScope
    }

    fun getRegistry(): DefinitionRegistry {
        return registry
    }

}
