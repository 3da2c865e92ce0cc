package counters;

/** A count kept by an object, from a start value. */
public class Counters {

    public int count;

    public Counters(int start) {
        this.count = start;
    }
}
