/*
 * Maps a ScannedAmount to a row of user token, date and integer amount. toValues and fromCursor
 * copy the three fields directly, with no JSON involved. No primary key is declared, unlike
 * ActTable and AuthUserTable. TABLE is the instance registered by SQLiteProvider.
 */
package com.drarilio.tockl_bartender.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.drarilio.tockl_bartender.model.content.ScannedAmount;

import org.sqlite.database.sqlite.SQLiteDatabase;

import ru.lanlerix.sqlite.core.BaseTable;
import ru.lanlerix.sqlite.core.Table;
import ru.lanlerix.sqlite.utils.TableBuilder;

public class ScannedAmountTable extends BaseTable<ScannedAmount> {

    public static final String USER_TOKEN = "user_token";
    public static final String DATE = "date";
    public static final String AMOUNT = "amount";


    public static final Table<ScannedAmount> TABLE = new ScannedAmountTable();

    @Override
    public void onCreate(@NonNull SQLiteDatabase database) {
        // With no primary key column declared, the schema puts no uniqueness rule on token or
        // date.
        TableBuilder.create(this)
                .textColumn(USER_TOKEN)
                .textColumn(DATE)
                .intColumn(AMOUNT)
                .execute(database);
    }

    @NonNull
    @Override
    public ContentValues toValues(@NonNull ScannedAmount model) {

        ContentValues values = new ContentValues();
        values.put(USER_TOKEN, model.getToken());
        values.put(DATE, model.getDate());
        values.put(AMOUNT, model.getAmount());
        return values;
    }

    @NonNull
    @Override
    public ScannedAmount fromCursor(@NonNull Cursor cursor) {
        // Columns are found by name, so the cursor must contain all three, because a missing name
        // gives index -1 and the read throws.
        ScannedAmount item = new ScannedAmount();
        item.setToken(cursor.getString(cursor.getColumnIndex(USER_TOKEN)));
        item.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
        item.setAmount(cursor.getInt(cursor.getColumnIndex(AMOUNT)));
        return item;
    }

}
