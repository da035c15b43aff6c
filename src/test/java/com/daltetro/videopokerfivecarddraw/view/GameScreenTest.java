package com.daltetro.videopokerfivecarddraw.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.daltetro.videopokerfivecarddraw.R;
import com.daltetro.videopokerfivecarddraw.state.CardState;
import com.daltetro.videopokerfivecarddraw.state.GameState;
import com.daltetro.videopokerfivecarddraw.state.PokerGame;
import com.daltetro.videopokerfivecarddraw.ui.InfoActivity;
import com.daltetro.videopokerfivecarddraw.ui.MainActivity;
import com.daltetro.videopokerfivecarddraw.ui.TopActivity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {
	// Left edges of the bottom buttons, in hundredths of the game width.
	static final int BET = 1, HELD1 = 14, HELD2 = 26, MAX_BET = 75, DRAW = 88;

	ActivityController<MainActivity> controller;
	GameView view;
	PokerGame game;

	/** Starts MainActivity and does the device's part: the surface gets its size. */
	public static GameView start(MainActivity activity) throws InterruptedException {
		GameView view = (GameView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder()
				.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		for (int i = 0; i < 3000 && !view.assetsLoaded; i++)
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	void startGame() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		view = start(controller.get());
		game = view.game;
	}

	/** A touch, down and up, at a point of the game area. */
	public static void tapAt(GameView view, float x, float y) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			view.onTouchEvent(MotionEvent.obtain(0, 0, action, view.offsetX + x, y, 0));
	}

	public static void tapButton(GameView view, int left) {
		tapAt(view, view.gameWidth / 100f * (left + 5.5f), view.viewHeight - view.gameWidth / 100f * 4f);
	}

	public static void tapArrow(GameView view, boolean yes) {
		tapAt(view, view.gameWidth / 16f * (yes ? 3 : 11), view.playAreaHeight / 100f * 85f);
	}

	void tapCard(int i) {
		tapAt(view, view.playAreaHeight / 50f + view.margin + i * (view.cardAreaWidth - view.cardWidth) / 4f
				+ view.cardWidth / 2f, view.playAreaHeight / 100f * 60f);
	}

	void insertBill() {
		tapAt(view, view.gameWidth / 100f * 92f, view.viewHeight - view.gameWidth / 100f * 14.5f);
		assertTrue(view.sliding);
		for (int frame = 0; frame < 20 && view.sliding; frame++)
			view.update();
	}

	/** Frames go by, each after the phase's wait, until the game reaches the phase. */
	public static void runUntil(GameView view, int phase) {
		for (int frame = 0; frame < 5000 && view.game.getPhase() != phase; frame++) {
			view.game.lastActionTime = 0;
			view.update();
		}
		assertEquals(phase, view.game.getPhase());
	}

	/** The hand's cards; a test that sets their values plays the deck's part. */
	public static CardState[] cards(PokerGame game) throws Exception {
		Field hand = GameState.class.getDeclaredField("hand");
		hand.setAccessible(true);
		return ((com.daltetro.videopokerfivecarddraw.state.Hand) hand.get(game.state)).cards;
	}

	public static void setCards(PokerGame game, int... values) throws Exception {
		for (int i = 0; i < values.length; i++)
			cards(game)[i].value = values[i];
		game.state.updateHash("deck");
	}

	ShadowSoundPool sounds() throws Exception {
		Field pool = game.sound.getClass().getDeclaredField("pool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(game.sound));
	}

	@Test
	public void gameStartsAfterLoading() throws Exception {
		startGame();
		assertTrue(view.assetsLoaded);
		assertTrue(view.started);

		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		assertEquals(GameView.colorPayTable, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 5));
	}

	@Test
	public void insertedBillsSlideInAndDealAtTenCoins() throws Exception {
		startGame();
		for (int bill = 1; bill < 10; bill++) {
			insertBill();
			assertEquals(1, game.getPhase());
			assertEquals(bill, game.getCoins());
		}
		assertTrue(sounds().wasResourcePlayed(R.raw.bet));
		insertBill();
		assertEquals(3, game.getPhase());
		assertEquals(10, game.state.getCoinsIn());
	}

	@Test
	public void betMovesOneCreditAndMaxBetMovesCreditsUntilTenCoins() throws Exception {
		startGame();
		tapButton(view, BET);
		assertEquals(0, game.getPhase());

		game.setCredit(11);
		tapButton(view, BET);
		assertEquals(1, game.getPhase());
		assertEquals(1, game.getCoins());
		assertEquals(10, game.getCredit());
		tapButton(view, MAX_BET);
		assertEquals(2, game.getPhase());
		runUntil(view, 3);
		assertEquals(10, game.getCoins());
		assertEquals(1, game.getCredit());
	}

	@Test
	public void maxBetFromIdleDealsOnlyAtTenCoins() throws Exception {
		startGame();
		game.setCredit(11);
		tapButton(view, MAX_BET);
		assertEquals(2, game.getPhase());
		runUntil(view, 3);
		assertEquals(10, game.getCoins());
		assertEquals(1, game.getCredit());
	}

	@Test
	public void maxBetStopsWhenTheCreditIsEmpty() throws Exception {
		startGame();
		game.setCredit(3);
		tapButton(view, MAX_BET);
		runUntil(view, 1);
		assertEquals(3, game.getCoins());
		assertEquals(0, game.getCredit());
	}

	@Test
	public void dealHoldAndDrawPaysByThePayTable() throws Exception {
		startGame();
		insertBill();
		tapButton(view, DRAW);
		runUntil(view, 4);
		assertTrue(sounds().wasResourcePlayed(R.raw.held));
		Set<Integer> dealt = new HashSet<>();
		for (int i = 0; i < 5; i++) {
			assertTrue(game.isCardShown(i));
			dealt.add(game.getCardValue(i));
		}
		assertEquals(5, dealt.size());

		tapButton(view, HELD1);
		tapCard(2);
		tapButton(view, HELD2);
		tapCard(1);
		assertTrue(game.isCardHeld(0));
		assertFalse(game.isCardHeld(1));
		assertTrue(game.isCardHeld(2));
		int first = game.getCardValue(0), third = game.getCardValue(2);

		tapButton(view, DRAW);
		assertEquals(5, game.getPhase());
		for (int frame = 0; frame < 50 && game.getPhase() == 5; frame++) {
			game.lastActionTime = 0;
			view.update();
		}
		assertEquals(first, game.getCardValue(0));
		assertEquals(third, game.getCardValue(2));
		for (int i : new int[] { 1, 3, 4 })
			assertFalse(dealt.contains(game.getCardValue(i)));
		int rank = game.getHandRank();
		assertEquals(1, game.stats.handCounts[rank]);
		assertEquals(1, game.stats.getTotal());
		if (rank == 0) {
			assertEquals(0, game.getPhase());
		} else {
			assertEquals(6, game.getPhase());
			assertEquals(game.payoutTable[9 - rank], game.getPendingWin());
		}
	}

	@Test
	public void doubleUpDoublesTiesAndLoses() throws Exception {
		startGame();
		insertBill();
		tapButton(view, DRAW);
		// The deck deals a pair of kings, and the player holds them all.
		setCards(game, 13, 130000, 2, 300, 40000);
		runUntil(view, 4);
		assertTrue(sounds().wasResourcePlayed(R.raw.end_win));
		for (int i = 0; i < 5; i++)
			tapCard(i);
		tapButton(view, DRAW);
		runUntil(view, 6);
		assertTrue(sounds().wasResourcePlayed(R.raw.double_up));
		assertEquals(1, game.getPendingWin());
		runUntil(view, 7);
		assertEquals(1, game.state.startValueWin);

		// Higher: an ace beats the dealer's king.
		tapArrow(view, true);
		assertEquals(9, game.getPhase());
		runUntil(view, 10);
		assertTrue(game.isCardDealer(0));
		setCards(game, 13);
		tapButton(view, HELD2);
		assertEquals(11, game.getPhase());
		setCards(game, 13, 1000000);
		runUntil(view, 6);
		assertEquals(2, game.getPendingWin());
		runUntil(view, 7);
		assertEquals(2, game.state.startValueWin);

		// Equal: TIE, then the question again.
		tapButton(view, HELD1);
		runUntil(view, 10);
		setCards(game, 5);
		tapCard(4);
		setCards(game, 5, 0, 0, 0, 50000);
		runUntil(view, 12);
		game.lastActionTime = System.currentTimeMillis();
		view.update();
		assertEquals(12, game.getPhase());
		runUntil(view, 7);
		assertEquals(2, game.getPendingWin());

		// Lower: the win is lost.
		tapArrow(view, true);
		runUntil(view, 10);
		setCards(game, 10);
		tapCard(3);
		setCards(game, 10, 0, 0, 900);
		runUntil(view, 0);
		assertEquals(0, game.getPendingWin());
	}

	@Test
	public void noCollectsTheWinIntoTheCredit() throws Exception {
		startGame();
		game.setCredit(5);
		game.setWin(40);
		game.setPhase(7);
		tapArrow(view, false);
		assertEquals(8, game.getPhase());
		assertEquals(45, game.getCredit());
		assertTrue(sounds().wasResourcePlayed(R.raw.win));
		runUntil(view, 0);
		assertEquals(45, game.state.startValueCredit);
		assertEquals(40, game.state.startValueWin);
		assertTrue(sounds().wasResourcePlayed(R.raw.game));
	}

	@Test
	public void pauseSavesAndResumeLoadsButATamperedStateIsNotSaved() throws Exception {
		startGame();
		game.setCredit(25);
		game.stats.handCounts[3] = 2;
		controller.pause();
		game.setCredit(0);
		game.stats.handCounts[3] = 0;
		controller.resume();
		assertEquals(25, game.getCredit());
		assertEquals(2, game.stats.handCounts[3]);

		Field credit = GameState.class.getDeclaredField("credit");
		credit.setAccessible(true);
		credit.setInt(game.state, 999);
		controller.pause();
		GameState stored = new GameState(controller.get());
		stored.load();
		assertEquals(25, stored.getCredit());
		controller.resume();
		credit.setInt(game.state, 999);
		tapButton(view, BET);
		assertEquals(25, game.getCredit());
		assertEquals(0, game.getPhase());
	}

	@Test
	public void backAsksAndTheConfirmWordCloses() throws Exception {
		startGame();
		controller.get().onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(controller.get().isFinishing());
		dialog.findViewById(R.id.textViewConfirm).performClick();
		assertFalse(dialog.isShowing());
		for (int i = 0; i < 500 && !controller.get().isFinishing(); i++)
			Thread.sleep(10);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void infoShowsTheSavedStatisticsAndItsResetStartsAfresh() throws Exception {
		startGame();
		game.setCredit(30);
		game.state.setCoinsIn(40);
		game.stats.handCounts[9] = 1;
		game.stats.handCounts[1] = 3;
		game.stats.handCounts[0] = 4;
		tapAt(view, view.gameWidth / 16f * 15f, view.playAreaHeight / 100f * 13f + view.gameWidth / 100f * 4.5f);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause();

		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		assertEquals("1", text(info, R.id.textViewG9));
		assertEquals("3", text(info, R.id.textViewG1));
		assertEquals("4", text(info, R.id.textViewG0));
		assertEquals("8", text(info, R.id.textViewTotalGames));
		assertEquals("40", text(info, R.id.textViewCoinsIn));
		assertEquals("30", text(info, R.id.textViewCredit));
		assertEquals("-10", text(info, R.id.textViewCoinsWin));

		info.findViewById(R.id.textViewReset).performClick();
		assertEquals("1", text(info, R.id.textViewG9));
		ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirm).performClick();
		assertEquals("0", text(info, R.id.textViewG9));
		assertEquals("0", text(info, R.id.textViewTotalGames));
		controller.resume();
		assertEquals(0, game.getCredit());
		assertEquals(0, game.state.getCoinsIn());
		assertEquals(0, game.stats.getTotal());

		tapAt(view, view.gameWidth / 16f * 15f,
				view.gameWidth / 100f * 13.5f + view.playAreaHeight / 100f * 14f);
		assertEquals(TopActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
