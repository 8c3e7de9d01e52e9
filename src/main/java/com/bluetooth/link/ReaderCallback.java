package com.bluetooth.link;

/**
 * Result hooks with no arguments: one for success and one for failure.
 */
public interface ReaderCallback {
	void onSuccess();

	void onFailure();
}
