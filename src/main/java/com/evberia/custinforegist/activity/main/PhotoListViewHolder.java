/*
 * Caches the four text views of one photo list row, so PhotoListAdapter looks them up only when
 * the row is first inflated.
 */
package com.evberia.custinforegist.activity.main;

import android.widget.TextView;

final class PhotoListViewHolder {

	TextView cardName;
	TextView handleType;
	TextView number;
	TextView time;
}
