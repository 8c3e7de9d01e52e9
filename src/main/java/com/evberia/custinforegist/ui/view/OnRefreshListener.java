/*
 * Callbacks DragListView fires: onRefresh on header release, onLoadMore on footer tap.
 */
package com.evberia.custinforegist.ui.view;

public interface OnRefreshListener {

    public void onRefresh();

    //加载更多
    public void onLoadMore();
}
