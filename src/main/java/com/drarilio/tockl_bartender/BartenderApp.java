/*
 * Runs once at process start: it turns on crash reporting, registers the shared preferences and
 * font manager with RepositoryProvider, initializes the SQLite layer, and then publishes itself as
 * a static instance for get().
 */
package com.drarilio.tockl_bartender;

import android.app.Application;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.drarilio.tockl_bartender.api.RepositoryProvider;
import com.drarilio.tockl_bartender.data.BartenderPrefs;
import com.drarilio.tockl_bartender.util.FontManager;

import io.fabric.sdk.android.Fabric;

import ru.lanlerix.sqlite.core.SQLite;

public class BartenderApp extends Application {

  private static BartenderApp sInstance;

  @Override
  public void onCreate() {
    super.onCreate();

    Fabric.with(this, new Crashlytics());

    initApi();

    SQLite.initialize(this);

    // Assigned last, so get() returns null until onCreate has reached this line.
    sInstance = this;
  }

  @NonNull
  public static BartenderApp get() {
    return sInstance;
  }

  /**
   * Registers shared objects with RepositoryProvider that the activities later read through its
   * getters.
   */
  private void initApi() {
    RepositoryProvider.setPreferences(new BartenderPrefs(this));
    RepositoryProvider.setFontManager(new FontManager(getAssets()));
  }

}
