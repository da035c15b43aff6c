/*
 * Measures time in milliseconds from a start mark taken at construction. tick moves the mark to
 * now once more than interval has passed, and isActive is true while less than duration has passed
 * since the mark. Example: interval 1000 and duration 400 give 400 ms active in each cycle.
 */
package com.daltetro.videopokerfivecarddraw.state;

public class ElapsedTimer {
    long start;
    long interval;
    long duration;

    public ElapsedTimer(long interval, long duration){
        this.interval = interval;
        this.duration = duration;
        this.start = System.currentTimeMillis();
    }

    public void tick(){
        if((System.currentTimeMillis() - start) > interval) {
            start = System.currentTimeMillis();
        }
    }

    public boolean isActive(){
        return ((System.currentTimeMillis() - start) < duration);
    }
}
