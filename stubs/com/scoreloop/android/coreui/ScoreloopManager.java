/*
 * Stand-in for the Scoreloop online score service, which can't be had here. With no network, it
 * keeps the scores handed to it in memory, for HighscoresActivity to list.
 */
package com.scoreloop.android.coreui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ScoreloopManager {

	static final List<Integer> sScores = new ArrayList<Integer>();

	/** The game id and secret only identify the game to the online service, which this has not. */
	public static void init(Context context, String gameId, String gameSecret) {
	}

	/** Every score goes to the one mode this stand-in keeps. */
	public static void setNumberOfModes(int modes) {
	}

	public static void submitScore(int score) {
		sScores.add(score);
	}
}
