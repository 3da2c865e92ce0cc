/*
 * Generic function taking three arguments of types T1, T2 and T3 and returning an R.
 */
package functional;

public interface ThreeArgMapper<T1, T2, T3, R> {
    R apply(T1 t1, T2 t2, T3 t3);
}
