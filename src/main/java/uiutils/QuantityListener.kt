package uiutils

/** Told when a quantity field gains or loses focus ([action]) and when its value is validated ([onDone]). */
interface QuantityListener {
    fun action(z: Boolean)

    fun onDone(i: Int)
}
