/*
 * Shows the current user's act: its item list, a date header and a comment. On creation and on
 * pull-to-refresh it runs the act list loader, whose result fills the adapter, header and comment
 * field. A second loader posts the comment, and onCreateLoader and onLoadFinished tell the two
 * apart by loader id. The scan button asks for camera permission before starting the scanner, and
 * the exit button deletes the user's stored acts and clears the current subject.
 */
package com.drarilio.tockl_bartender.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.adapters.AlcoholListAdapter;
import com.drarilio.tockl_bartender.api.RepositoryProvider;
import com.drarilio.tockl_bartender.base.BaseActivity;
import com.drarilio.tockl_bartender.data.database.ActTable;
import com.drarilio.tockl_bartender.loader.ActListLoader;
import com.drarilio.tockl_bartender.loader.BaseLoader;
import com.drarilio.tockl_bartender.loader.LoaderResult;
import com.drarilio.tockl_bartender.loader.PostCommentLoader;
import com.drarilio.tockl_bartender.model.body.CommentBody;
import com.drarilio.tockl_bartender.model.content.FullAct;
import com.drarilio.tockl_bartender.util.ImeUtils;
import com.drarilio.tockl_bartender.util.ListUtils;
import com.drarilio.tockl_bartender.util.Logger;
import com.drarilio.tockl_bartender.util.TextUtils;
import com.drarilio.tockl_bartender.util.Views;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.lanlerix.sqlite.core.SQLite;
import ru.lanlerix.sqlite.core.Where;

public class AlcoholListActivity extends BaseActivity<FullAct> implements
    SwipeRefreshLayout.OnRefreshListener {

  public static final String KEY_NEED_TO_UPDATE = "key_need_to_update";
  private static final int CAMERA_PERMISSION = 1;

  /**
   * Parses the act date as stored; targetFormat has no explicit locale, so the month abbreviation
   * in the header follows the device language.
   */
  private final SimpleDateFormat originalFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
  private final SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy");

  private FullAct userAct;
  /**
   * Passed to ActListLoader as its update flag; it is set true on refresh and cleared after a load
   * that returns an act.
   */
  boolean needToUpdateManually;

  private ImageView buttonExit;
  private TextView dateText;

  private RecyclerView recycler;
  private SwipeRefreshLayout refreshLayout;
  private TextView emptyView;

  private FloatingActionButton fabScan;
  private FloatingActionButton fabComment;

  private EditText comment;

  private AlcoholListAdapter adapter;

  /**
   * Holds the class to start while the camera permission dialog is open, so
   * onRequestPermissionsResult can start it after a grant.
   */
  private Class<?> pendingActivityClass;

  public static void start(@NonNull Activity activity, @NonNull boolean needToUpdate) {
    final Intent intent = new Intent(activity, AlcoholListActivity.class);
    intent.putExtra(KEY_NEED_TO_UPDATE, needToUpdate);
    activity.startActivity(intent);
  }
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Read before super.onCreate, and it defaults to true, so an intent without the extra asks for
    // an update.
    needToUpdateManually = getIntent().getBooleanExtra(KEY_NEED_TO_UPDATE, true);

    super.onCreate(savedInstanceState);

    // The home button shows a help icon; onOptionsItemSelected opens HelpActivity instead of going
    // back.
    Drawable upArrow = getResources().getDrawable(R.drawable.ic_help_blue);
    getSupportActionBar().setHomeAsUpIndicator(upArrow);

    setTitle(getString(R.string.alcohol_str));

    adapter = new AlcoholListAdapter();
    // recycler is assigned only in initViews, so this line relies on that having run during
    // super.onCreate.
    recycler.setAdapter(adapter);

    // restartLoader discards any existing loader with this id, so each onCreate, including one
    // after recreation, starts a fresh load.
    getLoaderManager().restartLoader(R.id.act_list_loader_id, null, this);
  }

  @Override
  protected int getContentViewLayoutId() {
    return R.layout.activity_alcohol_list;
  }

  @Override
  protected void initViews() {
    buttonExit = Views.findById(this, R.id.iv_exit);
    dateText = Views.findById(this, R.id.date);
    refreshLayout = Views.findById(this, R.id.refresh_layout);
    recycler = Views.findById(this, R.id.recycler);
    emptyView = Views.findById(this, R.id.empty);
    fabScan = Views.findById(this, R.id.fab_scan);
    fabComment = Views.findById(this, R.id.fab_comment);
    comment = Views.findById(this, R.id.et_comment);

    RepositoryProvider.getFontManager().setFont(comment);

    // The comment field starts hidden; fabComment opens it and onBackPressed hides it again.
    comment.setVisibility(View.GONE);
    buttonExit.setVisibility(View.VISIBLE);

    recycler.setLayoutManager(new LinearLayoutManager(this));
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setEnabled(true);

    fabScan.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        launchActivity(ScannerActivity.class);
      }
    });

    buttonExit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The token scopes the delete below to the current user's rows, so it must be read before
        // the subject is cleared.
        String token = RepositoryProvider.getPreferences().getCurrentSubject().getToken();
        // remove the stored acts of the current user
        SQLite.get().delete(ActTable.TABLE, Where.create().equalTo("user_token", token));
        // after exit clean current user data
        RepositoryProvider.getPreferences().clearCurrentSubject();
        startActivity(new Intent(AlcoholListActivity.this, MainActivity.class));
        // Finishing keeps back navigation from returning to this screen after logout.
        finish();
      }
    });

    fabComment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The first tap opens the comment field. A tap while it is open posts a new, non-empty
        // comment once the act has loaded.
        if (comment.getVisibility() == View.VISIBLE) {
          String enteredComment = comment.getText().toString().trim();
          // The comparison uses the trimmed text, so sending text equal to the act's current
          // comment starts no request.
          if (userAct != null && !TextUtils.isEmpty(enteredComment) && !enteredComment.equals(userAct.getComment())) {
            getLoaderManager().restartLoader(R.id.post_comment_loader_id, null, AlcoholListActivity.this);
          }
        } else {
          comment.setVisibility(View.VISIBLE);
          fabComment.setImageDrawable(ContextCompat.getDrawable(AlcoholListActivity.this, R.drawable.ic_send_blue));
          // requestFocus fails on a view that is not focusable in touch mode, so this must come
          // first.
          comment.setFocusableInTouchMode(true);
          comment.requestFocus();
          ImeUtils.showIme(comment);
        }
      }
    });

    // The keyboard follows focus, so moving focus away from the field also hides it.
    comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          ImeUtils.showIme(comment);
        } else {
          ImeUtils.hideIme(comment);
        }
      }
    });


  }

  @Override
  public void onBackPressed() {
    // While the comment field is open, back closes it and clears its text, including a comment
    // filled in from the loaded act, instead of leaving the screen.
    if (comment.getVisibility() == View.VISIBLE) {
      comment.getText().clear();
      comment.setVisibility(View.GONE);
      fabComment.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_comment));
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {

    int id = menuItem.getItemId();

    if (id == android.R.id.home) {
      Intent intent = new Intent(AlcoholListActivity.this, HelpActivity.class);
      // CAMERA_PERMISSION is reused as the request code here, and onActivityResult ignores the
      // result.
      startActivityForResult(intent, CAMERA_PERMISSION);
      return false;
    } else {
      return super.onOptionsItemSelected(menuItem);
    }
  }

  /**
   * Without camera permission, this stores the target class and asks for permission instead of
   * starting it. Once the class is started, this screen finishes.
   */
  public void launchActivity(Class<?> activity) {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      pendingActivityClass = activity;
      ActivityCompat.requestPermissions(
          this, new String[]{Manifest.permission.CAMERA},
          CAMERA_PERMISSION);
    } else {
      Intent intent = new Intent(this, activity);
      startActivity(intent);
      // Finishing here removes this screen, so returning from the started screen does not land
      // back on the list.
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only a grant of the first result starts the pending class; on denial nothing happens and
    // pendingActivityClass keeps its value.
    if (requestCode == CAMERA_PERMISSION && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      launchActivity(pendingActivityClass);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


  }

  @Override
  protected boolean useToolbar() {
    return true;
  }

  @Override
  protected boolean showToolbarBackStack() {
    return true;
  }

  @Override
  public void onRefresh() {
    // A manual refresh sets the update flag before restarting the loader, so ActListLoader
    // receives true.
    needToUpdateManually = true;
    getLoaderManager().restartLoader(R.id.act_list_loader_id, null, AlcoholListActivity.this);
  }

  /**
   * Called only once userAct has loaded.
   */
  private CommentBody getCommentBody() {
    CommentBody body = new CommentBody();
    body.actId = userAct.getActId();
    body.comment = comment.getText().toString();
    return body;
  }

  @Override
  public Loader<LoaderResult<FullAct>> onCreateLoader(int id, Bundle args) {
    // The loading indicator is shown for either loader and hidden again in onLoadFinished.
    loadingView.showLoadingIndicator();
    BaseLoader loader;
    switch (id) {
      case R.id.act_list_loader_id:
        loader = new ActListLoader(this, needToUpdateManually);
        break;
      case R.id.post_comment_loader_id:
        // The body is built when the loader is created, so it captures the comment text typed at
        // the moment of sending.
        loader = new PostCommentLoader(this, getCommentBody());
        break;
      default:
        // An unknown id yields no loader.
        loader = null;
    }
    return loader;
  }

  @Override
  public void onLoadFinished(Loader<LoaderResult<FullAct>> loader, LoaderResult<FullAct> data) {
    // Both spinners are cleared first, whichever loader finished and whether it failed.
    loadingView.hideLoadingIndicator();
    refreshLayout.setRefreshing(false);

    switch (loader.getId()) {
      case R.id.act_list_loader_id:
        // On error the empty view and the date header both show the error message.
        if (data.getError() != null) {
          showEmptyView();
          emptyView.setText(data.getError().getMessage());
          dateText.setText(data.getError().getMessage());
        } else {
          userAct = data.getResult();
          // A null result leaves the screen as it was and keeps the update flag set, so the next
          // load still asks for an update.
          if (userAct != null) {
            needToUpdateManually = false;
            // An empty or missing item list shows the empty view and leaves the adapter's previous
            // items in place.
            if (!ListUtils.isEmpty(userAct.getActItems())) {
              adapter.changeDataset(userAct.getActItems());
              hideEmptyView();
            } else {
              showEmptyView();
            }
            if (!TextUtils.isEmpty(userAct.getActDate())) {
              try {
                // A date that does not match dd.MM.yyyy throws here; the error is only logged and
                // the header keeps its previous text.
                Date date = originalFormat.parse(userAct.getActDate());
                String headerText = String.format(getString(R.string.act_date), targetFormat.format(date));
                dateText.setText(headerText);
              } catch (Exception e) {
                Logger.log("Error while parcing data: " + e.getMessage());
              }
            }
            // An empty stored comment leaves any text already in the field.
            if (!TextUtils.isEmpty(userAct.getComment())) {
              comment.setText(userAct.getComment());
            }
          }
        }

        break;
      case R.id.post_comment_loader_id:
        if (data.getError() != null) {
          showErrorDialog(data.getError().getMessage());
        } else if (data.isCompleted()) {
          ImeUtils.hideIme(comment);
          comment.setVisibility(View.GONE);
          fabComment.setImageDrawable(ContextCompat.getDrawable(AlcoholListActivity.this, R.drawable.ic_comment));
          Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.message_sent_successfully), Snackbar.LENGTH_LONG);
          snackbar.show();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onLoaderReset(Loader<LoaderResult<FullAct>> loader) {
    super.onLoaderReset(loader);
  }

  /**
   * The list and the empty view are toggled together, so exactly one of them is visible after
   * either method.
   */
  public void showEmptyView() {
    recycler.setVisibility(View.GONE);
    emptyView.setVisibility(View.VISIBLE);
  }

  public void hideEmptyView() {
    recycler.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.GONE);
  }
}
