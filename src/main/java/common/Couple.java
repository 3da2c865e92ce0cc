package common;

import app.util.Pair;

/** A couple of two related values, as the helpers that return one name it. */
public class Couple<F, S> extends Pair<F, S> {

  public Couple(F first, S second) {
    super(first, second);
  }
}
