package com.talrerel.osmose.core.model.objects.server;

/** An item listed in a category: a furniture, a capture, a sub-category. */
public interface CategoryChild {

  long id();
}
