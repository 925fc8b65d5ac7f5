/*
 * Tests the account screens through AppDriver against a fresh server for each test. The tests
 * cover the splash's timing and where it leads, the login form and its outcomes, and the stored
 * subjects list with swipe-to-remove and undo. They also cover the PIN screen, the camera
 * permission and the help form. Most tests log in first, then check the screen, the subjects table
 * and the saved current subject. The last test drives the subject adapter directly, with no
 * activity.
 */
package com.drarilio.tockl_bartender.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.andrognito.pinlockview.IndicatorDots;
import com.drarilio.tockl_bartender.AppTestCase;
import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.adapters.SubjectListAdapter;
import com.drarilio.tockl_bartender.api.RepositoryProvider;
import com.drarilio.tockl_bartender.data.database.SubjectTable;
import com.drarilio.tockl_bartender.model.content.Organization;
import com.drarilio.tockl_bartender.model.content.Subject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.lanlerix.sqlite.core.SQLite;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTestCase {

    @Test
    public void splashOpensLoginAfterFiveSeconds() {
        // The splash stays through 4.9 s of looper time and gives way to the login screen once the
        // total reaches 5 s.
        app.start();
        assertTrue(app.current() instanceof SplashActivity);
        app.advance(4900);
        assertTrue(app.current() instanceof SplashActivity);
        app.advance(100);
        assertTrue(app.current() instanceof AuthActivity);
    }

    @Test
    public void splashOpensAccountsWhenSubjectsAreStoredAndNotConnectedOpensLoginAtOnce() {
        // A subject row written straight into the database makes the splash open the accounts list
        // instead of the login screen.
        Subject subject = new Subject();
        subject.setToken("token-irina-bar");
        subject.setOrg(new Organization());
        SQLite.get().insert(SubjectTable.TABLE, subject);
        app.start();
        app.advance(5000);
        assertTrue(app.current() instanceof MainActivity);

        // Second start on top of the list: tapping not_conneted on the splash opens login at once,
        // and the pending timer must not move on during the next 5 s.
        app.start();
        app.click("not_conneted");
        assertTrue(app.current() instanceof AuthActivity);
        app.advance(5000);
        assertTrue(app.current() instanceof AuthActivity);
    }

    @Test
    public void loginButtonIsEnabledOnlyWhileBothFieldsHoldText() {
        app.start();
        app.advance(5000);
        View button = app.find("btn_login");
        app.type("input_email", "bar@example.com");
        assertFalse(button.isEnabled());
        // Whitespace-only input counts as empty for enabling the button.
        app.type("input_password", "   ");
        assertFalse(button.isEnabled());
        app.type("input_password", "secret");
        assertTrue(button.isEnabled());
        // Clearing a field after both were filled disables the button again.
        app.type("input_email", "");
        assertFalse(button.isEnabled());
    }

    @Test
    public void wrongPasswordShowsBothLabels() {
        logIn("bar@example.com", "wrong");
        // After the server rejects the password, both error labels show and the login screen
        // stays.
        app.waitUntil(() -> app.find("wrong_password").isShown());
        assertTrue(app.find("wrong_login").isShown());
        assertTrue(app.current() instanceof AuthActivity);
    }

    @Test
    public void loginListsTheSubjectsOnceAndAddOpensTheFormWithoutRedirect() {
        logIn("bar@example.com", "secret");
        app.waitFor(MainActivity.class);
        assertTrue(shows("Ирина Петрова - Бар Север"));
        assertTrue(shows("Ирина Петрова - Кафе Юг"));

        app.click("fab_add");
        assertTrue(app.current() instanceof AuthActivity);
        app.type("input_email", "bar@example.com");
        app.type("input_password", "secret");
        // Logging in again with the same account from the add button must not duplicate rows, so
        // the table still holds two subjects.
        app.click("btn_login");
        app.waitFor(MainActivity.class);
        assertEquals(2, SQLite.get().query(SubjectTable.TABLE).size());

        app.click("fab_add");
        app.type("input_email", "oleg@example.com");
        app.type("input_password", "qwerty");
        app.click("btn_login");
        // A second account adds its subject while the first account's two rows stay listed.
        app.waitUntil(() -> app.current() instanceof MainActivity && shows("Олег Смирнов - Бар Север"));
        assertTrue(shows("Ирина Петрова - Бар Север") && shows("Ирина Петрова - Кафе Юг"));
        // Back on the accounts list finishes it with nothing below, so the driver's stack ends
        // empty.
        app.back();
        assertNull(app.current());
    }

    @Test
    public void loginOnStartRedirectsToScannerOrAccounts() {
        logIn("bar@example.com", "secret");
        app.waitFor(MainActivity.class);
        // With no current subject saved, not_conneted on a new splash leads to the accounts list;
        // once a subject is saved it leads to the scanner.
        app.start();
        app.click("not_conneted");
        assertTrue(app.current() instanceof MainActivity);

        RepositoryProvider.getPreferences().setCurrentSubject(SQLite.get().query(SubjectTable.TABLE).get(0));
        app.start();
        app.click("not_conneted");
        assertTrue(app.current() instanceof ScannerActivity);
    }

    @Test
    public void pinOpensScannerOnlyForTheSubjectsPin() {
        logIn("bar@example.com", "secret");
        app.waitFor(MainActivity.class);
        // PIN 1234 is wrong for this subject, so the screen stays and shows the wrong-PIN label
        // with the dots in a third colour.
        app.click("Ирина Петрова - Кафе Юг");
        IndicatorDots dots = (IndicatorDots) app.find("indicator_dots");
        for (String digit : "1234".split("")) {
            app.click(digit);
        }
        assertTrue(app.current() instanceof PincodeActivity);
        assertTrue(app.find("wrong_pass").isShown());
        int wrongColor = ((ColorDrawable) ((ViewGroup) dots).getChildAt(0).getBackground()).getColor();

        // One new digit clears the wrong state; the dots then show distinct filled and empty
        // colours, and no subject is chosen yet.
        app.click("0");
        assertFalse(app.find("wrong_pass").isShown());
        int filled = ((ColorDrawable) ((ViewGroup) dots).getChildAt(0).getBackground()).getColor();
        int empty = ((ColorDrawable) ((ViewGroup) dots).getChildAt(1).getBackground()).getColor();
        assertTrue(wrongColor != filled && wrongColor != empty && filled != empty);
        assertNull(RepositoryProvider.getPreferences().getCurrentSubject());
        // Erasing empties the first dot again; the next 0, then 0, 4, 2, make the PIN 0042, which
        // opens the scanner and saves this subject as current.
        app.click("Стереть");
        assertEquals(empty, ((ColorDrawable) ((ViewGroup) dots).getChildAt(0).getBackground()).getColor());
        app.click("0");

        for (String digit : "042".split("")) {
            app.click(digit);
        }
        app.waitFor(ScannerActivity.class);
        assertEquals("token-irina-cafe", RepositoryProvider.getPreferences().getCurrentSubject().getToken());
    }

    @Test
    public void pinWithoutCameraPermissionAsksAndOpensScannerWhenGranted() {
        logIn("bar@example.com", "secret");
        app.waitFor(MainActivity.class);
        // Camera is denied only after login, so the PIN screen requests it instead of opening the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        app.click("Ирина Петрова - Бар Север");
        for (String digit : "1234".split("")) {
            app.click(digit);
        }
        Activity pincode = app.current();
        assertTrue(pincode instanceof PincodeActivity);
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(pincode).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric shows no permission dialog, so the grant is delivered by hand with request
        // code 1.
        pincode.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        app.waitFor(ScannerActivity.class);
    }

    @Test
    public void swipedSubjectIsRemovedAfterUndoTimeUnlessUndone() {
        // Undo after the first swipe keeps the row past 4 s. After the second swipe, undo still
        // shows at 3 s, and by 3.6 s the row is gone from the list and the table. A new start then
        // lists only the remaining subject.
        logIn("bar@example.com", "secret");
        app.waitFor(MainActivity.class);
        app.swipe("Ирина Петрова - Кафе Юг");
        assertTrue(shows("Отменить"));
        app.click("Отменить");
        app.advance(4000);
        assertTrue(shows("Ирина Петрова - Кафе Юг"));

        app.swipe("Ирина Петрова - Кафе Юг");
        app.advance(3000);
        assertTrue(shows("Отменить"));
        app.advance(600);
        assertFalse(shows("Ирина Петрова - Кафе Юг"));
        assertEquals(1, SQLite.get().query(SubjectTable.TABLE).size());

        app.start();
        app.advance(5000);
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(shows("Ирина Петрова - Бар Север"));
        assertFalse(shows("Ирина Петрова - Кафе Юг"));
    }

    @Test
    public void helpFillsThePhoneRefusesEmptyFieldsAndSends() {
        logIn("bar@example.com", "secret");
        app.waitFor(MainActivity.class);
        // A current subject is saved before help is opened from the login screen; the help screen
        // then shows a phone number.
        RepositoryProvider.getPreferences().setCurrentSubject(SQLite.get().query(SubjectTable.TABLE).get(0));
        app.click("fab_add");
        app.click("forgot_pass");
        assertTrue(app.current() instanceof HelpActivity);
        assertTrue(shows("+79001234567"));

        // Sending with the message empty is refused with a toast.
        app.click("btn_send");
        assertEquals("Не заполнены все данные", ShadowToast.getTextOfLatestToast());

        Activity help = app.current();
        app.type("input_message", "Не работает сканер");
        app.click("btn_send");
        app.waitUntil(() -> shows("Сообщение отправлено"));
        // After the success message, 3 s of looper time finish the help screen with RESULT_OK.
        app.advance(3000);
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
    }

    @Test
    public void helpFailureShowsTheErrorDialog() {
        app.start();
        app.advance(5000);
        app.click("forgot_pass");
        app.type("input_message", "Помогите");
        app.type("input_phone", "+79000000000");
        // With the server stopped, the send fails to connect, and an error dialog shows over the
        // help screen.
        server.stop();
        app.click("btn_send");
        app.waitUntil(() -> shows("Ошибка"));
        assertTrue(app.current() instanceof HelpActivity);
    }

    @Test
    public void unlistedStatusFailsTheLoginAndTheHelpRequest() throws IOException {
        app.start();
        app.advance(5000);
        // From here every request gets 502 with no body; login shows the wrong-password label, and
        // help shows the unknown-error text.
        answerEverythingWith(502);
        app.type("input_email", "bar@example.com");
        app.type("input_password", "secret");
        app.click("btn_login");
        app.waitUntil(() -> app.find("wrong_password").isShown());

        app.click("forgot_pass");
        app.type("input_message", "Помогите");
        app.type("input_phone", "+79000000000");
        app.click("btn_send");
        app.waitUntil(() -> shows("Неизвестная ошибка"));
        assertTrue(app.current() instanceof HelpActivity);
    }

    @Test
    public void undoneRowLosesTheUndoColourAndARemovalAfterANewDatasetDoesNotCrash() {
        // The first lambda collects the subjects the adapter hands over for removal.
        List<Subject> removed = new ArrayList<>();
        SubjectListAdapter adapter = new SubjectListAdapter(removed::add, subject -> { });
        Subject kept = new Subject();
        kept.setOrg(new Organization());
        Subject swiped = new Subject();
        adapter.changeDataset(Arrays.asList(kept, swiped));
        RecyclerView.Adapter rows = adapter;
        RecyclerView.ViewHolder holder = rows.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Marking row 0 for removal and binding shows its undo state; after undo, a rebind must
        // leave no background.
        adapter.pendingRemoval(0);
        rows.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.undo_button).performClick();
        rows.bindViewHolder(holder, 0);
        assertNull(holder.itemView.getBackground());

        // A removal pending on row 1 still hands over that subject 3.6 s later, though the dataset
        // was replaced in between, and the count stays that of the new dataset.
        adapter.pendingRemoval(1);
        adapter.changeDataset(Collections.singletonList(kept));
        app.advance(3600);
        assertEquals(Collections.singletonList(swiped), removed);
        assertEquals(1, adapter.getItemCount());
    }
}
