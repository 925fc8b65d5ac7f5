/*
 * Robolectric tests that run the SQLite singleton's insert, query, querySingle, update and delete
 * against the act and subject tables. Each test inserts rows built by the two helpers, filters
 * them with Where conditions and checks the returned row counts and stored values.
 */
package ru.lanlerix.sqlite.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarilio.tockl_bartender.data.database.ActTable;
import com.drarilio.tockl_bartender.data.database.SubjectTable;
import com.drarilio.tockl_bartender.model.content.FullAct;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.util.GsonHolder;
import com.drarilio.tockl_bartender.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLiteTest {

    /**
     * Builds an act with a fixed date and items parsed from a JSON list, so a test changes only
     * the token, the id and the items.
     */
    private static FullAct act(String token, int actId, String itemsJson) {
        FullAct act = new FullAct();
        act.setUserToken(token);
        act.setActId(actId);
        act.setActDate("05.03.2017");
        act.setActItems(GsonUtils.fromJsonList(itemsJson, com.drarilio.tockl_bartender.model.content.ActItem.class));
        return act;
    }

    private static Subject subject(String token, int userId) {
        // The token is pasted into the JSON text, so it must not hold a double quote or a
        // backslash; the single quotes used below are fine. pinCode is always 7.
        Subject subject = GsonHolder.getGson().fromJson("{\"token\":\"" + token + "\",\"pinCode\":7}", Subject.class);
        subject.setUserId(userId);
        return subject;
    }

    @Test
    public void insertReplacesTheRowWithTheSamePrimaryKeyOnly() {
        SQLite.get().insert(ActTable.TABLE, act("a", 1, "[]"));
        SQLite.get().insert(ActTable.TABLE, act("b", 2, "[]"));
        // Reuses token "a" with a new id. The expected count of 2 rows shows this replaces the
        // first act instead of adding a third one.
        SQLite.get().insert(ActTable.TABLE, act("a", 3, "[{\"quantity\":2,\"bottle\":{\"name\":\"Ром\",\"capacity\":0.7}}]"));

        assertEquals(2, SQLite.get().query(ActTable.TABLE).size());
        FullAct stored = SQLite.get().querySingle(ActTable.TABLE, Where.create().equalTo(ActTable.USER_TOKEN, "a"));
        assertEquals(3, stored.getActId());
        // The total is 2, from the single item whose quantity is 2.
        assertEquals(2, stored.getTotalQuantity());
        assertEquals("Ром", stored.getActItems().get(0).getBottle().getName());
    }

    @Test
    public void whereMatchesEveryConditionAndTakesValuesAsParameters() {
        // This token carries quote-and-OR text. The test passes only if values go in as
        // parameters: if they did not, the lookup on "x" below could match rows and the delete
        // could remove all three.
        SQLite.get().insert(SubjectTable.TABLE, subject("x' OR '1'='1", 1));
        SQLite.get().insert(SubjectTable.TABLE, subject("t", 1));
        // Two rows with token "t" both stay, so token alone does not make a subject replace
        // another one.
        SQLite.get().insert(SubjectTable.TABLE, subject("t", 2));

        // and() requires both conditions, so only the row with token "t" and user id 2 matches.
        Subject found = SQLite.get().querySingle(SubjectTable.TABLE, Where.create()
                .equalTo(SubjectTable.TOKEN, "t").and().equalTo(SubjectTable.USER_ID, 2));
        assertEquals(2, found.getUserId());
        assertEquals(Integer.valueOf(7), found.getPinCode());
        assertNull(SQLite.get().querySingle(SubjectTable.TABLE, Where.create().equalTo(SubjectTable.TOKEN, "x")));
        assertEquals(1, SQLite.get().delete(SubjectTable.TABLE, Where.create().equalTo(SubjectTable.TOKEN, "x' OR '1'='1")));
        assertEquals(2, SQLite.get().query(SubjectTable.TABLE).size());
    }

    @Test
    public void updateAndDeleteTouchOnlyTheMatchingRows() {
        SQLite.get().insert(SubjectTable.TABLE, subject("t", 1));
        SQLite.get().insert(SubjectTable.TABLE, subject("u", 1));
        SQLite.get().insert(SubjectTable.TABLE, subject("v", 2));

        // Moving "t" to user id 5 first leaves only "u" with user id 1. The delete then removes 1
        // row, and "t" and "v" remain.
        assertEquals(1, SQLite.get().update(SubjectTable.TABLE, Where.create().equalTo(SubjectTable.TOKEN, "t"), subject("t", 5)));
        assertEquals(1, SQLite.get().delete(SubjectTable.TABLE, Where.create().equalTo(SubjectTable.USER_ID, 1)));
        List<Subject> left = SQLite.get().query(SubjectTable.TABLE);
        assertEquals(2, left.size());
        assertEquals("t", left.get(0).getToken());
        assertEquals(5, left.get(0).getUserId());
        // Deleting again matches no rows and returns 0, not an error.
        assertEquals(0, SQLite.get().delete(SubjectTable.TABLE, Where.create().equalTo(SubjectTable.USER_ID, 1)));
    }
}
