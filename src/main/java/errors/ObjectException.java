package errors;

/** An error raised by a scene object, naming the class of the object that raised it. */
public class ObjectException extends RuntimeException {

    public final Class<?> source;

    public ObjectException(Class<?> source, String message, Throwable cause) {
        super(message, cause);
        this.source = source;
    }
}
