package app.records;

import java.util.List;

/** The rows that one mapping step produced for one cache table. */
public class TableRows {
    public final String tableName;
    public final List<? extends ContentRecord> rows;

    public TableRows(final String tableName, final List<? extends ContentRecord> rows) {
        this.tableName = tableName;
        this.rows = rows;
    }
}
