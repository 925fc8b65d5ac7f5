/*
 * Shows a splash screen for five seconds and then sends the user on: to MainActivity when the
 * local subject table holds at least one row, otherwise to AuthActivity. The subject check runs
 * once in onCreate, and its result is captured in a delayed runnable posted on mHandler. The
 * not-connected button skips the wait and goes straight to AuthActivity, cancelling that runnable
 * first. onDestroy also clears mHandler's queue, so the runnable cannot fire after the activity is
 * destroyed.
 */
package com.drarilio.tockl_bartender.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.data.database.SubjectTable;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.util.ListUtils;
import com.drarilio.tockl_bartender.util.Views;

import java.lang.ref.WeakReference;
import java.util.List;

import ru.lanlerix.sqlite.core.SQLite;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the posted runnable moves on; 5000 ms is five seconds.
     */
    private final int SPLASH_DISPLAY_LENGTH = 5000;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Button notConnectedButton = Views.findById(this, R.id.not_conneted);
        notConnectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending runnable is removed first so it cannot start a second activity after
                // this one has already gone to AuthActivity.
                mHandler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(SplashActivity.this, AuthActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Evaluated now, not when the delay ends, so subjects saved during the five seconds don't
        // change where the runnable goes.
        boolean hasSubjects = checkSubjects();

        mHandler.postDelayed(new StartMainActivityRunnable(SplashActivity.this, hasSubjects), SPLASH_DISPLAY_LENGTH);

    }

    private boolean checkSubjects() {
        List<Subject> subjects = SQLite.get().query(SubjectTable.TABLE);
        // True when the query returned at least one subject; that is the only case that leads to
        // MainActivity.
        return !ListUtils.isEmpty(subjects);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private static class StartMainActivityRunnable implements Runnable {

        /**
         * The weak reference lets the activity be collected while the runnable waits in the queue;
         * run() then does nothing if it was.
         */
        private WeakReference<Activity> mActivity;
        private boolean hasSubjects;

        private StartMainActivityRunnable(Activity activity, boolean hasSubjects) {
            super();
            mActivity = new WeakReference<>(activity);
            this.hasSubjects = hasSubjects;
        }

        @Override
        public void run() {
            if (mActivity.get() != null) {
                Activity activity = mActivity.get();

                Intent intent;
                if (hasSubjects) {
                    intent = new Intent(activity, MainActivity.class);
                } else {
                    intent = new Intent(activity, AuthActivity.class);
                }
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

}
