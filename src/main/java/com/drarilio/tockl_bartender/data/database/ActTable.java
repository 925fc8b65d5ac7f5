/*
 * Maps a FullAct onto one SQLite row through the library's BaseTable. onCreate declares the
 * columns, toValues flattens a model into ContentValues, and fromCursor rebuilds it. The act's
 * item list has no column of its own and is stored as a JSON string in ITEMS. It is written with
 * Gson and an explicit list type, and read back through GsonUtils.fromJsonList. TABLE is the
 * shared instance that SQLiteProvider registers.
 */
package com.drarilio.tockl_bartender.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarilio.tockl_bartender.model.content.ActItem;
import com.drarilio.tockl_bartender.model.content.FullAct;
import com.drarilio.tockl_bartender.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

import ru.lanlerix.sqlite.core.BaseTable;
import ru.lanlerix.sqlite.core.Table;
import ru.lanlerix.sqlite.utils.TableBuilder;

public class ActTable extends BaseTable<FullAct> {

    public static final String USER_TOKEN = "user_token";
    public static final String ACT_ID = "act_id";
    public static final String DATE = "date";
    public static final String COMMENT = "comment";
    public static final String ITEMS = "items";


    public static final Table<FullAct> TABLE = new ActTable();

    @Override
    public void onCreate(@NonNull SQLiteDatabase database) {
        // USER_TOKEN is the primary key, so the table holds at most one act per user token.
        TableBuilder.create(this)
                .textColumn(USER_TOKEN)
                .primaryKey(USER_TOKEN)
                .intColumn(ACT_ID)
                .textColumn(DATE)
                .textColumn(COMMENT)
                .intColumn(ITEMS)
                .execute(database);
    }

    @NonNull
    @Override
    public ContentValues toValues(@NonNull FullAct model) {
        // The anonymous TypeToken subclass keeps the generic List<ActItem> type that erasure would
        // drop, so Gson serializes each element as an ActItem.
        Type actItemListType = new TypeToken<List<ActItem>>() {
        }.getType();
        ContentValues values = new ContentValues();
        values.put(USER_TOKEN, model.getUserToken());
        values.put(ACT_ID, model.getActId());
        values.put(DATE, model.getActDate());
        values.put(COMMENT, model.getComment());
        values.put(ITEMS,new Gson().toJson(model.getActItems(), actItemListType));
        return values;
    }

    @NonNull
    @Override
    public FullAct fromCursor(@NonNull Cursor cursor) {
        // getColumnIndex returns -1 for a column absent from the cursor, and reading index -1
        // throws, so the query must project all five columns.
        FullAct item = new FullAct();
        item.setUserToken(cursor.getString(cursor.getColumnIndex(USER_TOKEN)));
        item.setActId(cursor.getInt(cursor.getColumnIndex(ACT_ID)));
        item.setActDate(cursor.getString(cursor.getColumnIndex(DATE)));
        item.setComment(cursor.getString(cursor.getColumnIndex(COMMENT)));
        item.setActItems(GsonUtils.fromJsonList(cursor.getString(cursor.getColumnIndex(ITEMS)), ActItem.class));
        return item;
    }

}
