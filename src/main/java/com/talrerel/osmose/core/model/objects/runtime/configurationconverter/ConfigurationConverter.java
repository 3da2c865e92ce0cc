package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.BasePart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Gives the identifiers a configuration is exported under. */
public class ConfigurationConverter implements Serializable {

  /** Separates the references of an id. */
  private static final String SEPARATOR = "_";

  /** How a configuration is identified in exports. */
  public enum ConfigurationIdStyle {
    /** Its instance id. */
    CLASSIC,
    /** Its reference, then the reference of each accessory and shade, in the configuration's order. */
    MATCHING_REFERENCE,
    /** Its reference, then the distinct references of its accessories and shades, sorted. */
    SIMPLIFIED_MATCHING_REFERENCE
  }

  private final Configuration configuration;

  public ConfigurationConverter(final Configuration configuration) {
    this.configuration = configuration;
  }

  public String configurationId(final ConfigurationIdStyle style) {
    if (style == ConfigurationIdStyle.CLASSIC) return String.valueOf(configuration.instanceId());
    final List<String> references = new ArrayList<>();
    for (final BasePart<?, ?> part : configuration.accessories().values()) references.add(part.reference());
    for (final BasePart<?, ?> part : configuration.shades().values()) references.add(part.reference());
    final StringBuilder builder = new StringBuilder(configuration.reference());
    for (final String reference :
        style == ConfigurationIdStyle.MATCHING_REFERENCE ? references : new TreeSet<>(references))
      builder.append(SEPARATOR).append(reference);
    return builder.toString();
  }
}
