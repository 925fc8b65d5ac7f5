/*
 * Runs a camera barcode scanner limited to PDF_417 and passes each scanned code through a
 * check-then-add flow. A scan, or the fixed code set by the test_add button, is stored in
 * scannedCode and starts the check-bottle loader. The resulting Bottle is shown in a dialog whose
 * positive button starts the add-bottle loader with the same code, and a completed add opens
 * AlcoholListActivity. The act-list loader runs on every start to show how many bottles are
 * already scanned and whether the list button appears. Flash, autofocus, camera id and format
 * indices survive recreation through the saved-state bundle.
 */
package com.drarilio.tockl_bartender.activities;

import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.base.BaseActivity;
import com.drarilio.tockl_bartender.dialog.CameraSelectorDialogFragment;
import com.drarilio.tockl_bartender.dialog.FormatSelectorDialogFragment;
import com.drarilio.tockl_bartender.dialog.ScannedBottleDialogFragment;
import com.drarilio.tockl_bartender.loader.ActListLoader;
import com.drarilio.tockl_bartender.loader.BaseLoader;
import com.drarilio.tockl_bartender.loader.BottleInfoLoader;
import com.drarilio.tockl_bartender.loader.BottlePostLoader;
import com.drarilio.tockl_bartender.loader.LoaderResult;
import com.drarilio.tockl_bartender.model.content.Bottle;
import com.drarilio.tockl_bartender.model.content.FullAct;
import com.drarilio.tockl_bartender.util.Views;
import com.drarilio.tockl_bartender.views.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler, FormatSelectorDialogFragment.FormatSelectorDialogListener,
        CameraSelectorDialogFragment.CameraSelectorDialogListener, ScannedBottleDialogFragment.ScannedItemListener {

    /**
     * Keys for the saved-state bundle written in onSaveInstanceState and read in onCreate.
     */
    private static final String FLASH_STATE = "FLASH_STATE";
    private static final String AUTO_FOCUS_STATE = "AUTO_FOCUS_STATE";
    private static final String SELECTED_FORMATS = "SELECTED_FORMATS";
    private static final String CAMERA_ID = "CAMERA_ID";

    private FrameLayout buttonFlash;
    private FrameLayout buttonList;
    private TextViewPlus textAmount;
    private ImageView imageFilter;
    private Button addTest;

    private boolean mFlash;
    private boolean mAutoFocus;
    /**
     * Stays -1 until onCameraSelected supplies an id, and is passed to startCamera as it is.
     */
    private int mCameraId = -1;
    /**
     * Shared by handleResult, the test button and onCreateLoader. onCreateLoader reads it when
     * building either bottle loader, so it must be set before each restart.
     */
    private String scannedCode = "";
    private Bottle currentBottle;
    /**
     * Saved and restored with the instance state, though setupFormats sets PDF_417 whatever these
     * indices hold.
     */
    private ArrayList<Integer> mSelectedIndices;
    private ZXingScannerView mScannerView;

    @Override
    protected boolean closeOnBackPressed() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        // With no saved state the defaults are flash off, autofocus on, no chosen formats and
        // camera -1.
        if (state != null) {
            mFlash = state.getBoolean(FLASH_STATE, false);
            mAutoFocus = state.getBoolean(AUTO_FOCUS_STATE, true);
            mSelectedIndices = state.getIntegerArrayList(SELECTED_FORMATS);
            mCameraId = state.getInt(CAMERA_ID, -1);
        } else {
            mFlash = false;
            mAutoFocus = true;
            mSelectedIndices = null;
            mCameraId = -1;
        }

        // imageFilter is assigned in initViews, so this line needs initViews to have run by now.
        // The icon is blue with flash on and the disabled colour with flash off.
        imageFilter.setColorFilter(mFlash ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.flash_disabled));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Restarted in onStart, so the scanned count is refreshed each time the screen becomes
        // visible again.
        getLoaderManager().restartLoader(R.id.act_list_loader_id, null, this);
    }

    @Override
    protected void initViews() {
        buttonFlash = Views.findById(this, R.id.button_flash);
        buttonList = Views.findById(this, R.id.button_list);
        textAmount = Views.findById(this, R.id.text_amount);
        imageFilter = Views.findById(this, R.id.image_filter);
        addTest = Views.findById(this, R.id.test_add);

        ViewGroup contentFrame = findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        // setupFormats returns early while mScannerView is null, so this call must come after the
        // view is created.
        setupFormats();
        contentFrame.addView(mScannerView);

        buttonList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScannerActivity.this, AlcoholListActivity.class);
                startActivity(intent);
                // finish() takes the scanner off the back stack once the list opens.
                finish();
            }
        });

        buttonFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new flash state goes to the camera and to the icon colour. It is also saved
                // and applied again in onResume.
                mFlash = !mFlash;
                mScannerView.setFlash(mFlash);
                imageFilter.setColorFilter(mFlash ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.flash_disabled));
            }
        });

        addTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feeds a fixed code through the same check path that a real scan takes.
                scannedCode = "22N00001CSB8Q661JGA0SSK50701001080268FAORCUO2FHVRDWQBB3VJVM7AYVSKJCT";
                getLoaderManager().restartLoader(R.id.check_bottle_loader_id, null, ScannerActivity.this);
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_scanner;
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected boolean showToolbarBackStack() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler and the camera settings are applied again after each resume, since onPause
        // stops the camera.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera(mCameraId);
        mScannerView.setFlash(mFlash);
        mScannerView.setAutoFocus(mAutoFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FLASH_STATE, mFlash);
        outState.putBoolean(AUTO_FOCUS_STATE, mAutoFocus);
        outState.putIntegerArrayList(SELECTED_FORMATS, mSelectedIndices);
        outState.putInt(CAMERA_ID, mCameraId);
    }

    @Override
    public void onCameraSelected(int cameraId) {
        // Restarts the camera with the chosen id and applies flash and autofocus to it again.
        mCameraId = cameraId;
        mScannerView.startCamera(mCameraId);
        mScannerView.setFlash(mFlash);
        mScannerView.setAutoFocus(mAutoFocus);
    }

    @Override
    public void onFormatsSaved(ArrayList<Integer> selectedIndices) {
        mSelectedIndices = selectedIndices;
        setupFormats();
    }

    @Override
    public void handleResult(Result result) {
        // Each decoded result restarts the check loader with its text. The preview is resumed
        // afterwards only from onNegativeClick or from the OK button of the error dialog.
        scannedCode = result.getText();
        getLoaderManager().restartLoader(R.id.check_bottle_loader_id, null, this);
    }

    @Override
    public void onNegativeClick() {
        // Rejecting the bottle closes its dialog and resumes the preview so the next code can be
        // scanned.
        closeDialog("scan_results");
        mScannerView.resumeCameraPreview(this);
    }

    @Override
    public void onPositiveClick() {
        closeDialog("scan_results");
        // This posts scannedCode, the same string that was just checked, not the Bottle shown in
        // the dialog.
        getLoaderManager().restartLoader(R.id.add_bottle_loader_id, null, this);
    }

    public void closeMessageDialog() {
        closeDialog("scan_results");
    }

    public void closeFormatsDialog() {
        closeDialog("format_selector");
    }

    /**
     * The dialog is tagged scan_results, the tag that closeDialog and closeMessageDialog look up.
     */
    public void showMessageDialog(Bottle bottle) {
        DialogFragment fragment = ScannedBottleDialogFragment.newInstance(this, bottle);
        fragment.show(getSupportFragmentManager(), "scan_results");
    }

    /**
     * Dismisses the dialog fragment with the given tag if one is showing. A tag with no fragment
     * is ignored.
     */
    public void closeDialog(String dialogName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag(dialogName);
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    public void setupFormats() {
        if (mScannerView == null) {
            return;
        }

        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        // Only PDF_417 is decoded. The list is rebuilt on every call, including calls from
        // onFormatsSaved.
        formats.add(BarcodeFormat.PDF_417);

        mScannerView.setFormats(formats);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the camera and closing both dialogs here means onResume starts with a fresh
        // camera and no leftover result dialog.
        mScannerView.stopCamera();
        closeMessageDialog();
        closeFormatsDialog();
    }

    @Override
    public void showErrorDialog(String message) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.error))
                .content(message)
                .theme(Theme.LIGHT)
                .titleColorRes(R.color.colorAccent)
                .positiveText(getString(R.string.ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mScannerView.resumeCameraPreview(ScannerActivity.this);
                    }
                })
                .show();
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        // The indicator is hidden in onLoadFinished. An unknown id yields a null loader.
        loadingView.showLoadingIndicator();
        BaseLoader loader = null;

        switch (id) {
            case R.id.act_list_loader_id:
                loader = new ActListLoader(this, true);
                break;
            case R.id.check_bottle_loader_id:
                loader = new BottleInfoLoader(this, scannedCode);
                break;
            case R.id.add_bottle_loader_id:
                loader = new BottlePostLoader(this, scannedCode);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, LoaderResult data) {
        loadingView.hideLoadingIndicator();

        switch (loader.getId()) {
            case R.id.act_list_loader_id:
                // A failed count hides the list button instead of showing an error.
                if (data.getError() != null) {
                    buttonList.setVisibility(View.GONE);
                    return;
                }

                FullAct act = (FullAct) data.getResult();
                int bottlesAmount = act.getTotalQuantity();

                if (bottlesAmount > 0) {
                    // For 3 bottles, 3 selects the plural form and is also the format argument, so
                    // the text shows the number itself.
                    textAmount.setText(getResources().getQuantityString(R.plurals.scanned_amount, bottlesAmount, bottlesAmount));
                    buttonList.setVisibility(View.VISIBLE);
                } else {
                    buttonList.setVisibility(View.GONE);
                }

                break;
            case R.id.check_bottle_loader_id:
                if (data.getError() != null) {
                    showErrorDialog(data.getError().getMessage());
                    return;
                }

                // The checked Bottle is kept only for the dialog; posting uses scannedCode.
                currentBottle = (Bottle) data.getResult();
                showMessageDialog(currentBottle);

                break;
            case R.id.add_bottle_loader_id:
                if (data.getError() != null) {
                    showErrorDialog(data.getError().getMessage());
                    return;
                }

                // Only a completed add opens the list with true and finishes the scanner. A result
                // that is neither an error nor completed leaves this screen as it is.
                if (data.isCompleted()) {
                    AlcoholListActivity.start(this, true);
                    finish();
                }

                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        super.onLoaderReset(loader);
    }
}
