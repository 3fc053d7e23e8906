/*
 * Keeps the accounts that logged in on this device in a local SQLite table, one row per
 * account_user_id. saveAccount encrypts the password with KuAesUtil (mode 1), then updates the
 * existing row or inserts a new one, stamped with the current time in milliseconds and the
 * configured game id. getAccounts reads every row of the given table and decrypts the passwords
 * (mode 2). It then collapses rows by user id and sorts the result by login time, newest first.
 * removeAccount deletes by user id. The db helper is shared by all three and is created by
 * initDatabase or lazily on first use.
 */
package com.jz.overseasdk.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jz.overseasdk.info.KuLocalAccountInfo;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.util.KuAesUtil;
import com.jz.overseasdk.util.KuLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class AccountStore {

    private static AccountStore instance;

    /**
     * Set once and kept for the life of the singleton; the activity passed later is only used if
     * this is still null.
     */
    private AccountDbHelper dbHelper;

    private AccountStore() {
    }

    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    public void initDatabase(Activity activity) {
        dbHelper = new AccountDbHelper(activity);
        // Asking for the writable database here opens it up front rather than on the first save or
        // read.
        dbHelper.getWritableDatabase();
    }

    public void saveAccount(Activity activity, String userId, String userName, String userLoginToken, String password, int loginType, int isBind, String accountId) {
        // mode 1: encrypt
        String encryptedPassword = KuAesUtil.crypt(password, "KuGameSdk", 1);
        // A null result from encryption is stored as an empty string, so game_pwd is never null.
        if (encryptedPassword == null) encryptedPassword = "";
        try {
            SQLiteDatabase db = getDbHelper(activity).getWritableDatabase();
            // Saving always writes to "ku_game_account", while reading and removing take the table
            // name from the caller.
            upsertAccount(db, "ku_game_account", userId, userName, userLoginToken, encryptedPassword, loginType, isBind, accountId, System.currentTimeMillis());
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal that the account was not saved.
            KuLog.e(e.getMessage(), e);
        }
    }

    private void upsertAccount(SQLiteDatabase db, String tableName, String userId, String userName, String token, String gamePassword, int loginType, int bind, String accountId, long time) {
        if (db != null && db.isOpen()) {
            // The query decides between update and insert, keeping a single row per user id.
            // Saving the same id again overwrites its fields and refreshes last_login_time.
            Cursor c = db.query(tableName, null, "account_user_id=?",
                    new String[]{userId}, null, null, null);
            if (c.moveToNext()) {
                db.update(tableName, buildValues(userId, userName, token, gamePassword, loginType, bind, accountId, time), "account_user_id=?",
                        new String[]{userId});
                KuLog.d("DbAccountku_game_account  刷新用户数据：" + userId);
            } else {
                db.insert(tableName, null, buildValues(userId, userName, token, gamePassword, loginType, bind, accountId, time));
                KuLog.d("DbAccountku_game_account  插入用户数据：" + userId);
            }
            c.close();
        }
    }

    private ContentValues buildValues(String userId, String userName, String token, String gamePassword, int loginType, int bind, String accountId, long time) {
        ContentValues values = new ContentValues();
        // game_id comes from the config at save time, so it reflects the game that last saved the
        // row.
        values.put("game_id", KuConfigManager.getInstance().getGameID());
        values.put("last_login_time", time);
        values.put("account_user_id", userId);
        values.put("account_user_name", userName);
        values.put("account_user_login_token", token);
        values.put("game_pwd", gamePassword);
        values.put("login_type", loginType);
        values.put("bind", bind);
        values.put("third_account_id", accountId);
        return values;
    }

    private AccountDbHelper getDbHelper(Activity activity) {
        if (dbHelper == null) {
            dbHelper = new AccountDbHelper(activity);
        }
        return dbHelper;
    }

    public ArrayList<KuLocalAccountInfo> getAccounts(Activity activity, String tableName) {
        return queryAccounts(activity, tableName);
    }

    private ArrayList<KuLocalAccountInfo> queryAccounts(Activity activity, String tableName) {
        ArrayList<KuLocalAccountInfo> result = new ArrayList<>();
        // Keyed by user id, so duplicate rows collapse to the last one read. A HashMap loses the
        // query's DESC order, which is why the list is sorted again below.
        HashMap<String, KuLocalAccountInfo> map = new HashMap<>();
        try {
            // Opens a writable database even though it only reads; failures are caught below,
            // leaving an empty or partial list.
            SQLiteDatabase sqLiteDatabase = getDbHelper(activity).getWritableDatabase();
            if (sqLiteDatabase.isOpen()) {
                readAccounts(map, sqLiteDatabase, tableName);
            }
            Iterator<String> keys = map.keySet().iterator();
            result.clear();
            while (keys.hasNext()) {
                String key = keys.next();
                result.add(map.get(key));
            }
            // most recent login first
            Collections.sort(result, new Comparator<KuLocalAccountInfo>() {
                @Override
                public int compare(KuLocalAccountInfo o1, KuLocalAccountInfo o2) {
                    String lastLoginTime1 = o1.getLastLoginTime();
                    String lastLoginTime2 = o2.getLastLoginTime();
                    // Times shorter than five characters make the comparator return -1 without
                    // parsing. Otherwise they are compared as longs: "20000" against "10000" gives
                    // -1, so 20000 comes first. Equal times return 1.
                    if (lastLoginTime1.length() < 5 || lastLoginTime2.length() < 5) {
                        return -1;
                    }
                    // A non-numeric time throws here; the catch below logs it and the list is
                    // returned in whatever order it holds then.
                    long t1 = Long.valueOf(lastLoginTime1).longValue();
                    long t2 = Long.valueOf(lastLoginTime2).longValue();
                    return t1 > t2 ? -1 : 1;
                }
            });
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
        return result;
    }


    private void readAccounts(HashMap<String, KuLocalAccountInfo> map, SQLiteDatabase writeDb, String tableName) {
        Cursor cursor = writeDb.query(tableName, null, null, null, null, null, "last_login_time DESC");
        while (cursor.moveToNext()) {
            String userId = cursor.getString(cursor.getColumnIndex("account_user_id"));
            // Each row is decrypted with mode 2 as it is read; last_login_time is kept as a
            // string, and the comparator above parses it.
            map.put(userId, buildAccountInfo(userId,
                    cursor.getString(cursor.getColumnIndex("account_user_name")),
                    cursor.getString(cursor.getColumnIndex("account_user_login_token")),
                    // mode 2: decrypt
                    KuAesUtil.crypt(cursor.getString(cursor.getColumnIndex("game_pwd")), "KuGameSdk", 2),
                    cursor.getInt(cursor.getColumnIndex("login_type")),
                    cursor.getInt(cursor.getColumnIndex("bind")),
                    cursor.getString(cursor.getColumnIndex("third_account_id")),
                    cursor.getString(cursor.getColumnIndex("last_login_time")),
                    cursor.getInt(cursor.getColumnIndex("game_id"))));
        }
        cursor.close();
    }

    /**
     * Copies the row's fields into a KuLocalAccountInfo: the token goes to setLoginToken and the
     * third-party id to setAccount.
     */
    private KuLocalAccountInfo buildAccountInfo(String userId, String userName, String token, String password, int loginType, int bind, String accountId, String lastLoginTime, int game_id) {
        KuLocalAccountInfo accountInfo = new KuLocalAccountInfo();
        accountInfo.setUserId(userId);
        accountInfo.setAccountName(userName);
        accountInfo.setPassword(password);
        accountInfo.setLoginToken(token);
        accountInfo.setLoginType(loginType);
        accountInfo.setIsBind(bind);
        accountInfo.setAccount(accountId);
        accountInfo.setLastLoginTime(lastLoginTime);
        accountInfo.setGameId(game_id);
        return accountInfo;
    }

    public void removeAccount(Activity activity, String tableName, String userId) {
        try {
            // A null or empty user id is ignored without touching the database.
            if (userId != null && userId.length() > 0) {
                SQLiteDatabase db = getDbHelper(activity).getWritableDatabase();
                deleteAccount(db, tableName, userId);
            }
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    private void deleteAccount(SQLiteDatabase db, String tableName, String userId) {
        if (db != null && db.isOpen()) {
            // The delete is only issued when a matching row exists; an unknown id leaves the table
            // unchanged.
            Cursor c = db.query(tableName, null, "account_user_id=?",
                    new String[]{userId}, null, null, null);
            if (c.moveToNext()) {
                db.delete(tableName, "account_user_id=?", new String[]{userId});
            }
            c.close();
        }
    }
}
