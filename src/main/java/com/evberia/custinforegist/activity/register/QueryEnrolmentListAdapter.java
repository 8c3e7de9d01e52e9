/*
 * Adapter for the enrolment query list. After the base binding, it sets each row's type icon and
 * label from the record's user_type, and its phone and time text from user_number and user_time.
 */
package com.evberia.custinforegist.activity.register;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evberia.custinforegist.R;

import java.util.List;
import java.util.Map;

final class QueryEnrolmentListAdapter extends SimpleAdapter
{	
	private QueryEnrolmentActivity activity;

	public QueryEnrolmentListAdapter(QueryEnrolmentActivity activity, Context context, List data, String[] fromXx, int[] toXx)
	{
		super(context, data, R.layout.activity_query_enrolment_listitem, fromXx, toXx);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// super.getView runs only when no row is recycled. A recycled row skips the base
		// fromXx-to-toXx binding, and only the views set below are refreshed.
		if (convertView == null)
		{
			convertView = super.getView(position, convertView, parent);
		}
		
		ImageView iv = (ImageView)convertView.findViewById(R.id.iv_check_type);
		TextView tvType = (TextView)convertView.findViewById(R.id.tv_check_type);
		// Rows read activity.records, not the adapter's own data list, so both must hold the same
		// records at the same positions.
		String userType = (String)((Map<String, String>) activity.records.get(position)).get("user_type");
		// The values "0002", "0003" and "0004" each get their own icon and label. Any other value,
		// including a missing key, gets the phone icon and the client label.
		if ("0002".equals(userType))
		{
			iv.setImageResource(R.drawable.icon_wo_sms);
			tvType.setText("代理商短信返档");
		}
		else if ("0003".equals(userType))
		{
			iv.setImageResource(R.drawable.icon_wo_ota);
			tvType.setText("OTA返档");
		}
		else if ("0004".equals(userType))
		{
			iv.setImageResource(R.drawable.icon_wo_pc);
			tvType.setText("PC返档");
		}
		else
		{
			iv.setImageResource(R.drawable.icon_wo_phone);
			tvType.setText("电子实名客户端返档");
		}
		
		TextView phoneNumberView = (TextView)convertView.findViewById(R.id.tv_check_phone);
		phoneNumberView.setText(((Map<String, String>)activity.records.get(position)).get("user_number"));
		TextView checkTimeView = (TextView)convertView.findViewById(R.id.tv_check_time);
		checkTimeView.setText(((Map<String, String>)activity.records.get(position)).get("user_time"));
		return convertView;
	}
}
