/*
 * Finds the class that the wallpaper's meta-data names as its settings activity, then checks that
 * choices made in that activity reach the drawing. It starts an engine on a 720x1280 holder, draws
 * one frame and hides it. It then builds that activity under Robolectric and sets the name and
 * theme through the activity's own preference objects. Showing the engine again and running one
 * frame must give the rose disc and some white name text.
 */
package com.mivivia;

import static com.mivivia.WallpaperHost.context;
import static com.mivivia.WallpaperHost.frames;
import static com.mivivia.WallpaperHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

/** Job 6: the settings activity that the wallpaper's meta-data names changes what it draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiviViaSettingsTest {

    @Test
    public void settingsChosenThereShowOnTheNextVisibleFrame() throws Exception {
        XmlResourceParser meta = context().getResources().getXml(R.xml.mywallpaper);
        // The empty loop stops at the first start tag, the root element, whose Android-namespace
        // attribute holds the activity's class name.
        while (meta.next() != XmlPullParser.START_TAG) { }
        String settings = meta.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");

        WallpaperHost.Holder holder = new WallpaperHost.Holder(720, 1280);
        WallpaperService.Engine engine = start(holder);
        frames(1);
        // Hiding the engine first means the new settings can only reach the drawing when it is
        // shown again.
        engine.onVisibilityChanged(false);

        // setup() runs the activity's creation, so onCreate has loaded the preference screen
        // before any findPreference call.
        PreferenceActivity activity = Robolectric.buildActivity(Class.forName(settings).asSubclass(PreferenceActivity.class)).setup().get();
        ((EditTextPreference) activity.findPreference(context().getString(R.string.lovename))).setText("Mia");
        ((ListPreference) activity.findPreference(context().getString(R.string.color_theme))).setValue("rose");
        assertEquals("Hearts", activity.findPreference(context().getString(R.string.hearttype)).getTitle());

        engine.onVisibilityChanged(true);
        frames(1);
        assertEquals(MiviViaTest.ROSE, holder.bitmap.getPixel(524, 216));
        boolean text = false;
        // Row 600 lies just above the name's bottom edge, which sits near 640, so any pure white
        // pixel on it is taken as name text.
        for (int x = 200; x < 520; x++) {
            text |= holder.bitmap.getPixel(x, 600) == Color.WHITE;
        }
        assertTrue(text);
    }
}
