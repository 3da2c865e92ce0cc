/*
 * Generic function taking two arguments of types T1 and T2 and returning an R.
 */
package functional;

public interface TwoArgMapper<T1, T2, R> {
    R apply(T1 t1, T2 t2);
}
