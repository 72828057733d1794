/*
 * A horizontal scroller that moves only by code: it ignores its own touches, drops fling velocity,
 * and posts a deferred initial scroll.
 */
package com.landatia.components.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class SlowScrollView extends HorizontalScrollView{

	private ImageView scrollView;
	private Runnable mrunnable;

	public SlowScrollView(Context context) {
		super(context);
	}
	
	
	
	@Override
	public void fling(int velocityY) {
		// The velocity is replaced by zero so no momentum scroll follows.
		super.fling(0);
	}
		
	public void initScroll(final int width, final int height){	
		setAnimationCacheEnabled(false);
		mrunnable = new Runnable() {
			
			@Override
			public void run() {
				scrollTo(width, height);
			}		
		};
		
		post(mrunnable);		
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
