/*
 * Generic callback accepting two arguments of types T1 and T2 and returning nothing.
 */
package functional;

public interface TwoArgConsumer<T1, T2> {
    void accept(T1 t1, T2 t2);
}
