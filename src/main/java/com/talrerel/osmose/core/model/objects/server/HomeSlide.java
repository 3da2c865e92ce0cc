package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A slide of the home (a homepage or a trend): a photo with its shortcuts. */
public class HomeSlide implements Serializable {

  private final long id;
  private final String name;
  private final Photo photo;
  private final List<HomePageShortcut> shortcuts;

  public HomeSlide(final long id, final String name, final Photo photo,
      final List<HomePageShortcut> shortcuts) {
    this.id = id;
    this.name = name;
    this.photo = photo;
    this.shortcuts = new ArrayList<>(shortcuts);
  }

  public String name() {
    return name;
  }

  public List<HomePageShortcut> shortcuts() {
    return shortcuts;
  }
}
