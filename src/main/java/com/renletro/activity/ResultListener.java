/*
 * Callback contract for activity start and stop, results, and new or changed intents.
 */
package com.renletro.activity;

import android.content.Intent;

public interface ResultListener {
	void onStart();
	void onActivityResult(int requestCode, Intent data);
	void onNewIntent(Intent newIntent);
	void onStop();
	void onIntentChanged(Intent newIntent);
}
