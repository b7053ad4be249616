/*
 * Counts app launches in shared preferences under "appcounter" and schedules the daily 08:00
 * reminder on the first launch only. It also keeps the selected image Uri in memory for other
 * screens.
 */
package com.fennolor.birthdaywishes;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Application class for the storing global states of application
 */
public class BirthdayCardsApplication extends Application {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private int totalCount;

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = getSharedPreferences(AppConstatnt.PREF_NAME, MODE_PRIVATE);
        this.editor = prefs.edit();

        totalCount = prefs.getInt("appcounter", 0);
        if (totalCount == 0) {
            AppConstatnt.startAlarm(getApplicationContext(), 8, 0);
        }

        totalCount = totalCount + 1;
        this.editor.putInt("appcounter", totalCount);
        // commit writes synchronously, so the new count is stored before any activity reads it.
        this.editor.commit();
    }

    private Uri selectedImageUri;

    public Uri getSelectedImageUri() {
        return selectedImageUri;
    }

    public void setSelectedImageUri(Uri paramUri) {
        selectedImageUri = paramUri;
    }

}
