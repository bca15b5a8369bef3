package com.mivivia;

import android.graphics.Bitmap;

/**
 * One touch-spawned heart with a start point, a direction and a fade level. Each move recomputes
 * the position from the start.
 */
public class LittleHeart {
    private int alpha = 255;
    private float x = 0, y = 0;
    private float dx = 0, dy = 0;
    private float x0 = 0, y0 = 0;

    private Bitmap bmp = null;
    private int angle = 120;
    private int t = 1;
    private int color = 0;

    public LittleHeart(){}

    public void setStart(float x, float y) {
        this.x = x;
        this.y = y;
        x0 = this.x;
        y0 = this.y;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    /**
     * Keeps half the bitmap size, so getXShow/getYShow give the top-left corner that centres the
     * image on x, y.
     */
    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
        dx = this.bmp.getWidth()/2;
        dy = this.bmp.getHeight()/2;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Clamps to 0..255, the range Paint.setAlpha takes.
     */
    public void setAlpha(int alpha) {
        if(alpha<=0) {
            alpha = 0;
        } else if (alpha>=255) {
            alpha = 255;
        }
        this.alpha = alpha;
    }

    public float getXShow() {
        return x-dx; }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getYShow() {
        return y-dy; }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Each call places the heart one pixel further from the start along the angle, in degrees.
     * setStart must set x0/y0 first.
     */
    public void move() {
        int v = 1;
        t++;
        x = (float)(x0 +v*t*Math.cos(Math.toRadians(angle)));
        y = (float)(y0 - v*t*Math.sin(Math.toRadians(angle)));
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle, Boolean positive) {
        this.angle = angle;
        if(!positive) {
            this.angle = -this.angle;
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getDy() {
        return dy;
    }

    public float getDx() {
        return dx;
    }


}
