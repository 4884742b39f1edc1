/*
 * Stand-in for the Scoreloop high-score screen: it lists the scores that ScoreloopManager keeps,
 * highest first, one a line, under a title.
 */
package com.scoreloop.android.coreui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HighscoresActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<Integer> scores = new ArrayList<Integer>(ScoreloopManager.sScores);
		Collections.sort(scores, Collections.reverseOrder());
		StringBuilder text = new StringBuilder("High scores");
		for (int score : scores)
			text.append('\n').append(score);

		TextView list = new TextView(this);
		list.setText(text);
		setContentView(list);
	}
}
