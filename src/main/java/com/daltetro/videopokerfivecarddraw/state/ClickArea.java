/*
 * Rectangular touch target made from a position and a size. contains applies the same rule as the
 * button hit test: both horizontal edges shifted right by scale, and every edge exclusive.
 */
package com.daltetro.videopokerfivecarddraw.state;

import android.view.MotionEvent;

public class ClickArea {
    Point position;
    Dimensions size;

    public ClickArea(float x, float y, float width, float height){
        this.position = new Point(x, y);
        this.size = new Dimensions(width, height);
    }

    public boolean contains(MotionEvent event, float scale){
        return ((event.getX() > (this.position.x + scale)) & (event.getY() >
                this.position.y) & (event.getX() < (this.position.x + this.size.width +
                scale)) & (event.getY() < (this.position.y + this.size.height)));
    }
}
