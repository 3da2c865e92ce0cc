package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.enums.cart.SenderFormField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.Map;

/** The values the user typed in the sender (quote) form, by field. */
public class SenderFormResult implements Serializable {

  private final Map<SenderFormField, String> values = new EnumMap<>(SenderFormField.class);

  /** @return The field's value read as a number, or null when it is empty or not a number. */
  public BigDecimal numericValueOf(final SenderFormField field) {
    final String value = stringValueOf(field);
    if (value == null) return null;
    try {
      return new BigDecimal(value.trim().replace(',', '.'));
    } catch (final NumberFormatException e) {
      return null;
    }
  }

  /** Sets the field's value; a null or blank value clears it. */
  public void put(final SenderFormField field, final String value) {
    if (value == null || value.trim().isEmpty()) values.remove(field);
    else values.put(field, value);
  }

  /** @return The field's value, or null when it is empty. */
  public String stringValueOf(final SenderFormField field) {
    return values.get(field);
  }
}
