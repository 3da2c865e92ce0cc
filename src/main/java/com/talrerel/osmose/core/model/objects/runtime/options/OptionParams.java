package com.talrerel.osmose.core.model.objects.runtime.options;

import java.io.Serializable;

/**
 * The conditions of one option line: the variant and shade references it requires (null: any),
 * and its string and number field values, indexed from 1 (null: not set).
 */
public class OptionParams implements Serializable {

  public final long id;
  public final String variant;
  public final String shadeReferences;
  public final OccurencesOfList shadeReferencesAsList;
  private final String[] stringValues;
  private final Double[] numberValues;

  /** Params without any condition. */
  public OptionParams(final long id) {
    this(id, null, null, new String[0], new Double[0]);
  }

  public OptionParams(final long id, final String variant, final String shadeReferences,
      final String[] stringValues, final Double[] numberValues) {
    this.id = id;
    this.variant = variant;
    this.shadeReferences = shadeReferences;
    this.shadeReferencesAsList = OccurencesOfList.parse(shadeReferences);
    this.stringValues = stringValues;
    this.numberValues = numberValues;
  }

  /** @return Number field {index} (from 1), or null. */
  public Double numberValue(final int index) {
    return index >= 1 && index <= numberValues.length ? numberValues[index - 1] : null;
  }

  /** @return String field {index} (from 1), or null. */
  public String stringValue(final int index) {
    return index >= 1 && index <= stringValues.length ? stringValues[index - 1] : null;
  }

  /** @return String field {index} (from 1) read as a list, or null. */
  public OccurencesOfList stringValueAsList(final int index) {
    return OccurencesOfList.parse(stringValue(index));
  }
}
