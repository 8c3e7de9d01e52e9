/*
 * Pager adapter for the welcome guide, using the activity's pages list as both the page views and
 * their keys. instantiateItem adds the view at a position to the ViewPager and returns that same
 * view, and destroyItem removes it.
 */
package com.evberia.custinforegist.activity.login;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePagerAdapter extends PagerAdapter {

    private WelcomeActivity activity;

    GuidePagerAdapter(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(activity.pages.get(position));
    }

    @Override
    public final int getCount() {
        // A null list counts as zero pages, so the pager shows nothing until pages is set.
        return (activity.pages != null) ? activity.pages.size() : 0;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(activity.pages.get(position));
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        return activity.pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
