package app.services

/** The services that the running configurator hands to the app's screens. */
class AppComponent(private val userData: UserDataSource) {
    /** The data the 3D engine gives back: captures, scene details, the editor's results. */
    fun userDataSource(): UserDataSource = userData
}
