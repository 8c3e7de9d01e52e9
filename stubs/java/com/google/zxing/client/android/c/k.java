package com.google.zxing.client.android.c;

import android.content.Context;
import android.widget.Toast;

import com.evberia.custinforegist.base.App;

/**
 * STAND-IN for the obfuscated toast helper of the barcode-scanner library (not available as
 * used): a(text) shows a short toast on the application context, a(context, text) a short one
 * and b(context, text) a long one on the given context.
 */
public final class k {

	private k() {
	}

	public static void a(String text) {
		Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void a(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void b(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
