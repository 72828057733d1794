/*
 * A RelativeLayout base class for interactive views. It holds a public id, a rectangle and a
 * delegate for subclasses to use, and its two constructors set different fields.
 */
package com.landatia.components.view;

import android.content.Context;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.landatia.components.delegate.ViewDelegate;

/**
 * 
 *         可交互View的根类，定义了View的ID，位置
 * 
 */
public class RootView extends RelativeLayout {
	protected Context context;
	public int id;
	public RectF rectF;
	public ViewDelegate delegeate;

	public RootView(Context context, ViewDelegate delegeate, RectF rectF) {
		super(context);
		this.rectF = rectF;
		this.delegeate = delegeate;
	}

	public RootView(Context context) {
		super(context);
		this.context = context;
	}
}
