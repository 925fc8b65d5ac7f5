/*
 * Shows the details of a scanned bottle in a non-cancelable dialog and reports the user's choice
 * through ScannedItemListener. newInstance stores the listener and bottle directly in fields, and
 * the retained instance keeps them when the activity is recreated. onCreateDialog inflates the
 * layout, fills each label from a format resource with one bottle value, and wires the two buttons
 * to the listener. If either field is null, it turns off dialog mode and dismisses itself instead.
 */
package com.drarilio.tockl_bartender.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.model.content.Bottle;
import com.drarilio.tockl_bartender.util.Views;

public class ScannedBottleDialogFragment extends DialogFragment {

    /**
     * These views are assigned only inside onCreateDialog, and only when both the listener and the
     * bottle are present.
     */
    TextView title;
    TextView formA;
    TextView formB;
    TextView alcCode;
    TextView capacity;
    TextView importer;
    TextView buttonClose;
    Button buttonAdd;

    private Bottle bottle;
    private ScannedItemListener listener;

    /**
     * Both values must be non-null for the dialog to be built. They are held in fields rather than
     * in fragment arguments, so they exist only on this instance.
     */
    public static ScannedBottleDialogFragment newInstance(ScannedItemListener listener, Bottle bottle) {
        ScannedBottleDialogFragment f = new ScannedBottleDialogFragment();
        f.listener = listener;
        f.bottle = bottle;

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the listener and bottle fields, across configuration
        // changes. Without this a recreated fragment would have null fields and dismiss itself.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialogShow = null;
        if (listener != null && bottle != null) {
            View dialog = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog, null);

            title = Views.findById(dialog, R.id.title);
            formA = Views.findById(dialog, R.id.formA);
            formB = Views.findById(dialog, R.id.formB);
            alcCode = Views.findById(dialog, R.id.alcCode);
            capacity = Views.findById(dialog, R.id.capacity);
            importer = Views.findById(dialog, R.id.importer);
            buttonClose = Views.findById(dialog, R.id.btn_close);
            buttonAdd = Views.findById(dialog, R.id.btn_help);

            title.setText(bottle.getName());
            formA.setText(String.format(getString(R.string.reference_a_scanned), bottle.getFormA()));
            formB.setText(String.format(getString(R.string.reference_b_scanned), bottle.getFormB()));
            alcCode.setText(String.format(getString(R.string.alcocode_scanned), bottle.getAlcCode()));
            // toString is called on the capacity, so the bottle's capacity must be non-null here.
            capacity.setText(String.format(getString(R.string.capacity_scanned),
                    bottle.getCapacity().toString()));
            importer.setText(String.format(getString(R.string.importer_scanned), bottle.getImporter()));

            // Neither button dismisses the dialog here; closing is left to the listener.
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onNegativeClick();
                    }
                }
            });

            // The add button is the view with id btn_help, and it reports the positive choice.
            buttonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPositiveClick();
                    }
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog);

            // Because the dialog is not cancelable, the back key does not close it, so the user
            // leaves it through the two buttons.
            dialogShow = builder
                    .setView(dialog)
                    .setCancelable(false)
                    .create();
        } else {
            // Without a dialog the fragment must not act as one while it is being removed.
            setShowsDialog(false);
            dismiss();
        }
        return dialogShow;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not acting as a dialog, so outside touches are
        // blocked only when a dialog exists.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Implemented by whoever creates the dialog: positive means add and negative means close.
     */
    public interface ScannedItemListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
