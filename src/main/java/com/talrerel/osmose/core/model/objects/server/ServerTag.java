package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.interfaces.Tag;

import java.util.ArrayList;
import java.util.List;

/** A tag of the server, linked to items; tags of one category are offered as one group. */
public class ServerTag extends ServerTagBase implements Tag {

  private final long id;
  private final String name;
  private final String category;

  /** @param category Category of the tag, or null for a simple tag. */
  public ServerTag(final long id, final String name, final String category) {
    this.id = id;
    this.name = name;
    this.category = category;
  }

  /** @return The category name, else the tag's own name. */
  public String categoryOrName() {
    return category != null ? category : name;
  }

  /** @return The name, after its category if any: "Color : Blue". */
  public String displayableFullName() {
    return category != null ? category + " : " + name : name;
  }

  @Override
  public long id() {
    return id;
  }

  public boolean isCategorized() {
    return category != null;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  protected String sortingText() {
    return name;
  }

  @Override
  public ServerTagType type() {
    return ServerTagType.SIMPLE;
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof ServerTag && ((ServerTag) other).id == id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  /** The tags of one category, offered as one group. */
  public static class ServerTags extends ServerTagBase {

    private final String category;
    private final List<ServerTag> tags = new ArrayList<>();

    public ServerTags(final ServerTag first) {
      this.category = first.categoryOrName();
      tags.add(first);
    }

    public void add(final ServerTag tag) {
      tags.add(tag);
    }

    public String category() {
      return category;
    }

    @Override
    protected String sortingText() {
      return category;
    }

    public List<ServerTag> tags() {
      return tags;
    }

    @Override
    public ServerTagType type() {
      return ServerTagType.CATEGORIZED;
    }
  }
}
