package app.koin.core.registry

/**
 * Made by each KoinHost when it is created; the host does not keep it, and it holds nothing.
 */
class b_2
