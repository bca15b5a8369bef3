package com.mivivia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: plays Android's part for the wallpaper under Robolectric. It saves the -D settings
 * lovename, color_theme and hearttype as the settings screen does, hands MiviVia's engine a 720x1280
 * surface, shows it, touches it once, runs a few frames and writes the surface to
 * target/wallpaper.png. The tests use its surface and steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperHost {

    /** The surface Android hands the engine: every lockCanvas draws on one bitmap. */
    static class Holder implements SurfaceHolder {
        final Bitmap bitmap;

        Holder(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        public Canvas lockCanvas() { return new Canvas(bitmap); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) {}
        public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        public Surface getSurface() { return null; }
        public boolean isCreating() { return false; }
        public void addCallback(Callback callback) {}
        public void removeCallback(Callback callback) {}
        public void setType(int type) {}
        public void setFixedSize(int width, int height) {}
        public void setSizeFromLayout() {}
        public void setFormat(int format) {}
        public void setKeepScreenOn(boolean screenOn) {}
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a setting under the key that the settings screen uses; null removes it. */
    static void save(int key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context()).edit();
        String name = context().getString(key);
        (value == null ? editor.remove(name) : editor.putString(name, value)).commit();
    }

    /** As Android starts a wallpaper: service, engine, surface, then visible. */
    static WallpaperService.Engine start(Holder holder) {
        WallpaperService.Engine engine = Robolectric.setupService(MiviVia.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, holder.bitmap.getWidth(), holder.bitmap.getHeight());
        engine.onVisibilityChanged(true);
        return engine;
    }

    static void touch(WallpaperService.Engine engine, float x, float y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Lets the main looper run for that many 40 ms frames. */
    static void frames(int count) {
        ShadowLooper.idleMainLooper(40L * count, TimeUnit.MILLISECONDS);
    }

    @Test
    public void start() throws Exception {
        for (int key : new int[] {R.string.lovename, R.string.color_theme, R.string.hearttype}) {
            String value = System.getProperty(context().getString(key));
            if (value != null) {
                save(key, value);
            }
        }
        Holder holder = new Holder(720, 1280);
        WallpaperService.Engine engine = start(holder);
        touch(engine, 360, 1000);
        frames(3);
        try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
            holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
