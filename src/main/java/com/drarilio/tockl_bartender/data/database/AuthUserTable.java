/*
 * Stores an authentication result as one row keyed by the user's id. The User object and its
 * Subject list are each kept as JSON text, the user through GsonHolder's instance and the list
 * through a new Gson with an explicit list type. fromCursor rebuilds both from those two columns.
 * TABLE is the instance that SQLiteProvider registers.
 */
package com.drarilio.tockl_bartender.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.model.content.User;
import com.drarilio.tockl_bartender.model.responce.AuthResponce;
import com.drarilio.tockl_bartender.util.GsonHolder;
import com.drarilio.tockl_bartender.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

import ru.lanlerix.sqlite.core.BaseTable;
import ru.lanlerix.sqlite.core.Table;
import ru.lanlerix.sqlite.utils.TableBuilder;

public class AuthUserTable extends BaseTable<AuthResponce> {

    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String ID = "id";
    public static final String BIRTH_DATE = "birth_date";
    public static final String PHONE = "phone";

    public static final String USER = "user";
    public static final String SUBJECTS = "subjects";


    public static final Table<AuthResponce> TABLE = new AuthUserTable();

    @Override
    public void onCreate(@NonNull SQLiteDatabase database) {
        // The schema has only the ID, USER and SUBJECTS columns, with ID as the primary key, so
        // one row exists per user.
        TableBuilder.create(this)
                .primaryKey(ID)
                .intColumn(ID)
                .textColumn(USER)
                .textColumn(SUBJECTS)
                .execute(database);
    }

    @NonNull
    @Override
    public ContentValues toValues(@NonNull AuthResponce model) {
        // TypeToken keeps the List<Subject> element type through erasure so that each entry is
        // serialized as a Subject.
        Type subjectListType = new TypeToken<List<Subject>>() {
        }.getType();
        ContentValues values = new ContentValues();
        // getUser() must not be null here, or this line throws NullPointerException before any
        // value is built.
        values.put(ID, model.getUser().getId());
        values.put(USER, GsonHolder.getGson().toJson(model.getUser()));
        values.put(SUBJECTS, new Gson().toJson(model.getSubjects(), subjectListType));
        return values;
    }

    @NonNull
    @Override
    public AuthResponce fromCursor(@NonNull Cursor cursor) {
        AuthResponce item = new AuthResponce();
        // ID is not read back; the user's id comes from the USER JSON, which toValues wrote from
        // the same object.
        item.setUser(GsonHolder.getGson().fromJson(cursor.getString(cursor.getColumnIndex(USER)), User.class));
        item.setSubjects(GsonUtils.fromJsonList(cursor.getString(cursor.getColumnIndex(SUBJECTS)), Subject.class));
        return item;
    }

}
