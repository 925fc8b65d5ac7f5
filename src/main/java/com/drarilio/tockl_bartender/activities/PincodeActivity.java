/*
 * Asks the bartender for a four-digit PIN and, on a match, makes the passed subject current and
 * opens the scanner. start() puts the Subject in the intent, and onCreate reads it back and keeps
 * its pin code. The PinLockListener then compares each completed entry against that code. Opening
 * the scanner goes through launchActivity, which first requests the camera permission when needed
 * and carries on from onRequestPermissionsResult.
 */
package com.drarilio.tockl_bartender.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.api.RepositoryProvider;
import com.drarilio.tockl_bartender.base.BaseActivity;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.util.Views;
import com.drarilio.tockl_bartender.views.TextViewPlus;

public class PincodeActivity extends BaseActivity {

    /**
     * Intent extra key shared by start() and onCreate.
     */
    private static final String KEY_SUBJECT = "key_subject";

    private Subject subject;
    private PinLockView pinLockView;
    private IndicatorDots dots;
    private TextViewPlus wrongPass;

    private Integer barmenPincode;

    /**
     * Holds the activity to open while the camera permission request is pending. launchActivity
     * sets it and onRequestPermissionsResult reads it back.
     */
    private Class<?> pendingActivityClass;
    private static final int CAMERA_PERMISSION = 1;

    public static void start(@NonNull Activity activity, @NonNull Subject subject) {
        Intent intent = new Intent(activity, PincodeActivity.class);
        intent.putExtra(KEY_SUBJECT, subject);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subject = getIntent().getParcelableExtra(KEY_SUBJECT);

        setTitle(getString(R.string.your_pincode));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTextHeader));
        toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));

        // The back arrow is tinted so it matches the white title on the header-coloured toolbar.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_icon__arrow_back__24px);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Kept as an Integer so it can be compared with equals against the parsed entry.
        barmenPincode = subject.getPinCode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button goes straight to the superclass back handling.
            super.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initViews() {
        dots = Views.findById(this, R.id.indicator_dots);
        wrongPass = Views.findById(this, R.id.wrong_pass);
        pinLockView = Views.findById(this, R.id.pin_lock_view);

        wrongPass.setVisibility(View.INVISIBLE);

        pinLockView.attachIndicatorDots(dots);
        pinLockView.setPinLockListener(listener);
        // With a length of 4, onComplete fires as soon as the fourth digit is entered.
        pinLockView.setPinLength(4);
        pinLockView.setShowDeleteButton(true);
        pinLockView.setTextColor(getResources().getColor(R.color.white));
    }

    private PinLockListener listener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // The entry is parsed as a number, so leading zeros drop: "0427" becomes 427 and
            // matches a pin code of 427. A mismatch clears the entry, marks the dots as wrong and
            // shows the warning text. onEmpty and onPinChange hide that text again as soon as the
            // user edits.
            if (Integer.valueOf(pin).equals(barmenPincode)) {
                // The subject is saved as current before the scanner opens, even if the camera
                // permission is then refused.
                RepositoryProvider.getPreferences().setCurrentSubject(subject);

                wrongPass.setVisibility(View.INVISIBLE);

                launchActivity(ScannerActivity.class);

            } else {
                pinLockView.resetPinLockView();
                pinLockView.updateDotsWrong();

                wrongPass.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onEmpty() {
            wrongPass.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            wrongPass.setVisibility(View.INVISIBLE);
        }
    };

    public void launchActivity(Class<?> activity) {
        // Without the camera permission, the target is remembered, a request is made and the
        // screen stays until the result arrives. Once the permission is granted, this same method
        // starts the target and finishes, so this PIN screen is removed from the back stack.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            pendingActivityClass = activity;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(this, activity);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted camera request calls launchActivity again. A denial or an empty result
        // leaves the user on this screen.
        if (requestCode == CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchActivity(pendingActivityClass);
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_pincode;
    }

    @Override
    protected boolean useToolbar() {
        return true;
    }

    @Override
    protected boolean showToolbarBackStack() {
        return true;
    }
}
