/*
 * Tests the flow from the scanner onwards. The tests cover bottle checks from scanned stamps,
 * adding bottles to the act, and the act list with its quantities. They also cover comments,
 * cached and failed act loads, exit, help, the camera permission and answers with status 502. Most
 * tests reach the scanner through openScanner and add bottles with addBottle. The last two build
 * the scanner and the list adapter directly.
 */
package com.drarilio.tockl_bartender.activities;

import static com.drarilio.tockl_bartender.AppDriver.STAMP_UNKNOWN;
import static com.drarilio.tockl_bartender.AppDriver.STAMP_VODKA;
import static com.drarilio.tockl_bartender.AppDriver.STAMP_WHISKY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.drarilio.tockl_bartender.AppTestCase;
import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.adapters.AlcoholListAdapter;
import com.drarilio.tockl_bartender.api.RepositoryProvider;
import com.drarilio.tockl_bartender.data.database.ActTable;
import com.drarilio.tockl_bartender.data.database.ScannedAmountTable;
import com.drarilio.tockl_bartender.model.content.ActItem;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.util.DatabaseUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import ru.lanlerix.sqlite.core.SQLite;
import ru.lanlerix.sqlite.core.Where;

@RunWith(RobolectricTestRunner.class)
public class ScanningTest extends AppTestCase {

    /**
     * Waits for the bottle dialog with the name and its add button, then for the list screen that
     * adding opens showing the same name.
     */
    private void addBottle(String stamp, String name) {
        app.scan(stamp);
        app.waitUntil(() -> shows(name) && shows("Добавить"));
        app.click("Добавить");
        app.waitUntil(() -> app.current() instanceof AlcoholListActivity && shows(name));
    }

    private void expireToken() {
        // Saves a token the server refuses into the current subject, so later requests fail with
        // the session error.
        Subject subject = RepositoryProvider.getPreferences().getCurrentSubject();
        subject.setToken("expired");
        RepositoryProvider.getPreferences().setCurrentSubject(subject);
    }

    @Test
    public void scannedBottlesAreCheckedAddedAndListedWithTheirQuantities() {
        openScanner();
        app.scan(STAMP_VODKA);
        app.waitUntil(() -> shows("Водка Белая Берёзка"));
        assertTrue(shows("Справка А: FA-000000012345678"));
        assertTrue(shows("Алкокод: 0178371000001320634"));
        assertTrue(shows("Объём: 0.5"));
        assertTrue(shows("Импортёр: ООО Северные напитки"));
        // The first scan only shows the details; closing leaves no dialog, and the vodka's
        // quantity is later 1.
        app.click("Закрыть");
        assertNull(app.shownDialog());

        addBottle(STAMP_VODKA, "Водка Белая Берёзка");
        app.click("fab_scan");
        // Back on the scanner, the count text reflects one bottle.
        app.waitUntil(() -> shows("Отсканирована 1 бутылка"));
        addBottle(STAMP_WHISKY, "Виски Old Harbour 12 лет");
        app.click("fab_scan");
        // A second scan of the whisky raises its quantity to 2 rather than adding a row.
        addBottle(STAMP_WHISKY, "Виски Old Harbour 12 лет");

        String today = new SimpleDateFormat("dd MMM yyyy").format(new Date());
        // screen puts each text on its own indented line, so one string checks the header and the
        // order name, quantity, name, quantity. The date uses the default locale.
        assertTrue(shows("Акт от " + today + "\n   Водка Белая Берёзка\n   1\n   Виски Old Harbour 12 лет\n   2"));
        // Adding also stores a scanned-amount row for this token and today's date as DatabaseUtils
        // formats it.
        assertNotNull(SQLite.get().querySingle(ScannedAmountTable.TABLE, Where.create()
                .equalTo("user_token", "token-irina-bar").and().equalTo("date", DatabaseUtils.getDate())));

        // Clicking a row toggles its details, such as the importer, open and closed.
        app.click("Виски Old Harbour 12 лет");
        assertTrue(shows("ООО Импорт Плюс"));
        app.click("Виски Old Harbour 12 лет");
        assertFalse(shows("ООО Импорт Плюс"));

        app.click("fab_scan");
        // The count text covers three bottles, and the list button goes back to the list screen.
        app.waitUntil(() -> shows("Отсканировано 3 бутылки"));
        app.click("button_list");
        assertTrue(app.current() instanceof AlcoholListActivity);
    }

    @Test
    public void unknownStampShowsTheServersMessageAndOkResumesScanning() {
        openScanner();
        // The server's not-found message shows; after OK, a test_add click brings up a bottle
        // dialog, so scanning went on.
        app.scan(STAMP_UNKNOWN);
        app.waitUntil(() -> shows("Продукция с алкокодом 4738381338321616895 не найдена"));
        app.click("ОК");
        app.click("test_add");
        app.waitUntil(() -> shows("Водка Белая Берёзка"));
    }

    @Test
    public void unknownTokenOnAddingShowsTheErrorOnTheScanner() {
        openScanner();
        app.scan(STAMP_WHISKY);
        app.waitUntil(() -> shows("Добавить"));
        // The token expires after the check but before adding, so only the add request fails, and
        // its error shows on the scanner.
        expireToken();
        app.click("Добавить");
        app.waitUntil(() -> shows("Сессия недействительна, войдите снова"));
        assertTrue(app.current() instanceof ScannerActivity);
    }

    @Test
    public void flashButtonTogglesTheIconColourAndBackLeavesTheApp() {
        openScanner();
        ImageView icon = (ImageView) app.find("image_filter");
        // The filter before any toggle is compared with equals; the second toggle must give back
        // an equal filter.
        Object off = icon.getColorFilter();
        app.click("button_flash");
        assertFalse(off.equals(icon.getColorFilter()));
        app.click("button_flash");
        assertEquals(off, icon.getColorFilter());

        Activity scanner = app.current();
        // Back on the scanner starts the home screen: the driver records a home intent, and the
        // scanner finishes.
        app.back();
        assertTrue(app.leftTo.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void commentIsPostedAndComesBackOnAFreshList() {
        openScanner();
        addBottle(STAMP_VODKA, "Водка Белая Берёзка");
        app.click("fab_comment");
        assertTrue(app.find("et_comment").isShown());
        // Back first closes the comment field without leaving the list.
        app.back();
        assertFalse(app.find("et_comment").isShown());
        assertTrue(app.current() instanceof AlcoholListActivity);

        app.click("fab_comment");
        app.type("et_comment", "Бутылка разбита");
        app.click("fab_comment");
        app.waitUntil(() -> shows("Комментарий отправлен"));
        assertFalse(app.find("et_comment").isShown());

        Activity posted = app.current();
        // A new list on top of the posted one shows the posted text in its comment field.
        AlcoholListActivity.start(posted, true);
        app.waitUntil(() -> app.current() != posted && shows("Водка Белая Берёзка"));
        app.click("fab_comment");
        assertTrue(shows("[Бутылка разбита]"));
    }

    @Test
    public void cachedActShowsWithoutAskingTheServer() {
        openScanner();
        addBottle(STAMP_VODKA, "Водка Белая Берёзка");
        // With the server stopped, a list started with false must still show the bottle and no
        // connection error; advance(0) only applies the start.
        server.stop();
        AlcoholListActivity.start(app.current(), false);
        app.advance(0);
        app.waitUntil(() -> shows("Водка Белая Берёзка"));
        assertFalse(shows("Failed to connect"));
    }

    @Test
    public void failedActLoadShowsTheErrorInHeaderAndEmptyView() {
        openScanner();
        addBottle(STAMP_VODKA, "Водка Белая Берёзка");
        // With the refused token, a refresh shows the session error twice, in the header and the
        // empty view, and the bottle leaves the list.
        expireToken();
        ((AlcoholListActivity) app.current()).onRefresh();
        app.waitUntil(() -> shows("Сессия недействительна, войдите снова\n   Сессия недействительна, войдите снова"));
        assertFalse(shows("Водка Белая Берёзка"));

        Activity failed = app.current();
        // A new list fails the same way, and sending a comment there keeps the field open.
        AlcoholListActivity.start(failed, true);
        app.waitUntil(() -> app.current() != failed && shows("Сессия недействительна, войдите снова"));
        app.click("fab_comment");
        app.type("et_comment", "Бутылка разбита");
        app.click("fab_comment");
        assertTrue(app.find("et_comment").isShown());
    }

    @Test
    public void exitForgetsTheCachedActAndTheCurrentSubject() {
        openScanner();
        addBottle(STAMP_VODKA, "Водка Белая Берёзка");
        // Adding caches the act under the token; the exit icon leads to the accounts list and
        // drops both the cached act and the current subject.
        assertNotNull(SQLite.get().querySingle(ActTable.TABLE, Where.create().equalTo(ActTable.USER_TOKEN, "token-irina-bar")));
        app.click("iv_exit");
        assertTrue(app.current() instanceof MainActivity);
        assertNull(SQLite.get().querySingle(ActTable.TABLE, Where.create().equalTo(ActTable.USER_TOKEN, "token-irina-bar")));
        assertNull(RepositoryProvider.getPreferences().getCurrentSubject());
    }

    @Test
    public void helpIconOpensHelp() {
        openScanner();
        addBottle(STAMP_VODKA, "Водка Белая Берёзка");
        // The home menu item opens help; advance(0) applies the start.
        app.current().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        app.advance(0);
        assertTrue(app.current() instanceof HelpActivity);
    }

    @Test
    public void scanButtonWithoutCameraPermissionAsksAndOpensScannerWhenGranted() {
        openScanner();
        addBottle(STAMP_VODKA, "Водка Белая Берёзка");
        Activity list = app.current();
        // With camera denied, the scan button asks for it and the list stays; once granted, the
        // scanner opens and the list finishes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        app.click("fab_scan");
        assertEquals(Manifest.permission.CAMERA, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(list.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        list.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        app.waitFor(ScannerActivity.class);
        assertTrue(list.isFinishing());
    }

    @Test
    public void unlistedStatusFailsTheBottleCheckAndPost() throws IOException {
        openScanner();
        app.scan(STAMP_WHISKY);
        app.waitUntil(() -> shows("Добавить"));
        // The check already succeeded, so only the add request gets 502. After OK, a new scan's
        // check fails the same way, and the scanner stays.
        answerEverythingWith(502);
        app.click("Добавить");
        app.waitUntil(() -> shows("Неизвестная ошибка"));
        app.click("ОК");
        assertFalse(shows("Неизвестная ошибка"));
        app.scan(STAMP_VODKA);
        app.waitUntil(() -> shows("Неизвестная ошибка"));
        assertTrue(app.current() instanceof ScannerActivity);
    }

    @Test
    public void unlistedStatusFailsTheCommentAndTheActRefresh() throws IOException {
        openScanner();
        addBottle(STAMP_VODKA, "Водка Белая Берёзка");
        // With 502 for every request, the comment shows the unknown error, and a refresh puts it
        // under the list header and drops the bottle.
        answerEverythingWith(502);
        app.click("fab_comment");
        app.type("et_comment", "Бутылка разбита");
        app.click("fab_comment");
        app.waitUntil(() -> shows("Неизвестная ошибка"));
        app.click("ОК");
        ((AlcoholListActivity) app.current()).onRefresh();
        app.waitUntil(() -> shows("Алкоголь\n   Неизвестная ошибка") && !shows("Водка Белая Берёзка"));
    }

    @Test
    public void scannerRestoredWithoutItsProcessDropsTheBottleDialog() {
        openScanner();
        app.scan(STAMP_VODKA);
        app.waitUntil(() -> shows("Добавить"));
        Bundle state = new Bundle();
        // The scanner's state is saved while the bottle dialog shows and is handed to a new
        // activity, which must start with no fragments.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(app.current(), state);
        ScannerActivity restored = Robolectric.buildActivity(ScannerActivity.class).setup(state).get();
        assertTrue(restored.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void reboundRowShowsOnlyItsOwnBottle() {
        // The first item has forms A and B and an importer; the second has none of them.
        ActItem[] items = new Gson().fromJson("[{'bottle': {'name': 'Виски', 'capacity': 0.7, 'formA': 'FA-1',"
                + " 'formB': 'FB-1', 'importer': 'ООО Импорт Плюс'}, 'quantity': 1},"
                + " {'bottle': {'name': 'Самогон', 'capacity': 0.5}, 'quantity': 2}]", ActItem[].class);
        RecyclerView.Adapter adapter = new AlcoholListAdapter();
        ((AlcoholListAdapter) adapter).changeDataset(Arrays.asList(items));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding one holder to the full item, then the bare one, must leave those three fields
        // empty rather than holding the first item's values.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        for (int id : new int[]{R.id.reference_a, R.id.reference_b, R.id.importer}) {
            assertEquals("", ((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
    }
}
