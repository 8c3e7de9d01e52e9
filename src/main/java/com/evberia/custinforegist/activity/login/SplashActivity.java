/*
 * Sets no layout of its own; it only posts message 0 to SplashHandler once the activity is
 * created.
 */
package com.evberia.custinforegist.activity.login;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher: SplashHandler picks the first screen.
 */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new SplashHandler(this).sendEmptyMessage(0);
	}
}
