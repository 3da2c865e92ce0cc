/*
 * An interface for types that report a height; its type parameter is not used by its one method.
 */
package app.dimensions;

public interface Sized<T>{
    int getHeight();
}
