/*
 * Null-tolerant getters over org.json objects. Each returns a fallback (null for objects and
 * arrays, "" for strings, 0 for ints) when json is null or the key is missing or JSON null. A
 * value of the wrong type makes the getter print the stack trace and return the same fallback
 * instead of throwing, so a real 0 or "" can't be told apart from an absent key.
 */
package com.daltetro.videopokerfivecarddraw.netutil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	public static JSONObject getJsonObject(JSONObject json, String name) {
		JSONObject res = null;
		try {
			if (json != null && !json.isNull(name))
				res = json.getJSONObject(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public static JSONArray getJsonArray(JSONObject json, String name) {
		JSONArray res = null;
		try {
			if (json != null && !json.isNull(name))
				res = json.getJSONArray(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public static String getString(JSONObject json, String name) {
		String res = "";
		try {
			if (json != null && !json.isNull(name))
				res = json.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public static int getInt(JSONObject json, String name) {
		int res = 0;
		try {
			if (json != null && !json.isNull(name))
				res = json.getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
}
