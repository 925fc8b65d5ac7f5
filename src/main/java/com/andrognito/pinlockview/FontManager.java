/*
 * Loads typefaces from the app's assets under fonts/SFUIText/ and keeps them in a small LRU cache
 * keyed by file name, so repeated requests reuse one Typeface instead of reading the asset again.
 * An int font code is mapped to a typeface in getFont, and the setFont overloads apply that
 * typeface to a TextView or Button, doing nothing for a null view.
 */
package com.andrognito.pinlockview;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.LruCache;
import android.widget.Button;
import android.widget.TextView;

public class FontManager {
  public static final int FONT_SF_LIGHT = 2;
  private static final String SF_LIGHT = "SFUIText-Light.otf";

  private final AssetManager mAssetManager;
  private final LruCache<String, Typeface> mCache;

  public FontManager(AssetManager assetManager) {
    mAssetManager = assetManager;
    // LruCache counts one unit per entry by default, so this holds at most four typefaces before
    // evicting the least recently used.
    mCache = new LruCache<>(4);
  }

  public Typeface getSFLight() {
    return getTypeface(SF_LIGHT);
  }

  private Typeface getTypeface(String filename) {
    Typeface tf = mCache.get(filename);
    // On a cache miss the font is read from assets and stored, so later calls for the same file
    // name return the same instance.
    if (tf == null) {
      tf = Typeface.createFromAsset(mAssetManager, "fonts/SFUIText/" + filename);
      mCache.put(filename, tf);
    }
    return tf;
  }

  public Typeface getFont(int fontType) {
    Typeface typeface = null;
    // Only FONT_SF_LIGHT (2) is mapped; any other code leaves typeface null, and that null is what
    // setFont passes on.
    switch (fontType) {
      case FONT_SF_LIGHT:
        typeface = getSFLight();
        break;
    }

    return typeface;
  }

  /**
   * fontType is unboxed to int when passed to getFont, so it must not be null.
   */
  public void setFont(TextView textView, Integer fontType) {
    if (textView != null) {
      textView.setTypeface(getFont(fontType));
    }
  }

  public void setFont(TextView textView) {
    setFont(textView, FONT_SF_LIGHT);
  }

  public void setFont(Button button) {
    setFont(button, FONT_SF_LIGHT);
  }

  public void setFont(Button button, Integer fontType) {
    if (button != null) {
      button.setTypeface(getFont(fontType));
    }
  }
}
