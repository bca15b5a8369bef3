package com.mivivia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.SurfaceHolder;

import java.util.HashMap;

public class Txt {
    private HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    /**
     * Centre alignment makes the x passed to drawText the middle of the text.
     */
    public static Paint setPaint(Typeface font, int sz){
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setTextSize(sz);
        paint.setAntiAlias(true);
        paint.setTypeface(font);
        return paint;
    }

    public static Paint setPaintBlack(Typeface font, int sz){
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(sz);
        paint.setAntiAlias(true);
        paint.setTypeface(font);
        return paint;
    }

    /**
     * Returns a rect at the origin as wide as the widest line and as tall as the tallest, so lines
     * of 300x40 and 200x50 give 300x50. An empty string still yields one empty line.
     */
    public static Rect checkTextRect(String text, Paint paint){
        Rect res = new Rect();
        Rect rect;
        int yoff = 0;
        int x = 0;
        int y = 0;
        String s[] = text.split("\n");

        for (int i = 0; i < s.length; i++) {
            rect = new Rect();
            paint.getTextBounds(s[i], 0, s[i].length(), rect);
            yoff+=rect.height();
            x = res.right;
            y = res.bottom;

            if(rect.width()>res.width()) {
                x = rect.width();
            }
            if(rect.height()>res.height()) {
                y = rect.height();
            }
            res.set(0,0,x,y);
        }
        return res;
    }

    /**
     * Draws lines downward from y, each offset by the heights of the lines above plus 5 px apiece.
     * Returns the bounds of the last line only.
     */
    public static Rect printSec(String text, float x, float y, Paint paint, Canvas canvas) {
        Rect rect = new Rect();
        int yoff = 0;
        String s[] = text.split("\n");

        for (int i = 0; i < s.length; i++)
        {
            canvas.drawText(s[i], x, y+yoff, paint);
            paint.getTextBounds(s[i], 0, s[i].length(), rect);
            yoff+=rect.height()+5;
        }
        reset(canvas);
        return rect;
    }

    /**
     * The returned rect is the bitmap's size at the origin, not where it was drawn.
     */
    public static Rect drawImage(Bitmap bmp, float x, float y, SurfaceHolder holder, Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.GRAY);
        Rect rect = new Rect();
        rect.set(0,0,bmp.getWidth(), bmp.getHeight());

        canvas.drawBitmap(bmp, x, y, p);
        reset(canvas);
        return rect;
    }

    public static Rect drawAlphaImage(Bitmap bmp, float x, float y,int alpha, Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setAlpha(alpha);
        Rect rect = new Rect();
        rect.set(0,0,bmp.getWidth(),bmp.getHeight());

        canvas.drawBitmap(bmp, x, y, p);
        reset(canvas);
        return rect;
    }

    /**
     * Pops the caller's saved state and saves it again, so any translate since the last save is
     * undone after each draw. The canvas must already hold a saved state from the caller.
     */
    private static void reset(Canvas canvas) {
        canvas.restore();
        canvas.save();
    }

    /**
     * Fills a circle of fixed radius 50 around x, y. The returned rect is always empty.
     */
    public static Rect drawCircle(float x, float y, int clr, int alpha, Canvas canvas) {
        Paint p = new Paint();
        Rect rect = new Rect();

        p.setColor(clr);
        p.setAntiAlias(true);
        p.setAlpha(alpha);
        p.setAntiAlias(true);
        Path pa = new Path();
        pa.addCircle(x, y, 50, Path.Direction.CW);
        pa.close();
        canvas.drawPath(pa, p);

        reset(canvas);
        return rect;
    }

}
