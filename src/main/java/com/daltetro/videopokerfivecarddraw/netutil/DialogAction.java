package com.daltetro.videopokerfivecarddraw.netutil;

/**
 * Which dialog an activity opens: NONE, EXIT and RESET for the game and statistics screens, the
 * DIALOG_ values for the leaderboard screen.
 */
public class DialogAction {
	public static final int NONE = 0;
	public static final int EXIT = 1;
	public static final int RESET = 2;

	public static final int DIALOG_NONE = 0;
	public static final int DIALOG_CHANGE_NAME = 1;
	public static final int DIALOG_SELECT_IMAGE = 2;
}
