/*
 * Draws a five-card draw video poker table on a SurfaceView and turns taps into PokerGame calls.
 * The table is laid out in a 4:3 area sized from the view height and centred horizontally.
 * surfaceChanged works out every size and position, sets up the paints and click areas, and then
 * queues loadAssets. loadAssets decodes and scales the bitmaps and builds the buttons on a single
 * background thread, then sets assetsLoaded. update moves the timed phases forward (coin staking,
 * card reveals, win counting, the gamble) and onDraw paints whatever the current game.getPhase()
 * calls for. update and onTouchEvent do nothing with the game until assetsLoaded is true, and
 * onDraw also waits for started. A GameThread built with this view is started in surfaceCreated
 * and joined in surfaceDestroyed.
 */
package com.daltetro.videopokerfivecarddraw.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daltetro.videopokerfivecarddraw.R;
import com.daltetro.videopokerfivecarddraw.state.BitmapButton;
import com.daltetro.videopokerfivecarddraw.state.ClickArea;
import com.daltetro.videopokerfivecarddraw.state.ElapsedTimer;
import com.daltetro.videopokerfivecarddraw.state.PokerGame;
import com.daltetro.videopokerfivecarddraw.ui.InfoActivity;
import com.daltetro.videopokerfivecarddraw.ui.MainActivity;
import com.daltetro.videopokerfivecarddraw.ui.TopActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * As its own SurfaceHolder.Callback (registered in initialize), the view learns its real size only
 * in surfaceChanged, so every layout field stays zero until that callback runs.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Colors.
	 */
	public static int colorWhite;
	/**
	 * Static, so each new GameView overwrites these values in initialize, and all instances share
	 * the latest ones.
	 */
	public static int colorYellow;
	public static int colorPanelButtons;
	public static int colorBlack;
	public static int colorScreen;
	public static int colorPayTable;
	public static int colorBet;
	/**
	 * Blinks on the screen colour in onDraw until both assetsLoaded and started are true.
	 */
	public static String loadingText = "LOADING, PLEASE WAIT";

	/**
	 * Dimensions of the game screen.
	 */
	float gameWidth; // width of the game area - height of screen multiplied by
						// 2048/1536
	float viewHeight; // height of the screen - exactly same as device height
	/**
	 * Set in surfaceChanged to 9% of gameWidth, the same height as the coins bitmap, so a coin
	 * that slides down to slideEndY is fully hidden behind the bar.
	 */
	float bottomBarHeight; // height of bottom panel that contains all the
							// buttons
	float playAreaHeight; // height of the active game area (viewHeight -
							// bottomBarHeight)
	float cardAreaWidth; // width of the cards area
	/**
	 * 2% of playAreaHeight, added beside the fixed 2% inset that most x positions also use.
	 */
	float margin;
	/**
	 * Added to every drawing by canvas.translate in onDraw, and passed to each handleTouch and
	 * contains call so taps match the translated layout. For example, on a 1920x1080 view
	 * gameWidth is 1440 and offsetX is (1920-1440)/2 = 240.
	 */
	float offsetX; // distance to the black bars on the left and right sides of
					// the screen
	float cardWidth;
	/**
	 * cardWidth and cardHeight are 24% and 35% of playAreaHeight, the final size of
	 * blankCardBitmap, and they size the five card click areas.
	 */
	float cardHeight;

	/**
	 * Half of 1% of playAreaHeight. Most text is drawn twice: once in black shifted right and down
	 * by this amount, then in its own colour at the exact spot, which gives a drop shadow.
	 */
	float textOffset; // used for text shadows
	/**
	 * Loaded once from assets in initialize and attached to the paints in surfaceChanged.
	 */
	public Typeface typefaceEmulogic;
	Typeface typefaceBitParty;
	Typeface typefaceCards;
	Typeface typefaceBigPoker;

	/**
	 * Paints and draw objects.
	 */
	Paint paintFill, paintText, paintSmallText, paintCard, paintTitle,
			paintDashed;
	/**
	 * Outline of the yellow side panel to the right of the play area. It is rebuilt in
	 * surfaceChanged and filled in drawInsertBills.
	 */
	Path panelPath;
	/**
	 * Rounded screen-coloured rectangle behind the pay table and cards, inset 2% of playAreaHeight
	 * on every side and ending at 7/8 of gameWidth.
	 */
	RectF panelRect;

	/**
	 * Coins slide animation of the insert bills area.
	 */
	float slideStartY; // top position of the insert bills slide area
	/**
	 * slideY starts here after surfaceChanged, so the coins bitmap rests hidden under the bottom
	 * bar until a slide begins.
	 */
	float slideEndY; // bottom position of the insert bills slide area
	/**
	 * Advanced by update while sliding. drawInsertBills uses it as the coins bitmap's top edge.
	 */
	float slideY; // current top position
	/**
	 * Set by a tap on insertBillsArea in phase 0 or 1. It is cleared when the coins reach
	 * slideEndY, and at that point insertCoins runs.
	 */
	boolean sliding = false;

	/**
	 * Bitmaps for static images.
	 */
	Bitmap insertBillsBitmap, insertBillsTopBitmap, coinsBitmap;
	/**
	 * Built on the loader thread, so reading them before assetsLoaded is true may find null.
	 */
	BitmapButton infoButton, leadersButton;
	/**
	 * All five hold buttons carry the same label. Which card a button stands for comes from the
	 * variable it is stored in, which onTouchEvent maps to clickHeld1..clickHeld5.
	 */
	BitmapButton betButton, holdButton1, holdButton2, holdButton3, holdButton4,
			holdButton5;
	/**
	 * maxBetButton and drawButton sit at 75% and 88% of gameWidth in the bottom bar.
	 */
	BitmapButton maxBetButton, drawButton;
	/**
	 * Created in surfaceChanged with the same x spacing that drawCard uses. In phases 4 and 10 a
	 * tap on a card does the same thing as its hold button.
	 */
	ClickArea cardArea1, cardArea2, cardArea3, cardArea4, cardArea5;
	/**
	 * Covers exactly where drawInsertBills places insertBillsBitmap. Taps on it count only in
	 * phases 0 and 1.
	 */
	ClickArea insertBillsArea; // area that user can click and drop bill on it
	/**
	 * Tap targets for phase 7. They match where drawPlayArea draws the blinking arrows, and they
	 * answer to holdButton1 and holdButton5.
	 */
	ClickArea arrowYesArea, arrowNoArea;
	/**
	 * Drawn only in phase 7, and only while blinkTimer is active.
	 */
	Bitmap arrowYesBitmap, arrowNoBitmap;
	/**
	 * Painted in code by createBlankCardBitmap and createCardBackBitmap rather than decoded, then
	 * scaled to cardWidth by cardHeight.
	 */
	Bitmap blankCardBitmap, cardBackBitmap; 
	/**
	 * faceBitmap is scratch for drawCard. It is reset to null for every face-up card, so only A,
	 * K, Q and J draw a picture.
	 */
	Bitmap faceBitmap, jackBitmap, queenBitmap, kingBitmap, aceBitmap;
	Bitmap jackLargeBitmap, queenLargeBitmap, kingLargeBitmap, aceLargeBitmap;
	/**
	 * Like suitLabel, this holds its value between drawCard calls. A card value outside all four
	 * ranges in drawCard repeats the text of the card drawn before it.
	 */
	String cardLabel = "";
	String suitLabel = "";

	/**
	 * Cast to MainActivity and to Activity in loadAssets, and used to start InfoActivity and
	 * TopActivity in onTouchEvent.
	 */
	Context context;
	/**
	 * Replaced in surfaceCreated when the current thread is not alive, because a Java Thread can
	 * be started only once.
	 */
	GameThread renderThread;
	/**
	 * Written by the loader thread and read by the UI and render code. Volatile makes a true
	 * value, and the bitmap fields assigned before it, visible to those threads.
	 */
	public volatile boolean assetsLoaded = false;
	/**
	 * Runs the loads one after another, and only the newest of those asked for sets assetsLoaded,
	 * so a surface that changes twice never shows bitmaps of both sizes.
	 */
	final ExecutorService loader = Executors.newSingleThreadExecutor();
	/**
	 * Raised by each loadAssets call. A queued load whose captured number no longer equals this
	 * value ends without setting assetsLoaded.
	 */
	volatile int loadCount = 0;
	/**
	 * Holds the phase, cards, coins, credit and sound. This view reads it to draw and calls it to
	 * move the round forward.
	 */
	public PokerGame game;

	/**
	 * This class never sets it. onDraw draws the table only once it is true, and loadAssets asks
	 * for an ad only while it is false.
	 */
	public boolean started = false;

	/**
	 * Ticked on every update. The loading text, play prompt, arrows and the DOUBLE UP and SELECT A
	 * CARD titles are drawn only while isActive() is true.
	 */
	ElapsedTimer blinkTimer;

	/**
	 * Setup is split between here and surfaceChanged: anything that does not depend on the view's
	 * size is created in initialize.
	 */
	public GameView(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(Context context) {
		// Created here so surfaceCreated always has a thread to test with isAlive. A thread that
		// was never started is not alive and gets replaced there.
		renderThread = new GameThread(this);
		// After this, surfaceCreated, surfaceChanged and surfaceDestroyed are called on this view.
		getHolder().addCallback(this);
		setFocusable(true);

		this.context = context;

		// Resource colours are read into the static fields that every draw method uses.
		colorPanelButtons = context.getResources().getColor(
				R.color.panel_buttons);
		colorBlack = Color.BLACK;
		colorWhite = Color.WHITE;
		colorYellow = context.getResources().getColor(R.color.yellow);
		colorScreen = context.getResources().getColor(R.color.screen);
		colorPayTable = context.getResources().getColor(R.color.pay_table_background);
		colorBet = context.getResources().getColor(R.color.bet_color);

		// The paints are created bare here. Their sizes, typefaces and styles are set in
		// surfaceChanged, once playAreaHeight and gameWidth are known.
		paintFill = new Paint();
		paintText = new Paint();
		paintSmallText = new Paint();
		paintCard = new Paint();
		paintTitle = new Paint();
		paintDashed = new Paint();

		panelPath = new Path();
		panelRect = new RectF();

		// Base text font
		typefaceEmulogic = Typeface.createFromAsset(context.getAssets(),
				"fonts/emulogic.ttf");
		// Font for description of the Poker hands ranks
		typefaceBitParty = Typeface.createFromAsset(context.getAssets(),
				"fonts/8_bit_party.ttf");
		// Font for card letter and suit labels
		typefaceCards = Typeface.createFromAsset(context.getAssets(),
				"fonts/cardsname.ttf");
		// Font for big titles
		typefaceBigPoker = Typeface.createFromAsset(context.getAssets(),
				"fonts/bigpoker.ttf");

		// No coins slide until the player taps insertBillsArea.
		sliding = false;

		// Drives every blinking element. update ticks it even before assets load, so the loading
		// text blinks too.
		blinkTimer = new ElapsedTimer(500L, 300L);

		// The game is created before any surface exists. update and onTouchEvent leave it alone
		// until assetsLoaded is true.
		game = new PokerGame(context);
		// Stays false until the first loadAssets task finishes, which cannot happen before
		// surfaceChanged.
		assetsLoaded = false;

	}

	/**
	 * The drawing order makes the coins look as if they drop into the slot. After the panel,
	 * screen and slot bitmap, the coins are drawn at slideY. The bottom bar is then painted over
	 * any part of the coins below slideEndY, and insertBillsTopBitmap goes on last, over the
	 * coins.
	 */
	private void drawInsertBills(Canvas canvas) {
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(colorYellow);
		canvas.drawPath(panelPath, paintFill);
		paintFill.setColor(colorScreen);
		// The rounded screen rectangle is painted here, before drawPlayArea, so the pay table and
		// cards land on top of it.
		canvas.drawRoundRect(panelRect, margin, margin, paintFill);
		paintFill.setColor(colorBlack);
		// Both words are centred at 15/16 of gameWidth, the middle of the side panel, and drawn
		// with paintFill, whose text settings come from surfaceChanged.
		canvas.drawText("INSERT", gameWidth / 16f * 15f, playAreaHeight / 100f
				* 62f, paintFill);
		canvas.drawText("BILLS", gameWidth / 16f * 15f, playAreaHeight / 100f
				* 67f, paintFill);
		// Right-aligned to gameWidth, with the bottom edge 8% of gameWidth above the screen
		// bottom. insertBillsArea in surfaceChanged uses the same rectangle.
		canvas.drawBitmap(insertBillsBitmap, gameWidth - insertBillsBitmap.getWidth(), viewHeight
				- gameWidth / 100f * 8f - insertBillsBitmap.getHeight(), paintText);
		// The coins' left edge is 11.5% of gameWidth from the right edge. Since the coins are 9%
		// wide, they sit roughly in the middle of the 16% wide slot bitmap.
		canvas.drawBitmap(coinsBitmap, gameWidth - gameWidth / 200f * 23f, slideY, paintText);
		paintFill.setColor(colorPanelButtons);
		paintFill.setStyle(Paint.Style.FILL);
		// The bar covers from viewHeight - bottomBarHeight down. Coins resting at slideEndY (top
		// equal to the bar's top, height equal to the bar's height) are therefore fully hidden.
		canvas.drawRect(0, viewHeight - bottomBarHeight, gameWidth, viewHeight, paintFill);
		// Placed with insertBillsBitmap's size. Both slot bitmaps are scaled to the same 16% by
		// 13% of gameWidth, so the top layer lies exactly over the slot.
		canvas.drawBitmap(insertBillsTopBitmap, gameWidth - insertBillsBitmap.getWidth(),
				viewHeight - gameWidth / 100f * 8f - insertBillsBitmap.getHeight(), paintText);
	}

	/**
	 * Phase picks what is shown. The pay table appears in phases 0 to 5, 8 and 13. Labels, cards
	 * and credits appear in every phase. The play prompt appears in phase 0, and the status text
	 * in phases 6, 7 and 9 to 12.
	 */
	private void drawPlayArea(Canvas canvas) {
		if (game.getPhase() < 6
				|| game.getPhase() == 8
				|| game.getPhase() == 13) {
			drawPayTable(canvas);
		}
		drawCardLabels(canvas);
		drawCards(canvas);
		drawCredits(canvas);
		if (game.getPhase() == 0) {
			drawPlayPrompt(canvas);
		}
		if (game.getPhase() == 6
				|| game.getPhase() == 7
				|| game.getPhase() == 9
				|| game.getPhase() == 10
				|| game.getPhase() == 11
				|| game.getPhase() == 12) {
			drawStatusText(canvas);
		}
		if (game.getPhase() == 7) {
			if (blinkTimer.isActive()) {
				// Draw arrows
				canvas.drawBitmap(arrowYesBitmap, gameWidth / 16f * 3f
						- arrowYesBitmap.getWidth() / 2, playAreaHeight / 100f * 75f, paintFill);
				canvas.drawBitmap(arrowNoBitmap, gameWidth / 16f * 11f
						- arrowNoBitmap.getWidth() / 2, playAreaHeight / 100f * 75f, paintFill);
			}
		}
	}

	/**
	 * isCardShown(i) is passed as faceUp, so a position not yet shown shows the card back.
	 */
	private void drawCards(Canvas canvas) {
		// Always five positions, the count that every isCard... and getCardValue call here
		// assumes.
		for (int i = 0; i < 5; i++) {
			drawCard(game.isCardShown(i), i, game.getCardValue(i), canvas);
		}
	}

	/**
	 * Two passes over the five positions, so every black shadow is drawn before any white text.
	 */
	private void drawCardLabels(Canvas canvas) {
		paintText.setStyle(Paint.Style.FILL);
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setColor(colorBlack);

		// Only one label per card, in the order isCardPlayer, isCardDealer, isCardHeld. The x value
		// centres the text on the card drawn by drawCard at the same index.
		for (int i = 0; i < 5; i++) {
			if (game.isCardPlayer(i)) {
				// The x value is the card's left edge plus half a card. Cards start at 2% of
				// playAreaHeight + margin and step by (cardAreaWidth - card width)/4. Position 4
				// therefore ends exactly at cardAreaWidth from the start. The y of 47% puts the
				// label just above the cards, which start at 48%.
				canvas.drawText("PLAYER", playAreaHeight / 100f * 2 + margin
						+ blankCardBitmap.getWidth() / 2 + i
						* (cardAreaWidth - blankCardBitmap.getWidth()) / 4f + textOffset,
						playAreaHeight / 100f * 47 + textOffset, paintText);
			} else if (game.isCardDealer(i)) {
				canvas.drawText("DEALER", playAreaHeight / 100f * 2 + margin
						+ blankCardBitmap.getWidth() / 2 + i
						* (cardAreaWidth - blankCardBitmap.getWidth()) / 4f + textOffset,
						playAreaHeight / 100f * 47 + textOffset, paintText);
			} else if (game.isCardHeld(i)) {
				canvas.drawText("HELD", playAreaHeight / 100f * 2 + margin
						+ blankCardBitmap.getWidth() / 2 + i
						* (cardAreaWidth - blankCardBitmap.getWidth()) / 4f + textOffset,
						playAreaHeight / 100f * 47 + textOffset, paintText);
			}
		}

		// The white pass uses no textOffset, so each black copy from the first loop shows as a
		// shadow below and to the right.
		paintText.setColor(Color.WHITE);
		for (int i = 0; i < 5; i++) {
			if (game.isCardPlayer(i)) {
				canvas.drawText("PLAYER", playAreaHeight / 100f * 2 + margin
						+ blankCardBitmap.getWidth() / 2 + i
						* (cardAreaWidth - blankCardBitmap.getWidth()) / 4f, playAreaHeight / 100f
						* 47, paintText);
			} else if (game.isCardDealer(i)) {
				canvas.drawText("DEALER", playAreaHeight / 100f * 2 + margin
						+ blankCardBitmap.getWidth() / 2 + i
						* (cardAreaWidth - blankCardBitmap.getWidth()) / 4f, playAreaHeight / 100f
						* 47, paintText);
			} else if (game.isCardHeld(i)) {
				canvas.drawText("HELD", playAreaHeight / 100f * 2 + margin + blankCardBitmap.getWidth() / 2
						+ i * (cardAreaWidth - blankCardBitmap.getWidth()) / 4f, playAreaHeight / 100f
						* 47, paintText);
			}
		}
	}

	/**
	 * Prepare all graphics bitmaps.
	 */
	private void loadAssets() {
		// Taken on the calling thread before the task is queued. If surfaceChanged runs twice,
		// tasks 1 and 2 both run in order, but only task 2 finds its number equal to loadCount.
		// Note that the task reads gameWidth and playAreaHeight when it runs, not when it is
		// queued.
		final int load = ++loadCount;
		loader.execute(new Runnable() {
			public void run() {
				// Each image is decoded at resource size and then replaced by a copy scaled to a
				// share of gameWidth. The slot images become 16% by 13%, the same box as
				// insertBillsArea.
				insertBillsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.insert_bills);
				insertBillsBitmap = Bitmap.createScaledBitmap(insertBillsBitmap,
						(int) (gameWidth / 100f * 16f), (int) (gameWidth / 100f * 13f), true);

				insertBillsTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.insert_bills_top);
				insertBillsTopBitmap = Bitmap.createScaledBitmap(insertBillsTopBitmap,
						(int) (gameWidth / 100f * 16f), (int) (gameWidth / 100f * 13f), true);

				coinsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.coins);
				// 9% square, the same as bottomBarHeight, which is what lets the bar hide the
				// coins at the end of a slide.
				coinsBitmap = Bitmap.createScaledBitmap(coinsBitmap, 
						(int) (gameWidth / 100f * 9f), (int) (gameWidth / 100f * 9f), true);
				
				// Button objects
				infoButton = new BitmapButton(gameWidth / 16f * 15f - gameWidth / 100f * 9f / 2f,
						playAreaHeight / 100f * 13f,
						Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.button_info_normal),
								(int) (gameWidth / 100f * 9f), (int) (gameWidth / 100f * 9f), true),
						Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.button_info_press),
								(int) (gameWidth / 100f * 9f), (int) (gameWidth / 100f * 9f), true));
				// Placed one button height (9% of gameWidth) plus 1% of playAreaHeight below
				// infoButton's top, so the two stack with a small gap.
				leadersButton = new BitmapButton(gameWidth / 16f * 15f - gameWidth / 100f * 9f / 2f,
						gameWidth / 100f * 9f + playAreaHeight / 100f + playAreaHeight / 100f
								* 13f,
						Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.button_leaders_normal),
								(int) (gameWidth / 100f * 9f), (int) (gameWidth / 100f * 9f), true),
						Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.button_leaders_press),
								(int) (gameWidth / 100f * 9f), (int) (gameWidth / 100f * 9f), true));

				// Each bottom-row button is 11% by 6% of gameWidth, from createButtonBitmap. Its
				// top at 7% of gameWidth above the bottom leaves 1% below it, inside the 9% bar.
				// The x positions run 1, 14, 26, 38, 50, 62, 75 and 88% of gameWidth.
				betButton = new BitmapButton(gameWidth / 100f, viewHeight - gameWidth / 100f * 7f,
						createButtonBitmap(0, "BET"), createButtonBitmap(1, "BET"));

				// The normal and pressed bitmaps differ only in background and a slightly lower
				// label, so a held button shows the pressed image while touched.
				holdButton1 = new BitmapButton(gameWidth / 100f * 14f, viewHeight
						- gameWidth / 100f * 7f, createButtonBitmap(0, "HELD"), createButtonBitmap(1,
						"HELD"));
				holdButton2 = new BitmapButton(gameWidth / 100f * 26f, viewHeight
						- gameWidth / 100f * 7f,  createButtonBitmap(0, "HELD"), createButtonBitmap(1,
						"HELD"));
				holdButton3 = new BitmapButton(gameWidth / 100f * 38f, viewHeight
						- gameWidth / 100f * 7f,  createButtonBitmap(0, "HELD"), createButtonBitmap(1,
						"HELD"));
				holdButton4 = new BitmapButton(gameWidth / 100f * 50f, viewHeight
						- gameWidth / 100f * 7f,  createButtonBitmap(0, "HELD"), createButtonBitmap(1,
						"HELD"));
				holdButton5 = new BitmapButton(gameWidth / 100f * 62f, viewHeight
						- gameWidth / 100f * 7f,  createButtonBitmap(0, "HELD"), createButtonBitmap(1,
						"HELD"));
				maxBetButton = new BitmapButton(gameWidth / 100f * 75f, viewHeight
						- gameWidth / 100f * 7f,  createButtonBitmap(0, "MAX BET"), createButtonBitmap(1,
						"MAX BET"));
				drawButton = new BitmapButton(gameWidth / 100f * 88f, viewHeight
						- gameWidth / 100f * 7f,  createButtonBitmap(0, "DRAW"), createButtonBitmap(1,
						"DRAW"));
				
				// createArrowBitmap returns the arrow at half size, and it is scaled back up to
				// 20% by 23% of playAreaHeight with filtering off. Each source pixel is simply
				// enlarged, not smoothed.
				arrowYesBitmap = createArrowBitmap(0);
				arrowYesBitmap = Bitmap.createScaledBitmap(arrowYesBitmap,
						(int) (playAreaHeight / 100f * 20f), (int) (playAreaHeight / 100f * 23f), false);
				arrowNoBitmap = createArrowBitmap(1);
				arrowNoBitmap = Bitmap.createScaledBitmap(arrowNoBitmap,
						(int) (playAreaHeight / 100f * 20f), (int) (playAreaHeight / 100f * 23f), false);
				// Built at half resolution and doubled without filtering to 24% by 35% of
				// playAreaHeight. That is cardWidth by cardHeight, the size drawCard and the card
				// click areas expect.
				blankCardBitmap = createBlankCardBitmap();
				blankCardBitmap = Bitmap.createScaledBitmap(blankCardBitmap,
						(int) (playAreaHeight / 100f * 24f), (int) (playAreaHeight / 100f * 35f), false);
				cardBackBitmap = createCardBackBitmap();
				cardBackBitmap = Bitmap.createScaledBitmap(cardBackBitmap,
						(int) (playAreaHeight / 100f * 24f), (int) (playAreaHeight / 100f * 35f), false);
				
				// Small
				jackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.j);
				jackBitmap = Bitmap.createScaledBitmap(jackBitmap, 
						(int) (playAreaHeight / 100f * 13f), (int) (playAreaHeight / 100f * 17f), true);
				queenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.q);
				queenBitmap = Bitmap.createScaledBitmap(queenBitmap, 
						(int) (playAreaHeight / 100f * 13f), (int) (playAreaHeight / 100f * 17f), true);
				kingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.k);
				kingBitmap = Bitmap.createScaledBitmap(kingBitmap, 
						(int) (playAreaHeight / 100f * 13f), (int) (playAreaHeight / 100f * 17f), true);
				aceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
				aceBitmap = Bitmap.createScaledBitmap(aceBitmap, 
						(int) (playAreaHeight / 100f * 13f), (int) (playAreaHeight / 100f * 17f), true);
				
				// Large
				jackLargeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.j_l);
				jackLargeBitmap = Bitmap.createScaledBitmap(jackLargeBitmap, 
						(int) (playAreaHeight / 100f * 13f), (int) (playAreaHeight / 100f * 17f), true);
				queenLargeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.q_l);
				queenLargeBitmap = Bitmap.createScaledBitmap(queenLargeBitmap, 
						(int) (playAreaHeight / 100f * 13f), (int) (playAreaHeight / 100f * 17f), true);
				kingLargeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.k_l);
				kingLargeBitmap = Bitmap.createScaledBitmap(kingLargeBitmap, 
						(int) (playAreaHeight / 100f * 13f), (int) (playAreaHeight / 100f * 17f), true);
				aceLargeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_l);
				aceLargeBitmap = Bitmap.createScaledBitmap(aceLargeBitmap, 
						(int) (playAreaHeight / 100f * 13f), (int) (playAreaHeight / 100f * 17f), true);

				// Set only after every bitmap and button above is assigned, because onDraw and
				// onTouchEvent use them as soon as this flag is true. A newer load sets it itself.
				if (load != loadCount)
					return;
				// Both the canShowAds write and the ad request below run only for the newest load.
				assetsLoaded = true;
				((MainActivity) context).canShowAds = true;
				// This code runs on the loader thread, so tryShowAd is posted to the activity's UI
				// thread. It is asked for only before the game has started.
				if (!started) {
					((Activity) context).runOnUiThread(new Runnable() {
						// Runs later on the UI thread, possibly after this loader task has already
						// finished.
						public void run() {
							((MainActivity) context).tryShowAd();
						}
					});
				}
			}
		});
	}

	/**
	 * Draw texts of the current player credits bet amounts.
	 * @param canvas
	 */
	private void drawCredits(Canvas canvas) {
		// Phases 0–5 show the previous bet, coins and getCredit() as CREDIT. Phase 6 shows
		// state.startValueWin, phases 7 and 9–12 show getPendingWin(), and phases 8 and 13 show
		// state.startValueCredit. The double-up offer is always twice the shown win, so won 40 reads
		// "DOUBLE UP TO 80".
		if (game.getPhase() < 6) {
			// Phases 0 to 5: the black shadow copies of the bet, coins and credit texts come
			// first, and the white copies are drawn over them below.
			paintText.setColor(colorBlack);
			paintText.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(String.valueOf(game.getPrevBet()), playAreaHeight / 100f * 2
					+ margin + textOffset, playAreaHeight / 100f * 88 + textOffset, paintText);
			canvas.drawText("COINS", playAreaHeight / 100f * 2 + margin
					+ textOffset, playAreaHeight / 100f * 92 + textOffset, paintText);
			canvas.drawText("IN " + String.valueOf(game.getCoins()), playAreaHeight / 100f
					* 2 + margin + textOffset, playAreaHeight / 100f * 96 + textOffset, paintText);
			
			paintText.setTextAlign(Paint.Align.RIGHT);
			// GAME OVER is shown only in the idle phase, right-aligned at the pay table's right
			// edge, above CREDIT.
			if (game.getPhase() == 0) {
				canvas.drawText("GAME OVER", gameWidth / 8f * 7f - playAreaHeight / 100f * 2
						- margin + textOffset, playAreaHeight / 100f * 88 + textOffset,
						paintText);
			}
			canvas.drawText("CREDIT", gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin
					+ textOffset, playAreaHeight / 100f * 92 + textOffset, paintText);
			canvas.drawText(String.valueOf(game.getCredit()), gameWidth / 8f * 7f - playAreaHeight
					/ 100f * 2 - margin + textOffset, playAreaHeight / 100f * 96 + textOffset,
					paintText);

			paintText.setColor(Color.WHITE);
			paintText.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(String.valueOf(game.getPrevBet()), playAreaHeight / 100f * 2
					+ margin, playAreaHeight / 100f * 88, paintText);
			canvas.drawText("COINS", playAreaHeight / 100f * 2 + margin,
					playAreaHeight / 100f * 92, paintText);
			canvas.drawText("IN " + String.valueOf(game.getCoins()), playAreaHeight / 100f
					* 2 + margin, playAreaHeight / 100f * 96, paintText);
			
			paintText.setTextAlign(Paint.Align.RIGHT);
			if (game.getPhase() == 0) {
				canvas.drawText("GAME OVER", gameWidth / 8f * 7f - playAreaHeight / 100f * 2
						- margin, playAreaHeight / 100f * 88, paintText);
			}
			canvas.drawText("CREDIT", gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin,
					playAreaHeight / 100f * 92, paintText);
			canvas.drawText(String.valueOf(game.getCredit()), gameWidth / 8f * 7f - playAreaHeight
					/ 100f * 2 - margin, playAreaHeight / 100f * 96, paintText);

			// PLAYER PAID shows while getPendingWin() is positive, centred at half of 7/8 of
			// gameWidth, between the coins and credit columns.
			if (game.getPendingWin() > 0) {
				paintText.setTextAlign(Paint.Align.CENTER);
				paintText.setColor(colorBlack);
				canvas.drawText("PLAYER", gameWidth / 8f * 7f / 2f + textOffset,
						playAreaHeight / 100f * 92 + textOffset, paintText);
				canvas.drawText("PAID " + String.valueOf(game.getPendingWin()), gameWidth / 8f
						* 7f / 2f + textOffset, playAreaHeight / 100f * 96 + textOffset, paintText);

				paintText.setColor(Color.WHITE);
				canvas.drawText("PLAYER", gameWidth / 8f * 7f / 2f, playAreaHeight / 100f
						* 92, paintText);
				canvas.drawText("PAID " + String.valueOf(game.getPendingWin()), gameWidth / 8f
						* 7f / 2f, playAreaHeight / 100f * 96, paintText);
			}
		} else if (game.getPhase() == 6) {
			// Phase 6 reads state.startValueWin instead of getPendingWin(), so the text stays the
			// same while countWinStep runs in update.
			paintText.setTextAlign(Paint.Align.CENTER);
			paintText.setColor(colorBlack);
			canvas.drawText("YOU HAVE WON " + String.valueOf(game.state.startValueWin), gameWidth / 8f
					* 7f / 2f + textOffset, playAreaHeight / 100f * 92 + textOffset, paintText);
			canvas.drawText("DOUBLE UP TO " + String.valueOf(game.state.startValueWin * 2), gameWidth / 8f
					* 7f / 2f + textOffset, playAreaHeight / 100f * 96 + textOffset, paintText);

			paintText.setColor(Color.WHITE);
			canvas.drawText("YOU HAVE WON " + String.valueOf(game.state.startValueWin), gameWidth / 8f
					* 7f / 2f, playAreaHeight / 100f * 92, paintText);
			canvas.drawText("DOUBLE UP TO " + String.valueOf(game.state.startValueWin * 2), gameWidth / 8f
					* 7f / 2f, playAreaHeight / 100f * 96, paintText);
		} else if (game.getPhase() == 7
				|| game.getPhase() == 9
				|| game.getPhase() == 10
				|| game.getPhase() == 11
				|| game.getPhase() == 12) {
			// Both values are read fresh on every frame, so a change to the pending win during the
			// gamble shows up at once. A win of 25 reads "YOU HAVE WON 25" and "DOUBLE UP TO 50".
			paintText.setTextAlign(Paint.Align.CENTER);
			paintText.setColor(colorBlack);
			canvas.drawText("YOU HAVE WON " + String.valueOf(game.getPendingWin()), gameWidth / 8f
					* 7f / 2f + textOffset, playAreaHeight / 100f * 92 + textOffset, paintText);
			canvas.drawText("DOUBLE UP TO " + String.valueOf(game.getPendingWin() * 2), gameWidth / 8f
					* 7f / 2f + textOffset, playAreaHeight / 100f * 96 + textOffset, paintText);

			paintText.setColor(Color.WHITE);
			canvas.drawText("YOU HAVE WON " + String.valueOf(game.getPendingWin()), gameWidth / 8f
					* 7f / 2f, playAreaHeight / 100f * 92, paintText);
			canvas.drawText("DOUBLE UP TO " + String.valueOf(game.getPendingWin() * 2), gameWidth / 8f
					* 7f / 2f, playAreaHeight / 100f * 96, paintText);
		} else if (game.getPhase() == 8
				|| game.getPhase() == 13) {
			// Phases 8 and 13 show the same layout as phases 0 to 5, but CREDIT reads
			// state.startValueCredit rather than getCredit().
			paintText.setColor(colorBlack);
			paintText.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(String.valueOf(game.getPrevBet()), playAreaHeight / 100f * 2
					+ margin + textOffset, playAreaHeight / 100f * 88 + textOffset, paintText);
			canvas.drawText("COINS", playAreaHeight / 100f * 2 + margin
					+ textOffset, playAreaHeight / 100f * 92 + textOffset, paintText);
			canvas.drawText("IN " + String.valueOf(game.getCoins()), playAreaHeight / 100f
					* 2 + margin + textOffset, playAreaHeight / 100f * 96 + textOffset, paintText);
			
			paintText.setTextAlign(Paint.Align.RIGHT);
			if (game.getPhase() == 0) {
				canvas.drawText("GAME OVER", gameWidth / 8f * 7f - playAreaHeight / 100f * 2
						- margin + textOffset, playAreaHeight / 100f * 88 + textOffset,
						paintText);
			}
			canvas.drawText("CREDIT", gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin
					+ textOffset, playAreaHeight / 100f * 92 + textOffset, paintText);
			canvas.drawText(String.valueOf(game.state.startValueCredit), gameWidth / 8f * 7f - playAreaHeight
					/ 100f * 2 - margin + textOffset, playAreaHeight / 100f * 96 + textOffset,
					paintText);

			paintText.setColor(Color.WHITE);
			paintText.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(String.valueOf(game.getPrevBet()), playAreaHeight / 100f * 2
					+ margin, playAreaHeight / 100f * 88, paintText);
			canvas.drawText("COINS", playAreaHeight / 100f * 2 + margin,
					playAreaHeight / 100f * 92, paintText);
			canvas.drawText("IN " + String.valueOf(game.getCoins()), playAreaHeight / 100f
					* 2 + margin, playAreaHeight / 100f * 96, paintText);
			
			paintText.setTextAlign(Paint.Align.RIGHT);
			if (game.getPhase() == 0) {
				canvas.drawText("GAME OVER", gameWidth / 8f * 7f - playAreaHeight / 100f * 2
						- margin, playAreaHeight / 100f * 88, paintText);
			}
			canvas.drawText("CREDIT", gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin,
					playAreaHeight / 100f * 92, paintText);
			canvas.drawText(String.valueOf(game.state.startValueCredit), gameWidth / 8f * 7f - playAreaHeight
					/ 100f * 2 - margin, playAreaHeight / 100f * 96, paintText);

			// This is gated on getPendingWin() but prints state.startValueWin.
			if (game.getPendingWin() > 0) {
				// Same position and shadow scheme as the PLAYER PAID block for phases 0 to 5.
				paintText.setTextAlign(Paint.Align.CENTER);
				paintText.setColor(colorBlack);
				canvas.drawText("PLAYER", gameWidth / 8f * 7f / 2f + textOffset,
						playAreaHeight / 100f * 92 + textOffset, paintText);
				canvas.drawText("PAID " + String.valueOf(game.state.startValueWin), gameWidth / 8f
						* 7f / 2f + textOffset, playAreaHeight / 100f * 96 + textOffset, paintText);

				paintText.setColor(Color.WHITE);
				canvas.drawText("PLAYER", gameWidth / 8f * 7f / 2f, playAreaHeight / 100f
						* 92, paintText);
				canvas.drawText("PAID " + String.valueOf(game.state.startValueWin), gameWidth / 8f
						* 7f / 2f, playAreaHeight / 100f * 96, paintText);
			}
		}
	}

	/**
	 * Drawn only in phase 0 and only while blinkTimer is active, so the prompt and its backing
	 * strip blink together.
	 */
	private void drawPlayPrompt(Canvas canvas) {
		if (blinkTimer.isActive()) {
			paintFill.setColor(colorScreen);
			paintFill.setStyle(Paint.Style.FILL);
			// dx is one fifth of the 7/8 width. With gameWidth 1440 it is 252, so the strip runs
			// from about 252 to 1008, less 2% of playAreaHeight at each end, between 60% and 69%
			// of playAreaHeight.
			float dx = gameWidth / 8 * 7 / 5;
			canvas.drawRect(
					dx + playAreaHeight / 100 * 2,
					playAreaHeight / 100 * 60 + textOffset,
					(gameWidth / 8 * 7 / 5) * 4 - playAreaHeight / 100 * 2,
					playAreaHeight / 100 * 69, paintFill);
			// Three passes build the title look: a black fill-and-stroke shifted by textOffset as
			// the shadow, then a fill in colorBet, then a yellow outline over that fill.
			paintTitle.setStyle(Paint.Style.FILL_AND_STROKE);
			paintTitle.setColor(colorBlack);
			canvas.drawText("PLAY 10 COINS", gameWidth / 8f * 7f / 2f + textOffset,
					playAreaHeight / 100f * 68 + textOffset, paintTitle);
			paintTitle.setStyle(Paint.Style.FILL);
			paintTitle.setColor(colorBet);
			canvas.drawText("PLAY 10 COINS", gameWidth / 8f * 7f / 2f,
					playAreaHeight / 100f * 68, paintTitle);
			paintTitle.setStyle(Paint.Style.STROKE);
			paintTitle.setColor(colorYellow);
			canvas.drawText("PLAY 10 COINS", gameWidth / 8f * 7f / 2f,
					playAreaHeight / 100f * 68, paintTitle);
		}
	}

	/**
	 * Draws the pay table: hand names with dashed leader lines and the payout
	 * columns. The column of the current bet and the row of the current hand
	 * are highlighted.
	 * 
	 * @param canvas
	 */
	private void drawPayTable(Canvas canvas) {
		// Background box from the 2% + margin inset to 7/8 of gameWidth minus the same inset,
		// between 5% and 43% of playAreaHeight.
		paintFill.setColor(colorPayTable);
		canvas.drawRect(playAreaHeight / 100f * 2 + margin, playAreaHeight / 100f * 5,
				gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin, playAreaHeight / 100f
						* 43, paintFill);
		// Draw currently selected column
		paintFill.setColor(colorBet);
		// Column edges are at 31, 44, 57, 70 and 83% of cardAreaWidth. Ten coins light the last
		// column. Below 7 coins the first column is lit. With 7 to 9 coins, column coins-6 is lit:
		// 8 coins gives 31+2*13 = 57 to 70, the column whose values are payoutTable[i]*8.
		if (game.getCoins() == 10) {
			canvas.drawRect(
					playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 83,
					playAreaHeight / 100f * 5,
					gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin, playAreaHeight
							/ 100f * 43, paintFill);
		} else {
			if(game.getCoins() < 7) {
				canvas.drawRect(
						playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 31,
						playAreaHeight / 100f * 5,
						playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 44, playAreaHeight
								/ 100f * 43, paintFill);				
			} else {
				canvas.drawRect(
					playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * (31 + (game.getCoins()-6) * 13),
					playAreaHeight / 100f * 5,
					playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * (31 + ((game.getCoins()-6)+1) * 13), playAreaHeight
							/ 100f * 43, paintFill);
			}
		}

		// Borders and column lines are drawn twice: first black at 1% of playAreaHeight, then
		// yellow at a quarter of that width on the same paths, so each yellow line has a black
		// edge.
		paintFill.setStyle(Paint.Style.STROKE);
		paintFill.setColor(colorBlack);
		paintFill.setStrokeWidth(playAreaHeight / 100f);
		canvas.drawRect(playAreaHeight / 100f * 2 + margin, playAreaHeight / 100f * 5,
				gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin, playAreaHeight / 100f
						* 43, paintFill);

		canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 31,
				playAreaHeight / 100f * 5, playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f * 31, playAreaHeight / 100f * 43, paintFill);
		
		canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 44,
				playAreaHeight / 100f * 5, playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f * 44, playAreaHeight / 100f * 43, paintFill);

		canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 57,
				playAreaHeight / 100f * 5, playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f * 57, playAreaHeight / 100f * 43, paintFill);

		canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 70,
				playAreaHeight / 100f * 5, playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f * 70, playAreaHeight / 100f * 43, paintFill);
		
		canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 83,
				playAreaHeight / 100f * 5, playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f * 83, playAreaHeight / 100f * 43, paintFill);

		
		paintFill.setStyle(Paint.Style.STROKE);
		paintFill.setColor(colorYellow);
		paintFill.setStrokeWidth(playAreaHeight / 100f / 4f);
		canvas.drawRect(playAreaHeight / 100f * 2 + margin, playAreaHeight / 100f * 5,
				gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin, playAreaHeight / 100f
						* 43, paintFill);

		canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 31,
				playAreaHeight / 100f * 5, playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f * 31, playAreaHeight / 100f * 43, paintFill);
		
		canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 44,
				playAreaHeight / 100f * 5, playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f * 44, playAreaHeight / 100f * 43, paintFill);

		canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 57,
				playAreaHeight / 100f * 5, playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f * 57, playAreaHeight / 100f * 43, paintFill);

		canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 70,
				playAreaHeight / 100f * 5, playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f * 70, playAreaHeight / 100f * 43, paintFill);
		
		canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 83,
				playAreaHeight / 100f * 5, playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f * 83, playAreaHeight / 100f * 43, paintFill);

		// Row i's baseline is 8% of viewHeight plus i times 3.5% of viewHeight. With viewHeight
		// 1080, row 0 sits at 86.4 and row 8 at 388.8.
		paintText.setTextAlign(Paint.Align.LEFT);
		// First pass: black shadow copies of every row's name, suffix and leader. The second loop
		// draws the coloured copies over them.
		for (int i = 0; i < game.handNamesShort.length; i++) {
			paintText.setColor(colorBlack);
			paintSmallText.setColor(colorBlack);
			paintDashed.setColor(colorBlack);
			canvas.drawText(game.handNamesShort[i], playAreaHeight / 100f * 2 + margin
					+ cardAreaWidth / 100f + textOffset, viewHeight / 100f * 8 + i * viewHeight / 200f
					* 7f + textOffset, paintText);

			// Rows 2, 6 and 8 get an extra word in paintSmallText's typeface after the name,
			// placed 4% or 16% of playAreaHeight from the name's start.
			if (i == 8) {
				canvas.drawText("OR BETTER", playAreaHeight / 100f * 2 + margin
						+ cardAreaWidth / 100f + playAreaHeight / 100f * 16
						+ textOffset, viewHeight / 100f * 8 + i * viewHeight / 200f * 7f + textOffset,
						paintSmallText);
			} else if (i == 6 || i == 2) {
				canvas.drawText("OF A", playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f + playAreaHeight / 100f * 4
						+ textOffset, viewHeight / 100f * 8 + i * viewHeight / 200f * 7f + textOffset,
						paintSmallText);
			}

			// The dashed leader runs at 1% of viewHeight above the baseline. It goes from 1% of
			// cardAreaWidth before the first payout column back to 1% past the end of the text. In
			// row 8 it ends after the measured "OR BETTER" width rather than the name.
			if (i == 8) {
				canvas.drawLine(
						playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 31
								- cardAreaWidth / 100f
								+ textOffset,
						viewHeight / 100f * 8
								+ i
								* viewHeight
								/ 200f
								* 7f
								- viewHeight / 100f + textOffset,
						cardAreaWidth / 100f + playAreaHeight / 100f * 2
								+ margin + cardAreaWidth / 100f
								+ playAreaHeight / 100f * 16
								+ paintSmallText.measureText("OR BETTER", 0,
										"OR BETTER".length())
								+ textOffset,
						viewHeight / 100f * 8
								+ i
								* viewHeight
								/ 200f
								* 7f
								- viewHeight / 100f + textOffset, paintDashed);

			} else {
				canvas.drawLine(
						playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 31
								- cardAreaWidth / 100f
								+ textOffset,
						viewHeight / 100f * 8
								+ i
								* viewHeight
								/ 200f
								* 7f
								- viewHeight / 100f + textOffset,
						cardAreaWidth / 100f + playAreaHeight / 100f * 2
								+ margin + cardAreaWidth / 100f
								+ paintText.measureText(game.handNamesShort[i],
										0, game.handNamesShort[i].length())
								+ textOffset,
						viewHeight / 100f * 8
								+ i
								* viewHeight
								/ 200f
								* 7f
								- viewHeight / 100f + textOffset, paintDashed);
			}
		}

		// Loops over the same handNamesShort.length rows as the shadow pass, so both passes cover
		// the same rows.
		for (int i = 0; i < game.handNamesShort.length; i++) {
			// Row i is lit when 9 - i equals getHandRank(): rank 9 lights row 0, and rank 1 lights
			// row 8. A rank of 0 matches no row, so nothing is lit.
			if (9 - i == game.getHandRank()) {
				paintText.setColor(Color.WHITE);
				paintSmallText.setColor(Color.WHITE);
				paintDashed.setColor(Color.WHITE);
			} else {
				paintText.setColor(Color.YELLOW);
				paintSmallText.setColor(Color.YELLOW);
				paintDashed.setColor(Color.YELLOW);
			}
			canvas.drawText(game.handNamesShort[i], playAreaHeight / 100f * 2 + margin
					+ cardAreaWidth / 100f, viewHeight / 100f * 8 + i * viewHeight / 200f
					* 7f, paintText);
			if (i == 8) {
				canvas.drawText("OR BETTER", playAreaHeight / 100f * 2 + margin
						+ cardAreaWidth / 100f + playAreaHeight / 100f * 16,
						viewHeight / 100f * 8 + i * viewHeight / 200f * 7f, paintSmallText);
			} else if (i == 6 || i == 2) {
				canvas.drawText("OF A", playAreaHeight / 100f * 2 + margin + cardAreaWidth
						/ 100f + playAreaHeight / 100f * 4,
						viewHeight / 100f * 8 + i * viewHeight / 200f * 7f, paintSmallText);
			}
			if (i == 8) {
				canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 31
						- cardAreaWidth / 100f, viewHeight / 100f * 8 + i * viewHeight / 200f
						* 7f - viewHeight / 100f, cardAreaWidth / 100f + playAreaHeight / 100f
						* 2 + margin + cardAreaWidth / 100f + playAreaHeight / 100f * 16
						+ paintSmallText.measureText("OR BETTER", 0, "OR BETTER".length()), 
						viewHeight / 100f * 8 + i * viewHeight / 200f
						* 7f - viewHeight / 100f, paintDashed);
			} else {
				canvas.drawLine(playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 31
						- cardAreaWidth / 100f, viewHeight / 100f * 8 + i * viewHeight / 200f
						* 7f - viewHeight / 100f, cardAreaWidth / 100f + playAreaHeight / 100f
						* 2 + margin + cardAreaWidth / 100f + paintText.measureText(
						game.handNamesShort[i], 0,
						game.handNamesShort[i].length()), 
						viewHeight / 100f * 8 + i * viewHeight / 200f * 7f - viewHeight / 100f, paintDashed);
			}

		}

		paintText.setTextAlign(Paint.Align.RIGHT);
		// The payout rows use a fixed count of 9 and index payoutTable by row. With fewer than 6
		// coins the four columns show payoutTable[i] times coins, coins+1, coins+2 and coins+3.
		// For example, a payout of 2 with 3 coins shows 6, 8, 10 and 12. From 6 coins up they show
		// times 6 to 9.
		for (int i = 0; i < 9; i++) {
			paintText.setColor(colorBlack);
			for (int j = 0; j < 4; j++) {
				// Values are right-aligned 1% of cardAreaWidth inside each column's right edge, at
				// (13*j + 44)% of cardAreaWidth.
				if (game.getCoins() < 6) { // 4 columns, values depend on the coins bet amount
					canvas.drawText(String.valueOf(game.payoutTable[i] * (game.getCoins() + j)),
							playAreaHeight / 100f * 2 + margin
									+ cardAreaWidth / 100f * (j * 13 + 44) - cardAreaWidth / 100f
									+ textOffset, viewHeight / 100f * 8 + i * viewHeight / 200f
									* 7f + textOffset, paintText);
				} else {					
					canvas.drawText(String.valueOf(game.payoutTable[i] * (j + 6)),
							playAreaHeight / 100f * 2 + margin
									+ cardAreaWidth / 100f * (j * 13 + 44) - cardAreaWidth / 100f
									+ textOffset, viewHeight / 100f * 8 + i * viewHeight / 200f
									* 7f + textOffset, paintText);
				}
			}
			if (i == 0) { // top row shows a fixed payout in the last column
				canvas.drawText(
						"8000",
						gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin - cardAreaWidth
								/ 100f + textOffset, viewHeight / 100f * 8 + i * viewHeight
								/ 200f * 7f + textOffset, paintText);
			} else {
				canvas.drawText(
						String.valueOf(game.payoutTable[i] * 10),
						gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin - cardAreaWidth
								/ 100f + textOffset, viewHeight / 100f * 8 + i * viewHeight
								/ 200f * 7f + textOffset, paintText);
			}
		}
		for (int i = 0; i < 9; i++) {
			// Uses the same 9 - i == getHandRank() test as the names, so a winning row lights its
			// name and its payouts together.
			if (9 - i == game.getHandRank()) { // draw highlighted win returns
				paintText.setColor(Color.WHITE);
			} else {
				paintText.setColor(Color.YELLOW);
			}
			for (int j = 0; j < 4; j++) {
				if (game.getCoins() < 6) {
					canvas.drawText(String.valueOf(game.payoutTable[i] * (game.getCoins() + j)),
							playAreaHeight / 100f * 2 + margin
									+ cardAreaWidth / 100f * (j * 13 + 44) - cardAreaWidth / 100f,
							viewHeight / 100f * 8 + i * viewHeight / 200f * 7f, paintText);
				} else {
					canvas.drawText(String.valueOf(game.payoutTable[i] * (j + 6)),
							playAreaHeight / 100f * 2 + margin
									+ cardAreaWidth / 100f * (j * 13 + 44) - cardAreaWidth / 100f,
							viewHeight / 100f * 8 + i * viewHeight / 200f * 7f, paintText);
				}
			}
			if (i == 0) { // top row shows a fixed payout in the last column
				canvas.drawText(
						"8000",
						gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin - cardAreaWidth
								/ 100f,
						viewHeight / 100f * 8 + i * viewHeight / 200f * 7f, paintText);
			} else {
				canvas.drawText(
						String.valueOf(game.payoutTable[i] * 10),
						gameWidth / 8f * 7f - playAreaHeight / 100f * 2 - margin - cardAreaWidth
								/ 100f,
						viewHeight / 100f * 8 + i * viewHeight / 200f * 7f, paintText);
			}
		}
	}

	
	/**
	 * Draws the credits and the double up texts.
	 * @param canvas
	 */
	private void drawStatusText(Canvas canvas) {
		// The credit total is drawn with the same three-pass title style as the play prompt, at
		// 10% and 18% of playAreaHeight.
		paintTitle.setStyle(Paint.Style.FILL_AND_STROKE);
		paintTitle.setColor(colorBlack);
		canvas.drawText("CREDITS", gameWidth / 8f * 7f / 2f + textOffset, playAreaHeight / 100f
				* 10 + textOffset, paintTitle);
		canvas.drawText(String.valueOf(game.getCredit()), gameWidth / 8f * 7f / 2f + textOffset,
				playAreaHeight / 100f * 18 + textOffset, paintTitle);

		paintTitle.setStyle(Paint.Style.FILL);
		paintTitle.setColor(colorBet);
		canvas.drawText("CREDITS", gameWidth / 8f * 7f / 2f, playAreaHeight / 100f * 10,
				paintTitle);
		canvas.drawText(String.valueOf(game.getCredit()), gameWidth / 8f * 7f / 2f,
				playAreaHeight / 100f * 18, paintTitle);

		// Only one message fits at 40% of playAreaHeight: the tie notice in phase 12, or the
		// blinking prompt in phase 7 or phase 10. Other phases show none.
		if (game.getPhase() == 12) {
			paintTitle.setStyle(Paint.Style.FILL_AND_STROKE);
			paintTitle.setColor(colorBlack);
			canvas.drawText("TIE! TRY AGAIN", gameWidth / 8f * 7f / 2f + textOffset,
					playAreaHeight / 100f * 40 + textOffset, paintTitle);
			paintTitle.setStyle(Paint.Style.FILL);
			paintTitle.setColor(colorBet);
			canvas.drawText("TIE! TRY AGAIN", gameWidth / 8f * 7f / 2f, playAreaHeight / 100f
					* 40, paintTitle);
		} else if (game.getPhase() == 7) {
			if (blinkTimer.isActive()) {
				paintTitle.setStyle(Paint.Style.FILL_AND_STROKE);
				paintTitle.setColor(colorBlack);
				canvas.drawText("DOUBLE UP ?", gameWidth / 8f * 7f / 2f + textOffset,
						playAreaHeight / 100f * 40 + textOffset, paintTitle);
				paintTitle.setStyle(Paint.Style.FILL);
				paintTitle.setColor(colorBet);
				canvas.drawText("DOUBLE UP ?", gameWidth / 8f * 7f / 2f, playAreaHeight / 100f
						* 40, paintTitle);
			}
		} else if (game.getPhase() == 10) {
			if (blinkTimer.isActive()) {
				paintTitle.setStyle(Paint.Style.FILL_AND_STROKE);
				paintTitle.setColor(colorBlack);
				canvas.drawText("SELECT A CARD", gameWidth / 8f * 7f / 2f + textOffset,
						playAreaHeight / 100f * 40 + textOffset, paintTitle);
				paintTitle.setStyle(Paint.Style.FILL);
				paintTitle.setColor(colorBet);
				canvas.drawText("SELECT A CARD", gameWidth / 8f * 7f / 2f, playAreaHeight / 100f
						* 40, paintTitle);
			}			
		}

		// Yellow outline pass, drawn after every fill so the outlines stay on top. It uses the
		// same phase and blink tests as the fill pass above.
		paintTitle.setStyle(Paint.Style.STROKE);
		paintTitle.setColor(colorYellow);
		canvas.drawText("CREDITS", gameWidth / 8f * 7f / 2f, playAreaHeight / 100f * 10,
				paintTitle);
		canvas.drawText(String.valueOf(game.getCredit()), gameWidth / 8f * 7f / 2f,
				playAreaHeight / 100f * 18, paintTitle);

		if (game.getPhase() == 12) {
			canvas.drawText("TIE! TRY AGAIN", gameWidth / 8f * 7f / 2f,
					playAreaHeight / 100f * 40, paintTitle);
		} else if (game.getPhase() == 7) {
			if (blinkTimer.isActive()) {
				canvas.drawText("DOUBLE UP ?", gameWidth / 8f * 7f / 2f, playAreaHeight / 100f
						* 40, paintTitle);				
			}
		} else if (game.getPhase() == 10) {
			if (blinkTimer.isActive()) {
				canvas.drawText("SELECT A CARD", gameWidth / 8f * 7f / 2f, playAreaHeight / 100f
						* 40, paintTitle);				
			}			
		}
		// Fixed rules text at 24, 28 and 32% of playAreaHeight in the small paint, with the same
		// black-then-white shadow.
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setColor(colorBlack);
		canvas.drawText("IF SELECTED CARD BEATS DEALERS", gameWidth / 8f * 7f / 2f + textOffset,
				playAreaHeight / 100f * 24 + textOffset, paintText);
		canvas.drawText("PLAYER WINS", gameWidth / 8f * 7f / 2f + textOffset, playAreaHeight / 100f
				* 28 + textOffset, paintText);
		canvas.drawText("ACE IS HIGHEST, TWO IS LOWEST.", gameWidth / 8f * 7f / 2f + textOffset,
				playAreaHeight / 100f * 32 + textOffset, paintText);

		paintText.setColor(Color.WHITE);
		canvas.drawText("IF SELECTED CARD BEATS DEALERS", gameWidth / 8f * 7f / 2f, playAreaHeight
				/ 100f * 24, paintText);
		canvas.drawText("PLAYER WINS", gameWidth / 8f * 7f / 2f, playAreaHeight / 100f * 28,
				paintText);
		canvas.drawText("ACE IS HIGHEST, TWO IS LOWEST.", gameWidth / 8f * 7f / 2f, playAreaHeight
				/ 100f * 32, paintText);
	}

	/**
	 * Only the bitmap buttons are drawn here. Cards, arrows and the bills slot are painted by the
	 * other draw methods.
	 */
	private void drawButtons(Canvas canvas) {
		infoButton.draw(canvas, null);
		leadersButton.draw(canvas, null);
		betButton.draw(canvas, null);
		holdButton1.draw(canvas, null);
		holdButton2.draw(canvas, null);
		holdButton3.draw(canvas, null);
		holdButton4.draw(canvas, null);
		holdButton5.draw(canvas, null);
		maxBetButton.draw(canvas, null);
		drawButton.draw(canvas, null);
	}

	/**
	 * Painted in units of 0.5% of playAreaHeight, on a 24 by 35 unit bitmap. With playAreaHeight
	 * 1000 the unit is 5 and the bitmap is 120x175, which loadAssets then doubles. The black
	 * rounded rectangle is shifted half a unit right and down, and the white one covers it except
	 * along the right and bottom, leaving a thin shadow there.
	 */
	Bitmap createBlankCardBitmap() {
		int factor = 2;
		float scale = playAreaHeight / 100f / factor;
		int width = (int) (24f * scale);
		int height = (int) (35f * scale);
		Bitmap blankCardBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(blankCardBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rectf = new RectF();
		paint.setColor(Color.BLACK);
		rectf.set(scale / 2f, scale / 2f, width, height);
		canvas.drawRoundRect(rectf, 2f * scale, 2f * scale, paint);
		paint.setColor(Color.WHITE);
		rectf.set(0, 0, width - scale / 2f, height - scale / 2f);
		canvas.drawRoundRect(rectf, 2f * scale, 2f * scale, paint);
		return blankCardBitmap;
	}	

	/**
	 * which 0 gives the yes arrow and any other value gives the no arrow. The size is half of what
	 * loadAssets scales it to.
	 */
	Bitmap createArrowBitmap(int which) {
		int width = (int) (playAreaHeight / 100f * 20f / 2f);
		int height = (int) (playAreaHeight / 100f * 23f / 2f);
		if(which == 0) {
			return Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.arrow_yes), width, 
					height, false);
		} else {
			return Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.arrow_no), width, 
					height, false);
		}
	}
	
	/**
	 * which 0 gives the normal background and any other value gives the pressed one. The bitmap is
	 * 11% by 6% of gameWidth with text at 2%.
	 */
	Bitmap createButtonBitmap(int which, String string) {
		int width = (int) (gameWidth / 100f * 11f);
		Bitmap buttonBitmap = Bitmap.createBitmap(width, (int) (gameWidth / 100f * 6f),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(buttonBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(gameWidth / 100f * 2f);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		if (which == 0) {
			canvas.drawBitmap(Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.button_normal), 
					(int) (gameWidth / 100f * 11f), (int) (gameWidth / 100f * 6f), true), 0, 0, paint);
			paint.setColor(colorBlack);
			// The label baseline is 3% of gameWidth on the normal bitmap and 3.5% on the pressed
			// one, so the text moves down slightly while pressed.
			canvas.drawText(string, width / 2,
					gameWidth / 100f * 3, paint);
		} else {
			canvas.drawBitmap(Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(getResources(), R.drawable.button_press), 
					(int) (gameWidth / 100f * 11f), (int) (gameWidth / 100f * 6f), true), 0, 0, paint);
			paint.setColor(colorBlack);
			canvas.drawText(string, width / 2,
					gameWidth / 200f * 7f, paint);
		}

		return buttonBitmap;
	}

	/**
	 * The suit and rank come from cardValue's magnitude. A value of 1000000 or more is a spade,
	 * with rank value/1000000. 10000 to 130000 is a heart, rank value/10000. 100 to 1300 is a
	 * diamond, rank value/100. 1 to 13 is a club. For example, 120000 gives rank 12: "Q", red,
	 * suit "h", queenLargeBitmap. 7 gives "7", black, suit "c", and no picture.
	 */
	public void drawCard(boolean faceUp, int i, int cardValue, Canvas canvas) {
		if (faceUp) {
			// Cleared for each face-up card, so a card of rank 2 to 10 never shows the previous
			// card's picture.
			faceBitmap = null;
			// Draw empty rounded card shape
			canvas.drawBitmap(blankCardBitmap, playAreaHeight / 100f * 2 + margin + i * (cardAreaWidth - blankCardBitmap.getWidth()) / 4f, playAreaHeight / 100f * 48, paintCard);
			// Rules: int 13 - King, int 12 - Queen, int 11 - Jack, int 1 - Ace
			if (cardValue >= 1000000) {
				// The number label is set first, and then overwritten for ranks 1, 11, 12 and 13
				// with their letter and face picture.
				cardLabel = Long.toString(cardValue / 1000000);
				if (cardValue / 1000000 == 1) {
					cardLabel = "A";
					faceBitmap = aceBitmap;
				}
				if (cardValue / 1000000 == 13) {
					cardLabel = "K";
					faceBitmap = kingBitmap;
				}
				if (cardValue / 1000000 == 12) {
					cardLabel = "Q";
					faceBitmap = queenBitmap;
				}
				if (cardValue / 1000000 == 11) {
					cardLabel = "J";
					faceBitmap = jackBitmap;
				}
				paintCard.setColor(Color.BLACK);
				suitLabel = "s";
			} else if ((cardValue >= 10000) & (cardValue <= 130000)) {
				// Both red ranges use the large face set. Because they are closed ranges, a value
				// such as 140000 or 1400 falls through every branch.
				cardLabel = Long.toString(cardValue / 10000);
				if (cardValue / 10000 == 1) {
					cardLabel = "A";
					faceBitmap = aceLargeBitmap;
				}
				if (cardValue / 10000 == 13) {
					cardLabel = "K";
					faceBitmap = kingLargeBitmap;
				}
				if (cardValue / 10000 == 12) {
					cardLabel = "Q";
					faceBitmap = queenLargeBitmap;
				}
				if (cardValue / 10000 == 11) {
					cardLabel = "J";
					faceBitmap = jackLargeBitmap;
				}
				paintCard.setColor(Color.RED);
				suitLabel = "h";
			} else if ((cardValue >= 100) & (cardValue <= 1300)) {
				// The diamond range is tested after the heart range and can never overlap it,
				// since 1300 is far below 10000.
				cardLabel = Long.toString(cardValue / 100);
				if (cardValue / 100 == 1) {
					cardLabel = "A";
					faceBitmap = aceLargeBitmap;
				}
				if (cardValue / 100 == 13) {
					cardLabel = "K";
					faceBitmap = kingLargeBitmap;
				}
				if (cardValue / 100 == 12) {
					cardLabel = "Q";
					faceBitmap = queenLargeBitmap;
				}
				if (cardValue / 100 == 11) {
					cardLabel = "J";
					faceBitmap = jackLargeBitmap;
				}
				paintCard.setColor(Color.RED);
				suitLabel = "d";
			} else if ((cardValue >= 1) & (cardValue <= 13)) {
				// The plain 1 to 13 range is tested last. A value of 0 or a negative value matches
				// no branch.
				cardLabel = Long.toString(cardValue);
				if (cardValue == 1) {
					cardLabel = "A";
					faceBitmap = aceBitmap;
				}
				if (cardValue == 13) {
					cardLabel = "K";
					faceBitmap = kingBitmap;
				}
				if (cardValue == 12) {
					cardLabel = "Q";
					faceBitmap = queenBitmap;
				}
				if (cardValue == 11) {
					cardLabel = "J";
					faceBitmap = jackBitmap;
				}
				paintCard.setColor(Color.BLACK);
				suitLabel = "c";
			}

			// Card letter
			paintCard.setTextAlign(Paint.Align.CENTER);
			// Rank letter, 10% of playAreaHeight tall, in the top-left corner, 4% of cardAreaWidth
			// in from the card's left edge.
			paintCard.setTextSize(playAreaHeight / 100f * 10);
			// Drawn in paintCard's cards typeface, using the colour the matching branch above set.
			canvas.drawText(cardLabel, 
					playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 4 + i * (cardAreaWidth - blankCardBitmap.getWidth()) / 4f, 
					playAreaHeight / 100f * 57, paintCard);
			// Card suit
			paintCard.setTextSize(playAreaHeight / 100f * 6);
			// Small suit letter under the rank, at 66% of playAreaHeight and 6% tall.
			canvas.drawText(suitLabel,
					playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 4 + i * (cardAreaWidth - blankCardBitmap.getWidth()) / 4f, 
					playAreaHeight / 100f * 66, paintCard);
			// Big suit in the card center
			paintCard.setTextSize(playAreaHeight / 100f * 12);
			// Large suit letter centred horizontally on the card, 12% tall, with its baseline at
			// 81% of playAreaHeight.
			canvas.drawText(suitLabel, playAreaHeight / 100f * 2 + margin + blankCardBitmap.getWidth() / 2 + i * (cardAreaWidth - blankCardBitmap.getWidth()) / 4f, 
					playAreaHeight / 100f * 81, paintCard);
			// Face card picture
			if(faceBitmap != null) {
				// The face picture is drawn after the suit letters, so it covers any part of them
				// it overlaps. Its top-left is 8% of cardAreaWidth in and 51% of playAreaHeight
				// down.
				canvas.drawBitmap(faceBitmap, 
						playAreaHeight / 100f * 2 + margin + cardAreaWidth / 100f * 8 + i * (cardAreaWidth - blankCardBitmap.getWidth()) / 4f, 
						playAreaHeight / 100f * 51, paintCard);
			}
		} else {
			// Draw card back
			canvas.drawBitmap(cardBackBitmap, playAreaHeight / 100f * 2 + margin + i * (cardAreaWidth - cardBackBitmap.getWidth()) / 4f, playAreaHeight / 100f * 48, paintFill);
		}
	}

	/**
	 * Builds one small tile: a colorBet background with two white diagonals crossing it. With
	 * playAreaHeight 990 the tile is 8 by 11 pixels.
	 */
	Bitmap createCardPattern() {
		int width = (int) (playAreaHeight / 120f);
		int height = (int) (playAreaHeight / 90f);
		Bitmap cardPatternBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(cardPatternBitmap);
		canvas.drawColor(colorBet);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(playAreaHeight / 100f / 6f);
		canvas.drawLine(0, 0, width, height, paint);
		canvas.drawLine(0, height, width, 0, paint);
		return cardPatternBitmap;
	}

	/**
	 * Same half-size layout and shadow as createBlankCardBitmap. Only the top rounded rectangle is
	 * filled with the repeated pattern instead of white.
	 */
	Bitmap createCardBackBitmap() {
		int factor = 2;
		float scale = playAreaHeight / 100f / factor;
		int width = (int) (24f * scale);
		int height = (int) (35f * scale);
		Bitmap cardBackBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cardBackBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rectf = new RectF();
		paint.setColor(Color.BLACK);
		rectf.set(scale / 2f, scale / 2f, width, height);
		canvas.drawRoundRect(rectf, 2f * scale, 2f * scale, paint);
		// REPEAT in both directions tiles the X pattern across the whole card back.
		paint.setShader(new BitmapShader(createCardPattern(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		rectf = new RectF();
		rectf.set(0, 0, width - scale / 2f, height - scale / 2f);
		canvas.drawRoundRect(rectf, 2f * scale, 2f * scale, paint);
		return cardBackBitmap;
	}	
	
	/**
	 * One step of animation and game timing. Every timed branch compares
	 * System.currentTimeMillis() against game.lastActionTime, so how fast update is called only
	 * sets how finely those delays are kept.
	 */
	public void update() {
		// Ticked before the assetsLoaded check, so blinking runs during loading as well.
		blinkTimer.tick();
		// Nothing in the game changes until the bitmaps exist, because taps are ignored too.
		if (assetsLoaded) {
			// A slide in progress stops all phase steps until the coins arrive.
			if (sliding) {
				// The coins move 2% of gameWidth per call over a distance of 24 - 9 = 15% of
				// gameWidth. After 8 steps slideY passes slideEndY, and the 9th call ends the
				// slide and inserts the coins.
				if (slideY < slideEndY) {
					slideY += gameWidth / 100f * 2f;
				} else {
					sliding = false;
					// Coin sound
					game.sound.playBet();
					// Called once per tap, when the coins reach the bar. A new slide can start
					// only after sliding goes false.
					game.insertCoins();
				}
			} else {
				// Phases 0, 1, 4 and 7 wait for taps, handled in onTouchEvent.
				if (game.getPhase() == 0) { // idle, let user
											// choose bet
					// do nothing
				} else if (game.getPhase() == 1) {
					// do nothing
				} else if (game.getPhase() == 4) {
					// do nothing
				} else if (game.getPhase() == 7) {
					// do nothing
				} else if (game.getPhase() == 2) {
					// At most one coin moves from getCredit() to the stake every 50 ms. Reaching 10
					// coins deals and enters phase 3, and no credit left returns to phase 1. For
					// example, credit 3 with 8 coins deals after two steps and leaves credit 1.
					if (game.isActionAllowed("updateStepGame")) {
						// At least 50 ms must pass between moving one coin and the next.
						if (System.currentTimeMillis() - game.lastActionTime > 50) {
							if(game.getCredit() > 0) {
								game.addCredit(-1);
								game.addCoins(1);
								game.sound.playBet();
								if(game.getCoins() == 10) {
									game.dealCards();
									game.setPhase(3);
								} else if(game.getCredit() == 0) {
									game.setPhase(1);
								}
								game.lastActionTime = System.currentTimeMillis();
							} else {
								// Reached when phase 2 begins or continues with no credit left,
								// which sends the round back to betting without moving a coin.
								game.setPhase(1);
							}							
						}
					}
				} else if (game.getPhase() == 3) {
					// Each timed phase first checks game.isActionAllowed("updateStepGame"). While
					// it returns false, that phase does not move on.
					if (game.isActionAllowed("updateStepGame")) {
						// Once all five cards show, the hand rank is worked out, the win sound
						// plays for any rank above 0, and the game moves to phase 4 for holding.
						// lastActionTime is not reset at that point.
						if (System.currentTimeMillis() - game.lastActionTime > 150) {
							// Reveals one position per 150 ms and returns at once. Progress
							// depends on showCard(i) making isCardShown(i) true; otherwise the
							// same position repeats. Only when all five are shown does the round
							// move on.
							for (int i = 0; i < 5; i++) {
								if (!game.isCardShown(i)) {
									game.showCard(i);
									game.sound.playHeld();
									game.lastActionTime = System.currentTimeMillis();
									return;
								}
							}
							// All 5 cards are revealed
							game.updateHandRank();
							// Sound effects
							if (game.getHandRank() > 0) {
								// Rank 0 is a hand with no payout, which matches the pay table
								// that lights no row for it.
								game.sound.playEndWin();
							}
							// Phase 4 takes the hold taps and the draw tap in onTouchEvent.
							game.setPhase(4);
						}
					}
				} else if (game.getPhase() == 5) {
					// Reveals the drawn cards one at a time like phase 3. After the last one,
					// settleHand alone picks what comes next, since this branch never calls
					// setPhase.
					if (game.isActionAllowed("updateStepGame")) {
						if (System.currentTimeMillis() - game.lastActionTime > 150) {
							for (int i = 0; i < 5; i++) {
								if (!game.isCardShown(i)) {
									game.showCard(i);
									game.sound.playHeld();
									game.lastActionTime = System.currentTimeMillis();
									return;
								}
							}
							// All 5 cards are revealed
							game.updateHandRank();
							// Called on every update after all cards show, for as long as the
							// phase stays 5.
							game.settleHand();

						}
					}
				} else if (game.getPhase() == 6) {
					// Phase 6 counts the win, and drawCredits shows the fixed startValueWin while
					// this runs.
					if (game.isActionAllowed("updateStepGame")) {
						// Once tempValue is 0 the game goes to phase 7, the double-up question,
						// with the cards reset.
						if (System.currentTimeMillis() - game.lastActionTime > 50) {
							// When tempValue is 0, the counting sounds stop and resetCards runs.
							// Otherwise one count step runs once 50 ms have passed since
							// lastActionTime.
							if (game.state.tempValue == 0) {
								// Stops the counting sound before the phase changes.
								game.sound.stopSounds();
								game.setPhase(7);
								game.resetCards();
							} else {
								game.countWinStep();
							}
						}
					}
				} else if (game.getPhase() == 8) {
					// Phases 8 and 13 count with a 200 ms step and then return to idle phase 0,
					// playing the game sound and resetting the cards.
					if (game.isActionAllowed("updateStepGame")) {
						if (System.currentTimeMillis() - game.lastActionTime > 200) {
							if (game.state.tempValue == 0) {
								game.sound.stopSounds();
								game.sound.playGame();
								game.setPhase(0);
								game.resetCards();
							} else {
								game.countWinStep();
							}
						}
					}
				} else if (game.getPhase() == 9) {
					// Shows only position 0, then moves to phase 10, where onTouchEvent lets the
					// player pick from positions 2 to 5.
					if (game.isActionAllowed("updateStepGame")) {
						if (System.currentTimeMillis() - game.lastActionTime > 50) {
							// Not guarded by a check, so position 0 is shown again if the phase
							// ever returns to 9.
							game.showCard(0);
							game.sound.playHeld();
							game.setPhase(10);
						}
					}
				} else if (game.getPhase() == 11) {
					// Reveals the other positions one every 150 ms. After the last one,
					// resolveGamble compares getPlayerCardValue() with getDealerCardValue() and
					// sets the outcome.
					if (game.isActionAllowed("updateStepGame")) {
						if (System.currentTimeMillis() - game.lastActionTime > 150) {
							for (int i = 0; i < 5; i++) {
								if (!game.isCardShown(i)) {
									game.showCard(i);
									game.sound.playHeld();
									game.lastActionTime = System.currentTimeMillis();
									return;
								}
							}
							// All 5 selection cards were revealed
							game.resolveGamble(game.getPlayerCardValue(), game.getDealerCardValue());
						}
					}
				} else if (game.getPhase() == 12) {
					// The tie screen stays up for 1000 ms after lastActionTime, then returns to
					// the double-up question in phase 7.
					if (game.isActionAllowed("updateStepGame")) {
						if (System.currentTimeMillis() - game.lastActionTime > 1000) {
							game.setPhase(7);
						}
					}
				} else if (game.getPhase() == 13) {
					// Same counting steps as phase 8, with the same 200 ms spacing and the same
					// return to phase 0.
					if (game.isActionAllowed("updateStepGame")) {
						if (System.currentTimeMillis() - game.lastActionTime > 200) {
							if (game.state.tempValue == 0) {
								game.sound.stopSounds();
								game.sound.playGame();
								game.setPhase(0);
								game.resetCards();
							} else {
								game.countWinStep();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Draws in game coordinates. The table needs both assetsLoaded and started. Otherwise a
	 * blinking loading text is drawn centred on the screen colour.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Any exception while drawing is printed and not passed on.
		try {
			// Translating once here lets every draw method use x from 0 to gameWidth. The black
			// background drawn next fills the whole canvas, bars included.
			canvas.translate(offsetX, 0); // apply X offset

			// Both flags must be true: a finished load alone still shows the loading text until
			// started is set.
			if (assetsLoaded && started) {
				canvas.drawColor(colorBlack);
				drawInsertBills(canvas);
				drawPlayArea(canvas);
				drawButtons(canvas);
			} else {
				// colorScreen fills the whole canvas while loading, bars included.
				canvas.drawColor(colorScreen);
				// With gameWidth 1440, the text is centred at x 720 in game coordinates, which is
				// 960 on a 1920-wide screen after the translate.
				if(blinkTimer.isActive()) {
					paintText.setColor(colorBlack);
					paintText.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(loadingText, gameWidth / 2f
							+ textOffset, viewHeight / 2f + textOffset, paintText);
					paintText.setColor(colorWhite);			
					canvas.drawText(loadingText, gameWidth / 2f, viewHeight / 2f,
							paintText);					
				}
			}

		} catch (Exception e) {
			// The frame drawn so far stays as it is, and the next frame tries again.
			e.printStackTrace();
		}
	}

	/**
	 * Taps act only on ACTION_DOWN, and only while assetsLoaded is true. Each branch checks one
	 * control at a time, and the first match wins. The method always returns true, so the view
	 * consumes every event, including those that arrive while loading.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before assets load, the buttons and click areas may still be null, so everything is
		// skipped.
		if (assetsLoaded) {
			// Info and leaders are checked first and work in any phase. All other controls depend
			// on the phase.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Opens InfoActivity without a transition animation, using the view's context.
				if (infoButton.handleTouch(event, offsetX)) {
					Intent intent = new Intent(context, InfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					context.startActivity(intent);
				} else if (leadersButton.handleTouch(event, offsetX)) {
					Intent intent = new Intent(context, TopActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					context.startActivity(intent);
				} else if(game.getPhase() == 0) {
					// Phase 0 accepts bet, max bet and a bills tap. The slide begins at
					// slideStartY and only when no slide is running.
					if (betButton.handleTouch(event, offsetX)) {
						game.clickBet();
					} else if (maxBetButton.handleTouch(event, offsetX)) {
						game.clickMaxBet();
					} else if (insertBillsArea.contains(event, offsetX)
							&& !sliding) {
						// Placing the coins at the top before setting sliding means update moves
						// them down from slideStartY and not from where they last rested.
						slideY = slideStartY;
						sliding = true;
					}
				} else if(game.getPhase() == 1) {
					// Phase 1 accepts the same controls as phase 0, plus DRAW.
					if (betButton.handleTouch(event, offsetX)) {
						game.clickBet();
					} else if (maxBetButton.handleTouch(event, offsetX)) {
						game.clickMaxBet();
					} else if (drawButton.handleTouch(event, offsetX)) {
						game.clickDraw();
					} else if (insertBillsArea.contains(event, offsetX)
							&& !sliding) {
						slideY = slideStartY;
						sliding = true;
					}
				} else if(game.getPhase() == 4) {
					// Each card position answers to its hold button or to a tap on the card
					// itself. With ||, contains is not checked when the button already matched.
					if (holdButton1.handleTouch(event, offsetX)
							|| cardArea1.contains(event, offsetX)) {
						game.clickHeld1();
					} else if (holdButton2.handleTouch(event, offsetX)
							|| cardArea2.contains(event, offsetX)) {
						game.clickHeld2();
					} else if (holdButton3.handleTouch(event, offsetX)
							|| cardArea3.contains(event, offsetX)) {
						game.clickHeld3();
					} else if (holdButton4.handleTouch(event, offsetX)
							|| cardArea4.contains(event, offsetX)) {
						game.clickHeld4();
					} else if (holdButton5.handleTouch(event, offsetX)
							|| cardArea5.contains(event, offsetX)) {
						game.clickHeld5();
					} else if (drawButton.handleTouch(event, offsetX)) {
						game.clickDraw();
					}
				} else if(game.getPhase() == 7) {					
					// In phase 7 only the first and fifth hold buttons or the two arrows respond,
					// mapped to clickHeld1 and clickHeld5.
					if (holdButton1.handleTouch(event, offsetX)
							|| arrowYesArea.contains(event, offsetX)) {
						game.clickHeld1();
					} else if (holdButton5.handleTouch(event, offsetX)
							|| arrowNoArea.contains(event, offsetX)) {
						game.clickHeld5();
					}
				} else if(game.getPhase() == 10) {
					// Phase 10 accepts positions 2 to 5 only. Position 1 was shown in phase 9 and
					// cannot be picked.
					if (holdButton2.handleTouch(event, offsetX) || cardArea2.contains(event, offsetX)) {
						game.clickHeld2();
					} else if (holdButton3.handleTouch(event, offsetX) || cardArea3.contains(event, offsetX)) {
						game.clickHeld3();
					} else if (holdButton4.handleTouch(event, offsetX) || cardArea4.contains(event, offsetX)) {
						game.clickHeld4();
					} else if (holdButton5.handleTouch(event, offsetX) || cardArea5.contains(event, offsetX)) {
						game.clickHeld5();
					}
				}			
			}
			// Every button is released on any lift, whichever one was pressed, so no button stays
			// in the pressed state.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				infoButton.release();
				leadersButton.release();
				betButton.release();
				maxBetButton.release();
				drawButton.release();
				holdButton1.release();
				holdButton2.release();
				holdButton3.release();
				holdButton4.release();
				holdButton5.release();
			}
		}
		// Returning true even while loading tells Android this view handles the whole gesture.
		return true;
	}

	/**
	 * Rebuilds the whole layout from the view height, then queues a new asset load. On a 1920x1080
	 * view: gameWidth 1440, offsetX 240, bottomBarHeight 129.6, playAreaHeight 950.4, margin
	 * 19.008, cardAreaWidth 1260 - 38.016 - 38.016 = 1183.968.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Cleared first, so drawing and taps stop using bitmaps sized for the old surface until
		// the new load finishes.
		assetsLoaded = false;
		// Uses getHeight() and getWidth() rather than the width and height arguments.
		viewHeight = getHeight();
		// The game area keeps a 2048:1536 ratio based on the height, so a view wider than 4:3 gets
		// black bars at the sides.
		gameWidth = viewHeight * 2048f / 1536f; // 4:3 game area
		// A view narrower than 4:3 gives a negative offset, and the sides of the game area fall
		// off the screen.
		offsetX = (getWidth() - gameWidth) / 2f; // Black bars on the left and right side of screen
		bottomBarHeight = gameWidth / 100f * 9f;
		// Equals viewHeight - bottomBarHeight. Most vertical positions are given as percentages of
		// this value.
		playAreaHeight = viewHeight - gameWidth / 100f * 9f;
		margin = playAreaHeight / 100f * 2f;
		// The 7/8 of gameWidth left of the side panel, less the 2% inset and the margin on both
		// sides.
		cardAreaWidth = (gameWidth / 8f * 7f) - playAreaHeight / 100f * 4f - margin * 2f;
		
		// With playAreaHeight 950.4 the shadow offset is 4.752 pixels.
		textOffset = playAreaHeight / 100f / 2f;
		// The slide starts 24% of gameWidth above the bottom and ends at the bottom bar's top.
		// slideY starts at the end, so the coins begin hidden.
		slideStartY = viewHeight - gameWidth / 100f * 24f;
		slideEndY = viewHeight - bottomBarHeight;
		slideY = slideEndY;

		// paintFill serves both as a shape brush and as the centred bold text paint for the INSERT
		// BILLS words, 2.5% of gameWidth tall.
		paintFill.setAntiAlias(true);
		paintFill.setTypeface(Typeface.DEFAULT_BOLD);
		paintFill.setTextAlign(Paint.Align.CENTER);
		paintFill.setTextSize(gameWidth / 200f * 5f);

		// The pixel-style text paints have anti-aliasing turned off.
		paintText.setAntiAlias(false);
		paintText.setTypeface(typefaceEmulogic);
		paintText.setTextSize(playAreaHeight / 100f * 3f);
		
		paintSmallText.setAntiAlias(false);
		paintSmallText.setTypeface(typefaceBitParty);
		paintSmallText.setTextSize(playAreaHeight / 100f * 3f);
		
		paintDashed.setAntiAlias(false);
		paintDashed.setColor(Color.YELLOW);
		// The dashes are 0.6% of playAreaHeight on and 0.9% off, and the stroke is as thick as one
		// dash. With playAreaHeight 950.4 that is 5.7 on and 8.55 off.
		paintDashed.setStrokeWidth(playAreaHeight / 100f * 3f / 5f);
		paintDashed.setPathEffect(new DashPathEffect(new float[] {
				playAreaHeight / 100f * 3f / 5f,
				playAreaHeight / 100f * 3f / 5f / 2f * 3f, }, 0));

		// The card text size is set for each string inside drawCard, so it is left unset here.
		paintCard.setAntiAlias(false);
		paintCard.setTextAlign(Paint.Align.CENTER);
		paintCard.setTypeface(typefaceCards);

		paintTitle.setAntiAlias(false);
		paintTitle.setTypeface(typefaceBigPoker);
		paintTitle.setTextSize(playAreaHeight / 100f * 9f);
		paintTitle.setTextAlign(Paint.Align.CENTER);
		// The stroke width matters only in FILL_AND_STROKE and STROKE styles, which the three-pass
		// titles switch between.
		paintTitle.setStrokeWidth(playAreaHeight / 100f / 4f);

		// The panel outline goes from 7/8 of gameWidth at 70% down to a point at 15/16 and 78%,
		// then up to the right edge. From there it runs along a column 1% of gameWidth wide up to
		// 3%, dips to 9% at 15/16, then comes back down the left column to close.
		panelPath.reset();
		panelPath.moveTo(gameWidth / 8f * 7f, playAreaHeight / 100f * 70f);
		panelPath.lineTo(gameWidth / 16f * 15f, playAreaHeight / 100f * 78f);
		panelPath.lineTo(gameWidth, playAreaHeight / 100f * 70f);
		panelPath.lineTo(gameWidth - gameWidth / 100f, playAreaHeight / 100f
				* 70f);
		panelPath.lineTo(gameWidth - gameWidth / 100f, playAreaHeight / 100f
				* 3f);
		panelPath.lineTo(gameWidth / 16f * 15f, playAreaHeight / 100f * 9f);
		panelPath.lineTo(gameWidth / 8f * 7f + gameWidth / 100f,
				playAreaHeight / 100f * 3f);
		panelPath.lineTo(gameWidth / 8f * 7f + gameWidth / 100f,
				playAreaHeight / 100f * 70f);
		panelPath.close();

		// Drawn by drawInsertBills with rounded corners of radius margin.
		panelRect.set(playAreaHeight / 100f * 2f, playAreaHeight / 100f * 2f,
				(gameWidth / 8f * 7f) - playAreaHeight / 100f * 2f,
				playAreaHeight - playAreaHeight / 100f * 2f);
		
		// These match the final blankCardBitmap size, so each click area covers exactly the card
		// drawn at that position.
		cardWidth = playAreaHeight / 100f * 24f;
		cardHeight = playAreaHeight / 100f * 35f;
		
		// The five areas step by (cardAreaWidth - cardWidth)/4, the same spacing drawCard uses.
		// The fifth ends at cardAreaWidth from the row's start.
		cardArea1 = new ClickArea(playAreaHeight / 100f * 2f + margin + 
				0f * (cardAreaWidth - cardWidth) / 4f, playAreaHeight / 100f * 48f, 
				cardWidth, cardHeight);
		cardArea2 = new ClickArea(playAreaHeight / 100f * 2f + margin + 
				1f * (cardAreaWidth - cardWidth) / 4f, playAreaHeight / 100f * 48f, 
				cardWidth, cardHeight);
		cardArea3 = new ClickArea(playAreaHeight / 100f * 2f + margin + 
				(cardAreaWidth - cardWidth) * 2f / 4f, playAreaHeight / 100f * 48f, 
				cardWidth, cardHeight);
		cardArea4 = new ClickArea(playAreaHeight / 100f * 2f + margin + 
				(cardAreaWidth - cardWidth) * 3f / 4f, playAreaHeight / 100f * 48f, 
				cardWidth, cardHeight);
		cardArea5 = new ClickArea(playAreaHeight / 100f * 2f + margin + 
				(cardAreaWidth - cardWidth) * 4f / 4f, playAreaHeight / 100f * 48f, 
				cardWidth, cardHeight);		
		
		// Matches the drawn slot bitmap: 16% by 13% of gameWidth, right-aligned, with its bottom
		// 8% of gameWidth above the screen bottom.
		insertBillsArea = new ClickArea(gameWidth - gameWidth / 100f * 16f, viewHeight
				- gameWidth / 100f * 8f - gameWidth / 100f * 13f, gameWidth / 100f * 16f,
				gameWidth / 100f * 13f);

		// Centred on 3/16 and 11/16 of gameWidth with the same 20% by 23% size as the scaled arrow
		// bitmaps.
		arrowYesArea = new ClickArea(gameWidth / 16f * 3f - playAreaHeight / 100f * 20f / 2f, 
				playAreaHeight / 100f * 75f, 
				playAreaHeight / 100f * 20f, playAreaHeight / 100f * 23f);
		
		arrowNoArea = new ClickArea(gameWidth / 16f * 11f - playAreaHeight / 100f * 20f / 2f, 
				playAreaHeight / 100f * 75f, 
				playAreaHeight / 100f * 20f, playAreaHeight / 100f * 23f);		
		
		// Called last, because the queued task reads gameWidth, viewHeight and playAreaHeight,
		// which are all set above.
		loadAssets();
		
	}

	/**
	 * Each new surface gets a running render thread. A thread that has not been started, or has
	 * already finished, is replaced by a new one.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// After surfaceDestroyed has joined the old thread it is no longer alive, so the next
		// surface gets a new one.
		if (!renderThread.isAlive()) {
			renderThread = new GameThread(this);
		}
		// Set before start, so the new thread sees the running flag from its first check.
		renderThread.setRunning(true);
		// Thread.start may be called only once per thread, which is why the replacement above is
		// needed.
		renderThread.start();
	}

	/**
	 * Blocks the caller until the render thread has ended, retrying the join whenever it is
	 * interrupted.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// The running flag is cleared before the join. Otherwise join would wait on a thread that
		// keeps running.
		renderThread.setRunning(false);
		while (retry) {
			try {
				// An InterruptedException is caught and ignored, and the loop tries join again
				// until it returns normally.
				renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

}
