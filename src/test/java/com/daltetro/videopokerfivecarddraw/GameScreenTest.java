package com.daltetro.videopokerfivecarddraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;

import com.daltetro.videopokerfivecarddraw.ui.MainActivity;
import com.daltetro.videopokerfivecarddraw.view.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {

	static GameView start(MainActivity activity) throws InterruptedException {
		GameView view = (GameView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The device's part: the surface gets its size.
		((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder()
				.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		for (int i = 0; i < 500 && !view.assetsLoaded; i++)
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	@Test
	public void gameStartsAfterLoading() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameView view = start(activity);
		assertTrue(view.assetsLoaded);
		assertTrue(view.started);

		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		assertEquals(GameView.colorPayTable, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 5));
	}
}
