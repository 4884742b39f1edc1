package com.ralletra.bubble.gem;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

/**
 * The closing screen: it shows the ad image and closes itself after two seconds.
 */
public class AdSplash extends Activity {

	private static final int SHOW_TIME = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageView adImage = new ImageView(this);
		adImage.setImageResource(R.drawable.ad_splash);
		setContentView(adImage);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, SHOW_TIME);
	}
}
