/*
 * Base for the app's screens, generic over the loader result type C. It inflates a shared frame
 * layout, places the subclass's content layout inside its container, calls the subclass's
 * initViews, and then sets up the toolbar from two subclass switches. Loader callbacks have empty
 * defaults for subclasses to override. The class also provides a loading indicator obtained from
 * LoadingDialog and a helper that shows errors in a dialog.
 */
package com.drarilio.tockl_bartender.base;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.dialog.LoadingDialog;
import com.drarilio.tockl_bartender.loader.LoaderResult;
import com.drarilio.tockl_bartender.util.Views;
import com.drarilio.tockl_bartender.views.TextViewPlus;

public abstract class BaseActivity<C> extends AppCompatActivity implements LoaderManager.LoaderCallbacks<LoaderResult<C>> {

    @LayoutRes
    abstract protected int getContentViewLayoutId();

    abstract protected void initViews();

    abstract protected boolean showToolbarBackStack();

    abstract protected boolean useToolbar();

    /**
     * A subclass may supply another frame layout, but the container id must exist in it, since
     * setContentFrame inflates the content into that view.
     */
    @LayoutRes
    protected int getBaseViewLayoutId() {
        return R.layout.activity_base_no_tabs;
    }

    private FrameLayout container;

    protected AppBarLayout appBarLayout;

    protected CoordinatorLayout coordinatorLayout;

    protected Toolbar toolbar;

    protected TextViewPlus toolbarTitle;

    protected boolean doubleBackToExitPressedOnce = false;

    public LoadingView loadingView;


    /**
     * Order matters here. The frame must be set before the view lookups, and the content must be
     * inflated before initViews so that subclass lookups find their views. configureToolbar runs
     * last, after initViews.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set after super.onCreate but before setContentView, so the views inflated next use
        // AppTheme.
        setTheme(R.style.AppTheme);

        setContentView(getBaseViewLayoutId());

        container = Views.findById(this, R.id.container);

        toolbar = Views.findById(this, R.id.toolbar);
        // The title is shown in this view rather than in the action bar title, which
        // configureToolbar clears; setTitle skips it when the view is absent.
        toolbarTitle = Views.findById(this, R.id.toolbar_title);
        coordinatorLayout = Views.findById(this, R.id.main_content);
        appBarLayout = Views.findById(this, R.id.appbar);


        setContentFrame();

        initViews();

        configureToolbar();

        // Bound to the support fragment manager; subclasses call showLoadingIndicator and
        // hideLoadingIndicator on it around their work.
        loadingView = LoadingDialog.view(getSupportFragmentManager());

    }

    /**
     * Returns no loader, so a subclass that starts loaders through these callbacks has to override
     * this; the two callbacks below do nothing by default.
     */
    @Override
    public Loader<LoaderResult<C>> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<C>> loader, LoaderResult<C> cLoaderResult) {
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<C>> loader) {
    }

    protected CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    protected void setTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // When closeOnBackPressed is true, back sends a HOME intent that brings up the launcher
        // and then finishes this activity, instead of returning to the previous screen.
        if (closeOnBackPressed()) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Defaults to false, so back behaves normally unless a subclass opts in.
     */
    protected boolean closeOnBackPressed() {
        return false;
    }

    /**
     * Does nothing when the layout has no toolbar. If useToolbar is false the toolbar is hidden.
     * Otherwise it becomes the support action bar with its title cleared, and the up arrow, home
     * display and home button are all turned on or off together according to showToolbarBackStack.
     */
    private void configureToolbar() {
        if (toolbar != null) {
            if (useToolbar()) {
                toolbar.setNavigationIcon(getToolbarIcon());
                setSupportActionBar(toolbar);
                getSupportActionBar().setTitle(null);
                if (showToolbarBackStack()) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    getSupportActionBar().setHomeButtonEnabled(false);
                }
            } else {
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The home or up item is consumed without any action, so pressing up does nothing unless a
        // subclass handles it before this call.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

    public int getToolbarIcon() {
        return R.drawable.ic_icon__arrow_back__24px;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Inflates with container as the root, which attaches the content to it; subclasses can
     * override this to build the content differently.
     */
    protected void setContentFrame() {
        getLayoutInflater().inflate(getContentViewLayoutId(), container);
    }

    /**
     * Shows a dark dialog with an accent-coloured title and an OK button that only dismisses it.
     */
    public void showErrorDialog(String error){
        new MaterialDialog.Builder(this)
                .title(getString(R.string.error))
                .content(error)
                .theme(Theme.DARK)
                .titleColorRes(R.color.colorAccent)
                .positiveText(getString(R.string.ok))
                .show();
    }


}
