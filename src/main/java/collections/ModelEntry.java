package collections;

/** A loaded model and the scene object that hosts it. */
public class ModelEntry<M, H> {
    public final M model;
    public final H host;

    public ModelEntry(M model, H host) {
        this.model = model;
        this.host = host;
    }
}
