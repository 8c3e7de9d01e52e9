/*
 * Applies the history query result on the handler's thread. Every message closes the progress
 * dialog and releases pageLock, letting a waiting HistoryLoadThread or HistoryQueryThread post its
 * list update. What 4 rebuilds photoList from SoapRequest.reservedTextH2, and what 5 shows any
 * attached text.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;

/**
 * 历史业务查询消息handler
 */
final class HistoryHandler extends Handler {
	private QueryPhotoHistoryActivity activity;

	HistoryHandler(QueryPhotoHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		LoginHelper.dismissProgress();
		// 解除锁定状态
		activity.pageLock.release();
		switch (msg.what) {
		case 4:
			// 清空列表
			activity.photoList.clear();
			// 结果字符串
			String resultStr = SoapRequest.reservedTextH2;
			// Records are separated by "|". A leading "|" yields an empty piece, which is skipped,
			// and split drops trailing empty pieces.
			String[] pieces = resultStr.split("\\|");

			// 结果列表转集合
			for (String piece : pieces) {
				if (piece.isEmpty()) {
					continue;
				}
				// The limit 5 keeps any commas after the fourth in handleType, so "x,n,c,t,a,b"
				// gives "a,b". The first field is unused, and a piece with fewer than five fields
				// makes the indexing throw.
				String[] terms = piece.split(",", 5);
				String cardName = QueryPhotoHistoryActivity.decodeGbk(terms[1]);
				String cardNumber = terms[2];
				String achieveTime = terms[3];
				String handleType = terms[4];

				CommonUtils bean = new CommonUtils(cardName, cardNumber,
						achieveTime, handleType);
				// 相关信息记录列表
				activity.photoList.add(bean);
			}

			// 适配器刷新数据
			activity.photoAdapter.notifyDataSetChanged();
			// 设置列表显示状态
			activity.photoListView.setVisibility(View.VISIBLE);

			break;
		case 5:
			// 请求失败, 弹出提示信息
			if (msg.obj != null) {
				App.showMessage(activity, msg.obj.toString());
			}
			break;

		default:
			break;
		}
	}
}
