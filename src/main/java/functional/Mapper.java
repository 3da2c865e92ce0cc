/*
 * Generic single-method mapper from a T to an R, usable as a lambda target.
 */
package functional;

public interface Mapper<T, R> {
    R call(T t);
}
