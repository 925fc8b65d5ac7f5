package ru.lanlerix.sqlite.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteOpenHelper;

/**
 * Content provider over one SQLite database: it creates every table of the schema and serves
 * query, insert, update and delete on content://authority/table_name.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    protected abstract void prepareConfig(@NonNull SQLiteConfig config);

    protected abstract void prepareSchema(@NonNull SQLiteSchema schema);

    @Override
    public boolean onCreate() {
        SQLiteConfig config = new SQLiteConfig();
        prepareConfig(config);
        final SQLiteSchema schema = new SQLiteSchema();
        prepareSchema(schema);
        // The version is the highest last-upgrade version in the schema, at least 1; the open
        // helper does not open the file here, so onCreate or onUpgrade below runs on the first
        // getWritableDatabase call.
        helper = new SQLiteOpenHelper(getContext(), config.getDatabaseName(), null, schema.getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Table<?> table : schema.getTables()) {
                    table.onCreate(db);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Table<?> table : schema.getTables()) {
                    // Only tables whose last upgrade version exceeds the stored one are upgraded:
                    // going from 1 to 2, a table at 2 is rebuilt and one at 1 is left alone.
                    if (table.getLastUpgradeVersion() > oldVersion) {
                        table.onUpgrade(db);
                    }
                }
            }
        };
        // True tells the system the provider loaded.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getWritableDatabase().query(uri.getLastPathSegment(), projection,
                selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertWithOnConflict(uri.getLastPathSegment(), null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
