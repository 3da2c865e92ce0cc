package services

/** A service answering from one data provider. */
open class ProviderService(val provider: Any)
