/*
 * Opens the SQLite file that holds the SDK's saved accounts and creates its single table on first
 * open.
 */
package com.jz.overseasdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts saved on this device, one row per account_user_id (see AccountStore).
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ku_game_account.db";
    /**
     * Raising this would call onUpgrade, which does nothing, so existing installs would keep the
     * version 1 table unchanged.
     */
    private static final int DB_VERSION = 1;

    public AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, and IF NOT EXISTS also tolerates a
        // table that is already there. The schema does not make account_user_id unique; SQLite
        // assigns id.
        db.execSQL("CREATE TABLE IF NOT EXISTS ku_game_account ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "game_id INTEGER, "
                + "last_login_time INTEGER, "
                + "account_user_id TEXT, "
                + "account_user_name TEXT, "
                + "account_user_login_token TEXT, "
                + "game_pwd TEXT, "
                + "login_type INTEGER, "
                + "bind INTEGER, "
                + "third_account_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
