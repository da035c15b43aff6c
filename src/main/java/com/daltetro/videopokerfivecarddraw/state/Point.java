/*
 * Plain mutable x and y coordinate pair, used as a click area's position.
 */
package com.daltetro.videopokerfivecarddraw.state;

public class Point {

    public float x;
    public float y;

    public Point(float x, float y){
        this.x = x;
        this.y = y;
    }
}
