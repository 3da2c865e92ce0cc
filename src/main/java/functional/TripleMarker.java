/*
 * Generic marker interface with three type parameters and no methods.
 */
package functional;

public interface TripleMarker<T1, T2, T3> {
}
