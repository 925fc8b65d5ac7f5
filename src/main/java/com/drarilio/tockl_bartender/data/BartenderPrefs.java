/*
 * Wraps a private SharedPreferences file that holds the logged-in flag, login, password and the
 * currently selected Subject. The Subject is saved as JSON through GsonHolder's shared instance. A
 * single editor created in the constructor is reused, and each setter puts its value and commits
 * synchronously, so the write is on disk when the call returns. Getters fall back to false,
 * DEFAULT_LOGIN or DEFAULT_PASSWORD when nothing is stored.
 */
package com.drarilio.tockl_bartender.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.util.GsonHolder;

public class BartenderPrefs {

    private static final String KEY_IS_LOGGED_IN = "key_is_logged_in";
    private static final String KEY_LOGIN = "key_login";
    private static final String KEY_PASSWORD = "key_password";
    private static final String KEY_ORG_ID = "key_org_id";

    public static final String KEY_SUBJECT = "key_subject";

    public static final String DEFAULT_LOGIN = "def_login";
    public static final String DEFAULT_PASSWORD = "def_password";


    private static final String PREFERENCES_NAME = "TocklBartender";

    private Context context;
    private SharedPreferences preferences;
    /**
     * Reused by every setter; clearCurrentSubject opens a fresh editor instead.
     */
    private SharedPreferences.Editor editor;


    public BartenderPrefs(@NonNull Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();

    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        editor.putBoolean(KEY_IS_LOGGED_IN, loggedIn);
        editor.commit();
    }

    public void setPass(String waiterPass) {
        editor.putString(KEY_PASSWORD, waiterPass);
        editor.commit();
    }

    public String getPass() {
        return preferences.getString(KEY_PASSWORD, DEFAULT_PASSWORD);
    }

    public void setLogin(String login) {
        editor.putString(KEY_LOGIN, login);
        editor.commit();
    }

    public String getLogin() {
        return preferences.getString(KEY_LOGIN, DEFAULT_LOGIN);
    }

    public void setCurrentSubject(Subject subject) {
        // A null subject is ignored, so this never removes the stored one; clearCurrentSubject
        // does that.
        if(subject != null){
            editor.putString(KEY_SUBJECT, GsonHolder.getGson().toJson(subject));
            editor.commit();
        }
    }

    public Subject getCurrentSubject(){
        // Parses the JSON written by setCurrentSubject with the same Gson instance, so field
        // naming matches on both sides.
        return GsonHolder.getGson().fromJson(preferences.getString(KEY_SUBJECT, ""), Subject.class);
    }

    public boolean clearCurrentSubject(){
        // Returns the result of commit, which is true when the removal was written.
        return preferences.edit().remove(KEY_SUBJECT).commit();
    }

}
