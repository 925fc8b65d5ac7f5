/*
 * Collects equality conditions into an SQL selection with "?" placeholders. Each value is turned
 * into a string and kept in a list whose order matches the placeholders, so getSelection and
 * getArgs are read together as one pair.
 */
package ru.lanlerix.sqlite.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection built from "column = ?" conditions; the values are kept apart as arguments.
 */
public class Where {

    private final StringBuilder selection = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public static Where create() {
        return new Where();
    }

    /**
     * Adds the term and its argument in the same call, which keeps the n-th "?" tied to the n-th
     * argument. Nothing adds a separator here, so two terms need an and() call between them.
     */
    public Where equalTo(String column, Object value) {
        selection.append(column).append(" = ?");
        args.add(String.valueOf(value));
        return this;
    }

    public Where and() {
        selection.append(" AND ");
        return this;
    }

    public String getSelection() {
        return selection.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
