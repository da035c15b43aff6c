/*
 * Counts how many hands ended in each of ten result slots and persists the counts in shared
 * preferences as a JSON array of integers under a fixed key. load replaces the counts from
 * storage, save writes them back, and getTotal sums all ten.
 */
package com.daltetro.videopokerfivecarddraw.state;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class HandStatistics {
    public Context context;
    public int[] handCounts;

    public HandStatistics(Context context){
        this.context = context;
        reset();
    }

    public void reset(){
        handCounts = new int[10];

        for(int i = 0; i < this.handCounts.length; i++){
            handCounts[i] = 0;
        }
    }

    public void load(){
        SharedPreferences prefs = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        String savedData = prefs.getString("statistics", "");
        try {
            // When nothing is stored, the default empty string fails to parse, and the catch
            // resets every count to zero. A stored array shorter than ten entries leaves the
            // remaining counts as they were.
            JSONArray saveObject = new JSONArray(savedData);
            for(int i = 0; i < saveObject.length(); i++){
                handCounts[i] = saveObject.getInt(i);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            reset();
        }
    }

    public int getTotal(){
        int result = 0;
        for(int i = 0; i < this.handCounts.length; i++){
            result += this.handCounts[i];
        }

        return result;
    }

    public void save(){

        JSONArray saveObject = new JSONArray();
        for(int i = 0; i < handCounts.length; i++){
            saveObject.put(handCounts[i]);
        }

        SharedPreferences.Editor prefs = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit();
        prefs.putString("statistics", saveObject.toString());
        // commit writes synchronously on the calling thread, so the counts are on disk when save
        // returns.
        prefs.commit();
    }
}
