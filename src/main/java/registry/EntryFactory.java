package registry;

import n4.b_2;
import n4.e_2;

/**
 * Turns a receiver of values into its subscription (ConstructorFactory hands it to
 * Commands.subscribe).
 */
public interface EntryFactory {

    b_2 convert(e_2 receiver);
}
