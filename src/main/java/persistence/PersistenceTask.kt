package persistence

/** The jobs that change the stored projects, each run as the only one of its kind. */
object PersistenceTask {
    enum class Action {
        REMOVE
    }
}
