/*
 * Shows the preference screen inflated from R.xml.settings through the older PreferenceActivity
 * call, hence the deprecation suppression.
 */
package com.pelvorio.actechmobile;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Opened from EditModule's menu. The app reads no setting, so R.xml.settings holds none.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
