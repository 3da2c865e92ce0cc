package app.records;

/** Names the cache table a refresh date is recorded for. */
public class TableNameProvider {
    public final String tableName;

    public TableNameProvider(final String tableName) {
        this.tableName = tableName;
    }
}
