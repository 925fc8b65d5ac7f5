/*
 * Dialog whose listener receives the id of the chosen camera as an int.
 */
package com.drarilio.tockl_bartender.dialog;

import android.support.v4.app.DialogFragment;

public class CameraSelectorDialogFragment extends DialogFragment {

    public interface CameraSelectorDialogListener {
        void onCameraSelected(int cameraId);
    }
}
