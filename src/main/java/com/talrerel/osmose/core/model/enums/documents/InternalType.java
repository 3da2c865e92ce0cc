package com.talrerel.osmose.core.model.enums.documents;

/** Which API a stored document row comes from. */
public enum InternalType {
  HOME_BY_ME("home_by_me"),
  TALREREL("talrerel");

  private final String value;

  InternalType(final String value) {
    this.value = value;
  }

  /** @return Value stored in the documents table. */
  public String value() {
    return value;
  }
}
