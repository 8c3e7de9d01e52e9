package com.evberia.custinforegist.ui.view;

/**
 * While in LV_LOADING, DragListView ignores drags until onRefreshComplete is called.
 */
enum HeaderState {
    LV_NORMAL,// 正常（原始）状态
    LV_PULL_REFRESH, // 下拉中状态
    LV_RELEASE_REFRESH, // 釋放中状态
    LV_LOADING; // 加载中状态
}
