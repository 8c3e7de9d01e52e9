/*
 * Caches a row's six TextViews so that getView looks them up only once per inflated row.
 */
package com.evberia.custinforegist.activity.main;

import android.widget.TextView;

final class OrderViewHolder {
	TextView cardName;
	TextView cardNumber;
	TextView businessName;
	TextView businessNumber;
	TextView handleChannel;
	TextView handleTime;
}
