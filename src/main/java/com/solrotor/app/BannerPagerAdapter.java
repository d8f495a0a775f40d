/*
 * Feeds MainActivity's bannerViews to a ViewPager as an endless loop. The adapter reports
 * Integer.MAX_VALUE pages and maps each page position back onto the list with a modulo.
 */
package com.solrotor.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class BannerPagerAdapter extends PagerAdapter {
	private final MainActivity activity;
	
	BannerPagerAdapter(MainActivity activity) {
		this.activity = activity;
	}
	
	// effectively endless; positions wrap around the banner views
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position modulo list size picks the view, e.g. position 7 with 3 banner views uses index
		// 1. That view is added to the container and also returned as the page key.
		container.addView(activity.bannerViews.get(position % activity.bannerViews.size()));
		return activity.bannerViews.get(position % activity.bannerViews.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		// Removes the view by the same modulo mapping that instantiateItem used to add it.
		container.removeView(activity.bannerViews.get(position % activity.bannerViews.size()));
	}

}
