package ah;

import org.reactivestreams.Publisher;

/** A FlowableTransformer under its short name: a turns the upstream into the downstream. */
public interface j_2<U, D> {
   Publisher<D> a( f_2<U> upstream );
}
