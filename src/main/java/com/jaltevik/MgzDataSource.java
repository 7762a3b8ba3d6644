package com.jaltevik;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/*! \class MgzDataSource.
 *  \brief This class implement methods to handling Local SQLiteDatabase
 *  Local SQLiteDatabase can be used for store in local database some settings and application information.
 *
 */

public class MgzDataSource {

    // Database fields

    /**
     * Pointer to SQLiteDatabase.
     */
    private SQLiteDatabase database;

    /**
     * Pointer to MySQLiteHelper - tool to work with SQLiteDatabase.
     */
    private MySQLiteHelper dbHelper;

    /**
     * Constructor for MgzDataSource class.
     * Create SQLiteDatabase and create database structure: tables and etc.
     * @param context   - application context
     * @param database_prefix   - prefix for database
     */
    public MgzDataSource(Context context, String database_prefix) {
        // close() runs before open() and is harmless even though no database is open yet, because
        // close() swallows every exception.
        dbHelper = new MySQLiteHelper(context, database_prefix);
        close();
        open();
    }

    /**
     * Open local SQLiteDatabase for working with database.
     * <b>throws SQLException</b>
     */
    public void open() throws SQLException {
        // On the first call this creates the database file, and SQLiteOpenHelper runs
        // MySQLiteHelper.onCreate to build the tables.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Close local SQLiteDatabase.
     */
    public void close() {
        // Every exception from either close is ignored, so this may be called repeatedly or before
        // open().
        try {
            dbHelper.close();
            database.close();
        } catch (Exception e) {           // catch all exception

        };
    }

    /**
     * Get string value from local cache.
     *
     * @param key Parameter for search for local cache.
     * @return mValue Parameters from local cache.
     */
    public String getValue(final String key) {
        // The result stays null when no row matches the key. Callers such as MgzMain test for null
        // to detect a missing value.
        String Result = null;

        final String SELECT_FROM_VALUE_BY_KEY = "SELECT mValue FROM m_keys WHERE mKey = ?";
        String mValue = "";
        // String.valueOf turns a null key into the text "null", so a null key looks up the row
        // stored under that literal.
        Cursor cursor = database.rawQuery(SELECT_FROM_VALUE_BY_KEY, new String[]{String.valueOf(key)});
        if (cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                do {
                    // mKey is the table's primary key, so at most one row is read here.
                    mValue = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            Result = mValue;
        }
        cursor.close();
        return Result;
    }

    /**
     * Delete String value from local cache.
     *
     * @param key - Key to field in m_keys table.
     */
    public void deleteValue(final String key) {
        final String DELETE_VALUE = "DELETE FROM m_keys WHERE mKey = ?";
        database.execSQL(DELETE_VALUE, new Object[]{String.valueOf(key)});

    }

    /**
     * Save string value in local cache.
     *
     * @param key   - Parameter for add to local cache.
     * @param value - Value for add to local cache.
     */
    public void setValue(final String key, final String value) {
        // The old row must be removed first. mKey is a primary key, so a second INSERT for the
        // same key would fail.
        deleteValue(key);
        final String INSERT_VALUE = "INSERT INTO m_keys (mKey, mValue) VALUES (?, ? )";
        // A null value is stored as the text "null", not as SQL NULL.
        database.execSQL(INSERT_VALUE, new Object[]{String.valueOf(key), String.valueOf(value)});
    }

}
