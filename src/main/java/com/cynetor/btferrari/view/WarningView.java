/*
 * Fills a RelativeLayout with one ImageView sized to the display's width and height, stretching
 * the given drawable to fit. Callers can attach a click listener to the image, and recycleResource
 * swaps the image's resource id for -1.
 */
package com.cynetor.btferrari.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class WarningView extends RelativeLayout {
	
	private Context context;
	
	/**
	 * Gives the image size; taken from the window service's default display unless a Display is
	 * passed in.
	 */
	private Display display;
	
	private ImageView img_warning;
	
	
	public WarningView(Context context, int resourceID) {
		super(context);
		this.context = context;
		this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		initImageView(resourceID);
	}
	
	/**
	 * Lets the caller choose which display sets the image size.
	 */
	public WarningView(Context context, Display display, int resourceID) {
		super(context);
		this.context = context;
		this.display = display;
		initImageView(resourceID);
	}
	
	public WarningView(Context context, AttributeSet arrtset, int resourceID) {
		super(context, arrtset);
		this.context = context;
		this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		initImageView(resourceID);
	}
	
	/**
	 * Uses context and display, so every constructor sets both; without a display given, the
	 * window's default display is used.
	 */
	private void initImageView( int resourceID) {
		img_warning = new ImageView(context);
		// Sized to the whole display rather than to this layout, so the image is as large as the
		// display even inside a smaller parent.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(display.getWidth(), display.getHeight());
		this.addView(img_warning , rl);
		// FIT_XY stretches the image to exactly those bounds, ignoring its aspect ratio.
		img_warning.setScaleType(ImageView.ScaleType.FIT_XY);
		img_warning.setImageResource(resourceID);
	}
	
	public void setListener(View.OnClickListener listener) {
		img_warning.setOnClickListener(listener);
	}
	
	public void recycleResource() {
		img_warning.setImageResource(-1);
	}

}
