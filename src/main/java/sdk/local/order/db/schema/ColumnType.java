package sdk.local.order.db.schema;

/**
 * SQLite column types for LocalOrderDb tables.
 */
public class ColumnType {

    /** Every order value is kept as text. */
    public static final String DEFAULT = "TEXT";
}
