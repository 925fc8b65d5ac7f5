/*
 * Content provider built on the library's SQLiteContentProvider. prepareConfig names the database
 * file and the authority, and prepareSchema registers the shared instance of each of the four
 * table classes.
 */
package com.drarilio.tockl_bartender.data.database;

import android.support.annotation.NonNull;

import ru.lanlerix.sqlite.core.SQLiteConfig;
import ru.lanlerix.sqlite.core.SQLiteContentProvider;
import ru.lanlerix.sqlite.core.SQLiteSchema;

public class SQLiteProvider extends SQLiteContentProvider{

    private static final String DATABASE_NAME = "com.drarilio.tockl_bartender.database";
    /**
     * Authority for this provider's content URIs; it has to equal the authorities value in the
     * provider's manifest declaration.
     */
    private static final String CONTENT_AUTHORITY = "com.drarilio.tockl_bartender";

    @Override
    protected void prepareConfig(@NonNull SQLiteConfig config) {
        config.setDatabaseName(DATABASE_NAME);
        config.setAuthority(CONTENT_AUTHORITY);
    }

    @Override
    protected void prepareSchema(@NonNull SQLiteSchema schema) {
        schema.register(AuthUserTable.TABLE);
        schema.register(SubjectTable.TABLE);
        schema.register(ActTable.TABLE);
        schema.register(ScannedAmountTable.TABLE);
    }
}
