/*
 * Shows the statistics screen: per-hand counts, total games, coins in, credit and their
 * difference, all read once in onCreate from GameState and HandStatistics. The reset control opens
 * a confirm dialog through showResetDialog. Confirming runs resetStats, which clears the MY_PREFS
 * preferences file and writes "0" into every shown number without reloading. All text views share
 * the one font loaded from assets, so it has to exist before any setTypeface call.
 */
package com.daltetro.videopokerfivecarddraw.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltetro.videopokerfivecarddraw.R;
import com.daltetro.videopokerfivecarddraw.netutil.DialogAction;
import com.daltetro.videopokerfivecarddraw.state.GameState;
import com.daltetro.videopokerfivecarddraw.state.HandStatistics;

public class InfoActivity extends Activity {

	/**
	 * Null until onCreate loads it; showResetDialog also applies it to the dialog's text.
	 */
	public Typeface font;

	TextView infoText;

	/**
	 * Row labels for ten hands, numbered 9 down to 0 to match the layout ids.
	 */
	TextView gameName9;
	TextView gameName8;
	TextView gameName7;
	TextView gameName6;
	TextView gameName5;
	TextView gameName4;
	TextView gameName3;
	TextView gameName2;
	TextView gameName1;
	TextView gameName0;

	/**
	 * gameCountN shows handCounts[N] from HandStatistics.
	 */
	TextView gameCount9;
	TextView gameCount8;
	TextView gameCount7;
	TextView gameCount6;
	TextView gameCount5;
	TextView gameCount4;
	TextView gameCount3;
	TextView gameCount2;
	TextView gameCount1;
	TextView gameCount0;

	TextView totalGamesLabel;
	TextView totalGames;

	TextView coinsInLabel;
	TextView coinsIn;

	TextView creditLabel;
	TextView credit;

	TextView coinsWinLabel;
	TextView coinsWin;

	TextView resetButton;

	/**
	 * Any dialog already showing is dismissed first, so at most one reset dialog is visible. Only
	 * DialogAction.RESET builds a new one; any other value, NONE included, just dismisses.
	 */
	public void showResetDialog(int dialogAction) {
		if (resetDialog != null && resetDialog.isShowing())
			resetDialog.dismiss();
		if (dialogAction != DialogAction.NONE && dialogAction == DialogAction.RESET) {
			resetDialog = new Dialog(InfoActivity.this, R.style.CustomDialogTheme);
			resetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			resetDialogView = inflater.inflate(R.layout.dialog_reset, null);
			final TextView resetView = (TextView) resetDialogView.findViewById(R.id.textViewReset);
			final TextView confirmView = (TextView) resetDialogView.findViewById(R.id.textViewConfirm);
			resetView.setTypeface(font);
			confirmView.setTypeface(font);
			confirmView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					resetStats();
					resetDialog.dismiss();
				}
			});
			// requestWindowFeature has to come before setContentView, or Android throws when the
			// feature is requested.
			resetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			resetDialog.setContentView(resetDialogView);

			// Touching outside does not close it, and only the confirm view gets a click listener
			// here.
			resetDialog.setCanceledOnTouchOutside(false);
			resetDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			resetDialog.show();
		}
	}

	/**
	 * Kept as fields so a later call can find and dismiss the open dialog, and so the confirm
	 * listener can reach it.
	 */
	Dialog resetDialog;
	View resetDialogView;

	/**
	 * commit() writes synchronously, and every key in MY_PREFS is removed, not just the counters.
	 * The text views are zeroed by hand because onCreate reads the stats only once, so otherwise
	 * the screen would keep the old numbers.
	 */
	private void resetStats() {
		SharedPreferences pref = getSharedPreferences("MY_PREFS", MODE_PRIVATE);
		pref.edit().clear().commit();
		gameCount9.setText("0");
		gameCount8.setText("0");
		gameCount7.setText("0");
		gameCount6.setText("0");
		gameCount5.setText("0");
		gameCount4.setText("0");
		gameCount3.setText("0");
		gameCount2.setText("0");
		gameCount1.setText("0");
		gameCount0.setText("0");
		totalGames.setText("0");
		coinsIn.setText("0");
		credit.setText("0");
		coinsWin.setText("0");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		// Must run before the setTypeface calls below. The same object is reused for the reset
		// dialog.
		font = Typeface.createFromAsset(getAssets(), "fonts/emulogic.ttf");

		infoText = (TextView) findViewById(R.id.textViewInfo);

		gameName9 = (TextView) findViewById(R.id.textViewNameGame9);
		gameName8 = (TextView) findViewById(R.id.textViewNameGame8);
		gameName7 = (TextView) findViewById(R.id.textViewNameGame7);
		gameName6 = (TextView) findViewById(R.id.textViewNameGame6);
		gameName5 = (TextView) findViewById(R.id.textViewNameGame5);
		gameName4 = (TextView) findViewById(R.id.textViewNameGame4);
		gameName3 = (TextView) findViewById(R.id.textViewNameGame3);
		gameName2 = (TextView) findViewById(R.id.textViewNameGame2);
		gameName1 = (TextView) findViewById(R.id.textViewNameGame1);
		gameName0 = (TextView) findViewById(R.id.textViewNameGame0);

		gameCount9 = (TextView) findViewById(R.id.textViewG9);
		gameCount8 = (TextView) findViewById(R.id.textViewG8);
		gameCount7 = (TextView) findViewById(R.id.textViewG7);
		gameCount6 = (TextView) findViewById(R.id.textViewG6);
		gameCount5 = (TextView) findViewById(R.id.textViewG5);
		gameCount4 = (TextView) findViewById(R.id.textViewG4);
		gameCount3 = (TextView) findViewById(R.id.textViewG3);
		gameCount2 = (TextView) findViewById(R.id.textViewG2);
		gameCount1 = (TextView) findViewById(R.id.textViewG1);
		gameCount0 = (TextView) findViewById(R.id.textViewG0);

		totalGamesLabel = (TextView) findViewById(R.id.textViewNameTotalGames);
		totalGames = (TextView) findViewById(R.id.textViewTotalGames);

		coinsInLabel = (TextView) findViewById(R.id.textViewNameCoinsIn);
		coinsIn = (TextView) findViewById(R.id.textViewCoinsIn);

		creditLabel = (TextView) findViewById(R.id.textViewNameCredit);
		credit = (TextView) findViewById(R.id.textViewCredit);

		coinsWinLabel = (TextView) findViewById(R.id.textViewNameCoinsWin);
		coinsWin = (TextView) findViewById(R.id.textViewCoinsWin);

		resetButton = (TextView) findViewById(R.id.textViewReset);

		infoText.setTypeface(font);

		gameName9.setTypeface(font);
		gameName8.setTypeface(font);
		gameName7.setTypeface(font);
		gameName6.setTypeface(font);
		gameName5.setTypeface(font);
		gameName4.setTypeface(font);
		gameName3.setTypeface(font);
		gameName2.setTypeface(font);
		gameName1.setTypeface(font);
		gameName0.setTypeface(font);

		gameCount9.setTypeface(font);
		gameCount8.setTypeface(font);
		gameCount7.setTypeface(font);
		gameCount6.setTypeface(font);
		gameCount5.setTypeface(font);
		gameCount4.setTypeface(font);
		gameCount3.setTypeface(font);
		gameCount2.setTypeface(font);
		gameCount1.setTypeface(font);
		gameCount0.setTypeface(font);

		totalGamesLabel.setTypeface(font);
		totalGames.setTypeface(font);

		coinsInLabel.setTypeface(font);
		coinsIn.setTypeface(font);

		creditLabel.setTypeface(font);
		credit.setTypeface(font);

		coinsWinLabel.setTypeface(font);
		coinsWin.setTypeface(font);

		resetButton.setTypeface(font);

		// Both stores are loaded only here. Nothing refreshes the screen afterwards except
		// resetStats.
		GameState state = new GameState(this);
		state.load();

		HandStatistics stat = new HandStatistics(this);
		stat.load();
		// handCounts needs at least ten entries, indices 0 to 9, or these reads throw
		// ArrayIndexOutOfBoundsException.
		gameCount9.setText(String.valueOf(stat.handCounts[9]));
		gameCount8.setText(String.valueOf(stat.handCounts[8]));
		gameCount7.setText(String.valueOf(stat.handCounts[7]));
		gameCount6.setText(String.valueOf(stat.handCounts[6]));
		gameCount5.setText(String.valueOf(stat.handCounts[5]));
		gameCount4.setText(String.valueOf(stat.handCounts[4]));
		gameCount3.setText(String.valueOf(stat.handCounts[3]));
		gameCount2.setText(String.valueOf(stat.handCounts[2]));
		gameCount1.setText(String.valueOf(stat.handCounts[1]));
		gameCount0.setText(String.valueOf(stat.handCounts[0]));
		totalGames.setText(String.valueOf(stat.getTotal()));
		coinsIn.setText(String.valueOf(state.getCoinsIn()));
		credit.setText(String.valueOf(state.getCredit()));
		// Net result, which can be negative: credit 150 and coins in 200 show -50.
		coinsWin.setText(String.valueOf(state.getCredit() - state.getCoinsIn()));

		// Opens the confirm dialog; the reset itself happens only on confirm.
		resetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showResetDialog(DialogAction.RESET);
			}
		});
	}
}
