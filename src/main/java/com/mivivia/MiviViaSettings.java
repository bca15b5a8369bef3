package com.mivivia;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen, which res/xml/mywallpaper.xml names as its settingsActivity.
 * It saves name, theme and heart type in the default preferences that MiviVia reads.
 */
public class MiviViaSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
