package com.ralletra.bubble.gem;

import static com.ralletra.bubble.gem.BBConstants.KEY_CFG_BASE;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Sound and vibrate switches, stored in the file KEY_CFG_BASE where the menu and the game read
 * them.
 */
public class Prefs extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(KEY_CFG_BASE);
		addPreferencesFromResource(R.xml.prefs);
	}
}
