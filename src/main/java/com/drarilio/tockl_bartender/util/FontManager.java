/*
 * Loads the four SFUIText typefaces from assets on first use, caches them, and applies them to
 * TextViews and Buttons. Callers pick a face with a FONT_SF_* constant. getFont maps the constant
 * to a getter, and each getter calls getTypeface, which checks the LruCache before creating the
 * Typeface from the asset file. Each instance owns its cache, so reusing one instance avoids
 * loading a file twice.
 */
package com.drarilio.tockl_bartender.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.LruCache;
import android.widget.Button;
import android.widget.TextView;

public class FontManager {

    public static final int FONT_SF_REGULAR = 1;
    public static final int FONT_SF_LIGHT = 2;
    public static final int FONT_SF_ITALIC = 3;
    public static final int FONT_SF_BOLD = 4;

    /**
     * Файлы шрифта SFUIText располагаются в assets/fonts/SFUIText.
     */
    private static final String SF_LIGHT = "SFUIText-Light.otf";
    private static final String SF_REGULAR = "SFUIText-Regular.otf";
    private static final String SF_ITALIC = "SFUIText-Italic.otf";
    private static final String SF_BOLD = "SFUIText-Bold.otf";

    private final AssetManager mAssetManager;
    private final LruCache<String, Typeface> mCache;


    public FontManager(AssetManager assetManager) {
        mAssetManager = assetManager;
        // LruCache counts one unit per entry by default, so a size of 4 holds all four font files
        // without evicting any.
        mCache = new LruCache<>(4);
    }

    public Typeface getSFRegular() {
        return getTypeface(SF_REGULAR);
    }

    public Typeface getSFLight() {
        return getTypeface(SF_LIGHT);
    }

    public Typeface getSFItalic() {
        return getTypeface(SF_ITALIC);
    }

    public Typeface getSFBold() {
        return getTypeface(SF_BOLD);
    }

    private Typeface getTypeface(final String font) {
        Typeface typeface = mCache.get(font);
        // On a miss the asset path is built as fonts/SFUIText/ plus the file name. For example,
        // SFUIText-Bold.otf becomes fonts/SFUIText/SFUIText-Bold.otf.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(mAssetManager, "fonts/SFUIText/" + font);
            // Cache the loaded Typeface
            mCache.put(font, typeface);
        }
        return typeface;
    }

    public Typeface getFont(int fontType) {
        // Any value other than 1 to 4 matches no case, so null is returned and passed on to
        // setTypeface.
        Typeface font = null;
        switch (fontType) {
            case FONT_SF_REGULAR:
                font = getSFRegular();
                break;
            case FONT_SF_LIGHT:
                font = getSFLight();
                break;
            case FONT_SF_ITALIC:
                font = getSFItalic();
                break;
            case FONT_SF_BOLD:
                font = getSFBold();
                break;
        }
        return font;
    }

    /**
     * fontType is a boxed Integer; a null value throws NullPointerException when unboxed for
     * getFont. A null view is simply skipped.
     */
    public void setFont(TextView textView, Integer fontType) {
        if (textView != null) {
            textView.setTypeface(getFont(fontType));
        }
    }

    public void setFont(TextView textView) {
        setFont(textView, FONT_SF_REGULAR);
    }

    /**
     * Button extends TextView, so these overloads behave exactly like the TextView ones.
     */
    public void setFont(Button button) {
        setFont(button, FONT_SF_REGULAR);
    }

    public void setFont(Button button, Integer fontType) {
        if (button != null) {
            button.setTypeface(getFont(fontType));
        }
    }
}
