package localdata

/** The repositories of the data kept on the device, by kind. */
class RepositoryRegistry {
    enum class Type { PREFERENCES, TAGS }

    private val repositories = mapOf(Type.PREFERENCES to LocalPreferences(), Type.TAGS to Navigator())

    fun getRepository(type: Type): Any = repositories.getValue(type)
}
