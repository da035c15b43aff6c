/*
 * Static HTTP helpers. uploadImage first shrinks a local image with loadScaledBitmap, re-encodes
 * it as JPEG in memory and posts the bytes, returning the "url" field of a successful JSON reply.
 * postJson posts a JSON string and parses the reply body as a JSON object, while sendJson posts
 * one and only waits for the status code. Each call opens its own HttpURLConnection, and no state
 * is shared between calls.
 */
package com.daltetro.videopokerfivecarddraw.netutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

	/**
	 * Decodes the file twice: first with inJustDecodeBounds to read only its size, then for real
	 * with a power-of-two inSampleSize. Sampling happens only when the longer side exceeds 1200
	 * px, and the step comes from the larger ceiling ratio: 2 for up to 2, 4 for up to 4, else 8.
	 * Example: 3000x2000 gives ratios 3 and 2, so inSampleSize is 4 and the bitmap is about
	 * 750x500. decodeFile returns null for a file it can't decode.
	 */
	private static Bitmap loadScaledBitmap(String path) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmpFactoryOptions);
		int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / 1200f);
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / 1200f);
		float scaleFactor = 1.0f;
		if (bmpFactoryOptions.outHeight > bmpFactoryOptions.outWidth) {
			if (bmpFactoryOptions.outHeight > 1200)
				scaleFactor = bmpFactoryOptions.outHeight / 1200f;
		} else {
			if (bmpFactoryOptions.outWidth > 1200)
				scaleFactor = bmpFactoryOptions.outWidth / 1200f;
		}
		// Must be cleared so the second decode returns pixels rather than only bounds.
		bmpFactoryOptions.inJustDecodeBounds = false;
		if (scaleFactor > 1) {
			if (Math.max(heightRatio, widthRatio) <= 2)
				bmpFactoryOptions.inSampleSize = 2;
			else if (Math.max(heightRatio, widthRatio) <= 4)
				bmpFactoryOptions.inSampleSize = 4;
			else
				bmpFactoryOptions.inSampleSize = 8;
		} else
			bmpFactoryOptions.inSampleSize = 1;

		return BitmapFactory.decodeFile(path, bmpFactoryOptions);
	}

	/**
	 * The androidId goes into the URL path as URL-encoded JSON, not into the body. Returns null
	 * when the image can't be decoded, when the status isn't 200, or when the reply's success is
	 * not 1.
	 */
	public static String uploadImage(String androidId, String imagePath) throws IOException, JSONException {
		String res = null;
		Bitmap sourceImage = loadScaledBitmap(imagePath);
		if (sourceImage == null)
			return null;
		JSONObject o = new JSONObject();
		o.put("androidId", androidId);
		URL url = new URL("http://server.example:8080/FiveCard/fivecard/upload_image/" + URLEncoder.encode(o.toString(), "UTF-8"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int maxBufferSize = 1 * 1024 * 1024;
		// JPEG quality 85. The whole encoded image is held in memory, then copied out in chunks of
		// at most maxBufferSize (1 MB).
		sourceImage.compress(Bitmap.CompressFormat.JPEG, 85, out);
		ByteArrayInputStream bais = new ByteArrayInputStream(out.toByteArray());
		out.close();
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestMethod("POST");
		con.setRequestProperty("Connection", "Keep-Alive");
		con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + "*****");
		try {
			DataOutputStream out2 = new DataOutputStream(con.getOutputStream());
			int bytesAvailable = bais.available();
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			int bytesRead = bais.read(buffer, 0, bufferSize);
			while (bytesRead > 0) {
				Log.e("bytesRead", "" + bytesRead);
				out2.write(buffer, 0, bufferSize);
				bytesAvailable = bais.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = bais.read(buffer, 0, bufferSize);
			}
			out2.writeBytes("\r\n");
			out2.writeBytes("--" + "*****" + "--\r\n");
			// getResponseCode sends the request and waits for the reply, so the writes above must
			// come first. Reply lines are joined without separators before parsing, and a missing
			// success or url key throws JSONException.
			if (con.getResponseCode() == 200) {
				InputStream in = con.getInputStream();
				InputStreamReader isr = new InputStreamReader(in);
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(isr);
				String read = br.readLine();
				while (read != null) {
					sb.append(read);
					read = br.readLine();
				}
				JSONObject answer = new JSONObject(sb.toString());
				if (answer.getInt("success") == 1)
					res = answer.getString("url");
				in.close();
				isr.close();
				br.close();
			}
			bais.close();
			out2.flush();
			out2.close();
			return res;
		} finally {
			con.disconnect();
		}
	}

	/**
	 * Uses 5 s connect and read timeouts and returns the whole reply body parsed as one
	 * JSONObject. The body is encoded with the platform default charset. For an error status,
	 * getInputStream throws IOException, so no object is returned; the connection is closed in
	 * finally either way.
	 */
	public static JSONObject postJson(String address, String json) throws IOException, JSONException {
		// Create connection
		HttpURLConnection urlConn = (HttpURLConnection) new URL(address).openConnection();
		urlConn.setConnectTimeout(5000);
		urlConn.setReadTimeout(5000);
		urlConn.setDoOutput(true);
		urlConn.setRequestMethod("POST");
		urlConn.setRequestProperty("Content-Type", "application/json");
		try {
			OutputStream os = urlConn.getOutputStream();
			os.write(json.getBytes());
			os.flush();

			// Response
			System.out.println(urlConn.getResponseCode());

			InputStream in = urlConn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			String read = br.readLine();
			while (read != null) {
				sb.append(read);
				read = br.readLine();
			}
			return new JSONObject(sb.toString());
		} finally {
			urlConn.disconnect();
		}
	}

	/**
	 * Same request as postJson, but the reply body is never read. getResponseCode is called only
	 * to make the request go out and complete.
	 */
	public static void sendJson(String address, String json) throws IOException {
		// Create connection
		HttpURLConnection urlConn = (HttpURLConnection) new URL(address).openConnection();
		urlConn.setConnectTimeout(5000);
		urlConn.setReadTimeout(5000);
		urlConn.setDoOutput(true);
		urlConn.setRequestMethod("POST");
		urlConn.setRequestProperty("Content-Type", "application/json");
		OutputStream os = urlConn.getOutputStream();
		os.write(json.getBytes());
		os.flush();

		// Response
		System.out.println(urlConn.getResponseCode());
		urlConn.disconnect();
	}
}
