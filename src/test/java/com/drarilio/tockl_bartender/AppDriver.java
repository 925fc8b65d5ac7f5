/*
 * Drives the app under Robolectric the way the system would. It keeps its own stack of activity
 * controllers, builds each in-package activity the app starts, finishes and resumes them in
 * lifecycle order, and records intents that leave the package. Click and back run the main looper
 * and then call follow, which applies the starts and finishes they caused; advance does the same
 * after moving the clock. waitUntil repeats that with real sleeps so replies arriving on other
 * threads get handled. screen renders the visible texts for assertions and printing.
 */
package com.drarilio.tockl_bartender;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarilio.tockl_bartender.activities.ScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as a device would: starts the launcher activity and then each
 * activity the app opens, finishes and resumes them, and takes a user's steps on the screen.
 */
public class AppDriver {

    /**
     * Texts handed to the scanner as if decoded from a stamp; tests use STAMP_UNKNOWN where the
     * server finds no product.
     */
    public static final String STAMP_VODKA = "22N00001CSB8Q661JGA0SSK50701001080268FAORCUO2FHVRDWQBB3VJVM7AYVSKJCT";
    public static final String STAMP_WHISKY = "22N0000NRW9BQ4AVP0K1RZ8L0911001006XZ1DB6SC4QGQMYVOUDBYJ2RWJN1QOBMFEJ";
    public static final String STAMP_UNKNOWN = "22N0000ZZZZZZZZZZZZ0SSK50701001080268FAORCUO2FHVRDWQBB3VJVM7AYVSKJCT";

    /**
     * Controllers in start order; the last is the top that current returns, and follow removes
     * entries whose activity is finishing.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean print;
    /**
     * Toasts already reported by screen, so each new toast is reported only on the first screen
     * call after it appears.
     */
    private int toastCount;
    /** The last intent the app started outside itself. */
    public Intent leftTo;

    /**
     * Granting the camera up front lets the PIN screen open the scanner without a prompt; tests
     * that need the prompt deny it again.
     */
    public AppDriver(boolean print) {
        this.print = print;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Launches on top of whatever is already on the stack, so a second call mid-test pauses and
     * stops the current top.
     */
    public Activity start() {
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the given time pass on the main looper, then follows the screens opened meanwhile. */
    public void advance(long millis) {
        // idleFor moves Robolectric's clock forward and runs the delayed main-thread tasks due in
        // that span, such as a splash timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        follow();
    }

    /** Runs the main looper until the condition holds, while the API answers on its own threads. */
    public void waitUntil(BooleanSupplier condition) {
        // Ten seconds of wall-clock time, not looper time, since the awaited work runs on real
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass drains ready main-thread tasks and applies screen changes before testing
            // the condition, so a condition that already holds still gets one pass. The 20 ms
            // sleep gives background threads time to post results.
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + screen());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void waitFor(Class<? extends Activity> activityClass) {
        waitUntil(() -> activityClass.isInstance(current()));
    }

    /** The view with this id name or text, in a dialog shown over the screen first. */
    public View find(String idOrText) {
        Dialog dialog = shownDialog();
        View view = dialog != null ? find(dialog.getWindow().getDecorView(), idOrText) : null;
        return view != null ? view : find(current().getWindow().getDecorView(), idOrText);
    }

    private View find(View root, String idOrText) {
        // getIdentifier returns 0 when the package has no id of that name, so a visible label
        // falls through to the text search.
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        return view != null ? view : findText(root, idOrText);
    }

    public void click(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            throw new AssertionError("no " + idOrText + " on " + screen());
        }
        // A text match is often a TextView inside a clickable row or button, so the click goes to
        // the nearest clickable ancestor. If there is none, it lands on the outermost view
        // reached.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    public void type(String id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /** Swipes the list row showing the text, through the list's ItemTouchHelper. */
    public void swipe(String text) {
        View row = find(text);
        RecyclerView recycler = (RecyclerView) find("recycler");
        RecyclerView.ViewHolder holder = recycler.findContainingViewHolder(row);
        // Takes the list's first item decoration as its ItemTouchHelper and reads the callback
        // from the field mCallback, for which the helper has no getter.
        ItemTouchHelper helper = (ItemTouchHelper) recycler.getItemDecorationAt(0);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        // getMovementFlags packs the idle, swipe and drag direction bits into successive bytes.
        // Shifting off the low byte leaves the swipe and drag bits, and a row allowing neither is
        // left alone. The callback is told of a left swipe directly, without simulated touches.
        if (callback.getMovementFlags(recycler, holder) >> 8 != 0) {
            callback.onSwiped(holder, ItemTouchHelper.LEFT);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stamp decoded by the scanner's camera view. */
    public void scan(String stamp) {
        ((ScannerActivity) current()).handleResult(new Result(stamp, null, null, BarcodeFormat.PDF_417));
        // Unlike click, scan and swipe do not call follow, so an activity they start is picked up
        // only by a later waitUntil, advance or click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void back() {
        // Goes through onBackPressed, so the activity's own handling decides whether it finishes
        // or starts another screen; follow applies either.
        current().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Runs one step of a script: click X, type ID TEXT, swipe TEXT, scan STAMP, wait SECONDS, back. */
    public void step(String step) {
        // Splits at most three ways so that for type the third word keeps the rest of the text:
        // "type et_comment two words" gives id et_comment and text "two words".
        String[] words = step.trim().split(" ", 3);
        switch (words[0]) {
            case "click":
                // "click " and "swipe " are six characters long, so the rest of the step, spaces
                // included, is the id or text; the step needs text after the word.
                click(step.trim().substring(6));
                break;
            case "type":
                type(words[1], words.length > 2 ? words[2] : "");
                break;
            case "swipe":
                swipe(step.trim().substring(6));
                break;
            case "scan":
                scan(words[1]);
                break;
            case "wait":
                // Seconds may be fractional: "wait 1.5" becomes 1500 ms, and the cast drops
                // anything under a millisecond.
                advance((long) (Double.parseDouble(words[1]) * 1000));
                break;
            case "back":
                back();
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    public Dialog shownDialog() {
        // The latest dialog may already have been dismissed, so only one still showing counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The current activity and the texts it shows, with a dialog shown over it and new toasts. */
    public String screen() {
        StringBuilder out = new StringBuilder("== ").append(current() == null ? "(none)" : current().getClass().getSimpleName());
        if (current() != null) {
            texts(current().getWindow().getDecorView(), out);
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            out.append("\n   dialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        // Only the latest toast's text is printed, even when several appeared since the last call.
        if (toasts.size() > toastCount) {
            out.append("\n   toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        toastCount = toasts.size();
        return out.toString();
    }

    private void launch(Intent intent) {
        Activity previous = current();
        if (previous != null) {
            // Pauses the old top, then creates and resumes the new activity, then stops the old
            // one, the order Android uses when one activity covers another.
            controllerOf(previous).pause();
        }
        stack.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
        if (previous != null) {
            controllerOf(previous).stop();
        }
        if (print) {
            System.out.println(screen());
        }
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                changed = true;
                // An intent counts as internal only when it names a component in this package.
                // Implicit intents, such as going to the home screen, are kept in leftTo, and no
                // activity is built for them.
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    launch(next);
                } else {
                    leftTo = next;
                    if (print) {
                        System.out.println("== left the app: " + next);
                    }
                }
            }
            // Iterates over a copy because controllers are removed inside the loop. Only the top
            // is still resumed, so only it is paused and stopped before destroy, and the activity
            // below is then restarted and resumed. The outer loop repeats until a pass finds
            // neither a new intent nor a finishing activity, since a resumed activity may finish
            // or start another at once.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    changed = true;
                    boolean top = controller.get() == current();
                    if (top) {
                        controller.pause().stop();
                    }
                    controller.destroy();
                    stack.remove(controller);
                    if (top && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                        if (print) {
                            System.out.println(screen());
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent's explicit component names the class to build.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Matches by identity against the stack, so an activity built outside the driver fails the
     * test.
     */
    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not started: " + activity);
    }

    /**
     * Depth-first in child order, returning the first shown TextView whose whole text equals the
     * argument; partial matches do not count.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view is skipped together with all its children, so screen lists only what is on
        // show.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty field prints its hint, so the brackets hold either the typed text or the
            // hint.
            out.append("\n   [").append(edit.getText().length() > 0 ? edit.getText() : edit.getHint()).append("]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
