/*
 * Keeps one app-private SQLite table through a single shared instance. createTable records the
 * names and columns, and init then opens the file and creates the table. insertOrUpdate, queryAll
 * and delete all use the database that init opened, so both calls must come first.
 */
package sdk.local.order.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jz.overseasdk.util.KuLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One local table of orders. createTable names the database, the table and its columns (name to
 * column type); init opens the database and creates the table if it is not there yet. Every value
 * is read and written as text.
 */
public class LocalOrderDb {

    private static LocalOrderDb instance;

    private String dbName;
    private String tableName;
    private HashMap<String, String> columns;
    private SQLiteDatabase db;

    private LocalOrderDb() {
    }

    public static LocalOrderDb getInstance() {
        if (instance == null) {
            instance = new LocalOrderDb();
        }
        return instance;
    }

    /**
     * Only stores its arguments; nothing touches the database until init.
     */
    public void createTable(Context context, String dbName, String tableName, HashMap<String, String> columns) {
        this.dbName = dbName;
        this.tableName = tableName;
        this.columns = columns;
    }

    public void init(Context context) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        String separator = "";
        // Columns come in HashMap order, not the caller's, so {order_id=TEXT, amount=TEXT} may
        // give (order_id TEXT, amount TEXT) or the reverse. An empty map gives (), which SQLite
        // rejects.
        for (Map.Entry<String, String> column : columns.entrySet()) {
            sql.append(separator).append(column.getKey()).append(" ").append(column.getValue());
            separator = ", ";
        }
        sql.append(")");
        // IF NOT EXISTS leaves an existing table untouched, so a changed column map does not alter
        // it.
        db.execSQL(sql.toString());
        KuLog.d("LocalOrderDb " + dbName + "/" + tableName + " ready");
    }

    /**
     * Updates the rows whose keyColumn equals keyValue; inserts a row when there is none.
     */
    public void insertOrUpdate(Context context, String keyColumn, String keyValue, HashMap<String, String> params) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> param : params.entrySet()) {
            values.put(param.getKey(), param.getValue());
        }
        int updated = db.update(tableName, values, keyColumn + "=?", new String[]{keyValue});
        if (updated == 0) {
            // The inserted row gets only the params, so params must include keyColumn for later
            // updates and deletes to find the row.
            db.insert(tableName, null, values);
        }
    }

    public List<Map<String, String>> queryAll(Context context) {
        List<Map<String, String>> rows = new ArrayList<>();
        Cursor c = db.query(tableName, null, null, null, null, null, null);
        while (c.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Every column is read as a string, so numbers come back as text and SQL NULL as
                // null; an empty table gives an empty list.
                row.put(c.getColumnName(i), c.getString(i));
            }
            rows.add(row);
        }
        c.close();
        return rows;
    }

    public void delete(Context context, String keyColumn, String keyValue) {
        // Removes every row whose key matches; when nothing matches, nothing is removed.
        db.delete(tableName, keyColumn + "=?", new String[]{keyValue});
    }
}
