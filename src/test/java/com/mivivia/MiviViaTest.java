/*
 * Drives MiviVia's engine through WallpaperHost's start, frames and touch, then checks single
 * pixels or the white bounds of the holder's bitmap. Each test saves its preferences before start,
 * so the engine created there reads them. Engines that are finished with are hidden, because a
 * hidden engine draws nothing, and so they leave later engines on the same bitmap alone. The disc
 * position, the radius and the ground colour come from the constants at the top.
 */
package com.mivivia;

import static com.mivivia.WallpaperHost.frames;
import static com.mivivia.WallpaperHost.save;
import static com.mivivia.WallpaperHost.start;
import static com.mivivia.WallpaperHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 1 to 5: the frames that MiviVia's engine draws as Android drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiviViaTest {
    // The placeholder backgrounds: a disc in the theme colour on a dark ground, scaled so that on
    // 720x1280 the disc is centred near (524, 216) with radius 190.
    static final int GROUND = 0xff141420, BLUE = 0xff1e50dc, GREEN = 0xff14a03c, ROSE = 0xffd23caa, RED = 0xffc81e1e;

    /**
     * JUnit makes a new instance for each test method, so each test starts with a fresh bitmap
     * that all of its engines share.
     */
    private final WallpaperHost.Holder holder = new WallpaperHost.Holder(720, 1280);

    private int at(int x, int y) {
        return holder.bitmap.getPixel(x, y);
    }

    /** Each channel within 16 of the expected colour, to allow a heart's fading. */
    private static boolean near(int expected, int actual) {
        // The limit is under 16 per channel, so a red of 0xf5 still matches an expected 0xff, a
        // difference of 10.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    /** Bounds of the white (text) pixels, or null when there are none. */
    private Rect white() {
        int w = holder.bitmap.getWidth(), h = holder.bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Pixels are copied row by row, so index i is y * w + x, and i % w and i / w give back x
        // and y.
        holder.bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Rect bounds = null;
        for (int i = 0; i < pixels.length; i++) {
            // Every channel must be above 240, so nearly white anti-aliased edge pixels also count
            // as text.
            if (Color.red(pixels[i]) > 240 && Color.green(pixels[i]) > 240 && Color.blue(pixels[i]) > 240) {
                if (bounds == null) bounds = new Rect(i % w, i / w, i % w + 1, i / w + 1);
                bounds.union(i % w, i / w);
            }
        }
        return bounds;
    }

    @Test
    public void themeChoosesTheBackgroundThatCoversTheSurface() {
        // A null theme removes the saved value and "purple" is not a known theme, and both are
        // expected to fall back to blue.
        String[] themes = {"blue", "green", "rose", "red", null, "purple"};
        int[] colours = {BLUE, GREEN, ROSE, RED, BLUE, BLUE};
        for (int i = 0; i < themes.length; i++) {
            save(R.string.color_theme, themes[i]);
            WallpaperService.Engine engine = start(holder);
            frames(1);
            engine.onVisibilityChanged(false);
            assertEquals(themes[i], colours[i], at(524, 216));
            // Both opposite corners show the ground, so the background covers the whole surface.
            assertEquals(GROUND, at(0, 0));
            assertEquals(GROUND, at(719, 1279));
        }
    }

    /** The white bounds of one visible frame for that saved name; the engine is hidden after it. */
    private Rect nameBounds(String name) {
        save(R.string.lovename, name);
        WallpaperService.Engine engine = start(holder);
        frames(1);
        engine.onVisibilityChanged(false);
        return white();
    }

    @Test
    public void nameIsCentredAFifthTallAndShrunkWhenTooWide() {
        // With no name saved, no pixel is white and white() returns null.
        assertNull(nameBounds(null));

        Rect mia = nameBounds("Mia");
        // The name is centred on x 360, half of 720, and its bottom sits near y 640, half of 1280.
        assertTrue(mia.toString(), Math.abs(mia.centerX() - 360) < 20 && Math.abs(mia.bottom - 640) < 6);
        // 256 is a fifth of 1280, so "Mia" is at most a fifth of the height and more than half of
        // that.
        assertTrue(mia.toString(), mia.height() > 256 / 2 && mia.height() <= 256);

        Rect longName = nameBounds("Maximiliana Alexandrina Wilhelmina");
        // The long name fits inside the width and is under a third of the height of "Mia", so it
        // has been shrunk.
        assertTrue(longName.toString(), longName.left > 0 && longName.right < 720 && longName.height() < mia.height() / 3);
        assertTrue(longName.toString(), Math.abs(longName.centerX() - 360) < 20);

        // between one and two times two thirds of the width at the default size
        Rect sophie = nameBounds("Sophie");
        // 480 is two thirds of 720.
        assertTrue(sophie.toString(), sophie.width() <= 480 && Math.abs(sophie.centerX() - 360) < 20);

        Paint paint = Txt.setPaint(null, 40);
        // Adding "\na" after "M" does not change the measured height, so no second line is
        // measured.
        assertEquals(Txt.checkTextRect("M", paint).height(), Txt.checkTextRect("M\na", paint).height());
    }

    @Test
    public void touchSpawnsThreeHeartsThatFadeAndIgnoresTouchesWithinThreeFrames() {
        save(R.string.hearttype, "red");
        WallpaperService.Engine engine = start(holder);
        frames(1);
        touch(engine, 360, 1000);
        // This second touch comes in the same frame as the first, so it must spawn nothing.
        touch(engine, 150, 1200);
        frames(1);
        // each heart's bottom edge sits on its point, so its middle is 32 px above
        for (int[] p : new int[][] {{280, 1048}, {360, 968}, {440, 1048}}) {
            int c = at(p[0], p[1]);
            assertTrue(Integer.toHexString(c), Color.red(c) > 120 && Color.green(c) < 40 && Color.blue(c) < 40);
        }
        // 1168 is 32 px above the ignored touch at y 1200, where a heart's middle would be.
        assertEquals(GROUND, at(150, 1168));

        frames(3);
        // Four frames have passed since the first touch, so this touch is accepted.
        touch(engine, 150, 1200);
        frames(1);
        assertTrue(at(150, 1168) != GROUND);

        // Thirty-one frames after the first touch and twenty-seven after the second, all of the
        // hearts have faded away.
        frames(26);
        assertEquals(GROUND, at(360, 968));
        assertEquals(GROUND, at(150, 1168));

        // angles are in degrees: 90 rises straight up
        LittleHeart heart = new LittleHeart();
        heart.setStart(100, 100);
        heart.setAngle(90, true);
        heart.move();
        assertEquals(100, heart.getX(), 0.01);
        // A single move at 90 degrees leaves x at 100 and takes y from 100 to 98, so the heart
        // rises 2 px on a screen whose y grows downwards.
        assertEquals(98, heart.getY(), 0.01);
    }

    @Test
    public void narrowSurfacesGetSmallHeartsOfTheDefaultType() {
        save(R.string.hearttype, "colour");
        // The surface is narrow, 320 wide, instead of 720.
        WallpaperHost.Holder narrow = new WallpaperHost.Holder(320, 480);
        WallpaperService.Engine engine = start(narrow);
        touch(engine, 160, 300);
        frames(1);
        // The point 16 px above the touch is coloured, so the heart's middle is 16 px above its
        // point, where a wide surface puts it 32 px above.
        int c = narrow.bitmap.getPixel(160, 284);
        assertTrue(Integer.toHexString(c), near(0xffff78b4, c) || near(0xff9650f0, c) || near(0xffffd228, c));
        // Ground 48 px above the point shows that the heart is shorter than the wide surface's
        // hearts.
        assertEquals(GROUND, narrow.bitmap.getPixel(160, 252));
    }

    @Test
    public void pageScrollShiftsTheBackground() {
        WallpaperService.Engine engine = start(holder);
        frames(1);
        // With the disc at x 524 and radius 190 it spans x 334 to 714, so x 200 is ground and x
        // 600 is blue.
        assertEquals(GROUND, at(200, 216));
        assertEquals(BLUE, at(600, 216));

        // 0.1 * (720 - 2276) moves the disc 156 px to the left
        engine.onOffsetsChanged(0.1f, 0, 0.25f, 0, 0, 0);
        frames(1);
        // Moved to x 368, the disc spans x 178 to 558, so the two pixels swap colours.
        assertEquals(BLUE, at(200, 216));
        assertEquals(GROUND, at(600, 216));
    }

    @Test
    public void hiddenWallpaperDrawsNothingAndShowsNewSettingsWhenVisibleAgain() {
        WallpaperService.Engine engine = start(holder);
        frames(1);
        engine.onVisibilityChanged(false);
        save(R.string.color_theme, "green");
        // Painting the bitmap white reveals any later drawing.
        holder.bitmap.eraseColor(Color.WHITE);
        frames(5);
        assertEquals(Color.WHITE, at(524, 216));

        engine.onVisibilityChanged(true);
        frames(1);
        // Once shown again, the engine draws the green theme that was saved while it was hidden.
        assertEquals(GREEN, at(524, 216));

        // Even while it is still visible, an engine whose surface is destroyed draws nothing more.
        engine.onSurfaceDestroyed(holder);
        holder.bitmap.eraseColor(Color.WHITE);
        frames(5);
        assertEquals(Color.WHITE, at(524, 216));
    }
}
