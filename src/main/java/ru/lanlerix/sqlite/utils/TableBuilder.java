/*
 * Collects column definitions and primary key names for one table, then joins them into one CREATE
 * TABLE IF NOT EXISTS statement and runs it on the given database. The fluent calls may come in
 * any order, with execute last.
 */
package ru.lanlerix.sqlite.utils;

import android.text.TextUtils;

import org.sqlite.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.lanlerix.sqlite.core.Table;

/**
 * Builds and runs the CREATE TABLE statement of a table.
 */
public class TableBuilder {

    private final String tableName;
    private final List<String> columns = new ArrayList<>();
    private final List<String> primaryKeys = new ArrayList<>();

    private TableBuilder(String tableName) {
        this.tableName = tableName;
    }

    public static TableBuilder create(Table<?> table) {
        return new TableBuilder(table.getTableName());
    }

    public TableBuilder textColumn(String name) {
        columns.add(name + " TEXT");
        return this;
    }

    public TableBuilder intColumn(String name) {
        columns.add(name + " INTEGER");
        return this;
    }

    /**
     * Names keep the order given, and a repeated name is added again; all of them form one
     * composite key.
     */
    public TableBuilder primaryKey(String... names) {
        for (String name : names) {
            primaryKeys.add(name);
        }
        return this;
    }

    public void execute(SQLiteDatabase database) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName).append(" (").append(TextUtils.join(", ", columns));
        // With no key names the clause is left out. Example: text column a, int column b and key a
        // give "CREATE TABLE IF NOT EXISTS t (a TEXT, b INTEGER, PRIMARY KEY (a))"; a table that
        // already exists keeps its old columns.
        if (!primaryKeys.isEmpty()) {
            sql.append(", PRIMARY KEY (").append(TextUtils.join(", ", primaryKeys)).append(")");
        }
        database.execSQL(sql.append(")").toString());
    }

}
