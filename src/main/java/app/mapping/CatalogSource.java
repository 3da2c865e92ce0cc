package app.mapping;

/** A cache table of catalog categories (accessory or shade categories), named by its table. */
public interface CatalogSource {
    String tableName();
}
