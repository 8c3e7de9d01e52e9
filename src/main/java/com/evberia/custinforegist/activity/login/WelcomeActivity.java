/*
 * Shows a four-page swipeable guide in a ViewPager. Only the fourth page has a go control; tapping
 * it records first activation as 1, leaves for the login screen passing "true", and finishes this
 * activity.
 */
package com.evberia.custinforegist.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导页
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {
	private ViewPager viewPager;
	
	/**
	 * guide1是第一页，guide4是第四页
	 */
	List<View> pages = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager_guide);
		
		LayoutInflater inflater = this.getLayoutInflater();
		// Pages are added in order, so index 0 is guide1 and index 3 is guide4, the only page
		// wired to onClick.
		pages.clear();
		pages.add(inflater.inflate(R.layout.activity_guide1, null));
		pages.add(inflater.inflate(R.layout.activity_guide2, null));
		pages.add(inflater.inflate(R.layout.activity_guide3, null));
		View v4 = inflater.inflate(R.layout.activity_guide4, null);
		v4.findViewById(R.id.lay_go).setOnClickListener(this);
		pages.add(v4);
		
		GuidePagerAdapter adapter = new GuidePagerAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_go:
				App.setFirstActivate(1);
				CommonUtils.exitToLogin(this, "true");
				finish();
				break;
			default:
				break;
		}
	}
}
