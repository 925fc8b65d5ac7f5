package ru.lanlerix.sqlite.core;

import android.net.Uri;
import android.support.annotation.NonNull;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * Table named after its class, served under the provider's authority. Upgrading drops the table
 * and creates it again.
 *
 * @param <T> element type that represents single row
 */
public abstract class BaseTable<T> implements Table<T> {

    public static final int BASE_VERSION = 1;

    @NonNull
    @Override
    public String getTableName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
        onCreate(db);
    }

    @Override
    public int getLastUpgradeVersion() {
        return BASE_VERSION;
    }

    @NonNull
    @Override
    public Uri getUri() {
        return SQLite.get().getBaseUri().buildUpon().appendPath(getTableName()).build();
    }
}
