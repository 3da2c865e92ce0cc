package com.talrerel.osmose.core.model.objects.runtime;

import app.scene.Transform;
import app.util.Pair;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.runtime.environments.Environment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A user's project: named configurations shown in an environment, with tags. Unsaved while its id
 * is -1. Configurations are told apart by their instance ids, unique in the project.
 */
public class Project implements Serializable {

  private long id = -1L;
  private String name = "";
  private boolean savedForUser;
  private boolean userModified;
  private Date lastUpdateDate = new Date();
  private String mainPhoto;
  private Environment environment = new Environment();
  private final List<Configuration> configurations = new ArrayList<>();
  private final List<LocalTag> tags = new ArrayList<>();

  public void addConfiguration(final Configuration configuration) {
    configurations.add(configuration);
  }

  public void addConfigurations(final List<Configuration> configurations) {
    this.configurations.addAll(configurations);
  }

  public void addTag(final LocalTag tag) {
    tags.add(tag);
  }

  /** @return Every configuration, the room's included. */
  public List<Configuration> allConfigurations() {
    return new ArrayList<>(configurations);
  }

  /** @return The configurations of products: all but the room's. */
  public List<Configuration> basicConfigurations() {
    final List<Configuration> result = new ArrayList<>();
    for (final Configuration configuration : configurations)
      if (!configuration.isRoom()) result.add(configuration);
    return result;
  }

  /**
   * Empties the project: its configurations, and its environment too when {withEnvironment}.
   */
  public void clear(final boolean withEnvironment) {
    configurations.clear();
    if (withEnvironment) environment = new Environment();
  }

  public void clearConfigurations() {
    configurations.clear();
  }

  public List<Configuration> configurations() {
    return configurations;
  }

  /** @return A copy with copies of the configurations, sharing the environment's data. */
  public Project copy() {
    final Project copy = new Project();
    copy.id = id;
    copy.name = name;
    copy.savedForUser = savedForUser;
    copy.userModified = userModified;
    copy.lastUpdateDate = lastUpdateDate;
    copy.mainPhoto = mainPhoto;
    environment.copyIn(copy.environment);
    for (final Configuration configuration : configurations) copy.configurations.add(configuration.copy());
    copy.tags.addAll(tags);
    return copy;
  }

  /** Makes {target} hold this project's data, in place of its own. */
  public void copyIn(final Project target) {
    target.id = id;
    target.name = name;
    target.savedForUser = savedForUser;
    target.userModified = userModified;
    target.lastUpdateDate = lastUpdateDate;
    target.mainPhoto = mainPhoto;
    environment.copyIn(target.environment);
    target.configurations.clear();
    target.configurations.addAll(configurations);
    target.tags.clear();
    target.tags.addAll(tags);
  }

  public Environment environment() {
    return environment;
  }

  /** @return The first tag of {category}, or null. */
  public LocalTag firstTagOfCategory(final LocalTag.ProjectTagCategory category) {
    for (final LocalTag tag : tags) if (category.dbValue.equals(tag.category())) return tag;
    return null;
  }

  /**
   * @param includeRoom Whether the room's configuration is looked at too.
   * @return The configuration of {instanceId}, or null.
   */
  public Configuration getConfiguration(final long instanceId, final boolean includeRoom) {
    for (final Configuration configuration : includeRoom ? configurations : basicConfigurations())
      if (configuration.instanceId() == instanceId) return configuration;
    return null;
  }

  /**
   * Places the configuration of {instanceId} at {transform}.
   * @return The configuration and whether its place changed, or null when the project has none of {instanceId}.
   */
  public Pair<Configuration, Boolean> moveConfiguration(final long instanceId, final Transform transform) {
    final Configuration configuration = getConfiguration(instanceId, true);
    if (configuration == null) return null;
    final boolean changed = !transform.equals(configuration.transformations());
    configuration.setTransformations(transform);
    return new Pair<>(configuration, changed);
  }

  /**
   * Places the accessory {accessoryInstanceId} of the configuration {instanceId} at {transform}.
   * @return The configuration, with the accessory and whether its place changed, or null when the
   * project has no such configuration or accessory.
   */
  public Pair<Configuration, Pair<Accessory, Boolean>> moveAccessory(
      final long instanceId, final long accessoryInstanceId, final Transform transform) {
    final Configuration configuration = getConfiguration(instanceId, true);
    if (configuration == null) return null;
    final Accessory accessory = configuration.accessoryForInstanceId(accessoryInstanceId);
    if (accessory == null) return null;
    final boolean changed = !transform.equals(configuration.accessoryTransform(accessoryInstanceId));
    configuration.setAccessoryTransform(accessoryInstanceId, transform);
    return new Pair<>(configuration, new Pair<>(accessory, changed));
  }

  public Date getLastUpdateDate() {
    return lastUpdateDate;
  }

  public long id() {
    return id;
  }

  public boolean isSaved() {
    return id >= 0;
  }

  public boolean isSavedForUser() {
    return isSaved() && savedForUser;
  }

  public boolean isUserModified() {
    return userModified;
  }

  /** @return Local path or URL of the project's photo, or null. */
  public String mainPhoto() {
    return mainPhoto;
  }

  public String name() {
    return name;
  }

  /** Gives {toAdd} instance ids after those of this project's configurations. */
  public void prepareConfigurationsToAdd(final List<Configuration> toAdd) {
    long next = 0L;
    for (final Configuration configuration : configurations)
      next = Math.max(next, configuration.instanceId() + 1);
    for (final Configuration configuration : toAdd) configuration.setInstanceId(next++);
  }

  /**
   * Prepares the project to be created on the server.
   *
   * @param forUser Whether it is saved for the user (else as a draft).
   * @param keepIds Whether the configurations keep their saved ids.
   * @param touch Whether the last update date becomes now.
   */
  public void prepareForCreation(final boolean forUser, final boolean keepIds, final boolean touch) {
    id = -1L;
    savedForUser = forUser;
    if (!keepIds) for (final Configuration configuration : configurations) configuration.setId(-1L);
    if (touch) lastUpdateDate = new Date();
  }

  /** Forgets the saved ids of the project, its configurations and its tags. */
  public void removeAllIds() {
    id = -1L;
    for (final Configuration configuration : configurations) configuration.setId(-1L);
    for (final LocalTag tag : tags) tag.setId(-1L);
  }

  /** Removes the configuration of {instanceId}, if any. */
  public void removeConfiguration(final long instanceId) {
    configurations.removeIf(configuration -> configuration.instanceId() == instanceId);
  }

  public void setId(final long id) {
    this.id = id;
  }

  /** Marks the project as changed by the user since it was loaded. */
  public void setModified() {
    userModified = true;
    lastUpdateDate = new Date();
  }

  public void setName(final String name) {
    this.name = name;
  }

  /**
   * Adds {tag} to the tags of {category}, unless its name is empty or a tag of that category
   * already has it.
   *
   * @return Whether the tag was added.
   */
  public boolean addTagOfCategory(final LocalTag tag, final LocalTag.ProjectTagCategory category) {
    if (tag.name() == null || tag.name().isEmpty()) return false;
    for (final LocalTag other : tagsOfCategory(category)) if (tag.name().equals(other.name())) return false;
    tags.add(tag);
    return true;
  }

  /** @return The project's tags, as the project holds them. */
  public List<LocalTag> tags() {
    return tags;
  }

  /** @return The tags of {category}. */
  public List<LocalTag> tagsOfCategory(final LocalTag.ProjectTagCategory category) {
    final List<LocalTag> result = new ArrayList<>();
    for (final LocalTag tag : tags) if (category.dbValue.equals(tag.category())) result.add(tag);
    return result;
  }
}
