package app.configuration3

/** A caller's untyped initializer, as [ConfigurationLoader.ConfigurationExpander.observeConfigurations] takes it. */
class InitializerFunction(private val initializer: Function1<Any?, Any?>) : (ConfigurationLoader.ConfigurationExpander) -> Unit {
    override fun invoke(expander: ConfigurationLoader.ConfigurationExpander) {
        initializer.invoke(expander)
    }
}
