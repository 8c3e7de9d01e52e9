/*
 * Renders each message map as a row showing its title, its text cut by StringUtils2.truncate with
 * a limit of 30, and an opened or unopened icon taken from msg_flag. SimpleAdapter is used only to
 * inflate new rows; every field is then set here from this adapter's own reference to the message
 * list.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.upload.StringUtils2;

import java.util.List;
import java.util.Map;

final class MsgSimpleAdapter extends SimpleAdapter {

	private List messages;

	public MsgSimpleAdapter(Context context, List messages, String[] from,
			int[] to) {
		super(context, messages, R.layout.lay_msg_listitem, from, to);
		this.messages = messages;
	}

	@Override
	public final View getView(int position, View convertview, ViewGroup parent) {
		// super.getView runs only to create a row; reused rows skip it and are filled below, so
		// each row always shows the data for this position.
		if (convertview == null) {
			convertview = super.getView(position, convertview, parent);
		}

		((TextView) convertview.findViewById(R.id.tv_msg_title))
				.setText((CharSequence) ((Map) messages.get(position))
						.get("msg_title"));
		// 需要对消息内容超过30个字符的要截取
		String finalMsg = StringUtils2.truncate((String) ((Map) messages
				.get(position)).get("msg_text"), 30);
		((TextView) convertview.findViewById(R.id.tv_msg_text))
				.setText(finalMsg);

		ImageView statusImage = (ImageView) convertview
				.findViewById(R.id.iv_status);
		// Only the exact string "1" gives the unopened icon; any other value, null included, gives
		// the opened one.
		if ("1".equals(((Map) messages.get(position)).get("msg_flag"))) {
			statusImage.setImageResource(R.drawable.icon_msg_unopen);
		} else {
			statusImage.setImageResource(R.drawable.icon_msg_open);
		}
		return convertview;
	}
}
