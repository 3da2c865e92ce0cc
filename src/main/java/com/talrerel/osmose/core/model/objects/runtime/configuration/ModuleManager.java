package com.talrerel.osmose.core.model.objects.runtime.configuration;

import com.talrerel.osmose.core.model.interfaces.Optionable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The items of one module of a modular configuration: its furniture and its accessories. */
public class ModuleManager implements Serializable {

  private final List<Optionable> items = new ArrayList<>();

  /** @param items The module's furniture and accessories. */
  public ModuleManager(final List<? extends Optionable> items) {
    this.items.addAll(items);
  }

  public List<Optionable> accessoriesAndFurnitureOfModule() {
    return items;
  }
}
