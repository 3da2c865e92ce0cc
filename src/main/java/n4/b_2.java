package n4;

/** A subscription that can be ended. */
public interface b_2 {

    void dispose();
}
