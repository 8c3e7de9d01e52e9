/*
 * Parses the server's factory list for ChooseReadMethodActivity into the shared
 * LoginHelper.noticeList, then clears the adapter selection and redraws it. The failure callback
 * only cancels the timer and leaves the list unchanged.
 */
package com.evberia.custinforegist.activity.login;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.evberia.custinforegist.api.model.ConnectFactory;

/**
 * 服务响应回调类
 */
public final class ServerListCallback implements com.octo.android.robospice.d.b.b_2 {
	private ChooseReadMethodActivity activity;

	public ServerListCallback(ChooseReadMethodActivity activity) {
		this.activity = activity;
	}
	
	/**
     * 处理响应结果, 解析厂商列表
     */
	@Override
	public void a() {
		try {
			activity.cancelTimer();
			@SuppressWarnings("rawtypes")
			Map result = activity.request.getResponseValues();
			String serInfo = (String) result.get("ser_ip_prot");
				// The list is cleared on every successful response, so an empty ser_ip_prot leaves
				// it empty.
				LoginHelper.noticeList.clear();
				
				if (StringUtils.isNotEmpty(serInfo)) {
					serInfo = serInfo.replace("\n", "");
					serInfo = serInfo.trim();
					
					// Entries are separated by '|' and fields by '-'. For example,
					// "A-B-C-1|D-E-F-2" gives two factories, the second built from "D", "E", "F"
					// and 2.
					String[] factoryArray = serInfo.split("\\|");
					for (String factory : factoryArray) {
						String[] temp = factory.split("\\-");
						// An entry with fewer than four fields, or a non-integer fourth field,
						// throws. Entries added before it stay in the list, and the adapter
						// refresh below is skipped.
						LoginHelper.noticeList.add(
								new ConnectFactory(temp[0], temp[1], temp[2], Integer.valueOf(temp[3]).intValue()));
					}
				}
			activity.factoryAdapter.clearSelection();
			activity.factoryAdapter.notifyDataSetChanged();// 刷新listview
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
     * 处理服务器异常
     * @param exception 异常类，对应传入的异常类
     */
	@Override
	public void a(com.octo.android.robospice.persistence.a.b_2 exception) {
		activity.cancelTimer();
	}
}
