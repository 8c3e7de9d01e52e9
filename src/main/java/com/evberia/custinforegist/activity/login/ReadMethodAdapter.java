/*
 * Shows the shared LoginHelper.noticeList of ConnectFactory entries as buttons, highlighting the
 * tapped one. A tap stores the chosen factory on ChooseReadMethodActivity and sets the
 * factoryLoaded and factorySelected flags based on readMethod. It then redraws the list.
 * ServerListCallback fills the same static list, so the count always follows its latest contents.
 */
package com.evberia.custinforegist.activity.login;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.evberia.custinforegist.api.model.ConnectFactory;

/**
 * 厂商列表适配器
 */
final class ReadMethodAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private ChooseReadMethodActivity activity;
	private int selectedPosition = -1;
	
	private ReadMethodAdapter(ChooseReadMethodActivity activity) {
    	this.activity = activity;
    }
	
	/**
	 * The byte argument is never read; it only exposes the private constructor.
	 */
	ReadMethodAdapter(ChooseReadMethodActivity activity, byte flag) {
		this(activity);
	}
	
	public void clearSelection() {
    	selectedPosition = -1;
    }

	@Override
	public int getCount() {
		return LoginHelper.noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button button = (Button) convertView;
		// Buttons are created non-clickable and non-focusable so taps reach the list's item click
		// listener; recycled buttons keep these settings.
		if (button == null) {
			button = new Button(activity.getApplicationContext());
            button.setClickable(false);
            button.setTextColor(Color.BLACK);
            button.setFocusable(false);
		}
		button.setText(((ConnectFactory) LoginHelper.noticeList.get(position)).getName());
		button.setBackgroundColor((position == selectedPosition) 
				? Color.parseColor("#8DB91A") // 背景标识颜色 
				: Color.parseColor("#FFFFFF")); // 白色
		return button;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedPosition = position;
		activity.factory = (ConnectFactory) LoginHelper.noticeList.get(position);
        
        // readMethod 3 sets factoryLoaded and clears factorySelected; readMethod 1 does the
        // reverse. Any other value leaves both flags unchanged.
        if(activity.readMethod == 3) {
        	activity.factoryLoaded = true;
        	activity.factorySelected = false;
        } else if(activity.readMethod == 1) {
        	activity.factorySelected = true;
        	activity.factoryLoaded = false;
        }
        // Redraws rows so the highlight moves to the new selection.
        notifyDataSetChanged();// 刷新listview
	}
}
