/*
 * Draws a two-state image button on a canvas at a fixed position. handleTouch switches to the
 * pressed image when a touch falls inside the current bitmap, and release switches back; the
 * caller is responsible for calling release.
 */
package com.daltetro.videopokerfivecarddraw.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class BitmapButton {

    Bitmap upBitmap;
    Bitmap downBitmap;
    Bitmap current;

    float x;
    float y;

    public BitmapButton(float x, float y, Bitmap upBitmap, Bitmap downBitmap){
        this.x = x;
        this.y = y;
        this.upBitmap = upBitmap;
        this.downBitmap = downBitmap;
        this.current = this.upBitmap;
    }

    public void press(){
        this.current = this.downBitmap;
    }

    public void draw(Canvas canvas, Paint paint){
        canvas.drawBitmap(this.current, this.x, this.y, paint);
    }

    /**
     * The hit box is the current bitmap's bounds with both horizontal edges shifted right by
     * scale, and every edge is exclusive. Example: x 100, scale 20, width 50 accepts touch x
     * strictly between 120 and 170.
     */
    public boolean handleTouch(MotionEvent event, float scale){
         boolean inside = ((event.getX() > (x + scale)) & (event.getY() > y) & (event.getX()
                 < (x + current.getWidth() + scale)) & (event.getY() <
                 (y + current.getHeight())));
         if (inside) {
             press();
         }
         return inside;
    }

    public void release(){
        this.current = this.upBitmap;
    }
}
