/*
 * Each entry is a factory that Scope.createEagerInstances calls, in list order.
 */
package app.koin.core.registry

/**
 * The definition registry of a KoinHost: the definitions whose instances are created when the
 * host starts.
 */
class DefinitionRegistry {
    val eagerDefinitions = ArrayList<() -> Any>()
}
