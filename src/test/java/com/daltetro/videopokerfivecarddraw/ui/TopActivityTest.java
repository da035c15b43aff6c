package com.daltetro.videopokerfivecarddraw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetro.videopokerfivecarddraw.R;
import com.daltetro.videopokerfivecarddraw.model.HandRecord;
import com.daltetro.videopokerfivecarddraw.netutil.HttpHelper;
import com.daltetro.videopokerfivecarddraw.view.GameScreenTest;
import com.daltetro.videopokerfivecarddraw.view.GameView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopActivityTest {
	static final String SERVER = "http://game-server.example:8080/FiveCard/fivecard/";
	HttpServer server;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = GameServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// The device's own id, as a device has it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	TopActivity open() throws InterruptedException {
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		waitForTask(top);
		return top;
	}

	static void waitForTask(TopActivity top) throws InterruptedException {
		for (int i = 0; i < 3000 && top.progressBar.getVisibility() != View.GONE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, top.progressBar.getVisibility());
	}

	/** Waits for the view to show the red picture, as a JPEG gives it back. */
	static void waitForRed(ImageView view) throws InterruptedException {
		for (int i = 0; i < 3000 && !showsRed(view.getDrawable()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(showsRed(view.getDrawable()));
	}

	static boolean showsRed(Drawable drawable) {
		if (!(drawable instanceof BitmapDrawable))
			return false;
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		return Color.red(pixel) > 200 && Color.green(pixel) < 40 && Color.blue(pixel) < 40;
	}

	@Test
	public void leaderboardShowsThePlayerAndTheList() throws Exception {
		// Another device has a rating already.
		HttpHelper.sendJson(SERVER + "send_rating/", "{\"androidId\":\"device-2\",\"rating\":50}");
		TopActivity top = open();
		assertEquals(View.VISIBLE, top.contentLayout.getVisibility());
		assertEquals(View.VISIBLE, top.playerLayout.getVisibility());
		assertEquals("2. PLAYER 2", top.nameView.getText().toString());
		assertEquals("0", top.ratingView.getText().toString());
		assertEquals(50, top.ratingSeekBar.getMax());
		assertEquals(2, top.listView.getAdapter().getCount());
		View row = top.adapter.getView(0, null, top.listView);
		assertEquals("1. PLAYER 1", ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
		assertEquals("50", ((TextView) row.findViewById(R.id.textViewRating)).getText().toString());
	}

	@Test
	public void withNoServerTheScreenSaysSo() throws Exception {
		server.stop(0);
		TopActivity top = open();
		assertEquals(View.VISIBLE, top.serverNotFoundView.getVisibility());
		assertEquals(View.GONE, top.contentLayout.getVisibility());
	}

	@Test
	public void tappingTheNameChangesIt() throws Exception {
		TopActivity top = open();
		top.nameView.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = dialog.findViewById(R.id.editText);
		assertEquals("PLAYER 1", edit.getText().toString());

		edit.setText("");
		dialog.findViewById(R.id.textView).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(View.GONE, top.progressBar.getVisibility());

		edit.setText("ACE");
		dialog.findViewById(R.id.textView).performClick();
		waitForTask(top);
		assertEquals("1. ACE", top.nameView.getText().toString());
		assertEquals("ACE", ((HandRecord) top.adapter.getItem(0)).name);
		assertEquals("1. ACE", open().nameView.getText().toString());
	}

	@Test
	public void pickedImageBecomesTheAvatar() throws Exception {
		TopActivity top = open();
		top.avatarView.performClick();
		assertEquals(1, shadowOf(top).getLastRequestedPermission().requestCode);
		// The system's part: the user grants the permissions.
		String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE };
		shadowOf(app).grantPermissions(permissions);
		top.onRequestPermissionsResult(1, permissions, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		ShadowDialog.getLatestDialog().findViewById(R.id.textViewGallery).performClick();
		Intent pick = shadowOf(top).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// The gallery's part: it returns a picture.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		File file = new File(app.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(top).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		waitForTask(top);
		assertTrue(top.player.avatarUrl.startsWith("http://server.example:8080/"));
		waitForRed(top.avatarView);
		View row = top.adapter.getView(0, null, top.listView);
		waitForRed((ImageView) row.findViewById(R.id.imageView));
	}

	@Test
	public void collectingAWinSendsTheRating() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameView view = GameScreenTest.start(main);
		view.game.state.setCoinsIn(10);
		view.game.setCredit(5);
		view.game.setWin(40);
		view.game.setPhase(7);
		GameScreenTest.tapArrow(view, false);
		JSONObject board = null;
		for (int i = 0; i < 3000; i++) {
			board = HttpHelper.postJson(SERVER + "leaderboard/", "{\"androidId\":\"device-1\"}");
			if (board.getJSONObject("player").getInt("rating") != 0)
				break;
			Thread.sleep(10);
		}
		assertEquals(35, board.getJSONObject("player").getInt("rating"));
		assertEquals("35", open().ratingView.getText().toString());
	}
}
