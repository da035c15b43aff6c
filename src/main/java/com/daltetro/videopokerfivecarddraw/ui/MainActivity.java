/*
 * Hosts a GameView as the whole screen and ties the start of play to an ad. AdManager callbacks
 * record whether the ad loaded or failed, and tryShowAd either shows it or, after a failure, sets
 * gameView.started so play goes on. Closing the ad also sets started. Back opens an exit confirm
 * dialog, and onPause and onResume save and reload the game through gameView.game.
 */
package com.daltetro.videopokerfivecarddraw.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltetro.videopokerfivecarddraw.R;
import com.daltetro.videopokerfivecarddraw.ads.AdManager;
import com.daltetro.videopokerfivecarddraw.netutil.DialogAction;
import com.daltetro.videopokerfivecarddraw.view.GameView;
import com.google.android.gms.ads.AdListener;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/**
	 * Ad state flags shared by tryShowAd and the AdManager callbacks. They are public, so other
	 * code can read or set them.
	 */
	public boolean canShowAds = false;
	public boolean adClosed = false;
	public boolean adLoaded = false;
	public boolean adFailed = false;

	/**
	 * After a failed load, it marks the ad closed and starts the game, the same end state as
	 * onAdClosed. Otherwise it shows the ad only when both the loaded flag and
	 * adManager.isLoaded() agree. If they don't, nothing happens, and a later onAdLoaded retries
	 * when canShowAds is true.
	 */
	public void tryShowAd() {
		if (adFailed) {
			adClosed = true;
			gameView.started = true;
		} else {
			if (adLoaded)
				if (adManager.isLoaded())
					adManager.showAd();
		}
	}

	Dialog exitDialog;
	View exitDialogView;

	/**
	 * Dismisses any open exit dialog, then builds a new one only for DialogAction.EXIT.
	 * requestWindowFeature comes before setContentView, as Android requires.
	 */
	public void showExitDialog(int dialogAction) {
		if (exitDialog != null && exitDialog.isShowing())
			exitDialog.dismiss();
		if (dialogAction != DialogAction.NONE && dialogAction == DialogAction.EXIT) {
			exitDialog = new Dialog(MainActivity.this, R.style.CustomDialogTheme);
			exitDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			exitDialogView = inflater.inflate(R.layout.dialog_exit, null);
			final TextView exitView = (TextView) exitDialogView.findViewById(R.id.textViewExit);
			final TextView confirmView = (TextView) exitDialogView.findViewById(R.id.textViewConfirm);
			exitView.setTypeface(gameView.typefaceEmulogic);
			confirmView.setTypeface(gameView.typefaceEmulogic);
			confirmView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed right away. finish() follows 200 ms later on the
					// Timer's own thread, which then ends.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							finish();
						}
					}, 200);
					exitDialog.dismiss();
				}
			});
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(exitDialogView);

			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			exitDialog.show();
		}
	}

	/**
	 * Back never closes the activity directly; it only opens the exit confirm dialog.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog(DialogAction.EXIT);
	}

	@Override
	protected void onPause() {
		// Sounds stop and the game is saved before super.onPause. onResume reloads only the game,
		// not the sounds.
		gameView.game.sound.stopSounds();
		gameView.game.saveGame();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Game state is restored before super.onResume, matching the save done in onPause.
		gameView.game.loadGame();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gameView = new GameView(this);
		setContentView(gameView);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// AdManager gets the application context, not the activity.
		adManager = new AdManager(getApplicationContext(), new AdListener() {

			@Override
			public void onAdClosed() {
				Log.i("Ads", "onAdClosed");
				adClosed = true;
				gameView.started = true;
			}

			@Override
			public void onAdLeftApplication() {
				Log.i("Ads", "onAdLeftApplication");

			}

			@Override
			public void onAdOpened() {
				Log.i("Ads", "onAdOpened");
			}

			// Both branches set adFailed. tryShowAd runs at once only when canShowAds is true;
			// otherwise the flag waits for a later call.
			@Override
			public void onAdFailedToLoad(int code) {
				Log.i("Ads", "onAdFailedToLoad");
				if (canShowAds) {
					adFailed = true;
					tryShowAd();
				} else
					adFailed = true;
			}

			@Override
			public void onAdLoaded() {
				Log.i("Ads", "onAdLoaded");
				if (canShowAds) {
					adLoaded = true;
					tryShowAd();
				} else
					adLoaded = true;
			}
		});
	}

	AdManager adManager;
	GameView gameView;
}
