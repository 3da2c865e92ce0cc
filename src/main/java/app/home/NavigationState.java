/*
 * Declares the tabs that home navigation moves between and a serializable fragment factory; the
 * constructor accepts a primary tab and an optional secondary one.
 */
package app.home;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class NavigationState implements Serializable {
  public enum Tab {
    BOOKMARKS,
    CATALOG,
    PROJECTS,
    SEARCH,
  }

  public NavigationState(
      final Tab first,
      @Nullable final Tab secondary) {
  }

  public interface FragmentFactory extends Serializable {
    Fragment call();
  }
}
