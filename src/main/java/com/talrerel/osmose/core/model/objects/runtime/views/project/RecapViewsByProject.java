package com.talrerel.osmose.core.model.objects.runtime.views.project;

import com.talrerel.osmose.core.model.objects.runtime.Project;

import java.util.List;

/** The recap views of one project, in order. */
public class RecapViewsByProject {

  private final Project project;
  private final List<ProjectRecapView> items;

  public RecapViewsByProject(final Project project, final List<ProjectRecapView> items) {
    this.project = project;
    this.items = items;
  }

  public boolean hasMultipleItems() {
    return items.size() > 1;
  }

  public List<ProjectRecapView> items() {
    return items;
  }

  /** @return The number of products: the views' quantities summed. */
  public int productCount() {
    int count = 0;
    for (final ProjectRecapView view : items) count += view.quantity;
    return count;
  }

  public Project project() {
    return project;
  }
}
