package com.talrerel.osmose.core.model.enums.cart;

/** Fields of the sender form filled before a recap is sent. */
public enum SenderFormField {
  CITY,
  FIRST_NAME,
  LAST_NAME,
  PHONE,
  PROJECT_NAME,
  ROOM_SURFACE,
  STORE_MANAGER_NAME,
  STORE_NAME,
  STREET,
  ZIPCODE
}
