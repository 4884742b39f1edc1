package com.ralletra.bubble.gem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * How to play, shown before a new game. A tap starts Bubble with the extras given here.
 */
public class TipsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Intent it = new Intent(this, Bubble.class);
			it.putExtras(getIntent());
			startActivity(it);
			finish();
		}
		return true;
	}
}
