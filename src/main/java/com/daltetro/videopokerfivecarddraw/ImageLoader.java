package com.daltetro.videopokerfivecarddraw;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads avatar images from their URLs through Glide.
 */
public class ImageLoader {

	public static RequestManager with(Context context) {
		return Glide.with(context);
	}
}
