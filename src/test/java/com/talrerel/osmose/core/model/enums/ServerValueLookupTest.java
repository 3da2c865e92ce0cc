package com.talrerel.osmose.core.model.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talrerel.osmose.core.model.enums.api.APIEndpoint;
import com.talrerel.osmose.core.model.enums.documents.FileableType;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;

import org.junit.Test;

public class ServerValueLookupTest {

  @Test
  public void lookupsFallBackWhereTheCallersExpectIt() {
    // A stored mode reads back; no stored mode yet gives the server default.
    assertEquals(Mode3d.AR, Mode3d.fromValue(Mode3d.AR.serverValue()));
    assertEquals(Mode3d.SERVER_DEFAULT, Mode3d.fromValue(null));
    assertEquals(SortingOrder.NAME_DSC, SortingOrder.safeFromValue(" Name_Dsc "));
    assertEquals(SortingOrder.DEFAULT, SortingOrder.safeFromValue("unknown"));
    // Unknown endpoints in a files list are skipped, not fatal.
    assertEquals(APIEndpoint.FURNITURES, APIEndpoint.from("FURNITURES"));
    assertNull(APIEndpoint.from("not_an_endpoint"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownDocumentOwnerIsRejected() {
    FileableType.safeFromValue("unknown");
  }
}
