package function;

/** Gives a value when asked. */
public interface Producer {
  Object get();
}
