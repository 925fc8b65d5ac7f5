/*
 * Maps a Subject to a row. The token, user id and pin code are stored as plain columns, while the
 * nested Role and Organization objects are stored as JSON text through GsonHolder's shared
 * instance. fromCursor reverses each step: it reads the scalars and parses the two JSON columns
 * back into Role and Organization. TABLE is the instance SQLiteProvider registers.
 */
package com.drarilio.tockl_bartender.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.drarilio.tockl_bartender.model.content.Organization;
import com.drarilio.tockl_bartender.model.content.Role;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.util.GsonHolder;

import org.sqlite.database.sqlite.SQLiteDatabase;

import ru.lanlerix.sqlite.core.BaseTable;
import ru.lanlerix.sqlite.core.Table;
import ru.lanlerix.sqlite.utils.TableBuilder;

public class SubjectTable extends BaseTable<Subject> {

    public static final String TOKEN = "token";
    public static final String ROLE = "role";
    public static final String ORG = "org";
    public static final String PIN_CODE = "pincode";
    public static final String USER_ID = "user_id";


    public static final Table<Subject> TABLE = new SubjectTable();

    @Override
    public void onCreate(@NonNull SQLiteDatabase database) {
        // No primary key is declared, so the schema does not stop two rows from sharing a token or
        // user id.
        TableBuilder.create(this)
                .textColumn(TOKEN)
                .intColumn(USER_ID)
                .textColumn(ROLE)
                .textColumn(ORG)
                .intColumn(PIN_CODE)
                .execute(database);
    }

    @NonNull
    @Override
    public ContentValues toValues(@NonNull Subject model) {

        ContentValues values = new ContentValues();
        values.put(TOKEN, model.getToken());
        // A null role or organization is written by Gson as the JSON literal null, and fromCursor
        // reads that back as null.
        values.put(ROLE, GsonHolder.getGson().toJson(model.getRole()));
        values.put(ORG, GsonHolder.getGson().toJson(model.getOrganization()));
        values.put(PIN_CODE, model.getPinCode());
        values.put(USER_ID, model.getUserId());
        return values;
    }

    @NonNull
    @Override
    public Subject fromCursor(@NonNull Cursor cursor) {
        Subject item = new Subject();
        item.setToken(cursor.getString(cursor.getColumnIndex(TOKEN)));
        item.setUserId(cursor.getInt(cursor.getColumnIndex(USER_ID)));
        item.setRole(GsonHolder.getGson().fromJson(cursor.getString(cursor.getColumnIndex(ROLE)), Role.class));
        // Read through setOrg, the counterpart of getOrganization used in toValues.
        item.setOrg(GsonHolder.getGson().fromJson(cursor.getString(cursor.getColumnIndex(ORG)), Organization.class));
        // The pin code is handled as an int on both write and read, so it round-trips as a number.
        item.setPinCode(cursor.getInt(cursor.getColumnIndex(PIN_CODE)));
        return item;
    }

}
