/*
 * Callback interface that reports a view's offset as integer x and y.
 */
package com.landatia.components.delegate;

import android.view.View;

public interface AccelerationListener {
	/**
	 * 参数 x,y 表示当前控件返回位置，范围-defaultBgWidth/2<x,y<defaultBgWidth/2
	 */
	void accelerationChanged(View v, int x, int y);
}
