package ru.lanlerix.sqlite.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the tables of the app's SQLiteContentProvider through the content resolver.
 */
public final class SQLite {

    /**
     * Null until initialize succeeds; get returns it as is.
     */
    private static SQLite sSQLite;

    private final ContentResolver resolver;
    private final Uri baseUri;

    private SQLite(ContentResolver resolver, Uri baseUri) {
        this.resolver = resolver;
        this.baseUri = baseUri;
    }

    /**
     * Finds the app's SQLiteContentProvider in its manifest and serves its tables.
     */
    public static void initialize(@NonNull Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            // Only providers declared by this app's own package are scanned, and the first whose
            // class extends SQLiteContentProvider wins.
            for (ProviderInfo provider : info.providers) {
                if (SQLiteContentProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                    sSQLite = new SQLite(context.getContentResolver(), Uri.parse("content://" + provider.authority));
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // Either failure is rethrown unchecked, so the caller sees it at once instead of a
            // null instance later.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No SQLiteContentProvider in the manifest");
    }

    @NonNull
    Uri getBaseUri() {
        return baseUri;
    }

    @NonNull
    public static SQLite get() {
        return sSQLite;
    }

    @NonNull
    public <T> List<T> query(@NonNull Table<T> table) {
        return query(table, null, null);
    }

    @Nullable
    public <T> T querySingle(@NonNull Table<T> table, @NonNull Where where) {
        List<T> rows = query(table, where.getSelection(), where.getArgs());
        // Only the first matching row is returned, in the provider's order; null when nothing
        // matches.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * A row whose primary key matches the new one is replaced.
     */
    public <T> Uri insert(@NonNull Table<T> table, @NonNull T object) {
        // The returned URI is the table URI with the new row id appended.
        return resolver.insert(table.getUri(), table.toValues(object));
    }

    public <T> int update(@NonNull Table<T> table, @NonNull Where where, @NonNull T object) {
        return resolver.update(table.getUri(), table.toValues(object), where.getSelection(), where.getArgs());
    }

    public <T> int delete(@NonNull Table<T> table, @NonNull Where where) {
        return resolver.delete(table.getUri(), where.getSelection(), where.getArgs());
    }

    private <T> List<T> query(Table<T> table, String selection, String[] args) {
        List<T> rows = new ArrayList<>();
        // Null selection and args, as from query(table), return every row; a null projection asks
        // for all columns.
        Cursor cursor = resolver.query(table.getUri(), null, selection, args, null);
        // A null cursor gives an empty list rather than null.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    rows.add(table.fromCursor(cursor));
                }
            } finally {
                // Runs in finally, so the cursor closes even when fromCursor throws.
                cursor.close();
            }
        }
        return rows;
    }
}
