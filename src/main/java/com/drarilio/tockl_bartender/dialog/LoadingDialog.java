/*
 * Shows a dialog holding only a ProgressBar, driven through the LoadingView that view() returns
 * for a given FragmentManager.
 */
package com.drarilio.tockl_bartender.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.ProgressBar;

import com.drarilio.tockl_bartender.base.LoadingView;

/**
 * Small progress dialog shown while a loader runs.
 */
public class LoadingDialog extends DialogFragment {

    private static final String TAG = "loading_dialog";

    @NonNull
    public static LoadingView view(@NonNull final FragmentManager fragmentManager) {
        return new LoadingView() {
            // Tracks the dialog this LoadingView added; a second show while one is up adds
            // nothing, and hide with none up does nothing.
            private LoadingDialog dialog;

            @Override
            public void showLoadingIndicator() {
                if (dialog == null) {
                    dialog = new LoadingDialog();
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // activity has saved its state, where commit would throw.
                    fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
                }
            }

            @Override
            public void hideLoadingIndicator() {
                if (dialog != null) {
                    fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
                    dialog = null;
                }
            }
        };
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(new ProgressBar(getActivity()));
        // The user cannot dismiss it with Back or an outside tap; only hideLoadingIndicator
        // removes it.
        setCancelable(false);
        return dialog;
    }
}
