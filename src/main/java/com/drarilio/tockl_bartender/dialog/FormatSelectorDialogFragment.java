/*
 * Dialog whose listener receives the selected indices as a list when the choice is saved.
 */
package com.drarilio.tockl_bartender.dialog;

import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

public class FormatSelectorDialogFragment extends DialogFragment {

    public interface FormatSelectorDialogListener {
        void onFormatsSaved(ArrayList<Integer> selectedIndices);
    }
}
