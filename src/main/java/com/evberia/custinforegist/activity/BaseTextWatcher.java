package com.evberia.custinforegist.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Empty TextWatcher that the input watchers extend, overriding only what they need.
 */
public abstract class BaseTextWatcher implements TextWatcher {

	public BaseTextWatcher() {
	}

	/**
	 * All three callbacks are empty, so an event a subclass does not override is ignored.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
