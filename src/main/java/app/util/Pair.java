package app.util;

import com.google.common.base.Objects;

import java.io.Serializable;

/** A simple class to hold a couple of two related values. The values can be of different types. */
public class Pair<F, S> implements Serializable {

  public F first;
  public S second;

  public Pair(F first, S second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair other = (Pair) o;
    return Objects.equal(other.first,
        first) && Objects.equal(other.second, second);
  }

  @Override
  public int hashCode() {
    return ObjectUtils.combineHash(
        ObjectUtils.combineHash(0, first),
        second);
  }
}
