package tuples

/** Two values read together. */
data class Tuple<A, B>(val first: A, val second: B)
