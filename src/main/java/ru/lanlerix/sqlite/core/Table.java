package ru.lanlerix.sqlite.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * Describes a single table in the database: creation and upgrade,
 * creating an instance from a cursor and converting an instance to ContentValues.
 *
 * @param <T> element type that represents single row
 */
public interface Table<T> {

    /**
     * Returns table name
     *
     * @return table name in the database
     */
    @NonNull
    String getTableName();

    /**
     * Creates the table
     *
     * @param db sqlite database
     */
    void onCreate(@NonNull SQLiteDatabase db);

    /**
     * Upgrades the table
     *
     * @param db sqlite database
     */
    void onUpgrade(@NonNull SQLiteDatabase db);

    /**
     * Get latest database version of the table
     *
     * @return latest table version for upgrades
     */
    int getLastUpgradeVersion();

    /**
     * Create object from cursor
     *
     * @param cursor cursor from database pointing to one row
     * @return object that corresponds with data from cursor
     */
    @NonNull
    T fromCursor(@NonNull Cursor cursor);

    /**
     * Convert object to content values that can be used to insert or update data to the database
     *
     * @param object object instance of generic type
     * @return content values for database operations
     */
    @NonNull
    ContentValues toValues(@NonNull T object);

    /**
     * Returns content uri of the table
     *
     * @return content uri for table
     */
    @NonNull
    Uri getUri();
}
