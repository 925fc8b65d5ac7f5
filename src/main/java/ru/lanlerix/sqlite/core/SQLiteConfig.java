package ru.lanlerix.sqlite.core;

/**
 * Database file name and content authority of a SQLiteContentProvider.
 */
public class SQLiteConfig {

    private String databaseName;
    private String authority;

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }
}
