/*
 * Login screen. On a first start it can skip ahead: a stored subject with a token goes to the
 * scanner, and otherwise any saved user in AuthUserTable goes to MainActivity. If neither applies,
 * or the screen was opened with the flag false, the form stays. Two text watchers enable the login
 * button only while both fields have non-blank text, and pressing it runs AuthLoader, whose result
 * shows the error labels or opens MainActivity.
 */
package com.drarilio.tockl_bartender.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.api.RepositoryProvider;
import com.drarilio.tockl_bartender.base.BaseActivity;
import com.drarilio.tockl_bartender.data.database.AuthUserTable;
import com.drarilio.tockl_bartender.loader.AuthLoader;
import com.drarilio.tockl_bartender.loader.LoaderResult;
import com.drarilio.tockl_bartender.model.body.AuthBody;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.model.responce.AuthResponce;
import com.drarilio.tockl_bartender.util.ListUtils;
import com.drarilio.tockl_bartender.util.TextUtils;
import com.drarilio.tockl_bartender.util.Views;
import com.drarilio.tockl_bartender.views.TextViewPlus;

import java.util.List;

import ru.lanlerix.sqlite.core.SQLite;

public class AuthActivity extends BaseActivity {

  static {
    // Runs once when the class loads, before any instance inflates its layout, so vector drawables
    // can be loaded from resources.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  private static final String KEY_IS_ON_START = "key_is_on_start";

  private EditText inputEmail;
  private EditText inputPassword;

  private AppCompatButton loginButton;
  private TextViewPlus wrongLogin;
  private TextViewPlus wrongPassword;
  private TextViewPlus forgotPass;

  private boolean isOnStart = true;

  public static void start(@NonNull Activity activity, @NonNull boolean isOnStart) {
    final Intent intent = new Intent(activity, AuthActivity.class);
    intent.putExtra(KEY_IS_ON_START, isOnStart);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Read after super.onCreate and defaults to true, so an intent without the extra gets the
    // skip-ahead checks.
    isOnStart = getIntent().getBooleanExtra(KEY_IS_ON_START, true);

    setTitle(getString(R.string.auth_str));

    // When false, the login form is always shown, even if a user is logged in.
    if (isOnStart) {

      Subject subject = RepositoryProvider.getPreferences().getCurrentSubject();

      if (subject != null && !TextUtils.isEmpty(subject.getToken())) {
        showScannerScreen();
      } else {
        // With no token and no saved users, the screen stays on the form.
        if (checkLogedUsers()) {
          showUsersScreen();
        }
      }
    }

  }

  @Override
  protected int getContentViewLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  protected void initViews() {

    setTitle(getString(R.string.auth_str));

    inputEmail = Views.findById(this, R.id.input_email);
    inputPassword = Views.findById(this, R.id.input_password);

    // The watcher reads loginButton, which is assigned later in this method, so it must not fire
    // before that assignment.
    inputPassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are checked after trimming: an email of "a" with a password of only spaces
        // keeps the button disabled.
        if (s.toString().trim().length() == 0 || inputEmail.getText().toString().trim().length() == 0) {
          loginButton.setEnabled(false);
          loginButton.setBackgroundColor(ContextCompat.getColor(AuthActivity.this, R.color.button_not_available));
        } else {
          loginButton.setEnabled(true);
          loginButton.setBackgroundColor(ContextCompat.getColor(AuthActivity.this, R.color.blue_text_color));
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    inputEmail.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Mirror of the password watcher, so typing in either field re-evaluates the button with
        // both values.
        if (s.toString().trim().length() == 0 || inputPassword.getText().toString().trim().length() == 0) {
          loginButton.setEnabled(false);
          loginButton.setBackgroundColor(ContextCompat.getColor(AuthActivity.this, R.color.button_not_available));
        } else {
          loginButton.setEnabled(true);
          loginButton.setBackgroundColor(ContextCompat.getColor(AuthActivity.this, R.color.blue_text_color));
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    RepositoryProvider.getFontManager().setFont(inputEmail);
    RepositoryProvider.getFontManager().setFont(inputPassword);

    loginButton = Views.findById(this, R.id.btn_login);
    wrongLogin = Views.findById(this, R.id.wrong_login);
    wrongPassword = Views.findById(this, R.id.wrong_password);
    forgotPass = Views.findById(this, R.id.forgot_pass);

    // Error labels start hidden and appear only after a failed login.
    wrongLogin.setVisibility(View.GONE);
    wrongPassword.setVisibility(View.GONE);

    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        prepareLoader();
      }
    });

    forgotPass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(AuthActivity.this, HelpActivity.class);
        // Request code 1 is arbitrary; onActivityResult ignores the result.
        startActivityForResult(intent, 1);
      }
    });
  }

  @Override
  protected boolean useToolbar() {
    return true;
  }

  @Override
  protected boolean showToolbarBackStack() {
    // Returns false because this screen is the entry point and has nothing to go back to.
    return false;
  }

  private void prepareLoader() {
    // Earlier errors are hidden before each attempt; restartLoader makes every press send a new
    // request with the current field values.
    wrongLogin.setVisibility(View.GONE);
    wrongPassword.setVisibility(View.GONE);
    getLoaderManager().restartLoader(R.id.login_user_loader_id, null, this);
  }

  private void showScannerScreen() {
    // No animation because this switch happens during onCreate; finishing removes the login screen
    // from the back stack.
    Intent intent = new Intent(this, ScannerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
    finish();
  }

  private void showUsersScreen() {
    Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
    finish();
  }

  private AuthBody getAuthBody() {
    AuthBody body = new AuthBody();
    // Both values are trimmed, matching the checks that enabled the button.
    body.login = inputEmail.getText().toString().trim();
    body.password = inputPassword.getText().toString().trim();
    return body;
  }

  @Override
  public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
    loadingView.showLoadingIndicator();
    AuthLoader loader;
    switch (id) {
      case R.id.login_user_loader_id:
        loader = new AuthLoader(this, getAuthBody());
        break;
      default:
        // Any other id yields no loader.
        loader = null;
    }
    return loader;
  }

  @Override
  public void onLoadFinished(Loader loader, LoaderResult data) {
    loadingView.hideLoadingIndicator();

    switch (loader.getId()) {
      case R.id.login_user_loader_id:
        // Any error shows both labels without the error's message, so the user is not told which
        // field was wrong.
        if (data.getError() != null) {
          wrongLogin.setVisibility(View.VISIBLE);
          wrongPassword.setVisibility(View.VISIBLE);
        } else if (data.isCompleted()) {
          showUsersScreen();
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

  private boolean checkLogedUsers() {
    // True when the auth user table has at least one saved row.
    List<AuthResponce> users = SQLite.get().query(AuthUserTable.TABLE);
    return !ListUtils.isEmpty(users);
  }

  public class DataTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

  }
}
