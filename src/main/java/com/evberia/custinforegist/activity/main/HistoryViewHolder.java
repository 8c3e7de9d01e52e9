/*
 * Caches a row's four text views, kept as the row's tag by HistoryAdapter.
 */
package com.evberia.custinforegist.activity.main;

import android.widget.TextView;

/**
 * 适配器单项view声明
 * 
 */
final class HistoryViewHolder {
	TextView nameView;
	TextView phoneView;
	TextView timeView;
	TextView typeView;
}
