/*
 * Plain mutable width and height pair, used as a click area's size.
 */
package com.daltetro.videopokerfivecarddraw.state;

public class Dimensions {
    public float width;
    public float height;

    public Dimensions(float width, float height){
        this.width = width;
        this.height = height;
    }
}
