package ru.lanlerix.sqlite.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables a SQLiteContentProvider creates and serves.
 */
public class SQLiteSchema {

    private final List<Table<?>> tables = new ArrayList<>();

    public void register(Table<?> table) {
        tables.add(table);
    }

    List<Table<?>> getTables() {
        return tables;
    }

    /**
     * The database version is the highest upgrade version of the registered tables.
     */
    int getVersion() {
        int version = 1;
        for (Table<?> table : tables) {
            version = Math.max(version, table.getLastUpgradeVersion());
        }
        return version;
    }
}
