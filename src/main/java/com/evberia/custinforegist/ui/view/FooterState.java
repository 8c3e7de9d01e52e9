/*
 * Footer modes for DragListView: idle, loading, or no more items.
 */
package com.evberia.custinforegist.ui.view;

enum FooterState {
    LV_NORMAL, LV_LOADING, LV_OVER;
}
