/*
 * Lets a signed-in user send a help message with a contact phone and tells the calling activity
 * whether it was sent. initViews binds the two inputs and the send button. It pre-fills the phone
 * from the stored user record of the current subject and ties the button's enabled state to the
 * phone field. A click checks both fields and restarts the help loader. onCreateLoader builds the
 * HelpBody from the field text at that moment. onLoadFinished either shows the error or confirms
 * success with a snackbar whose dismissal sets RESULT_OK and finishes. Back and the toolbar home
 * button both return RESULT_CANCELED.
 */
package com.drarilio.tockl_bartender.activities;

import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.api.RepositoryProvider;
import com.drarilio.tockl_bartender.base.BaseActivity;
import com.drarilio.tockl_bartender.data.database.AuthUserTable;
import com.drarilio.tockl_bartender.loader.HelpLoader;
import com.drarilio.tockl_bartender.loader.LoaderResult;
import com.drarilio.tockl_bartender.model.body.HelpBody;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.model.responce.AuthResponce;
import com.drarilio.tockl_bartender.util.ImeUtils;
import com.drarilio.tockl_bartender.util.TextUtils;
import com.drarilio.tockl_bartender.util.ToastUtils;
import com.drarilio.tockl_bartender.util.Views;

import ru.lanlerix.sqlite.core.SQLite;
import ru.lanlerix.sqlite.core.Where;

public class HelpActivity extends BaseActivity {

    private EditText inputMessage;
    private EditText inputPhone;
    private AppCompatButton sendButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.help_str));
    }

    @Override
    protected void initViews() {
        inputMessage = Views.findById(this, R.id.input_message);
        inputPhone = Views.findById(this, R.id.input_phone);
        sendButton = Views.findById(this, R.id.btn_send);

        RepositoryProvider.getFontManager().setFont(inputMessage);
        RepositoryProvider.getFontManager().setFont(inputPhone);

        // The phone is looked up only when a current subject exists with a non-zero user id. A
        // user id of 0 skips the lookup, so the field is left for manual entry.
        Subject subject = RepositoryProvider.getPreferences().getCurrentSubject();

        if (subject != null && subject.getUserId() != 0) {
            // Reads the single AuthUserTable row whose id column equals the subject's user id. If
            // that user's phone is not empty, it becomes the initial phone text.
            AuthResponce userResponse = SQLite.get().querySingle(AuthUserTable.TABLE, Where.create()
                    .equalTo("id", subject.getUserId()));

            String phone = userResponse.getUser().getPhone();
            if (!TextUtils.isEmpty(phone)) {
                inputPhone.setText(phone);
            }
        }

        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace alone count as empty. Typing three spaces disables the
                // button and greys it, while any visible character enables it and turns it blue.
                // Only the phone field is watched here; the message is checked on click.
                if (s.toString().trim().length() == 0) {
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundColor(ContextCompat.getColor(HelpActivity.this, R.color.button_not_available));
                } else {
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundColor(ContextCompat.getColor(HelpActivity.this, R.color.blue_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareLoader();
            }
        });
    }

    private void prepareLoader() {
        // Both fields must be non-empty by the app's TextUtils, otherwise a short toast is shown
        // and no request is made. restartLoader discards any previous help loader, so each click
        // sends the current text.
        if (!TextUtils.isEmpty(inputMessage.getText().toString()) &&
                !TextUtils.isEmpty(inputPhone.getText().toString())) {
            getLoaderManager().restartLoader(R.id.help_loader_id, null, this);
        } else {
            ToastUtils.ToastShort(this, "Не заполнены все данные");
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected boolean useToolbar() {
        return true;
    }

    @Override
    protected boolean showToolbarBackStack() {
        return true;
    }

    /**
     * Called from onCreateLoader, so it captures the text as it is when the loader is started or
     * restarted, not when the request finishes.
     */
    private HelpBody getHelpBody() {
        HelpBody body = new HelpBody();
        body.info = inputMessage.getText().toString();
        body.phone = inputPhone.getText().toString();
        return body;
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        // The indicator shown here is hidden in onLoadFinished. Any id other than help_loader_id
        // returns a null loader.
        loadingView.showLoadingIndicator();
        HelpLoader loader = null;

        switch (id) {
            case R.id.help_loader_id:
                loader = new HelpLoader(this, getHelpBody());
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, LoaderResult data) {
        loadingView.hideLoadingIndicator();

        switch (loader.getId()) {
            case R.id.help_loader_id:
                // On error the form and the button stay as they are, so the user can send again.
                if (data.getError() != null) {
                    showErrorDialog(data.getError().getMessage());
                    return;
                }

                if (data.isCompleted()) {
                    ImeUtils.hideIme(inputMessage);
                    ImeUtils.hideIme(inputPhone);
                    // Hiding the button after success stops a second send while the snackbar is
                    // showing. The activity closes with RESULT_OK once the snackbar is dismissed,
                    // whether by timeout or by the user.
                    sendButton.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.comment_sent_successfully), Snackbar.LENGTH_LONG)
                            .setCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    Intent returnIntent = new Intent();
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                }
                            });
                    snackbar.show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        super.onLoaderReset(loader);
    }

    @Override
    public void onBackPressed() {
        // Both back paths report RESULT_CANCELED, so the caller sees RESULT_OK only after a
        // successful send.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
