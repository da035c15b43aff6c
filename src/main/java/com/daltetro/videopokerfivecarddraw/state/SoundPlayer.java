/*
 * Loads six sounds into one SoundPool at construction and plays them on request. The double-up and
 * win sounds loop, and their stream ids are kept so stopSounds can end them; the others play once.
 * Each call catches any exception and prints a marker, so a pool exception does not reach the
 * caller.
 */
package com.daltetro.videopokerfivecarddraw.state;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.daltetro.videopokerfivecarddraw.R;

public class SoundPlayer {
    int betSound;
    int heldSound;
    int doubleUpSound;
    int winSound;
    int endWinSound;
    int gameSound;
    int winStream;
    int doubleUpStream;

    SoundPool pool;
    Context context;

    public SoundPlayer(Context context){
        this.context = context;
        pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        betSound = pool.load(context, R.raw.bet, 1);
        heldSound = pool.load(context, R.raw.held, 1);
        doubleUpSound = pool.load(context, R.raw.double_up, 1);
        winSound = pool.load(context, R.raw.win, 1);
        endWinSound = pool.load(context, R.raw.end_win, 1);
        gameSound = pool.load(context, R.raw.game, 1);
    }

    public void playBet(){
        try {
            // Plays at full volume on both channels, priority 0, no loop, normal rate.
            pool.play(betSound, 1, 1, 0, 0, 1);
        } catch(Exception e){
            System.out.println("xxx");
        }
    }

    public void playHeld(){
        try {
            pool.play(heldSound, 1, 1, 0, 0, 1);
        } catch(Exception e){
            System.out.println("xxx");
        }
    }

    public void playDoubleUp(){
        try {
            // A loop count of -1 repeats until stopped, which is why the returned stream id is
            // kept.
            doubleUpStream = pool.play(doubleUpSound, 1, 1, 0, -1, 1);
        } catch(Exception e){
            System.out.println("xxx");
        }
    }

    public void playWin(){
        try {
            winStream = pool.play(winSound, 1, 1, 0, -1, 1);
        } catch(Exception e){
            System.out.println("xxx");
        }
    }

    public void playGame(){
        try {
            pool.play(gameSound, 1, 1, 0, 0, 1);
        } catch(Exception e){
            System.out.println("xxx");
        }
    }

    /**
     * Stops both looping streams, then pauses any other active streams; the loaded samples stay in
     * the pool for later plays.
     */
    public void stopSounds(){
        try {
            pool.stop(winStream);
            pool.stop(doubleUpStream);
            pool.autoPause();
        } catch(Exception e){
            System.out.println("xxx");
        }
    }

    public void playEndWin(){
        try {
            pool.play(endWinSound, 1, 1, 0, 0, 1);
        } catch(Exception e){
            System.out.println("xxx");
        }
    }
}
