/*
 * Keeps static, process-wide references to one BartenderPrefs and one FontManager so any class can
 * reach them without passing them around. Each getter returns null until its setter has run, so
 * the setters have to be called first.
 */
package com.drarilio.tockl_bartender.api;

import com.drarilio.tockl_bartender.data.BartenderPrefs;
import com.drarilio.tockl_bartender.util.FontManager;

public final class RepositoryProvider {

    /**
     * Public as well as reachable through getPreferences, so code may read or assign it either
     * way.
     */
    public static BartenderPrefs preferences;

    private static FontManager sFontManager;


    public static BartenderPrefs getPreferences() {
        return preferences;
    }


    public static void setPreferences(BartenderPrefs preferences) {
        RepositoryProvider.preferences = preferences;
    }



    public static void setFontManager(FontManager typefaceManager) {
        RepositoryProvider.sFontManager = typefaceManager;
    }



    public static FontManager getFontManager() {
        return sFontManager;
    }
}
