package com.talrerel.osmose.core.model.application;

import com.talrerel.osmose.core.model.enums.application.FormatType;
import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.enums.project.ProjectSorting;
import com.talrerel.osmose.core.model.enums.references.ReferencesMode;
import com.talrerel.osmose.core.model.objects.server.Catalog;

import java.math.BigDecimal;

/**
 * Installed by Model.initialize and reached through Model.instance(). Model caches
 * correctedPriceDisplay per catalog id and caches referencesMode. Changes made outside
 * Model.togglePriceDisplay stay unseen until Model.invalidatePriceDisplay or
 * Model.resetReferenceMode.
 */
public interface ModelApp {

  /**
   * @param pCatalog Catalog to read a saved override preference for.
   * @return User-override'd currency symbol for the catalog's and the sections' prices.
   */
  String correctedCurrency(Catalog pCatalog);

  /**
   * @param pCatalog Catalog to read an override preference for.
   * @return User-override'd or business-rule price modifier applied to the catalog's and the
   *     sections' prices.
   */
  BigDecimal correctedPriceCoefficient(Catalog pCatalog);

  /**
   * @param pCatalog Catalog to read the display preference for.
   * @return User-override'd or business-rule preference on displaying prices.
   */
  boolean correctedPriceDisplay(Catalog pCatalog);

  /**
   * Promotes words or whole lines into presentable strings.
   *
   * @param formatType Type of the content to format into.
   * @param content Content to format.
   * @return The same content, formatted.
   */
  String formatText(FormatType formatType, String content);

  ProjectSorting projectSorting();

  /** @return Local user's current referencesMode. */
  ReferencesMode referencesMode();

  /**
   * @param pCatalog Catalog to enable or disable price display on.
   * @param pValue Is the catalog permitted to display prices?
   */
  void setPriceDisplay(Catalog pCatalog, boolean pValue);

  /**
   * @param strings String to lookup
   * @return The localized string value
   */
  String text(Strings strings);
}
