/*
 * Makes every scroll last the stored duration, 1500 ms unless setDuration changes it, and ignores
 * any duration the caller passes. A change applies only to scrolls started after it.
 */
package com.solrotor.xml.support;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

// 自定义scroller
public class DurationScroller extends Scroller {

	private int duration = 1500;
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
