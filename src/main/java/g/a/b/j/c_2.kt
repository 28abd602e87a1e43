package g.a.b.j

/**
 * The definition registry of a KoinHost: the definitions whose instances are created when the
 * host starts.
 */
class c_2 {
    val eagerDefinitions = ArrayList<() -> Any>()
}
